/*
 * Shows the user's invitable Facebook friends, sends a Facebook request to the ones they select,
 * reports the invited Facebook ids to the activity server, and shows how many friends were invited
 * against five gift tiers. onCreateView wires the views, starts the friend load (answered in
 * mFBCallback, which fills inFriendList, inviteInfo and mAdapter) and starts the invite-count
 * request, whose reply fills countOfInvited and giftList and posts to the handler to update the
 * labels. The invite path runs invite, then inviteFriendById, then the dialog result, then
 * getFBid, then sendInviteRequest. mAdapter, inviteInfo and giftList stay null until their replies
 * arrive, and invite and showGift return early while their data is null.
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
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.gson.reflect.TypeToken;
import com.sylavik.sdk.data.Friend;
import com.sylavik.sdk.data.GetGiftCBData;
import com.sylavik.sdk.data.Gift;
import com.sylavik.sdk.data.InviteFriendAdapter;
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
 * 邀请好友
 */
public class InviteFragment extends Fragment implements View.OnClickListener {
	/**
	 * Message code the invite-count reply posts so that the handler rewrites the invited count and
	 * the five gift threshold labels.
	 */
	private static final int WHAT_CHANGENUM=0;

	private ListView lvFriends;						 // 好友列表
	private TextView tvHaveInvited;					 // 已邀请好友数
	private ImageView ivGift1,ivGift2,ivGift3,ivGift4,ivGift5; // 礼物
	private ImageView ivRule;						 // 活动规则
	private TextView tvRule;						 // 活动规则
	private TextView tvGift1,tvGift2,tvGift3,tvGift4,tvGift5;		 // 礼物对应好友数
	private Button btnInvite;						 // 立即邀请
	private CustomProgressDialog dialog;
	
