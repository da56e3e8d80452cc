/*
 * Shows a dialog that takes the verification code for deleting an account, sent by the bound email
 * or the bound phone, and submits it through a ToolListHttpClient. onCreate registers the
 * OpenIDCancel result listener before any view exists. onViewCreated picks the panel to show from
 * NPDeleteDialogFragment's static deleteEmail and deletePhoneNumber and a saved per-channel
 * timestamp. The send buttons store the typed code in the static emailVerify or phoneVerify and
 * then send the request. Results reach the listener, which stamps the channel flagged by
 * isfromEmail or isfromPhone on success and builds a CustomDialogV4 through deleteCustomDialog for
 * each outcome.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.auth.util.NPDeleteDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;

public class NPDeleteVerifyDialogFragment extends DialogFragment {

	/**
	 * Log tag for every Log.d call in this class.
	 */
	private String TAG = " NPDeleteVerifyDialog";
	Context context;
	private Button np_delete_verify_back;
	/**
	 * The result dialog the listener built most recently. deleteCustomDialog(...) configures this
	 * field and does not create it, so a fresh instance must be assigned before each call.
	 */
	private CustomDialogV4 deleteCustomDialog = null;
	private CustomDialogV4 loginCustomDialog = null;
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick accepted; it starts at 0.
	 */
	private long lastClickTime;
	private Activity mAct;
	/**
	 * Created lazily in several places. The instance made in onCreate carries the OpenIDCancel
	 * listener, and later null checks reuse it rather than replace it.
	 */
	private ToolListHttpClient toollistHttpclient;
	/**
	 * Public and static, so the trimmed code typed into the email field stays readable after this
	 * dialog is dismissed and is shared by all instances.
	 */
	public static String emailVerify = "";
	public static String phoneVerify = "";
	private Button np_verify_email_send_btn, np_verify_phone_send_btn;
	private RelativeLayout email_verify_rl, phone_verify_rl,rlLoading;
	private TextView delete_bind_email_content, np_verify_change_tv, delete_bind_phone_content;
	private EditText np_email_verfy_et, np_phone_verfy_et;
	private OnVerifyListener verifyListener = null;
	
	/**
	 * Holds only the inflated root view.
	 */
	ArrayList<View> viewList;
	
	/**
	 * Tells which channel sent the pending request, so a success stamps only that channel's
	 * cooldown timestamp.
	 */
	private boolean isfromEmail = false;
	private boolean isfromPhone = false;
	private NPDeleteDialogFragment.OnDeleteActionListener onDeleteActionListener = null;
	/**
	 * Takes no arguments: every input this dialog reads comes from NPDeleteDialogFragment's static
	 * fields and LocalData.
	 */
	public static NPDeleteVerifyDialogFragment newInstance() {

		NPDeleteVerifyDialogFragment f = new NPDeleteVerifyDialogFragment();

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// The back key and outside touches do not close the dialog; only the back button and the
		// result handlers dismiss it.
		setCancelable(false);
		// mAct must be set before the next call, because the client and listener built there use
		// it.
		mAct = getActivity();
		
		// Registers the result listener once per fragment, before the user can press a send
		// button.
		createOpenIDCancelHttpClient();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView");
		// A transparent window background lets the layout's own drawables define the visible
		// shape; the same background is set again further down.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// The layout and each view ID are looked up by resource name through NPUtil, not through
		// generated R constants.
		View rootView = inflater.inflate(NPUtil.getIDFromLayout(getActivity(),
				"np_delete_verify_dialog"), container, false);
		viewList=new ArrayList<View>();
		viewList.add(rootView);
		email_verify_rl = (RelativeLayout) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "email_verify_rl"));
		phone_verify_rl = (RelativeLayout) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "phone_verify_rl"));
		np_delete_verify_back = (Button) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "np_delete_verify_back"));	
		np_verify_email_send_btn = (Button) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "np_verify_email_send_btn"));
		np_verify_phone_send_btn = (Button) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "np_verify_phone_send_btn"));
		delete_bind_email_content =  (TextView) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "delete_bind_email_content"));
		np_verify_change_tv = (TextView) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "np_verify_change_tv"));
		delete_bind_phone_content = (TextView) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "delete_bind_phone_content"));
		np_email_verfy_et=(EditText) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "np_email_verfy_et"));
		np_phone_verfy_et=(EditText) rootView.findViewById(NPUtil.getIDFromID(getActivity(), "np_phone_verfy_et"));
		// Removes the dialog's title bar, so only the inflated layout is shown.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		return rootView;
	}

	/**
	 * 依綁定的信箱或手機顯示對應的驗證區塊，並設定各按鈕監聽
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The back button is wired before the cooldown checks below, so it still works when they
		// return early.
		np_delete_verify_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Swaps the pressed and normal drawables for touch feedback. Returning false lets the
		// click listener above still fire.
		np_delete_verify_back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					np_delete_verify_back.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"np_toollist_close_click_9p"));
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					np_delete_verify_back.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"np_toollist_close_9p"));
				}
				return false;
			}
		});
		
		// With no bound email, the phone panel is used; otherwise the email panel is used. In each
		// branch a saved timestamp under 60 seconds old blocks the panel.
		if(NPDeleteDialogFragment.deleteEmail.equals("")|| NPDeleteDialogFragment.deleteEmail == null){
			String savetime = LocalData.getDeletePhoneStatus(mAct, true);
			if (savetime.equals("") || savetime == null) {
				email_verify_rl.setVisibility(View.GONE);
				phone_verify_rl.setVisibility(View.VISIBLE);
				delete_bind_phone_content.setText(NPDeleteDialogFragment.deletePhoneNumber);
				
			}else{
				// The saved value is in milliseconds and between is in whole seconds. With a saved
				// value of 1,000,000 and a current time of 1,045,000, between is 45, so the toast
				// shows. At 1,061,000, between is 61 and the phone panel is shown.
				long currTime = System.currentTimeMillis();
				long nowtime = Long.parseLong(LocalData.getDeletePhoneStatus(mAct, true));
				long between = (currTime-nowtime)/1000;
				if (between <= 60) {
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_np_account_verify_minute_content"), Toast.LENGTH_SHORT).show();
					// Returning here also skips all the listener setup below, so in this state
					// only the back button responds.
					return;
				}else{
					email_verify_rl.setVisibility(View.GONE);
					phone_verify_rl.setVisibility(View.VISIBLE);
					delete_bind_phone_content.setText(NPDeleteDialogFragment.deletePhoneNumber);
				}
			}
		}else{
			Log.d(TAG, "test mail time 1");
			String savetime = LocalData.getDeleteEmailStatus(mAct, true);
			// The email address is filled in before the cooldown check, whichever way the check
			// goes.
			delete_bind_email_content.setText(NPDeleteDialogFragment.deleteEmail);
				if (savetime.equals("") || savetime == null) {
					email_verify_rl.setVisibility(View.VISIBLE);
					phone_verify_rl.setVisibility(View.GONE);
					// The switch-to-phone link is offered only when a phone number is also bound.
					// INVISIBLE keeps its space in the layout.
					if(NPDeleteDialogFragment.deletePhoneNumber.equals("") || NPDeleteDialogFragment.deletePhoneNumber == null){
						np_verify_change_tv.setVisibility(View.INVISIBLE);
					}else{
						np_verify_change_tv.setVisibility(View.VISIBLE);
					}
				}else{
					Log.d(TAG, "test mail time 2");
					long currTime = System.currentTimeMillis();
					long nowtime = Long.parseLong(LocalData.getDeleteEmailStatus(mAct, true));
					long between = (currTime-nowtime)/1000;
					Log.d(TAG, "intervals = "+between);
					try {
						// The email check uses "<= 60", like the phone check above. With saved
						// 1,000,000 and now 1,060,000, between is 60, and both stay blocked.
						if (between <= 60) {
							Log.d(TAG, "test mail time 4");
							Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_np_account_verify_minute_content"), Toast.LENGTH_SHORT).show();
							return;
						}else{
							Log.d(TAG, "test mail time 3");
							Log.d(TAG, ">60");
							email_verify_rl.setVisibility(View.VISIBLE);
							phone_verify_rl.setVisibility(View.GONE);
							if(NPDeleteDialogFragment.deletePhoneNumber.equals("") || NPDeleteDialogFragment.deletePhoneNumber == null){
								np_verify_change_tv.setVisibility(View.INVISIBLE);
							}else{
								np_verify_change_tv.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						Log.d(TAG, e.toString());
					}
				}
			Log.d(TAG, "deleteEmail = " + NPDeleteDialogFragment.deleteEmail);
			Log.d(TAG, "deletePhoneNumber = " + NPDeleteDialogFragment.deletePhoneNumber);
		}
		
		
		// Switches from email to phone verification. It sends the CancelPhoneVerifySend command
		// and shows the phone panel in place of the email panel.
		np_verify_change_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (toollistHttpclient == null) {
					toollistHttpclient = new ToolListHttpClient(mAct);
				}
				// Clearing the shared static makes the next onViewCreated, in this or a new
				// instance, take the phone branch.
				NPDeleteDialogFragment.deleteEmail = "";
				toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.CancelPhoneVerifySend, -1, "");
				delete_bind_phone_content.setText(NPDeleteDialogFragment.deletePhoneNumber);
				email_verify_rl.setVisibility(View.GONE);
				phone_verify_rl.setVisibility(View.VISIBLE);
			}
		});
		
		// Changes the link's text color while it is pressed and restores it on release or cancel.
		// Returning false keeps the click firing.
		np_verify_change_tv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					np_verify_change_tv.setTextColor(getResources().getColor(R.color.yellow4));
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL ||event.getAction() == MotionEvent.ACTION_UP){
					np_verify_change_tv.setTextColor(getResources().getColor(R.color.yellow1));
				}
				return false;
			}
		});
		
		// An empty code only shows the error toast. A non-empty code marks email as the sending
		// channel and sends OpenIDCancel on the shared client.
		np_verify_email_send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Stored in the public static field before the request is made, trimmed of
				// surrounding whitespace.
				emailVerify = np_email_verfy_et.getText().toString().trim();
				if(!(emailVerify.equals("")) && emailVerify != null){
					// Only the flag of the channel last sent is set, so a success stamps only its
					// timestamp.
					isfromEmail = true;
					isfromPhone = false;
					if (toollistHttpclient == null) {
						toollistHttpclient = new ToolListHttpClient(mAct);
					}
					toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.OpenIDCancel, -1, "");
				}else{
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_np_account_verify_code_error"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		np_verify_email_send_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					np_verify_email_send_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,
							"np_dialog_bt_right_click_9p"));
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL ||event.getAction() == MotionEvent.ACTION_UP){
					np_verify_email_send_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,
							"np_dialog_bt_right_9p"));
				}
				return false;
			}
		});
		
		// Mirrors the email send button, but with the phone field and the phone flag.
		np_verify_phone_send_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneVerify = np_phone_verfy_et.getText().toString().trim();
				if (!(phoneVerify.equals("")) && phoneVerify != null) {
					// Only the phone flag is set, so a success stamps only the phone cooldown.
					isfromPhone = true;
					isfromEmail = false;
					if (toollistHttpclient == null) {
						toollistHttpclient = new ToolListHttpClient(mAct);
					}
					toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.OpenIDCancel, -1, "");
				}else{
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_np_account_verify_code_error"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		np_verify_phone_send_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					np_verify_phone_send_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,
							"np_dialog_bt_right_click_9p"));
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL ||event.getAction() == MotionEvent.ACTION_UP){
					np_verify_phone_send_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,
							"np_dialog_bt_right_9p"));
				}
				return false;
			}
		});
	}
	
	/**
	 * 設定OnVerifyListener 
	 */
	public NPDeleteVerifyDialogFragment setVerifyListener(OnVerifyListener listener) {
		this.verifyListener = listener;
		return this;
	}
	
	/**
	 * 删除帐号监听 
	 */
	public interface OnVerifyListener{
		public void event(int result);
	}
	
	/**
	 * Creates the client if needed and attaches the result listener. Event 1 maps to result 5.
	 * Events -451, -117 and -446 map to -5. Events -456 and -458 map to -100 with their own
	 * message. Any other event maps to -100 with the generic text.
	 */
	private void createOpenIDCancelHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setOpenIDCancelListener(new ToolListHttpClient.OnOpenIDCancelHttpListener() {
			
			@Override
			public void onEvent(int event, String token, String UID, int verifyType) {
				// Java matches the listed cases first wherever default sits, so default handles
				// only event codes not listed below.
				switch (event) {
				default:
					// Each branch builds a new 320 by 200 CustomDialogV4 before calling
					// deleteCustomDialog, because that method only configures the field.
					deleteCustomDialog = new CustomDialogV4(mAct, 320,
							200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					// An empty message makes deleteCustomDialog use the generic system error text.
					// Event -300, for example, shows that text followed by " ( -300 ) ".
					deleteCustomDialog(-100, event,"");
					deleteCustomDialog.show();
					Log.d(TAG, "SystemError error");
					break;
					
				// delete request accepted
				case 1:
					// This is the timestamp that onViewCreated compares against on its next run to
					// enforce the 60-second wait for that channel.
					Long time  = System.currentTimeMillis();
					if (isfromEmail) {
						LocalData.saveDeleteEmailStatus(mAct, String.valueOf(time));
					}
					if (isfromPhone) {
						LocalData.saveDeletePhoneStatus(mAct, String.valueOf(time));
					}
					
					deleteCustomDialog = new CustomDialogV4(mAct, 320,
							200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(5, event,"");
					deleteCustomDialog.show();
					// The verify dialog closes right after the finish dialog is shown. The host is
					// told later, when that dialog's center button is pressed.
					NPDeleteVerifyDialogFragment.this.dismiss();
					Log.d(TAG, "Delete success");
					break;
					
				// Events -451, -117 and -446 all produce the same two-button dialog. Only the code
				// appended to the text differs.
				case -451:
					deleteCustomDialog = new CustomDialogV4(mAct, 320,
							200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event,"");
					deleteCustomDialog.show();
					Log.d(TAG, "PurchaseBlock");
					break;
					
				case -117:
					deleteCustomDialog = new CustomDialogV4(mAct, 320,
							200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event,"");
					deleteCustomDialog.show();
					Log.d(TAG, "GameUIDDisable ");
					break;
					
				case -446:
					deleteCustomDialog = new CustomDialogV4(mAct, 320,
							200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-5, event,"");
					deleteCustomDialog.show();
					Log.d(TAG, "AuthV5OpenIDCanceling");
					break;
					
				case -456:
					deleteCustomDialog = new CustomDialogV4(mAct, 320,
							200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					// Unlike the default branch, this one passes its own message, so the dialog
					// shows the code-error text and then " ( -456 ) ".
					deleteCustomDialog(-100, event,NPUtil.getStringFromXml(mAct, "delete_np_account_verify_code_error"));
					deleteCustomDialog.show();
					Log.d(TAG, "VerifyCodeError ");
					break;
					
				case -458:
					deleteCustomDialog = new CustomDialogV4(mAct, 320,
							200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					deleteCustomDialog(-100, event,NPUtil.getStringFromXml(mAct, "delete_np_account_verify_code_expired"));
					deleteCustomDialog.show();
					Log.d(TAG, "VerifyCodeExpired ");
					break;

				}
			}
		});
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int btnTag = (Integer) v.getTag();
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for getStringResourceByName, which resolves resources through this context.
		this.context = context;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.dimAmount = 0.5f;
		window.setAttributes(windowParams);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView here");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Rejects a click that comes less than 1000 ms after the last accepted one. Only accepted
	 * clicks move lastClickTime. Clicks at 5000, 5400 and 6100 are accepted, rejected (400 ms) and
	 * accepted (1100 ms after 5000). A gap of exactly 0 counts as accepted.
	 */
	private boolean isFastDoubleClick() {
		long currentTime = System.currentTimeMillis();

		long timeD = currentTime - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * Looks up a string by resource name in the attached context's package. getIdentifier returns
	 * 0 for an unknown name, and getString then has no resource to return.
	 */
	private String getStringResourceByName(String aString) {
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(aString, "string", packageName);
		return context.getString(resId);
	}

	/**
	 * Hides the soft keyboard only when the view is attached to a window and so has a window
	 * token.
	 */
	private void closesoftkeyboard(View v) {
		if (v != null) { // 關閉軟件盤
			IBinder token = v.getWindowToken();
			if (token != null) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * 刪除帳號cusotmDialog
	 * 
	 **/
	private void deleteCustomDialog(int result, final int event, String message) {
		String TmepTitle = "";
		String TempMessage = "";
		String TempCancelButton = "";
		// falls back to the generic system error text when no message is given
		String TempCon = !message.equals("") && message != null ? message : NPUtil.getStringFromXml(mAct, "data_message_system_error");
		// Defaults used by any case that does not override them.
		int ButtonTxtSize = 16;
		int MsgWidth = 320;
		int MsgHeight = 200;

		switch (result) {
		// delete finished
		case 5:
			TmepTitle = NPUtil.getStringFromXml(mAct, "delete_np_account_finish_title");
			MsgWidth = 320;
			MsgHeight = 220;
			TempMessage = NPUtil.getStringFromXml(mAct, "delete_np_account_finish_content");
			break;

		// check
		case 1:
			MsgWidth = 320;
			MsgHeight = 250;
			TmepTitle = "";
			TempMessage = NPUtil.getStringFromXml(mAct, "delete_agree_check_content");
			TempCancelButton = NPUtil.getStringFromXml(mAct, "delete_agree_check_cancel");
			ButtonTxtSize = 16;
			break;
		// System Error
		case -100:
			MsgWidth = 320;
			MsgHeight = 230;
			TmepTitle = "";
			break;
		case -2:
			MsgWidth = 320;
			MsgHeight = 220;
			TmepTitle = "";
			break;
		case -5:
			MsgWidth = 320;
			MsgHeight = 200;
			TmepTitle = "";
			TempMessage = NPUtil.getStringFromXml(mAct, "delete_error_into_suggest_title");
			TempCancelButton = NPUtil.getStringFromXml(mAct, "delete_agree_check_cancel");
			ButtonTxtSize = 16;			
			break;
		case -6:
			MsgWidth = 320;
			MsgHeight = 200;
			TmepTitle = "";
			TempMessage = NPUtil.getStringFromXml(mAct, "delete_error_not_bind_title");
			TempCancelButton = NPUtil.getStringFromXml(mAct, "delete_agree_check_cancel");
			ButtonTxtSize = 16;
			break;
		}

		switch (result) {
		case 1:
			// Confirmation dialog. Its right button closes it and then applies the same 60-second
			// wait, using the verify-code timestamp, before sending DeleteCancelCheck.
			deleteCustomDialog.setWidthHeight(MsgWidth, MsgHeight).setContentAlign(Gravity.CENTER)
					.setDialogContentView(2).setTitle(TmepTitle).setTitleVisible(false)
					.setWarnSource("np_warn_9p").setContent(TempMessage)
					.setLeftButtonTxt(TempCancelButton, ButtonTxtSize).setRightButtonTxt(NPUtil.getStringFromXml(mAct, "delete_agree_check_confirm"), ButtonTxtSize).setLeftListener(new CustomDialogV4.onLeftListener() {

						@Override
						public void onClick(View v) {
							Log.d(TAG, "click left");
							deleteCustomDialog.dismiss();
						}
					}).setRightListener(new CustomDialogV4.onRightListener() {

						@Override
						public void onClick(View v) {
							if (toollistHttpclient == null) {
								toollistHttpclient = new ToolListHttpClient(mAct);
							}
							Log.d(TAG, "click right");
							deleteCustomDialog.dismiss();
							// With a saved value of 2,000,000 and a current time of 2,030,000,
							// between is 30. Only the toast appears, and the confirm dialog is
							// already closed. With no saved value, the request is sent at once.
							String savecoodetime = LocalData.getDeleteVerifyCodetime(mAct, true);
							if ((savecoodetime.equals("")) || (savecoodetime == null)) {
								toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.DeleteCancelCheck, -1, "");
							}else{
								long currTime = System.currentTimeMillis();
								long nowtime = Long.parseLong(LocalData.getDeleteVerifyCodetime(mAct, true));
								long between = (currTime-nowtime)/1000;
								if (between <= 60) {
									Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "delete_np_account_verify_minute_content"), Toast.LENGTH_SHORT).show();
									return;
								}else{
									toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.DeleteCancelCheck, -1, "");
								}
							}

						}
					});
			break;
		case -100:
			deleteCustomDialog.setWidthHeight(MsgWidth, MsgHeight).setContentAlign(Gravity.CENTER)
					.setDialogContentView(1).setTitle(TmepTitle).setContent(TempCon + " ( "+event+" ) ")
					.setTitleVisible(false).setWarnSource("np_error_9p").setContentSize(16)
					.setCenterListener(new CustomDialogV4.onCenterListener() {

						@Override
						public void onClick(View v) {
							deleteCustomDialog.dismiss();
						}
					});
			break;
		case -6:
			// The left button closes both dialogs. The right button calls NPPlayGameSDK's
			// showAuthTool with 2 and then closes both.
			deleteCustomDialog.setWidthHeight(MsgWidth, MsgHeight).setContentAlign(Gravity.CENTER)
					.setDialogContentView(2).setTitle(TmepTitle).setContent(TempMessage + " ( "+event+" ) ")
					.setTitleVisible(false).setWarnSource("np_error_9p").setLeftButtonTxt(TempCancelButton, ButtonTxtSize)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct, "delete_error_into_bind_btn"), ButtonTxtSize)
					.setContentSize(16).setLeftListener(new CustomDialogV4.onLeftListener() {
						
					@Override
					public void onClick(View v) {
						deleteCustomDialog.dismiss();
						NPDeleteVerifyDialogFragment.this.dismiss();
					}
					}).setRightListener(new CustomDialogV4.onRightListener() {
						
					@Override
					public void onClick(View v) {
						NPPlayGameSDK.getInstance().showAuthTool(mAct,2);
						NPDeleteVerifyDialogFragment.this.dismiss();
						deleteCustomDialog.dismiss();
					}
				});
			break;

		case -5:
			// Same layout as -6, but the right button's text differs and showAuthTool is called
			// with 3.
			deleteCustomDialog.setWidthHeight(MsgWidth, MsgHeight).setContentAlign(Gravity.CENTER)
					.setDialogContentView(2).setTitle(TmepTitle).setContent(TempMessage + " ( "+event+" ) ")
					.setTitleVisible(false).setWarnSource("np_error_9p").setLeftButtonTxt(TempCancelButton, ButtonTxtSize)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"delete_error_into_suggest_btn"), ButtonTxtSize)
					.setContentSize(16).setLeftListener(new CustomDialogV4.onLeftListener() {
						
					@Override
					public void onClick(View v) {
						deleteCustomDialog.dismiss();
						NPDeleteVerifyDialogFragment.this.dismiss();
					}
					}).setRightListener(new CustomDialogV4.onRightListener() {
						
					@Override
					public void onClick(View v) {
						NPPlayGameSDK.getInstance().showAuthTool(mAct,3);
						deleteCustomDialog.dismiss();
						NPDeleteVerifyDialogFragment.this.dismiss();
					}
				});
			break;

		case 5:
			// Finish dialog. Its center button calls verifyListener.event(1), so setVerifyListener
			// must be called before a successful result arrives.
			deleteCustomDialog.setWidthHeight(MsgWidth, MsgHeight).setContentAlign(Gravity.CENTER)
					.setDialogContentView(1).setTitle(TmepTitle)
					.setTitleSize(16).setContent(TempMessage)
					.setCancelListener(new CustomDialogV4.onCancelListener() {

						@Override
						public void onClick(View v) {
							Log.d(TAG, "DELETE OVER 0");
							deleteCustomDialog.dismiss();
						}
					})
					.setCenterListener(new CustomDialogV4.onCenterListener() {

						@Override
						public void onClick(View v) {
							Log.d(TAG, "DELETE OVER 1");
							verifyListener.event(1);
							deleteCustomDialog.dismiss();
						}
					});
			break;
		case -2:
			// Shows the raw message, not TempCon, so the generic fallback does not apply and an
			// empty message gives empty content.
			deleteCustomDialog.setWidthHeight(MsgWidth, MsgHeight).setContentAlign(Gravity.CENTER)
					.setDialogContentView(1).setTitle(TmepTitle)
					.setContent(message).setTitleVisible(false).setWarnSource("np_error_9p")
					.setContentSize(16).setCenterListener(new CustomDialogV4.onCenterListener() {

						@Override
						public void onClick(View v) {
							deleteCustomDialog.dismiss();
						}
					});
			break;

		}
		
	}
	
	/**
	 * This and the remaining lifecycle overrides only log and defer to the superclass.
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
}
