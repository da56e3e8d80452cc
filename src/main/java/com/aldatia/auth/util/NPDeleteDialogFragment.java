/*
 * Runs an account deletion flow in a dialog fragment that the back key cannot close, against one
 * shared ToolListHttpClient. onAttach stores the host Activity and onCreate registers three
 * response listeners on that client. The confirm button opens a CustomDialogV4 popup, and its
 * right button starts the request chain. Each failure code from a response is sent to
 * deleteCustomDialog(int,int,String), which picks one of a few popup layouts. The one-time-code
 * dialog and the OpenIDCancel result are the two points that end the flow with
 * OnDeleteActionListener.event(1).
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
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPDeleteVerifyDialogFragment;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import org.json.JSONObject;

/**
 * Account deletion dialog. Ticking agreement, then confirming, sends DeleteCancelCheck. Results of
 * DeleteCancelCheck, CancelPhoneVerifySend and OpenIDCancel become CustomDialogV4 messages, and
 * success is reported as OnDeleteActionListener.event(1).
 */
public class NPDeleteDialogFragment extends DialogFragment {
	private String TAG = "NPDeleteDialog";
	/**
	 * Replaced by a fresh CustomDialogV4 before every display. deleteCustomDialog(int,int,String)
	 * configures whatever instance this field holds, so callers must assign it first and call
	 * show() afterwards.
	 */
	private CustomDialogV4 deleteCustomDialog = null;
	/**
	 * Kept so that a second CancelPhoneVerifySend success can see that a verify dialog is already
	 * showing and not stack another one.
	 */
	private NPDeleteVerifyDialogFragment npDeleteVerifyDialogFragment = null;
	/**
	 * Must be set through setDeleteActionListener before a success arrives, because both success
	 * paths call event(1) on it directly.
	 */
	private OnDeleteActionListener onDeleteActionListener = null;
	private onConfirmButtonListener confirmButtonListener = null;

	private RelativeLayout delete_account_title_rl;
	private LinearLayout np_delete_ll, np_agree_delete_ll;
	private Button delete_close_bt, np_delete_btn;
	private TextView delete_title_first, delete_content_first, delete_title_second, delete_content_second,
			np_agree_delete_content;
	private ImageView np_agree_delete_img;
	public static String transferID = "";
	public static String transferPwd = "";

	private ToolListHttpClient toollistHttpclient;
	private long lastClickTime;
	private Toast mToast;
	private Activity mAct;
	private static final String GooglePlayStorePackageNameOld = "com.google.market";
	private static final String GooglePlayStorePackageNameNew = "com.android.vending";