	private ArrayList<Friend> inFriendList;			// 好友列表
	/**
	 * Filled by mFBCallback; index 0 is used as the request message and index 1 as its title.
	 */
	private ArrayList<String> inviteInfo;			// 邀请信息
	private InviteFriendAdapter mAdapter;
	/**
	 * Invited-friend count from the last successful count reply; it is 0 until then. It is shown
	 * in tvHaveInvited and passed as the second entry of each gift dialog's info array.
	 */
	private int countOfInvited;
	/**
	 * Null until a count reply with code 1000 arrives; the handler reads indexes 0 to 4, so the
	 * reply is expected to hold at least five gifts.
	 */
	private List<Gift> giftList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View v=inflater.inflate(Resource.getLayoutId(getActivity(), "ujoy_fragment_invite"), container, false);
    	initView(v);
    	initLocalData();
    	// Loads the invitable friends asynchronously; the result reaches mFBCallback, not this
    	// method.
    	TmacFB.getInstance().getInviteFragmentByFB(getActivity(), true, "msg","title", "www.baidu.com", mFBCallback);
    	// Must come after initView, because it shows the progress dialog that initView creates.
    	sendInvitedNumRequest();
		return v;
	}
	/**
	 * Receives the friend load result as a map keyed "inFriendList" and "inviteInfo"; the
	 * unchecked casts assume those value types.
	 */
	private FBUtil.FBCallback mFBCallback=new FBUtil.FBCallback(){

		@SuppressWarnings("unchecked")
		@Override
		public void successResponse(Map<String, Object> response) {
			inFriendList=(ArrayList<Friend>) response.get("inFriendList");
			inviteInfo=(ArrayList<String>) response.get("inviteInfo");
			// The only place mAdapter is set, so the invite button does nothing until friends have
			// loaded.
			mAdapter=new InviteFriendAdapter(getActivity(), inFriendList);
 			lvFriends.setAdapter(mAdapter);
		}

		@Override
		public void failResponse() {
			CommonUtil.showToast(getActivity(), 
					getString(Resource.getStringId(getActivity(), "get_invitable_friend_fail")));
		}
		
	};
	@Override
	public void onClick(View v) {
		// Dispatches by view identity; the rule image and the rule text share one action, and gift
		// buttons 1 to 5 map to giftList indexes 0 to 4 in showGift.
		if (v.equals(btnInvite)){
			invite();
		}else if (v.equals(ivGift1)){
			showGift(1);
		}else if (v.equals(ivGift2)){
			showGift(2);
		}else if (v.equals(ivGift3)){
			showGift(3);
		}else if (v.equals(ivGift4)){
			showGift(4);
		}else if (v.equals(ivGift5)){
			showGift(5);
		}else if (v.equals(ivRule)||v.equals(tvRule)){
			showRuleDialog();
		}
	}

	// 初始化控件
	private void initView(View v) {
		lvFriends=(ListView) v.findViewById(Resource.getId(getActivity(), "lvFriends"));
		tvHaveInvited=(TextView) v.findViewById(Resource.getId(getActivity(), "tvHaveInvited"));
		ivGift1=(ImageView) v.findViewById(Resource.getId(getActivity(), "ivGift1"));
		ivGift2=(ImageView) v.findViewById(Resource.getId(getActivity(), "ivGift2"));
		ivGift3=(ImageView) v.findViewById(Resource.getId(getActivity(), "ivGift3"));
		ivGift4=(ImageView) v.findViewById(Resource.getId(getActivity(), "ivGift4"));
		ivGift5=(ImageView) v.findViewById(Resource.getId(getActivity(), "ivGift5"));
		ivRule=(ImageView) v.findViewById(Resource.getId(getActivity(), "ivRule"));
		tvRule=(TextView) v.findViewById(Resource.getId(getActivity(), "tvRule"));
		tvGift1=(TextView) v.findViewById(Resource.getId(getActivity(), "tvGift1"));
		tvGift2=(TextView) v.findViewById(Resource.getId(getActivity(), "tvGift2"));
		tvGift3=(TextView) v.findViewById(Resource.getId(getActivity(), "tvGift3"));
		tvGift4=(TextView) v.findViewById(Resource.getId(getActivity(), "tvGift4"));
		tvGift5=(TextView) v.findViewById(Resource.getId(getActivity(), "tvGift5"));
		btnInvite=(Button) v.findViewById(Resource.getId(getActivity(), "btnInvite"));
		// Created here so that both network requests can show and dismiss the same progress
		// dialog.
		dialog=new CustomProgressDialog(getActivity());
		
		ivGift1.setOnClickListener(this);
		ivGift2.setOnClickListener(this);
		ivGift3.setOnClickListener(this);
		ivGift4.setOnClickListener(this);
		ivGift5.setOnClickListener(this);
		ivRule.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
	}
	
	// 初始化本地化数据
	private void initLocalData() {
	}
	// 点击立即邀请
	private void invite() {
		if (mAdapter==null) return;
		if (!mAdapter.selectedList.isEmpty()){
			// Joins the selected friends' temp ids with commas and trims the trailing one, e.g.
			// ids a and b give "a,b," and then "a,b"; the list is non-empty here, so the delete
			// always has a character to remove.
			StringBuffer sb=new StringBuffer();
			for (Friend f:mAdapter.selectedList){
				sb.append(f.getTempId()).append(",");
			}
			sb.delete(sb.length()-1, sb.length());
			inviteFriendById(sb.toString(), mAdapter.selectedList);
		}else{
			CommonUtil.showToast(getActivity(), getString(Resource.getStringId(getActivity(), "invite_friends_please")));
		}
	}
	
	/**
	 * Opens the Facebook requests dialog addressed to the comma-joined ids in "to", using the
	 * loaded invite message and title.
	 */
	private void inviteFriendById(String ids, final List<Friend> selectedList){
		Bundle params = new Bundle();
        params.putString("message", inviteInfo.get(0));
        params.putString("title", inviteInfo.get(1));
        params.putString("to", ids);
        WebDialog req=new WebDialog.RequestsDialogBuilder(getActivity(), Session.getActiveSession(), params)
        .setOnCompleteListener(new WebDialog.OnCompleteListener(){

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// A cancel exception is reported as a cancelled invite; any other Facebook error
				// is reported with the person_num_limit message.
				if (error!=null){
					if (error instanceof FacebookOperationCanceledException){
						CommonUtil.showToast(getActivity(), 
								getString(Resource.getStringId(getActivity(), "invite_cancel")));
					}else{
						CommonUtil.showToast(getActivity(), 
								getString(Resource.getStringId(getActivity(), "person_num_limit")));
					}
				}else{
					// A "request" value in the result means the request went out; its absence is
					// treated like a cancel.
					final String requestId=values.getString("request");
					if (requestId!=null){
						// getFBid must run before updateDataSource, because it loops over
						// selectedList's size and updateDataSource empties that list.
						getFBid(values,selectedList);
						
						updateDataSource();
					}else{
						CommonUtil.showToast(getActivity(), 
								getString(Resource.getStringId(getActivity(), "invite_cancel")));
					}
				}
			}
			// selectedList is the adapter's own selectedList (passed from invite), so clearing it
			// together with resetSelected and the refresh leaves no friend marked.
			private void updateDataSource() {
				selectedList.clear();
				mAdapter.resetSelected();
				mAdapter.notifyDataSetChanged();
			}
        	
        }).build();
        req.show();
	}
	
	/**
	 * Reads the recipient ids the dialog returns under keys to[0] to to[n-1], one per selected
	 * friend, and joins them with "|" (two friends give "x|y"). A missing key appends the text
	 * "null", because StringBuffer appends null that way.
	 */
	private void getFBid(Bundle values, List<Friend> selectedList) {
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<selectedList.size();i++){
			String toKey="to["+i+"]";
			String fbid=values.getString(toKey);
			sb.append(fbid).append("|");
		}
		sb.delete(sb.length()-1, sb.length());
		sendInviteRequest(sb.toString());
	}
	
	// 显示礼包
	private void showGift(int giftNum) {
		GiftDialog dialog;
		String[] giftInfo;
		// Before a successful count reply there is nothing to show, so the click is ignored.
		if (giftList==null) return;
		switch (giftNum) {
		case 1:
			Gift g=giftList.get(0);
			giftInfo=new String[3];
			giftInfo[0]=g.getFriendNum();
			giftInfo[1]=String.valueOf(countOfInvited);
			giftInfo[2]=g.getGiftName();
			dialog=new GiftDialog(getActivity(), 
					getResources().getDrawable(Resource.getDrawableId(getActivity(), "ujoy_gift1")), 
					giftInfo
					);
			dialog.show();
			break;
		case 2:
			g=giftList.get(1);
			giftInfo=new String[3];
			giftInfo[0]=g.getFriendNum();
			giftInfo[1]=String.valueOf(countOfInvited);
			giftInfo[2]=g.getGiftName();
			dialog=new GiftDialog(getActivity(), 
					getResources().getDrawable(Resource.getDrawableId(getActivity(), "ujoy_gift2")), 
					giftInfo
					);
			dialog.show();
			break;
		case 3:
			g=giftList.get(2);
			giftInfo=new String[3];
			giftInfo[0]=g.getFriendNum();
			giftInfo[1]=String.valueOf(countOfInvited);
			giftInfo[2]=g.getGiftName();
			dialog=new GiftDialog(getActivity(), 
					getResources().getDrawable(Resource.getDrawableId(getActivity(), "ujoy_gift3")), 
					giftInfo
					);
			dialog.show();
			break;
		case 4:
			 g=giftList.get(3);
			giftInfo=new String[3];
			giftInfo[0]=g.getFriendNum();
			 giftInfo[1]=String.valueOf(countOfInvited);
			giftInfo[2]=g.getGiftName();
			dialog=new GiftDialog(getActivity(), 
					getResources().getDrawable(Resource.getDrawableId(getActivity(), "ujoy_gift4")), 
					giftInfo
					);
			dialog.show();
			break;
		case 5:
			 g=giftList.get(4);
			giftInfo=new String[3];
			giftInfo[0]=g.getFriendNum();
			 giftInfo[1]=String.valueOf(countOfInvited);
			giftInfo[2]=g.getGiftName();
			dialog=new GiftDialog(getActivity(), 
					getResources().getDrawable(Resource.getDrawableId(getActivity(), "ujoy_gift5")), 
					giftInfo
					);
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	// 显示活动规则
	private void showRuleDialog() {
		// The rule text comes from the dialog_rule string resource.
		RuleDialog dialog=new RuleDialog(getActivity(), getString(Resource.getStringId(getActivity(), "dialog_rule")));
		dialog.show();
	}
	
	
	/**--------------------------网络请求-----------------------------**/
	// 邀请请求
	private void sendInviteRequest(String invitedfacebookId_list) {
		// Each reply path that passes the isAdded check dismisses this dialog, whether it ends in
		// success, a server error, bad JSON or a network error.
		dialog.show();
		final String url=Constant.ACTIVITY_URL + "fBInvite/addFBInvite.do";
		Map<String, String> params=new HashMap<String, String>();
		params.put("invitedfacebookId_list", invitedfacebookId_list);
		FBUtil.addBaseParams(getActivity(), params);
		
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply that comes after the screen has gone is dropped: getActivity() is null by
				// then, and getString throws.
				if (!isAdded()) return;
				try {
					JSONObject jo = new JSONObject(response);
					// Code 1000 means success; for any other code the server's own message is
					// toasted.
					if (jo.optInt("code") == 1000) {
						CommonUtil.showToast(getActivity(), 
								getString(Resource.getStringId(getActivity(), "send_invite_request_success")));
					} else {
						CommonUtil.showToast(getActivity(), jo.optString("message"));
					}
					dialog.dismissCPDialog();
				} catch (JSONException e) {
					dialog.dismissCPDialog();
					e.printStackTrace();
					CommonUtil.showToast(getActivity(), 
							getString(Resource.getStringId(getActivity(), "send_invite_request_fail")));
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isAdded()) return;
				System.out.println("error:" + error);
				dialog.dismissCPDialog();
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "send_invite_request_fail")));
			}
		};

		NormalRequest<String> gsonRequest = new NormalRequest<String>(
				url, params, listener, errorListener);
		
		// The request is queued with RequestManager and runs asynchronously; its result arrives
		// only through the two listeners above.
		RequestManager.addRequest(gsonRequest, null);
	}
	
	// 请求礼包详情
	private void sendInvitedNumRequest() {
		dialog.show();
		final String url=Constant.ACTIVITY_URL + "fBInvite/countInviteNum.do";
		Map<String, String> params=new HashMap<String, String>();
		FBUtil.addBaseParams(getActivity(), params);
		
		Response.Listener<GetGiftCBData> listener = new Response.Listener<GetGiftCBData>() {
			@Override
			public void onResponse(GetGiftCBData response) {
				if (!isAdded()) return;
				// Only code 1000 updates the stored count and gifts; otherwise the server message
				// is shown and the labels keep their old text.
				if (response.getCode() == 1000) {
					changeView(response);
					CommonUtil.showToast(getActivity(), 
							getString(Resource.getStringId(getActivity(), "send_invitenum_request_success")));
				} else {
					CommonUtil.showToast(getActivity(), response.getMessage());
				}
				dialog.dismissCPDialog();
			}
			// Stores the reply data in fields, then leaves the view updates to the handler through
			// WHAT_CHANGENUM.
			private void changeView(GetGiftCBData response) {
				countOfInvited = response.getNum();
				giftList=response.getGiftList();
				Message msg=new Message();
				msg.what=WHAT_CHANGENUM;
				handler.sendMessage(msg);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isAdded()) return;
				System.out.println("error:" + error);
				dialog.dismissCPDialog();
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "send_invitenum_request_fail")));
			}
		};

		GsonRequest<GetGiftCBData> gsonRequest = new GsonRequest<GetGiftCBData>(
				url,
				new TypeToken<GetGiftCBData>() {
				}, params, listener, errorListener);
		
		RequestManager.addRequest(gsonRequest, null);
		
	}
	
	/**
	 * Built with no Looper argument, so it runs handleMessage on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_CHANGENUM:
				tvHaveInvited.setText(String.valueOf(countOfInvited));
				// Each label shows a gift's friend threshold; a gift list with fewer than five
				// entries makes these get calls throw.
				tvGift1.setText(giftList.get(0).getFriendNum());
				tvGift2.setText(giftList.get(1).getFriendNum());
				tvGift3.setText(giftList.get(2).getFriendNum());
				tvGift4.setText(giftList.get(3).getFriendNum());
				tvGift5.setText(giftList.get(4).getFriendNum());
				break;

			default:
				break;
			}
		}
	};
}
