/*
 * Shows a gift dialog with a logo image and three text lines, styled by dialog_style, stretched to
 * the display width and centred. The constructor inflates the layout, sets the window size, then
 * fills the views through initView. onClick dismisses the dialog for the root layout or the close
 * button, and touches outside it also close it.
 */
package com.sylavik.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.sdk.utils.Resource;

public class GiftDialog extends Dialog implements View.OnClickListener {

	// views
	private View dialogLayout;
	private ImageView ivGiftLogo;
	private TextView tvNumOfGift;
	private TextView tvNumOfInvite;
	private TextView tvGiftDetail;
	private Button btnCloseDialog;

	private Context mContext;

	public GiftDialog(Context context, Drawable giftLogo, String[] giftInfo) {
		super(context, Resource.getStyleId(context, "dialog_style"));
		this.setContentView(Resource.getLayoutId(context, "ujoy_dialog_gift"));
		mContext = context;
		// 设置窗口宽度
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The default display's width in pixels, so the dialog spans the screen horizontally.
		lp.width = getDeviceWidth(context);
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		initView(giftLogo, giftInfo);
		// 设置点击窗口外部可关闭窗口
		setCanceledOnTouchOutside(true);
	}

	private void initView(Drawable giftLogo, String[] giftInfo) {
		dialogLayout = GiftDialog.this.findViewById(Resource.getId(mContext, "dialogLayout"));
		ivGiftLogo = (ImageView) findViewById(Resource.getId(mContext, "ivGiftLogo"));
		tvNumOfGift = (TextView) findViewById(Resource.getId(mContext, "tvNumOfGift"));
		tvNumOfInvite = (TextView) findViewById(Resource.getId(mContext, "tvNumOfInvite"));
		tvGiftDetail = (TextView) findViewById(Resource.getId(mContext, "tvGiftDetail"));
		btnCloseDialog = (Button) findViewById(Resource.getId(mContext, "btnCloseDialog"));

		// Tapping the root layout, not only the button, dismisses the dialog.
		dialogLayout.setOnClickListener(this);
		btnCloseDialog.setOnClickListener(this);

		ivGiftLogo.setImageDrawable(giftLogo);
		// giftInfo needs at least three entries, read in order into the gift count, invite count
		// and detail text views; a shorter array throws ArrayIndexOutOfBoundsException.
		tvNumOfGift.setText(giftInfo[0]);
		tvNumOfInvite.setText(giftInfo[1]);
		tvGiftDetail.setText(giftInfo[2]);
	}

	@Override
	public void onClick(View v) {
		// Compares against the two stored views, so any other view registered with this listener
		// is ignored.
		if (v.equals(dialogLayout) || v.equals(btnCloseDialog)) {
			dismiss();
		}
	}

	private int getDeviceWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
}
