/*
 * Gift-sending screen. On creation it inflates its layout, asks TmacFB for the friends who have
 * logged in (the answer arrives through mFBCallback) and fetches the gift list from the server;
 * the handler then writes the gift names into five labels. Tapping one of the five gift images
 * records it in mCurrentType and highlights it, and the present button posts the chosen gift id
 * with the ids of the friends ticked in the adapter. mArticleList, mCurrentType and mAdapter are
 * shared by these paths, so a gift can be sent only after both asynchronous loads have filled them
 * and the user has chosen.
 */
package com.sylavik.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sylavik.sdk.data.Article;
import com.sylavik.sdk.data.Friend;
import com.sylavik.sdk.data.GetArticleCBData;
import com.sylavik.sdk.data.InviteFriendAdapter;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.FBUtil;
import com.sylavik.sdk.utils.GsonRequest;
import com.sylavik.sdk.utils.NormalRequest;
import com.sylavik.sdk.utils.RequestManager;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.TmacFB;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送界面
 */
public class GiftFragment extends Fragment implements View.OnClickListener {

	/**
	 * Each constant stands for one gift slot. The switch cases in changeImage and addParams map it
	 * to one image view and one index of mArticleList, from ARTICLE1 at index 0 to ARTICLE5 at
	 * index 4.
	 */
	private enum ArticleType {
		ARTICLE1, ARTICLE2, ARTICLE3, ARTICLE4, ARTICLE5
	}

	/**
	 * changeLayout makes this panel and layout_haveFriend visible one at a time: this one when no
	 * logged-in friend came back, the other when friends came back and lvLoginedFriend lists them.
	 */
	private View layout_noFriend;
	private View layout_haveFriend;
	private ListView lvLoginedFriend;
	private TextView tvArticle1, tvArticle2, tvArticle3, tvArticle4,
			tvArticle5, tvRule;
	private ImageView ivArticle1, ivArticle2, ivArticle3, ivArticle4,
			ivArticle5, ivRule;
	private Button btnPresent, btnInvite;
	/**
	 * The highlighted gift. It stays null until a gift image is first tapped, and present() treats
	 * null as no gift chosen.
	 */
	private ArticleType mCurrentType;
	/**
	 * Gifts in slot order. It stays null until sendGetArticleRequest gets a success code.
	 */
	private List<Article> mArticleList;
	/**
	 * Set only when the Facebook callback returns at least one friend; its selectedList holds the
	 * friends ticked for the gift.
	 */
	private InviteFriendAdapter mAdapter;
	private ArrayList<Friend> loginedFriendList;
	/**
	 * Message code that tells handler to copy the gift names into the five labels.
	 */
	private static final int WHAT_CHANGEARTICLE = 0;
	private CustomProgressDialog dialog;

