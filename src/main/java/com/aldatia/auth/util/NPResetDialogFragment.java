/*
 * Hosts a dialog that back press and outside taps cannot close, where the user ticks an agreement
 * box and then asks to reset account data. An accepted tap on the reset button opens a confirm
 * dialog, whose confirm button sends a ResetOpenIDData request through ToolListHttpClient. The
 * result comes back to the listener registered in onCreate, which picks a follow-up dialog by
 * result code: success, one of three codes that offer a route to the auth tool, or a generic
 * system error. Each secondary dialog is a new CustomDialogV4 stored in the shared
 * resetCustomDialog field, then shaped by resetCustomDialog(int, int, String) and shown.
 */
package com.aldatia.auth.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.authclient_three.CustomDialogV4;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

public class NPResetDialogFragment extends DialogFragment {

	private String TAG = "NPResetDialog";
	private RelativeLayout reset_account_title_rl;
	private LinearLayout np_reset_ll, np_agree_reset_ll;
	private Button reset_close_bt, np_reset_btn;
	private TextView reset_title_first, reset_content_first, np_agree_reset_content;
	private ImageView np_agree_reset_img;
	/**
	 * Holds the most recent secondary dialog; resetCustomDialog(...) configures whatever this
	 * points to, so a new CustomDialogV4 must be assigned just before that call.
	 */
	private CustomDialogV4 resetCustomDialog = null;
	/**
	 * Set in onAttach; the drawable, string and dialog lookups in the listeners go through it.
	 */
	private Activity mAct;
	/**
	 * Starts true, matching the ticked state; the reset button proceeds only while this is true.
	 */
	private boolean isresetAgree = true;
	private OnResetActionListener onResetActionListener = null;
	private onConfirmButtonListener confirmButtonListener = null;
	private int transferStep = 1;

	public static  String resetEmail = "";
	public static String transferID = "";
	public static String transferPwd = "";
	public static String resetPhoneNumber = "";

	/**
	 * Created in onCreate with the reset-result listener attached; the confirm button reuses it to
	 * send the request.
	 */
	private ToolListHttpClient toollistHttpclient ;
	/**
	 * Time of the last accepted reset tap in milliseconds; it starts at 0, so the first tap
	 * passes.
	 */
	private long lastClickTime;
	private Toast mToast;
	// google_play 未更新版安裝包名稱
	private static final String GooglePlayStorePackageNameOld = "com.google.market";
	// google_play 已更新版安裝包名稱
	private static final String GooglePlayStorePackageNameNew = "com.android.vending";


	private String buttonBgCenter = "np_toollist_s_bt_bg_9p";
	private String buttonBgCenterClick = "np_toollist_s_bt_click_bg_9p";
	private String buttonBgLeft = "np_toollist_not_s_bt_bg_9p";
	private String buttonBgLeftClick = "np_toollist_not_s_bt_click_bg_9p";

