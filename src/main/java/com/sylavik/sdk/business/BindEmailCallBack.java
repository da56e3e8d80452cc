/*
 * Handles the reply to the bind-email request. When the result is 1, it marks the user bound,
 * stores the EMAIL from the data payload in UserInformation and shows the message in a success
 * dialog; on an EntranceActivity host it also calls windowStackOpration. Any other result shows
 * the message in an error dialog, and a transport error only dismisses the progress dialog.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Context;

import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.ui.EntranceActivity;
import com.sylavik.sdk.utils.NetUtil;

import java.util.Map;

import org.json.JSONObject;

public class BindEmailCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject> {

	/**
	 * Holds the same Context as the base class field, which this field hides.
	 */
	private Context mContext;
	
	public BindEmailCallBack(Context context) {
		super(context);
		mContext=context;
	}

	@Override
	public void callbackSuccess(JSONObject reply) {
		dialogDismiss();
		int code = reply.optInt(CALLBACK_RESULT);
		String message = reply.optString(CALLBACK_MSG);
		if (code == 1) {
			UserInformation.getInstance().setBind(true);
			UserInformation.getInstance().setUserEmail(reply.optJSONObject(CALLBACK_DATA).optString("EMAIL"));
			
			// The dialog has no params, so OK only closes it; the window-stack call below runs at
			// once and does not wait for the button.
			showDialogMsgOnly(true, message.toString());
			
			if (mContext instanceof EntranceActivity) {
				((EntranceActivity)mContext).windowStackOpration();
			}

		} else {
			showDialogMsgOnly(false, message.toString());
		}
	}

	@Override
	public void callbackError(String error) {
		dialogDismiss();	
		
	}

	@Override
	void success(Map<String, String> params) {
		
		
	}

	@Override
	void failed() {
	
		
	}

}