	private FBUtil.FBCallback mFBCallback = new FBUtil.FBCallback() {

		@Override
		public void successResponse(Map<String, Object> map) {
			// A missing or empty list shows the no-friend panel and leaves mAdapter as it was.
			// Otherwise a new adapter replaces any earlier one.
			loginedFriendList = (ArrayList<Friend>) map.get("loginedFriendList");
			if (loginedFriendList == null || loginedFriendList.isEmpty()) {
				changeLayout(false);
			} else {
				changeLayout(true);
				mAdapter = new InviteFriendAdapter(getActivity(),
						loginedFriendList);
				lvLoginedFriend.setAdapter(mAdapter);
			}
		}

		@Override
		public void failResponse() {
			// Failure only shows a toast; the panels and mAdapter stay unchanged.
			CommonUtil.showToast(
					getActivity(),
					getString(Resource.getStringId(getActivity(),
							"get_logined_friend_fail")));
		}
	};
	/**
	 * Bound to the looper of the thread that constructed the fragment, so the label updates run on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_CHANGEARTICLE:
				// Reads indexes 0 to 4, so the reply must hold at least five gifts, listed in the
				// same order as the five slots.
				tvArticle1.setText(mArticleList.get(0).getArticleName());
				tvArticle2.setText(mArticleList.get(1).getArticleName());
				tvArticle3.setText(mArticleList.get(2).getArticleName());
				tvArticle4.setText(mArticleList.get(3).getArticleName());
				tvArticle5.setText(mArticleList.get(4).getArticleName());
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				Resource.getLayoutId(getActivity(), "ujoy_fragment_gift"),
				container, false);
		// initView must run before the two loads, because their callbacks and dialog.show() use
		// the views and dialog it assigns.
		initView(view);
		// The friend load and the gift load run independently and may finish in either order.
		TmacFB.getInstance().getGiftFragmentByFB(getActivity(), true,
				mFBCallback);
		// 发送获取礼品列表的请求
		sendGetArticleRequest();
		return view;
	}

	private void initView(View view) {
		layout_noFriend = view.findViewById(Resource.getId(getActivity(),
				"layout_noFriend"));
		layout_haveFriend = view.findViewById(Resource.getId(getActivity(),
				"layout_haveFriend"));
		lvLoginedFriend = (ListView) view.findViewById(Resource.getId(
				getActivity(), "lvLoginedFriend"));

		ivArticle1 = (ImageView) view.findViewById(Resource.getId(
				getActivity(), "ivArticle1"));
		ivArticle2 = (ImageView) view.findViewById(Resource.getId(
				getActivity(), "ivArticle2"));
		ivArticle3 = (ImageView) view.findViewById(Resource.getId(
				getActivity(), "ivArticle3"));
		ivArticle4 = (ImageView) view.findViewById(Resource.getId(
				getActivity(), "ivArticle4"));
		ivArticle5 = (ImageView) view.findViewById(Resource.getId(
				getActivity(), "ivArticle5"));
		ivRule = (ImageView) view.findViewById(Resource.getId(getActivity(),
				"ivRule"));
		tvRule = (TextView) view.findViewById(Resource.getId(getActivity(),
				"tvRule"));

		tvArticle1 = (TextView) view.findViewById(Resource.getId(getActivity(),
				"tvArticle1"));
		tvArticle2 = (TextView) view.findViewById(Resource.getId(getActivity(),
				"tvArticle2"));
		tvArticle3 = (TextView) view.findViewById(Resource.getId(getActivity(),
				"tvArticle3"));
		tvArticle4 = (TextView) view.findViewById(Resource.getId(getActivity(),
				"tvArticle4"));
		tvArticle5 = (TextView) view.findViewById(Resource.getId(getActivity(),
				"tvArticle5"));

		btnPresent = (Button) view.findViewById(Resource.getId(getActivity(),
				"btnPresent"));
		btnInvite = (Button) view.findViewById(Resource.getId(getActivity(),
				"btnInvite"));

		dialog = new CustomProgressDialog(getActivity());

		ivArticle1.setOnClickListener(this);
		ivArticle2.setOnClickListener(this);
		ivArticle3.setOnClickListener(this);
		ivArticle4.setOnClickListener(this);
		ivArticle5.setOnClickListener(this);
		btnPresent.setOnClickListener(this);
		ivRule.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		btnInvite.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each click is routed to one action. The rule icon and the rule text both open the rule
		// dialog.
		if (v.equals(ivArticle1)) {
			changeImage(ArticleType.ARTICLE1);
		} else if (v.equals(ivArticle2)) {
			changeImage(ArticleType.ARTICLE2);
		} else if (v.equals(ivArticle3)) {
			changeImage(ArticleType.ARTICLE3);
		} else if (v.equals(ivArticle4)) {
			changeImage(ArticleType.ARTICLE4);
		} else if (v.equals(ivArticle5)) {
			changeImage(ArticleType.ARTICLE5);
		} else if (v.equals(btnPresent)) {
			present();
		} else if (v.equals(btnInvite)) {
			showInviteFragment();
		} else if (v.equals(ivRule) || v.equals(tvRule)) {
			showRuleDialog();
		}
	}

	private void changeImage(ArticleType article) {
		// Tapping the gift that is already highlighted does nothing. Otherwise the tapped image
		// gets its pressed drawable and the other four get normal, e.g. ARTICLE3 sets
		// article3_pressed and articles 1, 2, 4 and 5 to normal.
		if (mCurrentType != article) {
			switch (article) {
			case ARTICLE1:
				ivArticle1.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article1_pressed"));
				ivArticle2.setImageResource(Resource.getDrawableId(getActivity(),
						"ujoy_article2_normal"));
				ivArticle3.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article3_normal"));
				ivArticle4.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article4_normal"));
				ivArticle5.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article5_normal"));
				break;
			case ARTICLE2:
				ivArticle1.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article1_normal"));
				ivArticle2.setImageResource(Resource.getDrawableId(getActivity(),
						"ujoy_article2_pressed"));
				ivArticle3.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article3_normal"));
				ivArticle4.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article4_normal"));
				ivArticle5.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article5_normal"));
				break;
			case ARTICLE3:
				ivArticle1.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article1_normal"));
				ivArticle2.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article2_normal"));
				ivArticle3.setImageResource(Resource.getDrawableId(getActivity(),
						"ujoy_article3_pressed"));
				ivArticle4.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article4_normal"));
				ivArticle5.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article5_normal"));
				break;
			case ARTICLE4:
				ivArticle1.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article1_normal"));
				ivArticle2.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article2_normal"));
				ivArticle3.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article3_normal"));
				ivArticle4.setImageResource(Resource.getDrawableId(getActivity(),
						"ujoy_article4_pressed"));
				ivArticle5.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article5_normal"));
				break;
			case ARTICLE5:
				ivArticle1.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article1_normal"));
				ivArticle2.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article2_normal"));
				ivArticle3.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article3_normal"));
				ivArticle4.setImageResource(Resource.getDrawableId(getActivity(), 
						"ujoy_article4_normal"));
				ivArticle5.setImageResource(Resource.getDrawableId(getActivity(),
						"ujoy_article5_pressed"));
				break;
			}
			// Recorded after the images change, so the next tap is compared against what is shown.
			mCurrentType = article;
		}
	}

	private void showRuleDialog() {
		// This local dialog is a RuleDialog; the progress dialog field is left untouched.
		RuleDialog dialog = new RuleDialog(getActivity(),
				getString(Resource.getStringId(getActivity(), "dialog_rule")));
		dialog.show();
	}

	private void changeLayout(boolean isHaveFriend) {
		if (isHaveFriend) {
			layout_noFriend.setVisibility(View.GONE);
			layout_haveFriend.setVisibility(View.VISIBLE);
		} else {
			layout_noFriend.setVisibility(View.VISIBLE);
			layout_haveFriend.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击赠送按钮的点击事件
	 */
	private void present() {
		// The friend selection is checked before the gift, so with neither chosen only the "select
		// friends" prompt is shown. A gift tapped before the gift list has come counts as none.
		if (!mAdapter.selectedList.isEmpty()) {
			if (mCurrentType != null && mArticleList != null) {
				sendPresentGiftRequest();
			} else {
				CommonUtil.showToast(getActivity(), getString(Resource.getStringId(
						getActivity(), "select_present_gift_please")));
			}
		} else {
			CommonUtil.showToast(getActivity(), getString(Resource.getStringId(
					getActivity(), "select_present_friends_please")));
		}
	}

