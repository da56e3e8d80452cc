/*
 * Shows friends in a grid where each list row holds eight avatar cells, and lets the user toggle
 * which friends are picked. getCount turns the friend count into rows, getView binds a row's eight
 * cells through addCiv, and onClick, registered on every cell, flips a cell between normal and
 * selected. Selection lives in the selected array and selectedList, not in the recycled views, so
 * addCiv can restore it when a row is bound again.
 */
package com.sylavik.sdk.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sylavik.sdk.ui.CustomImageView;
import com.sylavik.sdk.utils.Resource;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Friends picked so far, in click order; onClick adds and removes entries, so callers read
	 * this list to get the selection.
	 */
	public List<Friend> selectedList;
	
	private List<Friend> mFriendList;

	/**
	 * One flag per friend at the same index as mFriendList, sized once in the constructor.
	 */
	private boolean[] selected;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private Context mContext;
	
	private static final int COUNT_IN_ROW = 8;

	public InviteFriendAdapter(Context context, List<Friend> friendList) {
		System.out.println("friendList:" + friendList.size());
		selectedList = new ArrayList<Friend>();

		mFriendList = friendList;

		selected = new boolean[friendList.size()];
		
		mContext = context;

		resetSelected();

		UILApplication.initImageLoader(mContext);
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						Resource.getDrawableId(mContext, "ujoy_ic_stub"))
				.showImageForEmptyUri(
						Resource.getDrawableId(mContext, "ujoy_ic_empty"))
				.showImageOnFail(
						Resource.getDrawableId(mContext, "ujoy_ic_error"))
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

	}

	/**
	 * Clears only the per-index flags; selectedList keeps its entries.
	 */
	public void resetSelected() {
		for (int i = 0; i < selected.length; i++) {
			selected[i] = false;
		}

	}

	@Override
	public int getCount() {
		// Rows are the friend count divided by eight, rounded up: 17 friends give 17/8 = 2 plus 1
		// for the remainder, so 3 rows, while 16 give exactly 2.
		return (mFriendList.size() % COUNT_IN_ROW == 0) ? mFriendList.size()
				/ COUNT_IN_ROW : mFriendList.size() / COUNT_IN_ROW + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only freshly inflated rows look up and wire the eight cells; recycled rows reuse the
		// holder kept in the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					Resource.getLayoutId(mContext, "ujoy_item_lv_invite"),
					parent, false);

			holder.civ_one = (CustomImageView) convertView.findViewById(Resource.getId(mContext, "civ_one"));
			holder.civ_two = (CustomImageView) convertView.findViewById(Resource.getId(mContext, "civ_two"));
			holder.civ_three = (CustomImageView) convertView
					.findViewById(Resource.getId(mContext, "civ_three"));
			holder.civ_four = (CustomImageView) convertView.findViewById(Resource.getId(mContext, "civ_four"));
			holder.civ_five = (CustomImageView) convertView.findViewById(Resource.getId(mContext, "civ_five"));
			holder.civ_six = (CustomImageView) convertView.findViewById(Resource.getId(mContext, "civ_six"));
			holder.civ_seven = (CustomImageView) convertView
					.findViewById(Resource.getId(mContext, "civ_seven"));
			holder.civ_eight = (CustomImageView) convertView.findViewById(Resource.getId(mContext, "civ_eight"));

			holder.civ_one.setOnClickListener(this);
			holder.civ_two.setOnClickListener(this);
			holder.civ_three.setOnClickListener(this);
			holder.civ_four.setOnClickListener(this);
			holder.civ_five.setOnClickListener(this);
			holder.civ_six.setOnClickListener(this);
			holder.civ_seven.setOnClickListener(this);
			holder.civ_eight.setOnClickListener(this);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 第position行，每8个算一行，故每行八个
		addCiv(position * 8, holder.civ_one);
		// Row 2 binds friends 16 to 23; with 17 friends only index 16 is filled and the other
		// seven cells become empty.
		addCiv(position * 8 + 1, holder.civ_two);
		addCiv(position * 8 + 2, holder.civ_three);
		addCiv(position * 8 + 3, holder.civ_four);
		addCiv(position * 8 + 4, holder.civ_five);
		addCiv(position * 8 + 5, holder.civ_six);
		addCiv(position * 8 + 6, holder.civ_seven);
		addCiv(position * 8 + 7, holder.civ_eight);

		return convertView;
	}

	/**
	 * Binds one cell to the friend at absolute index position, or marks it EMPTY past the end of
	 * the list.
	 */
	private void addCiv(int position, CustomImageView customImageView) {

		// 设置数据
		if (position < mFriendList.size()) {

			Friend friend = mFriendList.get(position);

			// The state is set on every bind because a recycled cell may still show another
			// friend's selection.
			if (selected[position])
				customImageView.setState(CustomImageView.State.SELECTED);
			else
				customImageView.setState(CustomImageView.State.NORMAL);

			imageLoader.displayImage(friend.getPicture(), customImageView, options);

			customImageView.setName(friend.getName());

			// onClick uses this stored index to find the friend and its flag, so it must be the
			// absolute list index, not the cell's slot in the row.
			customImageView.setIndex(position);
		} else {
			customImageView.setState(CustomImageView.State.EMPTY);
		}
	}

	@Override
	public void onClick(View view) {

		// Only NORMAL and SELECTED cells toggle; EMPTY cells match neither branch below and stay
		// unchanged.
		if (view instanceof CustomImageView) {

			CustomImageView civ = (CustomImageView) view;

			// 设置CustomImageView当前的选择状态
			if (civ.getState() == CustomImageView.State.NORMAL) {
				civ.setState(CustomImageView.State.SELECTED);
				selected[civ.getIndex()] = true;
				selectedList.add(mFriendList.get(civ.getIndex()));
			} else if (civ.getState() == CustomImageView.State.SELECTED) {
				civ.setState(CustomImageView.State.NORMAL);
				selected[civ.getIndex()] = false;
				// remove(Object) drops the first element equal to this friend, undoing the add
				// made on selection.
				selectedList.remove(mFriendList.get(civ.getIndex()));
			}

			// 通知view重绘。
			civ.invalidate();
		}

	}

	/**
	 * Caches the eight cell views of one inflated row so getView skips findViewById on reuse.
	 */
	private static class ViewHolder {
		CustomImageView civ_one;
		CustomImageView civ_two;
		CustomImageView civ_three;
		CustomImageView civ_four;
		CustomImageView civ_five;
		CustomImageView civ_six;
		CustomImageView civ_seven;
		CustomImageView civ_eight;
	}


}
