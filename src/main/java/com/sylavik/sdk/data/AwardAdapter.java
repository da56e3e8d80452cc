/*
 * Shows award rows while holding back extra invite awards. The constructor puts every award except
 * type 4 into showList, plus the first type 4 award, and queues the later type 4 awards in
 * inviteList. Binding sets the icon, the return button's visibility, the enabled state of the get
 * button and the text, and wires both buttons to AwardFragment.AdapterCallback with the row's
 * Award. The host then edits showList through updateInviteData, updateNormalData or
 * changeReturnBtn. None of these calls notifyDataSetChanged, so the host must do that to refresh.
 */
package com.sylavik.sdk.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.sdk.ui.AwardFragment;
import com.sylavik.sdk.utils.Resource;

import java.util.ArrayList;
import java.util.List;

public class AwardAdapter extends BaseAdapter {

	/**
	 * Lets one listener class serve both buttons and decide which callback to fire.
	 */
	private enum ButtonType {
		GET, RETURN;

	}

	private AwardFragment.AdapterCallback mCallback;
	private Context mContext;
	private List<Award> showList;
	private List<Award> inviteList;

	public AwardAdapter(Context context, List<Award> awardList,
			AwardFragment.AdapterCallback callback) {
		mContext = context;
		mCallback = callback;
		showList = new ArrayList<Award>();
		inviteList = new ArrayList<Award>();
		// only the first invite award is shown, the rest wait in inviteList
		boolean haveInvite = true;
		// Example: types [1,4,4,2,4] give showList [1,4,2] and inviteList [4,4], both in input
		// order.
		for (Award a : awardList) {
			if (a.getAwardType() == 4) {
				if (haveInvite) {
					showList.add(a);
					haveInvite = false;
				} else {
					inviteList.add(a);
				}
			} else {
				showList.add(a);
			}
		}
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the view twice.
			convertView = LayoutInflater.from(mContext).inflate(
					Resource.getLayoutId(mContext, "ujoy_item_lv_award"),
					parent, false);
			holder = new ViewHolder();
			holder.ivAwardIcon = (ImageView) convertView.findViewById(Resource
					.getId(mContext, "ivAwardIcon"));
			holder.tvAwardMsg = (TextView) convertView.findViewById(Resource
					.getId(mContext, "tvAwardMsg"));
			holder.tvAwardDetail = (TextView) convertView.findViewById(Resource
					.getId(mContext, "tvAwardDetail"));
			holder.btnGet = (Button) convertView.findViewById(Resource.getId(
					mContext, "btnGet"));
			holder.btnReturn = (Button) convertView.findViewById(Resource.getId(
					mContext, "btnReturn"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		fillView(holder, position);

		return convertView;
	}

	private void fillView(ViewHolder holder, int position) {
		Award award = showList.get(position);
		// Types 2 and 3 share the gift icon. Any type outside 1 to 4 leaves whatever icon the
		// recycled row last showed.
		switch (award.getAwardType()) {
		case 1:
			holder.ivAwardIcon.setImageResource(Resource.getDrawableId(
					mContext, "ujoy_award_icon_share"));
			break;
		case 2:
		case 3:
			holder.ivAwardIcon.setImageResource(Resource.getDrawableId(
					mContext, "ujoy_award_icon_gift"));
			break;
		case 4:
			holder.ivAwardIcon.setImageResource(Resource.getDrawableId(
					mContext, "ujoy_award_icon_invite"));
			break;
		}

		// isReturn 1 shows the return button, and 0 or 2 hide it. Any other value keeps the
		// recycled row's previous visibility.
		switch (award.getIsReturn()) {
		case 0:
		case 2:
			holder.btnReturn.setVisibility(View.GONE);
			break;

		case 1:
			holder.btnReturn.setVisibility(View.VISIBLE);
			break;
		}

		if (award.isAwardStatus()) {
			holder.btnGet.setEnabled(true);
		} else {
			holder.btnGet.setEnabled(false);
		}

		holder.tvAwardMsg.setText(award.getAwardMsg());
		holder.tvAwardDetail.setText(award.getAwardDetail());

		// Listeners are recreated on each bind so a recycled row reports its new position.
		holder.btnGet.setOnClickListener(new ButtonClickListener(
				ButtonType.GET, position));
		holder.btnReturn.setOnClickListener(new ButtonClickListener(
				ButtonType.RETURN, position));
	}

	private class ButtonClickListener implements View.OnClickListener {

		private int mPosition;
		private ButtonType btnType;

		public ButtonClickListener(ButtonType type, int position) {
			btnType = type;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			switch (btnType) {
			case GET:
				// The award is looked up in showList at click time, so rows must be rebound after
				// showList changes or the position may name a different award.
				mCallback.clickGetBtn(showList.get(mPosition));
				break;

			case RETURN:
				mCallback.clickReturnBtn(showList.get(mPosition));
				break;

			default:
				break;
			}

		}
	}

	private static class ViewHolder {
		ImageView ivAwardIcon;
		TextView tvAwardMsg;
		TextView tvAwardDetail;
		Button btnGet;
		Button btnReturn;
	}

	/**
	 * Puts the next queued invite award into the claimed award's slot, keeping its place. Example:
	 * showList [A, I1, B] with inviteList [I2] becomes [A, I2, B] with an empty queue. When the
	 * queue is empty the award is just removed. With a non-empty queue, data must be in showList,
	 * because indexOf returns -1 otherwise and remove(-1) throws.
	 */
	public void updateInviteData(Award data) {
		if (!inviteList.isEmpty()) {
			int index = showList.indexOf(data);
			showList.remove(index);
			showList.add(index, inviteList.get(0));
			inviteList.remove(0);
		} else {
			showList.remove(data);
		}
	}
	
	/**
	 * Removes the first award equal to data; if there is none, nothing changes.
	 */
	public void updateNormalData(Award data) {
		showList.remove(data);
	}


	/**
	 * Sets isReturn to 0 on the listed Award itself, so the next bind hides its return button.
	 */
	public void changeReturnBtn(Award award) {
		if (showList.contains(award)) {
			int index = showList.indexOf(award);
			showList.get(index).setIsReturn(0);
		}
	}
}
