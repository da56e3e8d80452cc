/*
 * Lists the user's awards fetched from the activity server and lets the user claim or return each
 * one. onCreateView builds the views and sends the list request. Each Volley response first
 * returns early if the fragment is no longer added, and list changes go through handler, keyed by
 * the WHAT_ constants. Claiming is a chain: the adapter's get button calls sendGetOrderIdRequest,
 * which stores sign and timestamp on the award, registers mFBCallback with FBUtil and passes the
 * award to the game's interaction callback. When mFBCallback later gets code 1000 or 1001,
 * sendCancelOrderRequest confirms with the server and the award leaves the list.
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
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.Award;
import com.sylavik.sdk.data.AwardAdapter;
import com.sylavik.sdk.data.GetAwardCBData;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.FBUtil;
import com.sylavik.sdk.utils.GsonRequest;
import com.sylavik.sdk.utils.NormalRequest;
import com.sylavik.sdk.utils.RequestManager;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardFragment extends Fragment implements View.OnClickListener {
	/**
	 * Which of the three panels is visible; changeLayout shows exactly one of them and hides the
	 * other two.
	 */
	private enum LayoutType{NOAWARD, HAVEAWARD, GETALLAWARD}
	
	/**
	 * Message codes for handler. WHAT_INITLIST means the list has loaded. WHAT_UPDATEINVITE means
	 * an award was claimed, with its order id in obj. WHAT_UPDATERETURN means an award was
	 * returned, with the Award in obj.
	 */
	private static final int WHAT_INITLIST = 0;
	private static final int WHAT_UPDATEINVITE = 1;
	private static final int WHAT_UPDATERETURN = 2;
	
	private View layout_noAward;
	private View layout_haveAward;
	private View layout_getAllAward;
	private Button btnInvite;
	private Button btnRefresh;
	private CustomProgressDialog dialog;
	
	private ListView lvAward;
	/**
	 * Replaced by each successful list response and read by every handler case, so it must be
	 * loaded before any claim or return result arrives.
	 */
	private List<Award> mAwardList;
	private AwardAdapter mAdapter;
	
	/**
	 * Given to each new AwardAdapter so its row buttons start the return or claim requests in this
	 * fragment.
	 */
	private AdapterCallback mCallback = new AdapterCallback() {
		@Override
		public void clickReturnBtn(Award award) {
			sendReturnGiftRequest(award);
		}
		@Override
		public void clickGetBtn(Award award) {
			sendGetOrderIdRequest(award);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayoutId(getActivity(), 
				"ujoy_fragment_award"), container, false);
		initView(view);
		// The list is requested each time the view is created, and again whenever btnRefresh is
		// tapped.
		sendGetAwardRequest();
		return view;
	}

	private void initView(View view) {
		layout_noAward = view.findViewById(Resource.getId(getActivity(), 
				"layout_noAward"));
		layout_haveAward = view.findViewById(Resource.getId(getActivity(), 
				"layout_haveAward"));
		layout_getAllAward = view.findViewById(Resource.getId(getActivity(), 
				"layout_getAllAward"));
		lvAward = (ListView)view.findViewById(Resource.getId(getActivity(), 
				"lvAward"));
		btnInvite = (Button)view.findViewById(Resource.getId(getActivity(), 
				"btnInvite"));
		btnRefresh = (Button)view.findViewById(Resource.getId(getActivity(), 
				"btnRefresh"));
		dialog = new CustomProgressDialog(getActivity());
		btnInvite.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(btnInvite))
			showInviteFragment();
		else if(v.equals(btnRefresh)) {
			sendGetAwardRequest();
		}
	}

	private void changeLayout(LayoutType layoutType) {
		switch (layoutType) {
			case NOAWARD:
				layout_noAward.setVisibility(View.VISIBLE);
				layout_haveAward.setVisibility(View.GONE);
				layout_getAllAward.setVisibility(View.GONE);
				break;
			case HAVEAWARD:
				layout_noAward.setVisibility(View.GONE);
				layout_haveAward.setVisibility(View.VISIBLE);
				layout_getAllAward.setVisibility(View.GONE);
				break;
			case GETALLAWARD:
				layout_noAward.setVisibility(View.GONE);
				layout_haveAward.setVisibility(View.GONE);
				layout_getAllAward.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void showInviteFragment() {
		// This works only when the host is InteractionActivity; in any other host the invite
		// button does nothing.
		if(getActivity() instanceof InteractionActivity) {
			InteractionActivity activity = (InteractionActivity)getActivity();
			activity.showFragmentById(1);
		}
	}
	
	/**
	 * get all awards
	 */
	private void sendGetAwardRequest() {
		dialog.show();
		
		Map<String, String> params = new HashMap<String, String>();
		// Asks for the first page of at most 100 awards with giftStatus 1, so any award past the
		// hundredth is not fetched.
		params.put("giftStatus", "1");
		params.put("pageSize", "100");
		params.put("pageNo", "1");
		FBUtil.addBaseParams(getActivity(), params);
		
		GsonRequest<GetAwardCBData> getAwardRequest = new GsonRequest<GetAwardCBData>
		(Constant.ACTIVITY_URL + "fBGetAward/fetchFBGetAwardList.do",
				new TypeToken<GetAwardCBData>() {}, params, 
				new Response.Listener<GetAwardCBData>() {
			@Override
			public void onResponse(GetAwardCBData awardCBData) {
				// A reply that comes after the screen has gone is dropped: getActivity() is null by
				// then, and getString throws.
				if (!isAdded()) return;
				// Code 1000 is the success value checked in every response here. Any other code
				// shows the server's message and leaves the current panel as it is.
				if(awardCBData.getCode() == 1000) {
					mAwardList = awardCBData.getAwardList();
					handler.sendEmptyMessage(WHAT_INITLIST);
				}
				else {
					CommonUtil.showToast(getActivity(), awardCBData.getMessage());
				}
				dialog.dismissCPDialog();
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isAdded()) return;
				System.out.println("error:" + error);
				dialog.dismissCPDialog();
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "send_present_gift_request_fail")));
				// A network failure switches to the empty panel, unlike a non-1000 code, which
				// keeps whatever was shown.
				changeLayout(LayoutType.NOAWARD);
			}
		});
		RequestManager.addRequest(getAwardRequest, null);
	}
	
	/**
	 * get orderId
	 */
	private void sendGetOrderIdRequest(final Award award) {
		dialog.show();

		Map<String, String> params = new HashMap<String, String>();
		// The award's order id is sent as id, and a success reply carries a sign and timestamp for
		// it.
		params.put("id", award.getOrderId() );
		params.put("giftType", String.valueOf(award.getAwardType()) );
		params.put("giftId", award.getAwardId() );
		params.put("stone", String.valueOf(award.getStone()) );
		FBUtil.addBaseParams(getActivity(), params);
		
		NormalRequest request = new NormalRequest(Constant.ACTIVITY_URL + "fBGetAward/getGetAwardOrderId.do", 
				params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!isAdded()) return;
				try {
					JSONObject jo = new JSONObject(response);
					if(jo.optInt("code") == 1000) {
						String sign = jo.optString("sign");
						String timestamp = jo.optString("timestamp");

						// Sign and timestamp are stored on the Award because callbackToVendor
						// reads them from it.
						award.setSign(sign);
						award.setTimestamp(timestamp);
						
						CommonUtil.showToast(getActivity(), 
								getString(Resource.getStringId(getActivity(), "send_get_orderid_request_success")));
						
						// The callback is registered before the award is passed on, so a result
						// reported back for this claim reaches mFBCallback.
						FBUtil.setVendorCallback(mFBCallback);
						callbackToVendor(award);
					}
					else {
						CommonUtil.showToast(getActivity(), jo.optString("message"));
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
				System.out.println("error:"+error);
				dialog.dismissCPDialog();
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "send_get_orderid_request_fail")));
			}
		});
		RequestManager.addRequest(request, null);
	}
	
	/**
	 * callback to vendor
	 */
	private void callbackToVendor(Award award) {
		// Builds the claim data for the host game. User and game come from UserInformation, server
		// and role from SharedPreferencesHelper, and gift fields, sign, timestamp and order id
		// from the award. The sign and timestamp are only present after sendGetOrderIdRequest has
		// succeeded.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserInformation.getInstance().getUserId());
		params.put("serverCode", SharedPreferencesHelper.getInstance().getServerCode(getActivity()));
		params.put("gameCode", UserInformation.getInstance().getGameCode());
		params.put("roleId", SharedPreferencesHelper.getInstance().getRoleId(getActivity()));
		params.put("giftId", award.getAwardId());
		params.put("giftType", String.valueOf(award.getAwardType()));
		params.put("sign", award.getSign());
		params.put("stone", String.valueOf(award.getStone()));
		params.put("timestamp", award.getTimestamp());
		params.put("orderId", award.getOrderId());
		
		UjoyCallbackInstance.getInstance().getInteractionCallBack().callback(params);
	}
	
	/**
	 * return gift
	 */
	private void sendReturnGiftRequest(final Award award) {
		dialog.show();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("giftId", award.getAwardId());
		// The giver's Facebook name and id and the award's creation time identify the gift being
		// returned; donateType has the same fixed value for every return.
		params.put("facebookName", award.getGiverFbuserName());
		params.put("donatedFacebookId", award.getGiverFbuserId());
		params.put("donateType", "3");
		params.put("donateTime", award.getCreateTime());
		FBUtil.addBaseParams(getActivity(), params);
		
		NormalRequest request = new NormalRequest(Constant.ACTIVITY_URL + "fBGiftDonate/createFBGiftDonate.do", 
				params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!isAdded()) return;
				try {
					JSONObject jo = new JSONObject(response);
					if(jo.optInt("code") == 1000) {
						CommonUtil.showToast(getActivity(), 
								getString(Resource.getStringId(getActivity(), "send_return_gift_request_success")));
						
						Message msg = new Message();
						// obj carries the Award itself so the handler can change that row's return
						// button.
						msg.obj = award;
						msg.what = WHAT_UPDATERETURN;
						handler.sendMessage(msg);
					}
					else {
						CommonUtil.showToast(getActivity(), jo.optString("message"));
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
				System.out.println("error:"+error);
				dialog.dismissCPDialog();
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "send_return_gift_request_fail")));
			}
		});
		RequestManager.addRequest(request, null);
	}
	
	private void sendCancelOrderRequest(final String orderId,String giftType, String code) {
		dialog.show();
		
		Map<String, String> params = new HashMap<String, String>();
		// Order id, gift type and code come from the result map in mFBCallback, where code has
		// been checked to be 1000 or 1001.
		params.put("id", orderId);
		params.put("giftType", giftType);
		params.put("code", code);
		FBUtil.addBaseParams(getActivity(), params);
		
		NormalRequest request = new NormalRequest(Constant.ACTIVITY_URL + "fBGetAward/gainGetAwardFinal.do?", 
				params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!isAdded()) return;
				try {
					JSONObject jo = new JSONObject(response);
					if(jo.optInt("code") == 1000) {
						Message msg = new Message();
						msg.what = WHAT_UPDATEINVITE;
						// The order id lets the handler find the claimed award in mAwardList.
						msg.obj = orderId;
						handler.sendMessage(msg);
						
						CommonUtil.showToast(getActivity(), 
								getString(Resource.getStringId(getActivity(), "send_cancel_order_request_success")));
					}
					else {
						CommonUtil.showToast(getActivity(), jo.optString("message"));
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
				System.out.println("error:"+error);
				dialog.dismissCPDialog();
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "send_cancel_order_request_fail")));
			}
		});
		RequestManager.addRequest(request, null);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_INITLIST:
				// An empty list shows the no-award panel. Otherwise a new adapter replaces any
				// earlier one, so a refresh rebuilds every row.
				if(!mAwardList.isEmpty()) {
					changeLayout(LayoutType.HAVEAWARD);
					mAdapter = new AwardAdapter(getActivity(), mAwardList, mCallback);
					lvAward.setAdapter(mAdapter);
				}
				else {
					changeLayout(LayoutType.NOAWARD);
				}
				break;
			case WHAT_UPDATEINVITE:
				Award gotAward = null;
				String orderId = (String)msg.obj;
				// Linear search by order id. The first match wins, and if none matches, gotAward
				// stays null.
				for(Award award : mAwardList) {
					if(award.getOrderId().equals(orderId)) {
						gotAward = award;
						break;
					}
				}
				// award type 4 is an invite award
				if(gotAward!=null && gotAward.getAwardType()==4)
					mAdapter.updateInviteData(gotAward);
				else
					mAdapter.updateNormalData(gotAward);
				// Removing each claimed award and then checking for an empty list detects when all
				// are claimed. For example, with two awards left, one claim leaves one and the
				// list panel stays; the next claim empties it and GETALLAWARD is shown.
				mAwardList.remove(gotAward);
				mAdapter.notifyDataSetChanged();
				if(mAwardList.isEmpty()) {
					changeLayout(LayoutType.GETALLAWARD);
				}
				break;
			case WHAT_UPDATERETURN:
				Award returnedAward = (Award)msg.obj;
				// Only the button of the returned award's row changes; the award stays in
				// mAwardList.
				mAdapter.changeReturnBtn(returnedAward);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	private FBUtil.FBCallback mFBCallback = new FBUtil.FBCallback() {
		@Override
		public void successResponse(Map<String, Object> obj) {
			// The result map's code arrives as a String and is parsed, so a non-numeric code
			// throws NumberFormatException. 1000 and 1001 go on to confirm with the server. 1002
			// and failResponse both show the send-out failure, 1003 shows an unknown error, and
			// other codes do nothing.
			int code = Integer.valueOf((String)obj.get("code"));
			if(code==1000 || code==1001) {
				sendCancelOrderRequest((String)obj.get("orderId"), (String)obj.get("giftType"), (String)obj.get("code"));
			}
			else if(code == 1002) {
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "vendor_send_out_fail")));
			}
			else if(code == 1003) {
				CommonUtil.showToast(getActivity(), 
						getString(Resource.getStringId(getActivity(), "unknown_error")));
			}
		}
		@Override
		public void failResponse() {
			CommonUtil.showToast(getActivity(), 
					getString(Resource.getStringId(getActivity(), "vendor_send_out_fail")));
		}
	};
	
	/**
	 * Implemented by mCallback; AwardAdapter's row buttons report the tapped Award through it.
	 */
	public interface AdapterCallback {
		public void clickReturnBtn(Award award);
		public void clickGetBtn(Award award);
	}
	
}
