/*
 * Fragment for a share-for-reward page. Tapping any of five article images opens a gift dialog,
 * the rule image or text opens a RuleDialog, and the share button starts a Facebook share through
 * TmacFB. When the share reports success, the callback posts a share-operation request with a
 * progress dialog shown until the reply arrives, then toasts success or the server's message. The
 * progress dialog is created once in initView and reused for every request, so onCreateView must
 * have run before a share can succeed.
 */
package com.sylavik.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.FBUtil;
import com.sylavik.sdk.utils.NormalRequest;
import com.sylavik.sdk.utils.RequestManager;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.TmacFB;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment implements View.OnClickListener {
	private ImageView ivArticle1;
	private ImageView ivArticle2;
	private ImageView ivArticle3;
	private ImageView ivArticle4;
	private ImageView ivArticle5;
	private ImageView ivRule;
	private TextView tvRule;
	private Button btnShare;
	/**
	 * Created in initView and shared by all share requests; both Volley listeners close it.
	 */
	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayoutId(getActivity(),
				"ujoy_fragment_share"), container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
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
		btnShare = (Button) view.findViewById(Resource.getId(getActivity(),
				"btnShare"));
		// Built here rather than per request, so each later show and dismiss acts on this one
		// instance.
		dialog = new CustomProgressDialog(getActivity());

		ivArticle1.setOnClickListener(this);
		ivArticle2.setOnClickListener(this);
		ivArticle3.setOnClickListener(this);
		ivArticle4.setOnClickListener(this);
		ivArticle5.setOnClickListener(this);
		ivRule.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All five article images lead to the same dialog with identical content.
		if (v.equals(ivArticle1) || v.equals(ivArticle2) || v.equals(ivArticle3)
				|| v.equals(ivArticle4) || v.equals(ivArticle5)) {
			shareGiftDialog();
		} else if (v.equals(btnShare)) {// 开始分享
			share();
		} else if (v.equals(ivRule) || v.equals(tvRule)) {
			showRuleDialog();
		}
	}

	private void showRuleDialog() {
		RuleDialog dialog = new RuleDialog(getActivity(),
				getString(Resource.getStringId(getActivity(), "dialog_rule")));
		dialog.show();
	}

	private void shareGiftDialog() {
		// The gift details are fixed here rather than taken from the tapped article, and the
		// dialog always shows the first article's normal image.
		String[] giftInfo = { "5", "100", "鉆石100個" };
		GiftDialog dialog = new GiftDialog(
				getActivity(),
				getResources().getDrawable(
						Resource.getDrawableId(getActivity(),
								"ujoy_article1_normal")), giftInfo);
		dialog.show();
	}

	// Facebook回调
	private FBUtil.FBCallback mFBCallback = new FBUtil.FBCallback() {

		@Override
		public void successResponse(Map<String, Object> info) {
			sendShareOperationRequest();
		}

		@Override
		public void failResponse() {
		}
	};

	private void share() {
		// The texts and the flag are passed straight to TmacFB, and the result comes back through
		// mFBCallback.
		TmacFB.getInstance().fshareByFB(
				getActivity(),
				true,
				"厂家给的名字",
				"厂家给的标题",
				"厂家给的描述",
				"http://www.portal.example",
				"http://www.baidu.com/img/baidu_jgylogo3.gif?v=07311172.gif",
				mFBCallback);
	}

	private void sendShareOperationRequest() {
		// The dialog is shown before the request is queued, so the user sees progress until one of
		// the listeners closes it.
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// An operator value of "1" plus the common fields added by FBUtil.addBaseParams make up
		// the request parameters.
		params.put("operator", "1");
		FBUtil.addBaseParams(getActivity(), params);
		NormalRequest<String> normalRequest = new NormalRequest<String>(Constant.ACTIVITY_URL + 
				"fBOperator/createFBOperator.do", params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A reply that comes after the screen has gone is dropped: getActivity() is null by
						// then, and getString throws.
						if (!isAdded()) return;
						try {
							JSONObject jo = new JSONObject(response);
							// A reply counts as success only when its code field is 1000. optInt
							// yields 0 when code is missing, so such a reply takes the else branch
							// and shows its message field.
							if (jo.optInt("code") == 1000) {
								dialog.dismissCPDialog();
								CommonUtil.showToast(getActivity(), getString(Resource.getStringId(getActivity(), "send_share_operation_request_success")));
							} else {
								dialog.dismissCPDialog();
								CommonUtil.showToast(getActivity(), jo.optString("message"));
							}
						} catch (JSONException e) {
							dialog.dismissCPDialog();
							e.printStackTrace();
						}
							
					}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as in the success path, because getString also needs the Fragment to
                // be attached.
                if (!isAdded()) return;
                System.out.println("error:" + error);
                dialog.dismissCPDialog();
                CommonUtil.showToast(getActivity(),getString(Resource.getStringId(getActivity(), "send_share_operation_request_fail")));
            }
		});
		RequestManager.addRequest(normalRequest, null);
	}

}