	public static NPResetDialogFragment newInstance() {
		return new NPResetDialogFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mAct stays null if the context is not an Activity.
		if (context instanceof Activity) {
			this.mAct = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setCancelable(false);

		// onAttach has already run by now, so the client is built with the attached Activity and
		// its listener is in place before any request can be sent.
		createResetCheckHttpClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View v = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_reset_data_dialog"), container, false);

		reset_account_title_rl = (RelativeLayout) v.findViewById(NPUtil.getIDFromID(getActivity(), "reset_account_title_rl"));
		np_reset_ll = (LinearLayout) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_reset_ll"));
		np_agree_reset_ll = (LinearLayout) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_agree_reset_ll"));
		reset_close_bt = (Button) v.findViewById(NPUtil.getIDFromID(getActivity(), "reset_close_bt"));
		np_reset_btn = (Button) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_reset_btn"));
		reset_title_first = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "reset_title_first"));
		reset_content_first = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "reset_content_first"));
		np_agree_reset_content = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_agree_reset_content"));
		np_agree_reset_img = (ImageView) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_agree_reset_img"));

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		reset_close_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// Swaps the close button between its pressed and normal drawables; returning false leaves
		// the event unconsumed, so the click listener still fires and dismisses.
		reset_close_bt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					reset_close_bt.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_close_click_9p"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					reset_close_bt.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_close_9p"));
				}
				return false;
			}
		});

		// Tapping anywhere on the agreement row flips the flag and sets the checkbox image to
		// match its new value.
		np_agree_reset_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isresetAgree == true) {
					np_agree_reset_img.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox"));
					isresetAgree = false;
				} else {
					np_agree_reset_img.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox_tick"));
					isresetAgree = true;
				}


			}
		});


		np_reset_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isresetAgree == true) {
					// Taps within a second of the last accepted one are dropped, so repeated taps
					// do not stack confirm dialogs.
					if (isFastDoubleClick()) {
						return;
					}
					// A fresh dialog is built on every accepted tap. The field always refers to the latest
					// one, and that is the one its callbacks dismiss.
					resetCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					resetCustomDialog(1, 0, "");
					resetCustomDialog.show();

				} else {
					// Without agreement no dialog opens, and a long toast explains why.
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_agree_negative"), Toast.LENGTH_LONG).show();
				}
			}
		});

		np_reset_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					np_reset_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_dialog_bt_right_click_9p"));
				}
				// Unlike the close button, this one also restores its normal background on
				// ACTION_CANCEL, when the gesture is cancelled.
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					np_reset_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_dialog_bt_right_9p"));
				}


				return false;
			}
		});


	}


	/**
	 * Returns true only when the gap since the last accepted tap is strictly between 0 and 1000
	 * ms. Only accepted taps move lastClickTime, so the window is measured from the last one that
	 * passed. Example: accepted at 5000, a tap at 5600 (gap 600) is dropped, a tap at 6100 (gap
	 * 1100) is accepted and becomes the new mark. A gap of 0, or a negative gap after a clock
	 * change, also passes.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Configures the dialog already held in resetCustomDialog according to type. Type 1 is the
	 * confirm prompt and type 2 the success notice. Type -5 is an error whose right button opens
	 * the auth tool, -2 a plain message and -100 the generic error. Any other type leaves the
	 * dialog untouched, and the caller shows it afterwards.
	 */
	private void resetCustomDialog(int t, final int errorCode, String msg) {
		int type = t;
		// falls back to the system error text when no message is given
		String errorMsg = msg;
		if (errorMsg == null || errorMsg.equals("")) {
			errorMsg = NPUtil.getStringFromXml(mAct, "data_message_system_error");
		}
		if (type == -5) {
			// The error code is appended in parentheses to the suggestion text, e.g. code -450
			// gives that text followed by " ( -450 ) "; both buttons close this fragment as well
			// as the dialog.
			resetCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER).setDialogContentView(2).setTitle("")
					.setContent(NPUtil.getStringFromXml(mAct, "reset_error_into_suggest_title") + " ( " + errorCode + " ) ").setTitleVisible(false).setWarnSource("np_error_9p")
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "delete_agree_check_cancel"), 16).setRightButtonTxt(NPUtil.getStringFromXml(mAct, "delete_error_into_suggest_btn"), 16)
					.setContentSize(16).setLeftListener(new CustomDialogV4.onLeftListener() {

						@Override
						public void onClick(View v) {
							resetCustomDialog.dismiss();
							dismiss();
						}
					}).setRightListener(new CustomDialogV4.onRightListener() {
						@Override
						public void onClick(View v) {

							NPPlayGameSDK.getInstance().showAuthTool(mAct, 3);
							resetCustomDialog.dismiss();
							dismiss();
						}
					});
		} else if (type == -2) {
			// This branch shows msg as given rather than errorMsg, so the system-error fallback
			// does not apply here.
			resetCustomDialog.setWidthHeight(320, 220).setContentAlign(Gravity.CENTER).setDialogContentView(1).setTitle("").setContent(msg).setTitleVisible(false).setWarnSource("np_error_9p")
					.setContentSize(16).setCenterListener(new CustomDialogV4.onCenterListener() {

						@Override
						public void onClick(View v) {
							resetCustomDialog.dismiss();
						}
					});


		} else if (type == -100) {
			// Example: a result code of -300 with an empty message gives the system error text
			// followed by " ( -300 ) ". The single button closes only this dialog and leaves the
			// reset fragment open.
			resetCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER).setDialogContentView(1).setTitle("").setContent(errorMsg + " ( " + errorCode + " ) ").setTitleVisible(false).setWarnSource("np_error_9p")
					.setContentSize(16).setCenterListener(new CustomDialogV4.onCenterListener() {

						@Override
						public void onClick(View v) {
							resetCustomDialog.dismiss();
						}
					});
		} else if (type == 1) {
			resetCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER).setDialogContentView(2).setTitle("")
					.setContent(NPUtil.getStringFromXml(mAct, "reset_np_data_check_content")).setTitleVisible(false).setWarnSource("np_warn_9p")
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "reset_np_data_check_cancel"), 16).setRightButtonTxt(NPUtil.getStringFromXml(mAct, "reset_np_data_check_confirm"), 16)
					.setContentSize(16).setLeftListener(new CustomDialogV4.onLeftListener() {

						@Override
						public void onClick(View v) {
							resetCustomDialog.dismiss();
						}
					}).setRightListener(new CustomDialogV4.onRightListener() {
						@Override
						public void onClick(View v) {
							// The client normally exists from onCreate, so the request goes
							// through the instance that carries the result listener; the outcome
							// arrives later in OnOpenIDResetHttpListener.onEvent.
							if(toollistHttpclient == null){
								toollistHttpclient = new ToolListHttpClient(mAct);
							}
							toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.ResetOpenIDData,-1,"");
							resetCustomDialog.dismiss();
						}
					});
		} else if (type == 2) {
			// The success notice has a title and no content, and its cancel listener does nothing.
			// The center button reports 1 to the OnResetActionListener and then closes both
			// dialogs.
			resetCustomDialog.setWidthHeight(300, 180).setContentAlign(Gravity.CENTER).setDialogContentView(1).setTitle(NPUtil.getStringFromXml(mAct, "reset_np_data_finish_title")).setContent("")
					.setCancelListener(new CustomDialogV4.onCancelListener() {

						@Override
						public void onClick(View v) {


						}
					}).setCenterListener(new CustomDialogV4.onCenterListener() {

				@Override
				public void onClick(View v) {
					onResetActionListener.event(1);
					resetCustomDialog.dismiss();
					dismiss();
				}
			})
			;
		}
	}

	private void createResetCheckHttpClient() {

		// Reuses an existing client rather than building another.
		if(toollistHttpclient == null){
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setOpenIDResetListener(new ToolListHttpClient.OnOpenIDResetHttpListener() {

			@Override
			public void onEvent(int type, String result, String msg, int errorCode) {
				// The callback's type doubles as the code shown in parentheses, since it is passed
				// as errorCode to resetCustomDialog.
				switch (type) {
					case 1:// 成功
						Log.d(TAG, "Reset SUCCESS");
						// Each outcome builds a new dialog before configuring it, because
						// resetCustomDialog(...) acts on whatever the field holds; the confirm
						// dialog was already dismissed by its button.
						resetCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						resetCustomDialog(2, type, "");
						resetCustomDialog.show();
						break;

					// -450, -451 and -117 all lead to the same -5 dialog and differ only in the
					// code shown and the log line.
					case -450:
						resetCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						resetCustomDialog(-5, type, "");
						resetCustomDialog.show();
						Log.d(TAG, "AuthV5OpenIDCanceling");
						break;

					case -451:
						resetCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						resetCustomDialog(-5, type, "");
						resetCustomDialog.show();
						Log.d(TAG, "PurchaseBlock");
						break;

					case -117: // Disable

						resetCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						resetCustomDialog(-5, type, "");
						resetCustomDialog.show();
						Log.d(TAG, "GameUIDDisable");
						break;

					// Any unlisted code, including -100, falls through to the generic error dialog
					// with its code appended.
					case -100:
					default:
						resetCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						resetCustomDialog(-100, type, "");
						resetCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;

				}

			}

		});
	}

	/**
	 * The listener receives event(1) when the user acknowledges the success notice; the setter
	 * returns this for chaining after newInstance().
	 */
	public NPResetDialogFragment setResetActionListener(OnResetActionListener listener) {
		this.onResetActionListener = listener;
		return this;
	}

	public interface OnResetActionListener {
		void event(int arg);
	}

	public interface onConfirmButtonListener {
		void onClick(View v);
	}

	public NPResetDialogFragment setConfirmButtonListener(onConfirmButtonListener listener) {
		confirmButtonListener = listener;
		return this;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			((Integer) v.getTag()).intValue();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
	}

}
