/*
 * Lays out friends five to a list row so the user can pick some. Each row holds five
 * CustomImageView slots filled from users at row*5+slot, with avatars loaded through Universal
 * Image Loader. The selected array remembers each user's choice across row recycling. Clicking a
 * NORMAL slot selects it and adds its uid and name to FbRightFragment's ids and names; clicking a
 * SELECTED slot undoes both. The fragment passed in must be a FbRightFragment and must be
 * attached, since getActivity supplies the context.
 */
package com.sylavik.sdk.data;

import android.app.Fragment;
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
import com.sylavik.sdk.ui.FbRightFragment;
import com.sylavik.sdk.utils.Resource;

import java.util.List;

public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;

	private List<User> users;

	private boolean[] selected;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private Fragment fragment;

	public FriendListAdapter(Fragment context, List<User> users) {
		this.fragment = context;
		this.users = users;
		// selected is sized once from the list as it is now, so users must not grow later or
		// addCiv indexes past the array.
		this.selected = new boolean[users.size()];
		this.mContext = context.getActivity();

		for (int i = 0; i < this.selected.length; i++) {
			this.selected[i] = false;
		}

		// The image loader is set up before ImageLoader.getInstance() is used below and before
		// displayImage runs.
		UILApplication.initImageLoader(mContext);

		imageLoader = ImageLoader.getInstance();
		// Shows the stub drawable while loading, the empty drawable for an empty URI and the error
		// drawable on failure. Images are cached in memory and on disk, and corners are rounded
		// with radius 20.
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
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	// five friends per row
	@Override
	public int getCount() {
		// Ceiling division: 12 users give 12/5 + 1 = 3 rows, 10 users give 2, and 0 users give 0.
		return users.size() % 5 == 0 ? users.size() / 5 : users.size() / 5 + 1;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					Resource.getLayoutId(mContext, "ujoy_item_lv_invite1"),
					parent, false);

			holder.civ_one = (CustomImageView) convertView.findViewById(Resource
					.getId(mContext, "civ_one"));
			holder.civ_two = (CustomImageView) convertView.findViewById(Resource
					.getId(mContext, "civ_two"));
			holder.civ_three = (CustomImageView) convertView.findViewById(Resource
					.getId(mContext, "civ_three"));
			holder.civ_four = (CustomImageView) convertView.findViewById(Resource
					.getId(mContext, "civ_four"));
			holder.civ_five = (CustomImageView) convertView.findViewById(Resource
					.getId(mContext, "civ_five"));
			// Listeners are attached once per inflated row. The adapter itself handles clicks and
			// reads the user index stored on each view, so rebinding needs no new listeners.
			holder.civ_one.setOnClickListener(this);
			holder.civ_two.setOnClickListener(this);
			holder.civ_three.setOnClickListener(this);
			holder.civ_four.setOnClickListener(this);
			holder.civ_five.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row 2, for example, covers users 10 to 14.
		addCiv(position * 5, holder.civ_one);
		addCiv(position * 5 + 1, holder.civ_two);
		addCiv(position * 5 + 2, holder.civ_three);
		addCiv(position * 5 + 3, holder.civ_four);
		addCiv(position * 5 + 4, holder.civ_five);

		return convertView;
	}

	private void addCiv(int position, CustomImageView civ) {
		// Slots past the end become EMPTY. With 12 users, row 2 shows users 10 and 11 and leaves
		// its last three slots empty.
		if (position < users.size()) {
			User to = users.get(position);
			// The state comes from selected, not from the view, because a recycled slot may still
			// show another user's state.
			if (selected[position]) {
				civ.setState(CustomImageView.State.SELECTED);
			} else {
				civ.setState(CustomImageView.State.NORMAL);
			}
			imageLoader.displayImage(to.getPUrl(), civ, options);
			civ.setName(to.getName());
			civ.setUid(to.getId());
			// The index lets onClick update the matching entry in selected.
			civ.setIndex(position);
		} else {
			civ.setState(CustomImageView.State.EMPTY);
		}
	}

	private static class ViewHolder {
		CustomImageView civ_one;
		CustomImageView civ_two;
		CustomImageView civ_three;
		CustomImageView civ_four;
		CustomImageView civ_five;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof CustomImageView) {
			CustomImageView s = (CustomImageView) v;
			// EMPTY slots match neither branch, so clicks on them do nothing.
			if (s.getState() == CustomImageView.State.NORMAL) {
				s.setState(CustomImageView.State.SELECTED);
				// The choice is stored by user index so it survives when the slot is rebound for
				// another row.
				selected[s.getIndex()] = true;
				((FbRightFragment) this.fragment).ids.add(s.getUid());
				((FbRightFragment) this.fragment).names.add(s.getName());
			} else if (s.getState() == CustomImageView.State.SELECTED) {
				s.setState(CustomImageView.State.NORMAL);
				selected[s.getIndex()] = false;
				((FbRightFragment) this.fragment).ids.remove(s.getUid());
				((FbRightFragment) this.fragment).names.remove(s.getName());
			}
			// Redraws the slot right away so the new state shows without waiting for a rebind.
			s.invalidate();
		}
	}

}