	private int transferStep = 1;
	/**
	 * Starts true, so confirming works without touching the checkbox. Each tap on
	 * np_agree_delete_ll flips it and swaps the checkbox image to match.
	 */
	private boolean isdeleteAgree = true;
	/**
	 * Static, so the values are shared across instances and readable through the class. They are
	 * filled from the DeleteCancelCheck Data and cleared after the verify dialog reports success.
	 */
	public static String deleteEmail = "", deletePhoneNumber = "";
	private String buttonBgCenter = "np_toollist_s_bt_bg_9p";
	private String buttonBgCenterClick = "np_toollist_s_bt_click_bg_9p";
	private String buttonBgLeft = "np_toollist_not_s_bt_bg_9p";
	private String buttonBgLeftClick = "np_toollist_not_s_bt_click_bg_9p";
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			((Integer) view.getTag()).intValue();
		}
	};

	/**
	 * Takes no arguments. Listeners are attached afterwards with the chaining setters.
	 */
	public static NPDeleteDialogFragment newInstance() {
		return new NPDeleteDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// Stops the back key and outside touches from closing the dialog. Only delete_close_bt or
		// an outcome of the flow dismisses it.
		setCancelable(false);
		// onAttach runs before onCreate, so mAct is already set here. Because each helper builds
		// the client only when it is null, all three listeners land on the same instance.
		createDeleteCheckHttpClient();
		createCancelVerifySendHttpClient();
		createOpenIDCancelHttpClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The layout and the view ids are looked up by resource name at runtime through NPUtil,
		// not through generated R constants.
		View v = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_delete_account_dialog"), container, false);
		delete_account_title_rl = (RelativeLayout) v
				.findViewById(NPUtil.getIDFromID(getActivity(), "delete_account_title_rl"));
		np_delete_ll = (LinearLayout) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_delete_ll"));
		np_agree_delete_ll = (LinearLayout) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_agree_delete_ll"));
		delete_close_bt = (Button) v.findViewById(NPUtil.getIDFromID(getActivity(), "delete_close_bt"));
		np_delete_btn = (Button) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_delete_btn"));

		delete_title_first = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "delete_title_first"));
		delete_content_first = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "delete_content_first"));
		delete_title_second = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "delete_title_second"));
		delete_content_second = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "delete_content_second"));

		np_agree_delete_content = (TextView) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_agree_delete_content"));
		np_agree_delete_img = (ImageView) v.findViewById(NPUtil.getIDFromID(getActivity(), "np_agree_delete_img"));

		// The title feature has to be requested before the dialog window shows its content, which
		// onCreateView precedes. The transparent window background lets the layout's own
		// background frame the dialog.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		delete_close_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Swaps the pressed and normal images on down and up. It returns false so the click
		// listener above still receives the tap.
		delete_close_bt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					delete_close_bt.setBackgroundResource(
							NPToolUtils.getIDFromDrawable(mAct, "np_toollist_close_click_9p"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					delete_close_bt.setBackgroundResource(
							NPToolUtils.getIDFromDrawable(mAct, "np_toollist_close_9p"));
				}
				return false;
			}
		});

		np_agree_delete_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tick image tracks the flag, so the checkbox image and the flag stay in step
				// for every tap.
				if (isdeleteAgree) {
					np_agree_delete_img.setBackgroundResource(
							NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox"));
					isdeleteAgree = false;
				} else {
					np_agree_delete_img
							.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox_tick"));
					isdeleteAgree = true;
				}
			}
		});

		np_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With the box unticked, nothing is sent and only a long toast asks the user to
				// agree.
				if (isdeleteAgree) {
					// next verify
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					// Code 1 configures the two-button confirmation. The request is sent only from
					// its right button.
					deleteCustomDialog(1, 0, "");
					deleteCustomDialog.show();
				} else {
					// please check check box
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_agree_negative"), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		np_delete_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					np_delete_btn.setBackgroundResource(
							NPToolUtils.getIDFromDrawable(mAct, "np_dialog_bt_right_click_9p"));
				}
				// Unlike the close button, this one also restores its image on ACTION_CANCEL, so
				// dragging off the button does not leave it looking pressed.
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					np_delete_btn.setBackgroundResource(
							NPToolUtils.getIDFromDrawable(mAct, "np_dialog_bt_right_9p"));
				}
				return false;
			}
		});
	}

	/**
	 * Returns true when the previous accepted click was under 1000 ms ago. A true result leaves
	 * lastClickTime unchanged. Example: last accepted click at 5000, now 5600 gives 600, which is
	 * true. A click at 6100 gives 1100, which is false and becomes the new reference. A difference
	 * of 0 counts as not fast.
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
	 * Configures the current deleteCustomDialog for one layout code and does not show it. Code -2
	 * shows a one-button message, 1 the confirmation, -5 and -6 two-button errors that hand off to
	 * showAuthTool, and -100 a one-button error with the code appended. Any other code leaves the
	 * dialog unconfigured.
	 */
	private void deleteCustomDialog(int customDialogCode, int checkResCode, String checkResMsg) {
		// Only the -100 layout uses this fallback. For example, (-100, -455, daily text) shows
		// "daily text ( -455 )", while (-100, -999, "") shows the system error string followed by
		// " ( -999 )".
		String errorMsg = (!checkResMsg.equals("") && checkResMsg != null) ? checkResMsg
				: NPUtil.getStringFromXml(mAct, "data_message_system_error");
		switch (customDialogCode) {
		// Shows checkResMsg as given, without the status code that the other error layouts append.
		case -2:
			deleteCustomDialog.setWidthHeight(320, 220).setContentAlign(Gravity.CENTER)
					.setDialogContentView(1).setTitle("").setContent(checkResMsg)
					.setTitleVisible(false).setWarnSource("np_error_9p").setContentSize(16)
					.setCenterListener(new CustomDialogV4.onCenterListener() {

						@Override
						public void onClick(View v) {
							deleteCustomDialog.dismiss();
						}
					});
			break;
		case 1:
			// The left button only closes the popup and leaves the deletion dialog open, so the
			// user can still back out.
			deleteCustomDialog.setWidthHeight(320, 250).setContentAlign(Gravity.CENTER)
					.setDialogContentView(2).setTitle("").setTitleVisible(false)
					.setWarnSource("np_warn_9p")
					.setContent(NPUtil.getStringFromXml(mAct, "delete_agree_check_content"))
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "delete_agree_check_cancel"), 16)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct, "delete_agree_check_confirm"), 16)
					.setLeftListener(new CustomDialogV4.onLeftListener() {

						@Override
						public void onClick(View v) {
							Log.d(TAG, "click left");
							deleteCustomDialog.dismiss();
						}
					}).setRightListener(new CustomDialogV4.onRightListener() {

						@Override
						public void onClick(View v) {
							if (toollistHttpclient == null)
								toollistHttpclient = new ToolListHttpClient(mAct);
							Log.d(TAG, "click right");
							// The popup is closed before the request goes out, so the response
							// listener can put up a new deleteCustomDialog without this one still
							// on screen.
							deleteCustomDialog.dismiss();
							// The outcome arrives in the listener registered by
							// createDeleteCheckHttpClient, which goes on to the verify step.
							toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.DeleteCancelCheck, -1, "");
						}
					});
			break;
		case -5:
			// The content is a fixed string followed by the code in parentheses. Both buttons
			// close the popup and this fragment. The right button first opens showAuthTool with 3.
			deleteCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER)
					.setDialogContentView(2).setTitle("")
					.setContent(NPUtil.getStringFromXml(mAct, "delete_error_into_suggest_title") + " ( " + checkResCode + " ) ")
					.setTitleVisible(false).setWarnSource("np_error_9p")
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "delete_agree_check_cancel"), 16)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct, "delete_error_into_suggest_btn"), 16)
					.setContentSize(16).setLeftListener(new CustomDialogV4.onLeftListener() {

						@Override
						public void onClick(View v) {
							deleteCustomDialog.dismiss();
							dismiss();
						}
					}).setRightListener(new CustomDialogV4.onRightListener() {

						@Override
						public void onClick(View v) {
							NPPlayGameSDK.getInstance().showAuthTool(mAct, 3);
							deleteCustomDialog.dismiss();
							dismiss();
						}
					});
			break;
		case -100:
			// Used for server errors and for unknown codes. It keeps the deletion dialog open so
			// the user can try confirming again.
			deleteCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER)
					.setDialogContentView(1).setTitle("")
					.setContent(errorMsg + " ( " + checkResCode + " ) ").setTitleVisible(false)
					.setWarnSource("np_error_9p").setContentSize(16)
					.setCenterListener(new CustomDialogV4.onCenterListener() {

						@Override
						public void onClick(View v) {
							deleteCustomDialog.dismiss();
						}
					});
			break;
		case -6:
			// Same shape as -5, but with binding texts, and the right button opens showAuthTool
			// with 2.
			deleteCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER)
					.setDialogContentView(2).setTitle("")
					.setContent(NPUtil.getStringFromXml(mAct, "delete_error_not_bind_title") + " ( " + checkResCode + " ) ")
					.setTitleVisible(false).setWarnSource("np_error_9p")
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "delete_agree_check_cancel"), 16)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct, "delete_error_into_bind_btn"), 16)
					.setContentSize(16).setLeftListener(new CustomDialogV4.onLeftListener() {

						@Override
						public void onClick(View v) {
							deleteCustomDialog.dismiss();
							dismiss();
						}
					}).setRightListener(new CustomDialogV4.onRightListener() {

						@Override
						public void onClick(View v) {
							NPPlayGameSDK.getInstance().showAuthTool(mAct, 2);
							dismiss();
							deleteCustomDialog.dismiss();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * A success whose cmdId matches DeleteCancelCheck moves on to parsing. Responses -451, -117
	 * and -446 show the -5 layout, -457 shows -6, and any other code shows -100 with the code
	 * shown.
	 */
	private void createDeleteCheckHttpClient() {
		if (toollistHttpclient == null)
			toollistHttpclient = new ToolListHttpClient(mAct);
		toollistHttpclient.setDeleteCheckListener(new ToolListHttpClient.OnDeleteCheckHttpListener() {

			@Override
			public void onEvent(int event, String msg, String jsonData, int cmdId) {
				switch (event) {
				case 1:
					// Without this check, a success for a different command would be parsed as
					// delete-check data. In that case it only reaches the log line.
					if (cmdId == ToolListCommandType.DeleteCancelCheck.getIntValue()) {
						processDeleteCheckJsonData(jsonData, cmdId);
					}
					// next toolconnect verify send
					Log.d(TAG, "DELETE CANCEL SUCCESS");
					break;
				case -451:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "PurchaseBlock");
					break;
				case -117:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "GameUIDDisable");
					break;
				case -446:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "AuthV5OpenIDCanceling");
					break;
				case -457:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-6, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "NobindPhoneAndEmail");
					break;
				default:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-100, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "SystemError error");
					break;
				}
			}
		});
	}

	/**
	 * Handles the response to the one-time-code send. Success opens the verify dialog. Response
	 * -455 shows a -100 popup with the daily-limit text, -459 shows only a short toast, -451, -446
	 * and -117 show -5, and anything else shows -100.
	 */
	private void createCancelVerifySendHttpClient() {
		if (toollistHttpclient == null)
			toollistHttpclient = new ToolListHttpClient(mAct);
		toollistHttpclient.setCancelPhoneVerifySendListener(new ToolListHttpClient.OnCancelPhoneVerifySendHttpListener() {

			@Override
			public void
			onEvent(int event, String msg, String jsonData, int cmdId) {
				switch (event) {
				case 1:
					// The send time is saved as epoch milliseconds before the showing check, so a
					// resend while the verify dialog is open still refreshes it.
					String timeStr = String.valueOf(System.currentTimeMillis());
					LocalData.saveDeleteVerifyCodetime(mAct, timeStr);
					if (npDeleteVerifyDialogFragment != null && npDeleteVerifyDialogFragment.getDialog() != null
							&& npDeleteVerifyDialogFragment.getDialog().isShowing()) {
						break;
					}
					npDeleteVerifyDialogFragment = NPDeleteVerifyDialogFragment.newInstance();
					npDeleteVerifyDialogFragment.setVerifyListener(new NPDeleteVerifyDialogFragment.OnVerifyListener() {

						@Override
						public void event(int result) {
							// Only result 1 is acted on. Any other result leaves this dialog open
							// and keeps the stored email and phone number.
							if (result == 1) {
								Log.d(TAG, "Delete success!");
								// Reports first, then clears the static contact fields, then
								// closes this fragment.
								onDeleteActionListener.event(1);
								deletePhoneNumber = "";
								deleteEmail = "";
								NPDeleteDialogFragment.this.dismiss();
							}
						}
					});
					// Added to the Activity's FragmentManager, so it is a separate dialog on the
					// host rather than a child of this fragment.
					npDeleteVerifyDialogFragment.show(mAct.getFragmentManager(), "dialog");
					Log.d(TAG, "Verify success!");
					break;
				case -451:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "PurchaseBlock");
					break;
				case -446:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "AuthV5OpenIDCanceling");
					break;
				case -117:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "GameUIDDisable ");
					break;
				case -455:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-100, event,
							NPUtil.getStringFromXml(mAct, "delete_np_account_verify_time_daily_content"));
					deleteCustomDialog.show();
					Log.d(TAG, "VerifyCodeCountMax");
					break;
				case -459:
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_np_account_verify_minute_content"), 
							Toast.LENGTH_SHORT).show();
					Log.d(TAG, "VerifyCodeResendLimi");
					break;
				default:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-100, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "SystemError error");
					break;
				}
			}
		});
	}

	/**
	 * DeleteCheck 取消刪除帳號確認 http client的callback處理
	 */
	private void processDeleteCheckJsonData(String jsonData, int requestCode) {
		String EMAIL = "Email";
		String PHONE_NUMBER = "PhoneNumber";

		JSONObject tempObj, tool_data;
		try {
			NPGameLog.d(TAG, "DeleteCheckJson = " + jsonData);
			tempObj = new JSONObject(jsonData);
			// email value
			tool_data = new JSONObject(tempObj.getString("Data"));
			// getString throws when Email or PhoneNumber is missing. The catch below then skips
			// the CancelPhoneVerifySend request, so the flow stops with only a log line.
			deleteEmail = tool_data.getString(EMAIL);
			deletePhoneNumber = tool_data.getString(PHONE_NUMBER);

			if (toollistHttpclient == null)
				toollistHttpclient = new ToolListHttpClient(mAct);
			// Starts the next step. Its response arrives in the listener from
			// createCancelVerifySendHttpClient.
			toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.CancelPhoneVerifySend, -1, "");
		} catch (Exception e) {
			// Bad JSON or missing keys show no popup. The deletion dialog simply stays as it was.
			Log.i("ToolClient", e.toString());
		}
	}

	/**
	 * Success dismisses this fragment and reports event(1). Response -458 and -456 show -100
	 * popups with the expired-code and wrong-code texts, -451, -446 and -117 show -5, and any
	 * other code shows -100 with the code.
	 */
	private void createOpenIDCancelHttpClient() {
		Log.d(TAG, "createOpenIDCancelHttpClient");
		if (toollistHttpclient == null)
			toollistHttpclient = new ToolListHttpClient(mAct);
		toollistHttpclient.setOpenIDCancelListener(new ToolListHttpClient.OnOpenIDCancelHttpListener() {

			@Override
			public void onEvent(int event, String msg, String jsonData, int cmdId) {
				Log.d(TAG, "createOpenIDCancelHttpClient Code "+event);
				switch (event) {
				case 1:
					// This path dismisses before reporting, and it leaves deleteEmail and
					// deletePhoneNumber as they were, unlike the verify-dialog path.
					NPDeleteDialogFragment.this.dismiss();
					Log.d(TAG, "createOpenIDCancelHttpClient success");
					onDeleteActionListener.event(1);
					break;
				case -458:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-100, event,
							NPUtil.getStringFromXml(mAct, "delete_np_account_verify_code_expired"));
					deleteCustomDialog.show();
					Log.d(TAG, "VerifyCodeExpired ");
					break;
				case -456:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-100, event,
							NPUtil.getStringFromXml(mAct, "delete_np_account_verify_code_error"));
					deleteCustomDialog.show();
					Log.d(TAG, "VerifyCodeError ");
					break;
				case -451:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "PurchaseBlock");
					break;
				case -446:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "AuthV5OpenIDCanceling");
					break;
				case -117:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "GameUIDDisable ");
					break;
				default:
					deleteCustomDialog = new CustomDialogV4(mAct, 320, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-100, event, "");
					deleteCustomDialog.show();
					Log.d(TAG, "SystemError error");
					break;
				}
			}
		});
	}

	/**
	 * Returns this so it can be chained after newInstance() before the fragment is shown.
	 */
	public NPDeleteDialogFragment setDeleteActionListener(OnDeleteActionListener onDeleteActionListener) {
		this.onDeleteActionListener = onDeleteActionListener;
		return this;
	}

	public NPDeleteDialogFragment setConfirmButtonListener(onConfirmButtonListener confirmButtonListener) {
		this.confirmButtonListener = confirmButtonListener;
		return this;
	}

	/**
	 * This class only ever passes statusCode 1, on successful deletion.
	 */
	public interface OnDeleteActionListener {
		void event(int statusCode);
	}

	public interface onConfirmButtonListener {
		void onClick(View v);
	}

	/**
	 * These lifecycle overrides only log and keep no state, so nothing is restored after the
	 * fragment is recreated.
	 */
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

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mAct is assigned only when the context is an Activity. Popups, toasts, drawable lookups
		// and the HTTP client all depend on it.
		if (context instanceof Activity) {
			mAct = (Activity) context;
		}
	}
}
