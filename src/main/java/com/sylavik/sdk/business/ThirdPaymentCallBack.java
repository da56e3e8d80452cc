/*
 * Records whether a third-party payment check succeeded. callbackSuccess turns the reply's result
 * into "true" or "false" under the currentStatus key and calls success directly, with no dialog.
 * success writes the matching boolean into the UpgradeAppBillingCache preferences under
 * thirdPartPaymentStatus. Transport errors leave the stored value as it was.
 */
package com.sylavik.sdk.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylavik.sdk.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdPaymentCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject>{
       Context mContext;
       public static String thirdpaymentkey = "currentStatus";
       public static String THIRDPARTPAYMENTKEY = "thirdPartPaymentStatus";
	public ThirdPaymentCallBack(Context context) 
	{
		super(context);
		
		mContext = context;
	}

	@Override
	public void callbackSuccess(JSONObject reply) {

        // optInt gives 0 for a missing or non-numeric result, so such replies store false.
        if (reply.optInt("result") == 1) 
        {
        	Map<String, String> params = new HashMap<String, String>();
		    params.put(thirdpaymentkey, "true");
		    success(params);
		}else
		{
			Map<String, String> params = new HashMap<String, String>();
		    params.put(thirdpaymentkey, "false");
		    success(params);
		}
	}

	@Override
	public void callbackError(String error) {
		System.out.println("jdoe-------error-----error----error---");
		
	}

	@Override
	void failed() {
		
	}

	@Override
	void success(Map<String, String> result) {
		SharedPreferences sp = mContext.getSharedPreferences("UpgradeAppBillingCache",  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (result.get(thirdpaymentkey).equals("true")) 
		{
			editor.putBoolean(THIRDPARTPAYMENTKEY, true);
		}else
		{
			editor.putBoolean(THIRDPARTPAYMENTKEY, false);
		}
		// commit writes the value synchronously on the calling thread.
		editor.commit();
		
	}

}
