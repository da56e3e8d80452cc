/*
 * Shows a five-tab screen whose image buttons switch among fragments placed in the "contentView"
 * container, with a back button that closes the activity. Taps go through onClick to
 * showFragmentById, which swaps the tab images via changeImage and then resolves the target
 * fragment with getFragmentById. That lookup first asks the fragment manager by tag and creates a
 * retained instance only on first use. The mCurrentId and mCurrentFragment fields remember which
 * tab is highlighted and which fragment is shown, so repeated taps on the active tab do nothing.
 */
package com.sylavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.facebook.Session;
import com.sylavik.sdk.utils.Resource;

public class InteractionActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Tab ids run contiguously from INVITE_ID to AWARD_ID, which the restoration loop in
	 * showFragmentById relies on to visit every tab.
	 */
	public static final int INVITE_ID = 1;
	private static final int GIFT_ID = 2;
	private static final int SHARE_ID = 3;
	private static final int FANS_ID = 4;
	private static final int AWARD_ID = 5;
	private static final String INVITE_TAG = "invite_tag";
	private static final String GIFT_TAG = "gift_tag";
	private static final String SHARE_TAG = "share_tag";
	private static final String FANS_TAG = "fans_tag";
	private static final String AWARD_TAG = "award_tag";
	
	private ImageView ivBack, ivInvite, ivGift, ivShare, ivFans, ivAward;
	private InviteFragment mInviteFragment;
	private GiftFragment mGiftFragment;
	private ShareFragment mShareFragment;
	private FansFragment mFansFragment;
	private AwardFragment mAwardFragment;
	private Fragment mCurrentFragment;
	/**
	 * Starts at 0, which matches no tab, so the first showFragmentById call always updates the
	 * images.
	 */
	private int mCurrentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayoutId(this, "ujoy_activity_interation"));
		initView();
		// Invite is the tab selected when the activity opens.
		showFragmentById(INVITE_ID);
	}
	
	private void initView() {
		ivBack = (ImageView) findViewById(Resource.getId(this, "ivBack"));
		ivInvite = (ImageView) findViewById(Resource.getId(this, "ivInvite"));
		ivGift = (ImageView) findViewById(Resource.getId(this, "ivGift"));
		ivShare = (ImageView) findViewById(Resource.getId(this, "ivShare"));
		ivFans = (ImageView) findViewById(Resource.getId(this, "ivFans"));
		ivAward = (ImageView) findViewById(Resource.getId(this, "ivAward"));
		ivBack.setOnClickListener(this);
		ivInvite.setOnClickListener(this);
		ivGift.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivFans.setOnClickListener(this);
		ivAward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		} else if (v.equals(ivInvite)) {
			showFragmentById(INVITE_ID);
		} else if (v.equals(ivGift)) {
			showFragmentById(GIFT_ID);
		} else if (v.equals(ivShare)) {
			showFragmentById(SHARE_ID);
		} else if (v.equals(ivFans)) {
			showFragmentById(FANS_ID);
		} else if (v.equals(ivAward)) {
			showFragmentById(AWARD_ID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands each result to the active Facebook session so that session flows started from this
		// screen's fragments can complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Example: with Invite showing, tapping Gift highlights Gift, finds no "gift_tag" fragment,
	 * creates one, hides Invite, adds and shows Gift, and records it as current. Tapping Gift
	 * again skips the image change and the transaction because both ids and fragments match.
	 */
	public void showFragmentById(int fragmentId) {
		if (mCurrentId != fragmentId) {
			changeImage(fragmentId);
		}
		
		Fragment fragment = getFragmentById(fragmentId);
		// A null fragment (unknown id or no instance available) or the fragment already showing
		// leaves the container untouched.
		if (fragment != null && !fragment.equals(mCurrentFragment)) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			
			// Hiding rather than removing keeps each tab's fragment and its views alive in the
			// manager between switches.
			if (mCurrentFragment != null) {
				ft.hide(mCurrentFragment);
			} else {
				// After recreation the manager may hold restored tabs that are still shown.
				for (int id = INVITE_ID; id <= AWARD_ID; id++) {
					Fragment restored = manager.findFragmentByTag(getTagById(id));
					if (restored != null && !restored.equals(fragment)) {
						ft.hide(restored);
					}
				}
			}
			
			String tag = getTagById(fragmentId);
			Fragment f = manager.findFragmentByTag(tag);
			// Only a fragment not yet registered under its tag is added, so switching back to a
			// visited tab just shows it again.
			if (f == null) {
				ft.add(Resource.getId(this, "contentView"), fragment, tag);
			}
			
			ft.show(fragment);
			// The commit runs asynchronously on the main thread and is allowed even after the
			// state has been saved. Such a late change is lost if the activity is recreated.
			ft.commitAllowingStateLoss();
			mCurrentFragment = fragment;
		}
	}
	
	/**
	 * Maps a tab id to the tag used in the fragment manager; any id outside 1 to 5 yields null.
	 */
	private String getTagById(int fragmentId) {
		String tag = null;
		switch (fragmentId) {
		case INVITE_ID:
			tag = INVITE_TAG;
			break;
		case GIFT_ID:
			tag = GIFT_TAG;
			break;
		case SHARE_ID:
			tag = SHARE_TAG;
			break;
		case FANS_ID:
			tag = FANS_TAG;
			break;
		case AWARD_ID:
			tag = AWARD_TAG;
			break;

		default:
			break;
		}
		return tag;
	}
	
	/**
	 * Prefers a fragment the manager already holds under the tab's tag, such as one restored after
	 * recreation. Otherwise it builds one only when this activity has not yet created it. When the
	 * field is set but the tag lookup finds nothing, for example before a pending add has run, the
	 * result is null.
	 */
	private Fragment getFragmentById(int fragmentId) {
		Fragment fragment = null;
		switch (fragmentId) {
		case INVITE_ID:
			fragment = getFragmentByTag(INVITE_TAG);
			if (fragment == null && mInviteFragment == null) {
				mInviteFragment = new InviteFragment();
				// Retained instances survive configuration changes instead of being destroyed and
				// re-created with the activity.
				mInviteFragment.setRetainInstance(true);
				fragment = mInviteFragment;
			}
			break;
		case GIFT_ID:
			fragment = getFragmentByTag(GIFT_TAG);
			if (fragment == null && mGiftFragment == null) {
				mGiftFragment = new GiftFragment();
				mGiftFragment.setRetainInstance(true);
				fragment = mGiftFragment;
			}
			break;
		case SHARE_ID:
			fragment = getFragmentByTag(SHARE_TAG);
			if (fragment == null && mShareFragment == null) {
				mShareFragment = new ShareFragment();
				mShareFragment.setRetainInstance(true);
				fragment = mShareFragment;
			}
			break;
		case FANS_ID:
			fragment = getFragmentByTag(FANS_TAG);
			if (fragment == null && mFansFragment == null) {
				mFansFragment = new FansFragment();
				mFansFragment.setRetainInstance(true);
				fragment = mFansFragment;
			}
			break;
		case AWARD_ID:
			fragment = getFragmentByTag(AWARD_TAG);
			if (fragment == null && mAwardFragment == null) {
				mAwardFragment = new AwardFragment();
				mAwardFragment.setRetainInstance(true);
				fragment = mAwardFragment;
			}
			break;

		default:
			break;
		}
		return fragment;
	}
	
	/**
	 * The result comes from findFragmentByTag alone; the transaction begun and committed here
	 * carries no operations.
	 */
	private Fragment getFragmentByTag(String fragmentTag) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(fragmentTag);
		ft.commitAllowingStateLoss();
		return fragment;
	}
	
	/**
	 * Gives the selected tab its pressed drawable and the other four their normal drawable. An
	 * unknown id changes no image but is still stored in mCurrentId.
	 */
	private void changeImage(int fragmentId) {
		switch (fragmentId) {
		case INVITE_ID:
			ivInvite.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_invite_pressed"));
			ivGift.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_gift_normal"));
			ivShare.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_share_normal"));
			ivFans.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_fans_normal"));
			ivAward.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_award_normal"));
			break;
		case GIFT_ID:
			ivInvite.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_invite_normal"));
			ivGift.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_gift_pressed"));
			ivShare.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_share_normal"));
			ivFans.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_fans_normal"));
			ivAward.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_award_normal"));
			break;
		case SHARE_ID:
			ivInvite.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_invite_normal"));
			ivGift.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_gift_normal"));
			ivShare.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_share_pressed"));
			ivFans.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_fans_normal"));
			ivAward.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_award_normal"));
			break;
		case FANS_ID:
			ivInvite.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_invite_normal"));
			ivGift.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_gift_normal"));
			ivShare.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_share_normal"));
			ivFans.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_fans_pressed"));
			ivAward.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_award_normal"));
			break;
		case AWARD_ID:
			ivInvite.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_invite_normal"));
			ivGift.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_gift_normal"));
			ivShare.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_share_normal"));
			ivFans.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_fans_normal"));
			ivAward.setImageResource(Resource.getDrawableId(this, "ujoy_activity_interaction_award_pressed"));
			break;

		default:
			break;
		}
		mCurrentId = fragmentId;
	}
}