	private void showInviteFragment() {
		// Only a hosting InteractionActivity is asked to show the fragment with id 1; inside any
		// other activity the tap does nothing.
		if (getActivity() instanceof InteractionActivity) {
			((InteractionActivity) getActivity()).showFragmentById(1);
		}
	}

	/**
	 * 发送获取礼品列表的请求
	 */
	private void sendGetArticleRequest() {
		// Shown before the request is queued. Both listeners dismiss it once they find the
		// fragment still added.
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// giftType is sent as given; FBUtil.addBaseParams then adds the common fields to the same
		// map.
		params.put("giftType", "2");
		FBUtil.addBaseParams(getActivity(), params);

		String url = new StringBuilder(String.valueOf(Constant.ACTIVITY_URL)).append("fBGift/fetchFBGiftList.do").toString();

		GsonRequest<GetArticleCBData> request = new GsonRequest<GetArticleCBData>(
				url, new TypeToken<GetArticleCBData>() {
				}, params, new Response.Listener<GetArticleCBData>() {
					@Override
					public void onResponse(GetArticleCBData articleCBData) {
						// A reply that comes after the screen has gone is dropped: getActivity() is null by
						// then, and getString throws.
						if (!isAdded()) return;
						// 1000 is the success code here and in the present reply. Any other code
						// shows the server's own message as a toast.
						if (articleCBData.getCode() == 1000) {
							mArticleList = articleCBData.getArticleList();
							// The names are applied through handler, so the labels change when its
							// looper processes the message.
							handler.sendEmptyMessage(WHAT_CHANGEARTICLE);
						} else {
							CommonUtil.showToast(getActivity(),
									articleCBData.getMessage());
						}
						dialog.dismissCPDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are printed to standard output and shown as a generic failure
						// toast.
						if (!isAdded()) return;
						System.out.println("error:" + error);
						dialog.dismissCPDialog();
						CommonUtil.showToast(getActivity(), getString(Resource
								.getStringId(getActivity(),
										"send_get_article_request_fail")));
					}
				});
		RequestManager.addRequest(request, null);
	}

