/*
 * Shows five invite-reward gift icons, a button that opens the gift list and an icon that opens an
 * external link. Tapping a gift first checks the locally stored invite count against that tier's
 * threshold, then asks the server through getActivity.do whether the tier is claimed. The reply is
 * matched against two MD5 signatures meaning "claimed" and "not claimed". An unclaimed tier is
 * claimed through modifyActivity.do, after which the tier is saved through
 * SharedPreferencesHelper, its icon is greyed and disabled, and the invite callback is told. The
 * field level carries the tapped tier from the tap through both network callbacks.
 */
package com.sylavik.sdk.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.ChangeAwardData;
import com.sylavik.sdk.data.CheckAwardData;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.FileUtil;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FbLeftFragment extends Fragment implements View.OnClickListener {

	private ImageView ivGift_one;
	private ImageView ivGift_two;
	private ImageView ivGift_three;
	private ImageView ivGift_four;
	private ImageView ivGift_five;
	private ImageView ivFBicon;
	private Button btnCheck;

	/**
	 * Gift texts for tiers 1 to 5, read from inviteInfo indexes 2 to 6; they stay null when the
	 * intent has no inviteInfo.
	 */
	private String giftLevel1;
	private String giftLevel2;
	private String giftLevel3;
	private String giftLevel4;
	private String giftLevel5;
	private String linkFacebook;

	private Context appContext;
	/**
	 * Tier from 1 to 5 of the last tapped gift, written by checkRewardsState and read by
	 * sendByLevel, both callbacks, changeSp, the two dialogs and callbackData.
	 */
	private int level = 0;
	/**
	 * Minimum invite counts per tier; sendByLevel tests count > N - 1, which for whole numbers
	 * means count >= N, so tier 2 needs at least 9 invited friends.
	 */
	private static final int NUM_LEVEL_ONE = 1;
	private static final int NUM_LEVEL_TWO = 9;
	private static final int NUM_LEVEL_THREE = 30;
	private static final int NUM_LEVEL_FOUR = 60;
	private static final int NUM_LEVEL_FIVE = 99;

	/**
	 * A new progress dialog is made on each gift tap and closed by whichever path ends that tap.
	 */
	private CustomProgressDialog dialog;

	public FbLeftFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayoutId(getActivity(),
				"ujoy_fragment_fb_left"), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the gift texts and appContext are still null while initView
		// runs; they are first used on clicks.
		initLocalData();
	}

	// 初始化本地数据。
	private void initLocalData() {
		// inviteInfo layout: index 0 is the invite message and 1 the title, both stored on the
		// host activity for FbRightFragment's request dialog; 2 to 6 are tier gift texts and 7 is
		// the link without a scheme. When present it needs at least 8 entries, and the host must
		// be a FriendListActivityFragment.
		ArrayList<String> inviteInfo = getActivity().getIntent()
				.getStringArrayListExtra("inviteInfo");
		if (inviteInfo != null) {
			((FriendListActivityFragment) getActivity()).msgInvite = inviteInfo.get(0);
			((FriendListActivityFragment) getActivity()).titleInvite = inviteInfo.get(1);
			giftLevel1 = inviteInfo.get(2);
			giftLevel2 = inviteInfo.get(3);
			giftLevel3 = inviteInfo.get(4);
			giftLevel4 = inviteInfo.get(5);
			giftLevel5 = inviteInfo.get(6);
			linkFacebook = inviteInfo.get(7);
		}
		appContext = getActivity().getApplicationContext();
	}

	private void initView(View view) {
		ivGift_one = (ImageView) view.findViewById(Resource.getId(getActivity(),
				"ivGift_one"));
		ivGift_two = (ImageView) view.findViewById(Resource.getId(getActivity(),
				"ivGift_two"));
		ivGift_three = (ImageView) view.findViewById(Resource.getId(getActivity(),
				"ivGift_three"));
		ivGift_four = (ImageView) view.findViewById(Resource.getId(getActivity(),
				 "ivGift_four"));
		ivGift_five = (ImageView) view.findViewById(Resource.getId(getActivity(),
				"ivGift_five"));
		ivFBicon = (ImageView) view.findViewById(
				Resource.getId(getActivity(),"ivFBicon"));
		btnCheck = (Button) view.findViewById(
				Resource.getId(getActivity(),"btnCheck"));

		ivGift_one.setOnClickListener(this);
		ivGift_two.setOnClickListener(this);
		ivGift_three.setOnClickListener(this);
		ivGift_four.setOnClickListener(this);
		ivGift_five.setOnClickListener(this);
		ivFBicon.setOnClickListener(this);
		btnCheck.setOnClickListener(this);

		// A tier already saved as claimed starts with the pressed image and unclickable, so it
		// can't be tapped again after the screen is reopened.
		boolean isGot = SharedPreferencesHelper.getInstance().getAwardLevel(
				this.getActivity(), 1);
		if (isGot) {
			ivGift_one.setImageResource(Resource.getDrawableId(getActivity(),
					"ujoy_gift_press"));
			ivGift_one.setClickable(false);
		}
		if (SharedPreferencesHelper.getInstance().getAwardLevel(
				this.getActivity(), 2)) {
			ivGift_two.setImageResource(Resource.getDrawableId(getActivity(),
					 "ujoy_gift_press"));
			ivGift_two.setClickable(false);
		}
		if (SharedPreferencesHelper.getInstance().getAwardLevel(
				this.getActivity(), 3)) {
			ivGift_three.setImageResource(Resource.getDrawableId(getActivity(),
					"ujoy_gift_press"));
			ivGift_three.setClickable(false);
		}
		if (SharedPreferencesHelper.getInstance().getAwardLevel(
				this.getActivity(), 4)) {
			ivGift_four.setImageResource(Resource.getDrawableId(getActivity(),
					"ujoy_gift_press"));
			ivGift_four.setClickable(false);
		}
		if (SharedPreferencesHelper.getInstance().getAwardLevel(
				this.getActivity(), 5)) {
			ivGift_five.setImageResource(Resource.getDrawableId(getActivity(),
					"ujoy_gift_press"));
			ivGift_five.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnCheck)) {
			//点击查看礼包
			checkAwards();
		} else if (v.equals(ivGift_one)) {
			//第一礼包
			checkRewardsState(1);
		} else if (v.equals(ivGift_two)) {
			//第二礼包
			checkRewardsState(2);
		} else if (v.equals(ivGift_three)) {
			//第三礼包
			checkRewardsState(3);
		} else if (v.equals(ivGift_four)) {
			//第四礼包
			checkRewardsState(4);
		} else if (v.equals(ivGift_five)) {
			//第五礼包
			checkRewardsState(5);
		}else if(v.equals(ivFBicon)){
			openAppLink();
		}
	}

	private void openAppLink() {
		Uri uri = Uri.parse("http://"+linkFacebook);  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(it);  
	}

	/**
	 * 打开查看礼包页面
	 */
	private void checkAwards() {
		Intent intent = new Intent(getActivity(), AwardActivity.class);
		// Element 0 is tier 1's gift text, and so on up to tier 5.
		String[] giftInfo = new String[] { giftLevel1, giftLevel2, giftLevel3,
				giftLevel4, giftLevel5 };
		intent.putExtra("giftInfo", giftInfo);

		startActivity(intent);
	}

	/**
	 * 弹出礼包对话框，判断首先是否满足最低邀请人数。
	 */
	private void checkRewardsState(int level) {
		dialog = new CustomProgressDialog(getActivity());
		dialog.show();
		// Stored before the request so the callbacks know which tier's reply key and signatures to
		// check.
		this.level = level;
		// Invite count read through FileUtil, the same count FbRightFragment shows. Zero gives the
		// "invite_friends_please" toast; a count under the tier threshold gives
		// "invite_more_friends", and both close the progress dialog at once.
		int numOfFriends = FileUtil.getNameCount(getActivity());
		if (numOfFriends > 0) {
			if (sendByLevel(numOfFriends)) {
				String userId = UserInformation.getInstance().getUserId();
				String ujoyMd5 = CommonUtil.getMd5Str(UserInformation.getInstance().getPtcode());
				String gameCode = UserInformation.getInstance().getGameCode();
				String timeStamp = CommonUtil.getTime();
				// Request sign is md5(md5(ptcode) + userId + gameCode + timeStamp), using the
				// local time from CommonUtil.getTime.
				String sign = CommonUtil.getMd5Str(ujoyMd5 + userId + gameCode
						+ timeStamp);
				CheckAwardData checkData = new CheckAwardData(userId, sign,
						timeStamp);
				DoRequestUtils
						.doRequest(
								getActivity(),
								checkCallback,
								new RequestModel(Constant.ACTIVITY_URL
										+ "getActivity.do", getActivity(),
										checkData));
			} else {
				dialog.dismissCPDialog();
				CommonUtil.showToast(getActivity(), getString(Resource
						.getStringId(getActivity(), "invite_more_friends")));
			}
		} else {
			dialog.dismissCPDialog();
			CommonUtil.showToast(getActivity(), getString(Resource
					.getStringId(getActivity(), "invite_friends_please")));
		}
	}

	/**
	 * 根据在哪一个级别决定最低邀请人数是否符合
	 * @param numOfFriends
	 *            当前邀请的人数
	 * @return 满足最低邀请人数时，返回true,反之返回false
	 */
	private boolean sendByLevel(int numOfFriends) {
		// A level outside 1 to 5 matches no case and yields false.
		switch (level) {
		case 1:
			if (numOfFriends > NUM_LEVEL_ONE - 1) {
				return true;
			}
			break;
		case 2:
			if (numOfFriends > NUM_LEVEL_TWO - 1) {
				return true;
			}
			break;
		case 3:
			if (numOfFriends > NUM_LEVEL_THREE - 1) {
				return true;
			}
			break;
		case 4:
			if (numOfFriends > NUM_LEVEL_FOUR - 1) {
				return true;
			}
			break;
		case 5:
			if (numOfFriends > NUM_LEVEL_FIVE - 1) {
				return true;
			}
			break;
		}
		return false;
	}

	NetUtil.DataCallback<JSONObject> checkCallback = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject response) {
			// Code 1 means the query worked; any other code shows the server's message and ends
			// the tap.
			if (response.optInt("code") == 1) {
				judgeIfGot(response);
			} else {
				String message = response.optString("message");
				CommonUtil.showToast(getActivity(), message);
				dialog.dismissCPDialog();
			}
		}

		private void judgeIfGot(JSONObject response) {
			String timeStamp = response.optString("timeStamp");
			String ujoyMd5 = CommonUtil.getMd5Str(UserInformation.getInstance().getPtcode());
			// The server answers each tier with one of two hashes built from the server's
			// timeStamp, e.g. for level 3: md5(ujoyMd5 + "3" + "1" + timeStamp) for signYes and
			// the same with "0" for signNo.
			String signYes = CommonUtil.getMd5Str(ujoyMd5 + level + "1"
					+ timeStamp);
			String signNo = CommonUtil.getMd5Str(ujoyMd5 + level + "0"
					+ timeStamp);
			// Closed before branching, so it is closed on each outcome here, including the path
			// that goes on to changeRewardState, which shows no progress dialog of its own.
			dialog.dismissCPDialog();
			switch (level) {
			case 1:
				String level1 = response.optString("activityOne");
				// signYes means the server already holds this tier as claimed: it is only saved
				// locally and have_got_award is shown. signNo means unclaimed, so the claim
				// request is sent. Any other value, including a missing key read as "", gives
				// error_param_miss.
				if (signYes.equals(level1)) {
					changeSp();
					showYesAward();
				} else if (signNo.equals(level1)) {
					changeRewardState();
				} else {
					CommonUtil.showToast(
							getActivity(),
							getString(Resource.getStringId(getActivity(),
									"error_param_miss")));
				}
				break;
			case 2:
				String level2 = response.optString("activityTwo");
				if (signYes.equals(level2)) {
					changeSp();
					showYesAward();
				} else if (signNo.equals(level2)) {
					changeRewardState();
				} else {
					CommonUtil.showToast(
							getActivity(),
							getString(Resource.getStringId(getActivity(),
									"error_param_miss")));
				}
				break;
			case 3:
				String level3 = response.optString("activityThree");
				if (signYes.equals(level3)) {
					changeSp();
					showYesAward();
				} else if (signNo.equals(level3)) {
					changeRewardState();
				} else {
					CommonUtil.showToast(
							getActivity(),
							getString(Resource.getStringId(getActivity(),
									"error_param_miss")));
				}
				break;
			case 4:
				String level4 = response.optString("activityFour");
				if (signYes.equals(level4)) {
					changeSp();
					showYesAward();
				} else if (signNo.equals(level4)) {
					changeRewardState();
				} else {
					CommonUtil.showToast(
							getActivity(),
							getString(Resource.getStringId(getActivity(),
									"error_param_miss")));
				}
				break;
			case 5:
				String level5 = response.optString("activityFive");
				if (signYes.equals(level5)) {
					changeSp();
					showYesAward();
				} else if (signNo.equals(level5)) {
					changeRewardState();
				} else {
					CommonUtil.showToast(
							getActivity(),
							getString(Resource.getStringId(getActivity(),
									"error_param_miss")));
				}
				break;
			}
		}

		@Override
		public void callbackError(String error) {
			dialog.dismissCPDialog();
			CommonUtil.showToast(getActivity(), error);
		}
	};

	/**
	 * 通知服务器当前级别礼包已领取，根据传过去的级别标明领取的是哪一个礼包。
	 */
	private void changeRewardState() {
		String userId = UserInformation.getInstance().getUserId();
		String ujoyMd5 = CommonUtil.getMd5Str(UserInformation.getInstance().getPtcode());
		String gameCode = UserInformation.getInstance().getGameCode();
		String timeStamp = CommonUtil.getTime();
		String levelStr = String.valueOf(level);
		// The claim sign adds the tier: md5(ujoyMd5 + userId + gameCode + levelStr + timeStamp),
		// and levelStr is also sent as its own field.
		String sign = CommonUtil.getMd5Str(ujoyMd5 + userId + gameCode
				+ levelStr + timeStamp);
		ChangeAwardData changeData = new ChangeAwardData(userId, sign,
				timeStamp, levelStr);
		DoRequestUtils.doRequest(getActivity(), changeCallback,
				new RequestModel(Constant.ACTIVITY_URL + "modifyActivity.do",
						getActivity(), changeData));
	}

	NetUtil.DataCallback<JSONObject> changeCallback = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject response) {
			// On success the tier is saved first, then the gift contents are shown and the host is
			// notified; a failure code only shows the message and leaves the tier unsaved and
			// clickable.
			if (response.optInt("code") == 1) {
				changeSp();
				showNoAward();
				callbackData();
			} else {
				String message = response.optString("message");
				CommonUtil.showToast(getActivity(), message);
			}
		}

		@Override
		public void callbackError(String error) {
			dialog.dismissCPDialog();
			CommonUtil.showToast(getActivity(), error);
		}
	};

	/**
	 * Saves the tier through appContext, so initView shows it as claimed the next time the view is
	 * created.
	 */
	private void changeSp() {
		SharedPreferencesHelper.getInstance().setAwardLevel(appContext, level);
	}

	/**
	 * Shown when the server reports the tier as already claimed; it disables the icon but states
	 * no gift contents.
	 */
	private void showYesAward() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(
						getString(Resource.getStringId(getActivity(),
								"have_got_award"))
				).setPositiveButton(
						Resource.getStringId(getActivity(),"I_know"), null);
		switch (level) {
		case 1:
			ivGift_one.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),"ujoy_gift_press")));
			ivGift_one.setClickable(false);
			break;
		case 2:
			ivGift_two.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),"ujoy_gift_press")));
			ivGift_two.setClickable(false);
			break;
		case 3:
			ivGift_three.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),
							 "ujoy_gift_press")));
			ivGift_three.setClickable(false);
			break;
		case 4:
			ivGift_four.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),
							"ujoy_gift_press")));
			ivGift_four.setClickable(false);
			break;
		case 5:
			ivGift_five.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),"ujoy_gift_press")));
			ivGift_five.setClickable(false);
			break;
		}
		builder.show();

	}

	/**
	 * Shown after a fresh claim: the title is the tier's pack name and the message is that tier's
	 * invite_level text followed by its gift text from inviteInfo.
	 */
	private void showNoAward() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(
						Resource.getStringId(getActivity(), "I_know"), null);
		switch (level) {
		case 1:
			builder.setTitle(Resource.getStringId(getActivity(),
					"small_gift_pack"));
			builder.setMessage(getString(Resource.getStringId(getActivity(),
					"invite_level_1")) + giftLevel1);
			ivGift_one.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),
							"ujoy_gift_press")));
			ivGift_one.setClickable(false);
			break;
		case 2:
			builder.setTitle(Resource.getStringId(getActivity(),
					"huge_gift_pack"));
			builder.setMessage(getString(Resource.getStringId(getActivity(),
					"invite_level_2")) + giftLevel2);
			ivGift_two.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),
							"ujoy_gift_press")));
			ivGift_two.setClickable(false);
			break;
		case 3:
			builder.setTitle(Resource.getStringId(getActivity(),
					"rare_gift_pack"));
			builder.setMessage(getString(Resource.getStringId(getActivity(),
					"invite_level_3")) + giftLevel3);
			ivGift_three.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),
							"ujoy_gift_press")));
			ivGift_three.setClickable(false);
			break;
		case 4:
			builder.setTitle(Resource.getStringId(getActivity(),
					"super_gift_pack"));
			builder.setMessage(getString(Resource.getStringId(appContext,
					"invite_level_4")) + giftLevel4);
			ivGift_four.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),
							"ujoy_gift_press")));
			ivGift_four.setClickable(false);
			break;
		case 5:
			builder.setTitle(Resource.getStringId(getActivity(),
					"luxury_gift_pack"));
			builder.setMessage(getString(Resource.getStringId(getActivity(),
					"invite_level_5")) + giftLevel5);
			ivGift_five.setImageDrawable(getResources().getDrawable(
					Resource.getDrawableId(getActivity(),
							"ujoy_gift_press")));
			ivGift_five.setClickable(false);
			break;
		}
		builder.show();
	}
	
	private void callbackData(){
		Map<String, String> params = new HashMap<String, String>();
		// inviteLevel is reported zero-based: tier 1 sends "0", tier 5 sends "4".
		params.put("inviteLevel", String.valueOf(level-1));
		UjoyCallbackInstance.getInstance().getInviteCallBack().callback(params);
	}
}
