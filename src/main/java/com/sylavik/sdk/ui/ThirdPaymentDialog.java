/*
 * Offers two payment routes for a pending purchase. The store route reads the purchase details
 * saved under the "UpgradeAppBillingCache" preferences and passes them to InAppBillingManager.buy.
 * The other route opens EntranceActivity in browser mode on the recharge page. Every choice,
 * including the close icon, dismisses the dialog first.
 */
package com.sylavik.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.inappbilling.InAppBillingManager;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.WebViewUtil;

public class ThirdPaymentDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView ivClose;
	private View layoutGp;
	private View layoutUjoy;

	public ThirdPaymentDialog(Context context) {
		super(context, Resource.getStyleId(context, "dialog_style"));
		this.mContext = context;
		initView();
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivClose)) {
			dismiss();
			return;
		}
		if (v.equals(layoutGp)) {
			dismiss();
			
			// The purchase arguments come only from these preferences, so whatever was last saved
			// there is what gets bought; a key that was never saved falls back to its default, and
			// for requestCode that default is 1.
			SharedPreferences sp = mContext.getSharedPreferences("UpgradeAppBillingCache", 0);
			String productId = sp.getString("productId", "");
			int requestCode = sp.getInt("requestCode", 1);
			String price = sp.getString("price", "");
			String serverId = sp.getString("serverId", "");
			String roleName = sp.getString("roleName", "");
			String roleLevel = sp.getString("roleLevel", "");
			String numofCoins = sp.getString("numofCoins", "");
			String outOrderId = sp.getString("outOrderId", "");
			String remark = sp.getString("remark", "");
			String roleId = sp.getString("roleId", "");
			SharedPreferences.Editor editor = sp.edit();
			editor.commit();
			
			// The argument order must match buy's parameter order; every value except requestCode
			// is passed as a string.
			InAppBillingManager.getInstance().buy(productId ,
					requestCode ,
					price  ,
					serverId ,
					roleName ,
					roleLevel ,
					numofCoins ,
					outOrderId ,
					remark  ,
					roleId );
		} else if (v.equals(layoutUjoy)) {
			dismiss();
			
			Intent intent = new Intent(mContext, EntranceActivity.class);
			// The two extras tell EntranceActivity which window to open and which web page to
			// load.
			intent.putExtra("window_type", IntentType.BROWERS_TYPE);
			intent.putExtra("webview_type", WebViewUtil.WebType.RECHARGE);
			mContext.startActivity(intent);
		}
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				Resource.getLayoutId(mContext, "ujoy_dialog_thirdpayment"),
				null);
		setContentView(view);
		ivClose = (ImageView) view.findViewById(Resource.getId(mContext,
				"ivClose"));
		layoutGp = view.findViewById(Resource
				.getId(mContext, "layoutGp"));
		layoutUjoy = view.findViewById(Resource.getId(mContext,
				"layoutUjoy"));

		ivClose.setOnClickListener(this);
		layoutGp.setOnClickListener(this);
		layoutUjoy.setOnClickListener(this);
	}
}