	/**
	 * 发送赠送礼品的请求
	 */
	private void sendPresentGiftRequest() {
		// Same dialog as the gift load; all three reply paths below dismiss it, including the
		// parse-failure path.
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// addParams runs first and needs a non-null mCurrentType, an mArticleList long enough for
		// that slot and a non-empty selection. present() checks these before calling.
		addParams(params);
		FBUtil.addBaseParams(getActivity(), params);
		String url = new StringBuilder(String.valueOf(Constant.ACTIVITY_URL)).append(
				"fBGiftDonate/createFBGiftDonate.do").toString();

		NormalRequest requestPost = new NormalRequest(url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						if (!isAdded()) return;
						try {
							JSONObject jo = new JSONObject(string);
							// On success the selection is emptied and the list redrawn, so a
							// second tap finds no friend chosen and only shows the select-friends
							// prompt.
							if (jo.optInt("code") == 1000) {
								mAdapter.selectedList.clear();
								mAdapter.resetSelected();
								mAdapter.notifyDataSetChanged();
								CommonUtil.showToast(
										getActivity(),
										getString(Resource
												.getStringId(getActivity(),
														"send_present_gift_request_success")));
							} else {
								CommonUtil.showToast(getActivity(),
										jo.optString("message"));
							}
							dialog.dismissCPDialog();
						} catch (JSONException e) {
							dialog.dismissCPDialog();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!isAdded()) return;
						System.out.println("error:" + error);
						dialog.dismissCPDialog();
						CommonUtil.showToast(getActivity(), getString(Resource
								.getStringId(getActivity(),
										"send_present_gift_request_fail")));
					}
				});
		RequestManager.addRequest(requestPost, null);
	}

	/**
	 * 向Map中添加参数。
	 */
	private void addParams(Map<String, String> params) {
		// A switch on a null enum throws NullPointerException, which present() prevents by
		// checking mCurrentType first. For example, ARTICLE2 sends the id of mArticleList.get(1).
		switch (mCurrentType) {
		case ARTICLE1:
			params.put("giftId", mArticleList.get(0).getArticleId());
			break;
		case ARTICLE2:
			params.put("giftId", mArticleList.get(1).getArticleId());
			break;
		case ARTICLE3:
			params.put("giftId", mArticleList.get(2).getArticleId());
			break;
		case ARTICLE4:
			params.put("giftId", mArticleList.get(3).getArticleId());
			break;
		case ARTICLE5:
			params.put("giftId", mArticleList.get(4).getArticleId());
			break;
		}
		// The sender's name is read from the UserInformation singleton when the request is built.
		params.put("facebookName", UserInformation.getInstance()
				.getFbuserName());
		// Friend ids are joined with '|'. For ids a, b and c the loop builds "a|b|c|", and the
		// delete drops the final '|', giving "a|b|c".
		StringBuffer sb = new StringBuffer();
		for (Friend friend : mAdapter.selectedList) {
			sb.append(friend.getFbId()).append("|");
		}
		// With an empty selection the delete would start at -1 and throw, so the non-empty check
		// in present() must stay ahead of this call.
		sb.delete(sb.length() - 1, sb.length());
		params.put("donatedFacebookId", sb.toString());
		params.put("donateType", "2");
	}
}
