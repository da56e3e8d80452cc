/*
 * Drives the account screen of the tool list: it loads the player's platform identity, turns the
 * bound phone, bound email and saved member profile into a level held in saftyPercent, and runs
 * the phone and email bind and change flows plus the member profile form. Requests go through one
 * shared ToolListHttpClient and one NPVIPHttpClient whose listeners are registered in
 * onCreateView; each listener switches on the result code and then parses JSON, moves to another
 * page, or opens a CustomDialogV4 set up by userCustomDialog. Pages are sibling layouts inside one
 * inflated view; the into*Page methods and backtoGameInfoPage switch their visibility.
 * inMemberInfoPage, isIntoGameInfo and isphonebind/isemailbind record where to go when the next
 * response arrives. Sending a verification code saves a timestamp in LocalData and starts a worker
 * thread that posts one message per second to a Handler, which updates the countdown text and
 * re-enables the send button when the count reaches zero.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPGuestBindDialogFragment;
import com.aldatia.auth.util.NPGuestWarnDialogFragment;
import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.auth.util.NPQRCodeTool;
import com.aldatia.auth.util.NPTransBindDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.CustomDialogV4;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.AldaTiaGBillingInBackGroundV3;
import com.aldatia.authclient_three.R;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.toollist_three.main.NPPlatformChangeActivity;
import com.aldatia.toollist_three.tool.NPGenderList;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * State lives in instance fields filled in by the HTTP listeners, while the public static fields
 * are shared by every instance of the class and keep their values after this fragment's view is
 * gone. Each button has a click listener for its action and a touch listener that only swaps the
 * background.
 */
public class NPMemberFragmentV4 extends Fragment{

	/**
	 * Filled by the member-info send button just before the OpenIDUserInfoAdd request: the trimmed
	 * name, the gender key, and the birthday as year, month and day joined by dashes. All three
	 * are reset to empty at the start of every press, so a field that fails its check stays empty.
	 */
	public static String clearUserName = "";
	public static String clearUserBirth = "";
	public static String clearUserGender = "";
	/**
	 * Package names compared by checkGooglePlayAppInstalled; a match on either name counts as the
	 * store being installed.
	 */
	private static final String GooglePlayStorePackageNameOld = "com.google.market";
	private static final String GooglePlayStorePackageNameNew = "com.android.vending";
	public static final String OpenIDChannel = "GooglePlay";
	public static final String FBIDChannel = "FB";

	public static int isFirstEdit = 1;
	public static String infoEditName = "";
	/**
	 * Key and label of the gender spinner's current entry, written by its selection listener; the
	 * send button accepts the gender only when both strings are non-empty.
	 */
	public static String infoGenderkey = "";
	public static String infoGendervalue = "";
	public static String infoBirthday = "";
	/**
	 * Read by refreshMainpage to decide whether the mail button takes its bound style; this class
	 * only reads it and never assigns it.
	 */
	public static String EMail = "";
	public static String emailCode = "";
	/**
	 * Seconds a sent verification code blocks a resend; both countdown threads subtract the
	 * seconds elapsed since the saved send time from this value.
	 */
	private final static int LIMIT_TIME = 60;
	public static boolean isfromSafty = false;
	public static boolean isManualToInfo = false;
	/**
	 * Extra key read from the result Intent in onActivityResult; a value of 1 there triggers a
	 * reload of the platform identity.
	 */
	public static final String CODE = "code";

	/**
	 * Message what-code accepted by both PhoneHandler and EmailHandler; messages with any other
	 * code go straight to the base handler.
	 */
	private static final int UPDATE_TIME = 888;



	private TextView np_safty_state_txt,np_safty_title_tv;
	private ImageView np_safty_iv;
	private Button np_safty_btn;

	private RelativeLayout v4_mail_bind_r2,v4_phone_bind_r2,v4_mail_bind_new_content_rl,v4_phone_bind_new_content_rl;
	
	/**
	 * Each *_base_ll or *_base_fl is one page of the account screen. The navigation methods make
	 * one of them visible and hide the others they touch, and v4_member_loading_rl is an overlay
	 * shown while a request is outstanding.
	 */
	private LinearLayout np_account_ll, np_account_info_base_ll, np_account_phonebind_base_ll,np_account_new_phone_check_base_ll,
	np_account_new_mail_check_base_ll,np_account_mailbind_base_ll;
	private RelativeLayout np_account_phone_rl,np_account_mail_rl,np_account_gp_rl;
	private LinearLayout np_member_ll,np_member_confirm_ll;
	private RelativeLayout np_member_level_rl,np_member_name_rl,np_member_gender_rl,np_member_birth_rl,np_member_privacy_rl;
	private TextView np_member_level_title_tv,np_member_name_title_tv,np_member_gender_title_tv,np_member_birth_title_tv,np_member_level_tv;
	private EditText np_member_name_et,np_member_gender_et,np_member_birth_year_et,np_member_birth_month_et,np_member_birth_day_et;
	private Spinner np_member_gender_sp;
	private Button np_member_info_send_btn;
	private CheckBox np_member_privacy_cb;
	private TextView np_member_privacy_tv;

	private TextView np_account_platform_account_tv,np_account_platform_user_tv,np_account_platform_server_tv,np_account_platform_rolename_tv;
	private RelativeLayout np_account_platform_id_rl,np_account_platform_pwd_rl;

	private TextView np_account_platform_mail_tv,np_account_platform_phone_tv;
	private Button np_account_platform_mail_btn,np_account_platform_phone_btn;
	private TextView np_account_platform_id_title_tv,np_account_platform_pwd_title_tv,np_account_platform_role_title_tv,
	np_account_platform_mail_title_tv,np_account_platform_phone_title_tv;

	private FrameLayout np_account_member_info_base_fl;
	private LinearLayout np_member_info_base_ll, phone_bind_l5,phone_bind_l3,phone_bind_l1,phone_bind_l1_number,phone_bind_l1_1;
	private RelativeLayout v4_member_loading_rl,phone_bind_l2,phone_bind_l4;
	private ProgressBar np_account_loading_pb;
	private TextView phone_bind_privacy_tv,phone_sms_edit_title_tv,phone_bind_notice_tv,bind_sms_tv;
	private CheckBox phone_bind_privacy_cb;
	private Button np_account_info_btn,np_account_member_info_btn,bind_sms_btn,phone_bind_cancel_btn,
	phone_bind_send_btn,phone_check_cancel_btn,phone_check_send_btn;

	private RelativeLayout mail_bind_l2;
	private TextView v4_phone_bind_new_content_tv,bind_mail_sms_tv,mail_sms_edit_title_tv,mail_bind_privacy_tv,mail_bind_notice_tv;
	private CheckBox mail_bind_privacy_cb;

	private LinearLayout mail_bind_l1;

	/**
	 * phone_bind_* views belong to the first-bind form and phone_check_* views to the check of the
	 * current number; after a passed check the bind form is shown again with a new-content header
	 * and reused for the new number.
	 */
	private EditText phone_bind_areacode_et,phone_check_areacode_et,phone_bind_edit_et,phone_check_edit_et,phone_sms_edit_et,
	mail_bind_edit_et,mail_sms_edit_et,mail_check_edit_et;
	private Button mail_bind_cancel_btn,mail_bind_send_btn,mail_check_cancel_btn,mail_check_send_btn,bind_mail_sms_btn;
	private Spinner phone_bind_edit_sp, phone_check_edit_sp;



	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. phonetimeCountdownThread posts here once per second, and
	 * setPhoneTime, which changes views, therefore runs on that thread and not on the worker.
	 */
	Handler PhoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_TIME) {
				setPhoneTime(msg.arg1, msg.arg2);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Same pattern as PhoneHandler but fed by emailCountdownThread and routed to setEmailTime.
	 */
	Handler EmailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_TIME) {
				setEmailTime(msg.arg1, msg.arg2);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The countdown worker threads write these just before each UPDATE_TIME message. The handlers
	 * read the copies carried in the message.
	 */
	private long emailminute, phoneminute, emailsecond, phonesecond;

	private String TAG = "NPMemberFragmentV4";
	private View view;
	private Activity mAct;
	private String language;

	/**
	 * Loaded from the platform-identity response in processPlatformInfoJsonData. An empty
	 * PlatformPhoneNum or PlatformMail means that channel is not bound, which drives the
	 * saftyPercent level, the button styles and whether a bind flow or a change flow opens.
	 */
	private String PlatformID = "",PlatformCode = "",PlatformPhoneNum = "",PlatformMail = "";
	/**
	 * isphonebind and isemailbind are set just before a flow starts. After success they choose
	 * between the first-bind dialog and the updated dialog, and for phone they also choose between
	 * the bind page and the current-number check page.
	 */
	private boolean isHaveUserInfo = false,isphonebind =false,isemailbind =false;

	/**
	 * saftyPercent takes the values 10, 45, 80 or 100 from refreshMainpage and chooses what
	 * np_safty_btn does; UserVIPLevel stays 999 until a user-info response sets it.
	 */
	private int saftyPercent = 10, UserVIPLevel = 999;
	/**
	 * Member profile from the user-info response; BirthdayYY, BirthdayMM and BirthdayDD hold the
	 * dash-separated parts of UserBirth.
	 */
	private String UserName = "", UserGender = "",UserBirth = "",BirthdayYY = "",BirthdayMM = "",BirthdayDD = "";
	/**
	 * isUserInfoEditable is true only when the server returns an empty name; the profile form is
	 * then writable, otherwise it is filled and shown read-only.
	 */
	private boolean isUserInfoEditable = true,isfinishUserInfo = false,isGenderFirstSelect = true;
	/**
	 * Per-field results of the last send press; the name, gender and birthday checks and the
	 * privacy checkbox must all pass before the add request goes out.
	 */
	private boolean isNameEditClear = false,isGenderEditClear = false,isBirthEditClear = false,isUserInfoPrivacyAgree = true;


	private int VIPLevel = 0;
	private String PhoneAccount = "", Name = "",Birthday = "",BindDate = "",
			PhoneAccount_cover = "",EMail_cover = "",Name_cover = "";
	private int Gender = 0;


	private boolean isShowPwd = false;

	private boolean isbindOpenID = false,isbindPhone = false,isbindEmail = false;

	private ToolListHttpClient toollistHttpclient;
	private NPVIPHttpClient vipHttpclient;

	private NPMemberinfoFragmentV4 memberinfoFragmentV4 = null;

	private NPGuestWarnDialogFragment npGuestWarnDialogFragment = null;
	private NPGuestBindDialogFragment npGuestBindDialogFragment = null;
	private NPTransBindDialogFragment npTransBindDialogFragment = null;

	private CustomDialogV4 userCustomDialog = null;
	private Toast mToast;


	/**
	 * bannershortside and bannerlongside stay -1 unless fragment arguments are present, in which
	 * case setUI maps the banner height and width onto them by orientation.
	 */
	private int npToolListOrientation,bannerHeight,bannerWidth;
	private int bannershortside = -1,bannerlongside = -1;

	/**
	 * inMemberInfoPage chooses which backgrounds the two tab buttons use while pressed;
	 * isIntoGameInfo makes the next refreshMainpage switch back to the account info page.
	 */
	private boolean inMemberInfoPage  = false,isIntoGameInfo=  false;

	/**
	 * Three arrays of equal length filled from the area-code response; one index gives the spinner
	 * label, the dialling code and the phone-number hint of the same area.
	 */
	private String[] AreaArray = null,AreaCodeArray = null,DescriptionArray = null;
	/**
	 * Area code of the current entry in the bind spinner and in the check spinner; the first is
	 * sent with VerifySend and PhoneBind, the second with ChangeCheck.
	 */
	private String selectAreaCode = "",newselectAreaCode = "";

	private String sendPhoneNumber = "";
	private String newsendPhoneNumber = "";

	private String sendEmail = "";
	private String newsendEmail = "";

	/**
	 * Time in milliseconds of the last click accepted by isFastDoubleClick.
	 */
	private long lastClickTime = 0L;

	/**
	 * Set while the member-info tab is active and cleared by backtoGameInfoPage.
	 */
	private boolean inInfoEdit  = false;

	private onMemberListener memberListener = null;

	/**
	 * Stores the callback and returns this, so the call can be chained onto construction.
	 */
	public NPMemberFragmentV4 setMemberListener(onMemberListener event){
		this.memberListener = event;
		return this;
	}

	/**
	 * Callback with a single method that takes an error code.
	 */
	public interface onMemberListener{
		void event(int npError);
	}



	/**
	 * Loop flags for the phone and email countdown threads. setPhoneTime and setEmailTime clear
	 * them when the count reaches zero, and an interrupted sleep clears them too.
	 */
	private volatile boolean running = true;
	private volatile boolean emailRunning = true;

	// 1 = phone countdown, 2 = email countdown
	private int verifyBindType = 0;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout first because setUI looks every view up in it; the four create*
		// calls then register the HTTP listeners, and setUI attaches the view listeners last.
		view = inflater.inflate(R.layout.np_account_fragment_v4, container, false);

		// mAct is read again here even though onAttach already set it; every client and resource
		// lookup below needs it.
		mAct = getActivity();
		language = NPUtil.getCurrentLocale(mAct).toString();

		// This first call also sends the platform-identity request. The user-info and
		// user-info-add listeners are added to the same ToolListHttpClient, while the bind flows
		// use the separate NPVIPHttpClient.
		createPlatformInfoHttpClient();
		createUserInfoHttpClient();
		createUserInfoAddHttpClient();
		createVIPBindingHttpClient();
		setUI();
		return view;
	}


	/**
	 * Reads the layout arguments, looks up every view by id and attaches all click and touch
	 * listeners. Every touch listener only swaps the pressed and released backgrounds and returns
	 * false, so the click listener still receives the event.
	 */
	private void setUI(){
		if(getArguments() != null) {
			npToolListOrientation = getArguments().getInt("npToolListOrientation");
			bannerHeight = getArguments().getInt("bannerHeight");
			bannerWidth = getArguments().getInt("bannerWidth");
			// Example: portrait with bannerWidth 720 and bannerHeight 200 gives a short side of
			// 720 and a long side of 200; any other orientation swaps the two.
			if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT){
				bannershortside = bannerWidth;
				bannerlongside = bannerHeight;
			}else{
				bannershortside = bannerHeight;
				bannerlongside = bannerWidth;
			}
		}
		np_account_ll=(LinearLayout) view.findViewById(R.id.np_account_ll);
		np_account_info_base_ll=(LinearLayout) view.findViewById(R.id.np_account_info_base_ll);
		np_account_phonebind_base_ll=(LinearLayout) view.findViewById(R.id.np_account_phonebind_base_ll);
		np_account_new_phone_check_base_ll=(LinearLayout) view.findViewById(R.id.np_account_new_phone_check_base_ll);
		np_account_new_mail_check_base_ll=(LinearLayout) view.findViewById(R.id.np_account_new_mail_check_base_ll);
		np_account_mailbind_base_ll=(LinearLayout) view.findViewById(R.id.np_account_mailbind_base_ll);
		np_account_member_info_base_fl=(FrameLayout) view.findViewById(R.id.np_account_member_info_base_fl);
		np_member_info_base_ll=(LinearLayout) view.findViewById(R.id.np_member_info_base_ll);

		v4_member_loading_rl=(RelativeLayout) view.findViewById(R.id.v4_member_loading_rl);
		np_account_gp_rl=(RelativeLayout) view.findViewById(R.id.np_account_gp_rl);
		np_account_mail_rl=(RelativeLayout) view.findViewById(R.id.np_account_mail_rl);
		np_account_phone_rl=(RelativeLayout) view.findViewById(R.id.np_account_phone_rl);

		np_account_loading_pb=(ProgressBar) view.findViewById(R.id.v4_member_loading_pb);

		np_account_info_btn=(Button) view.findViewById(R.id.np_account_info_btn);
		np_account_member_info_btn=(Button) view.findViewById(R.id.np_account_member_info_btn);

		phone_bind_l1=(LinearLayout) view.findViewById(R.id.v4_phone_bind_l1);
		phone_bind_l1_number=(LinearLayout) view.findViewById(R.id.v4_phone_bind_l1_number);

		v4_phone_bind_r2=(RelativeLayout) view.findViewById(R.id.v4_phone_bind_r2);

		phone_bind_l3=(LinearLayout) view.findViewById(R.id.v4_phone_bind_l3);
		phone_bind_l4=(RelativeLayout) view.findViewById(R.id.v4_phone_bind_l4);

		phone_bind_edit_sp=(Spinner) view.findViewById(R.id.v4_phone_bind_edit_sp);
		phone_check_edit_sp=(Spinner) view.findViewById(R.id.v4_new_phone_check_edit_sp);

		phone_bind_areacode_et=(EditText) view.findViewById(R.id.v4_phone_bind_areacode_et);
		phone_check_areacode_et=(EditText) view.findViewById(R.id.v4_new_phone_check_areacode_et);

		phone_bind_edit_et=(EditText) view.findViewById(R.id.v4_phone_bind_edit_et);
		phone_check_edit_et=(EditText) view.findViewById(R.id.v4_new_phone_check_edit_et);

		bind_sms_btn=(Button) view.findViewById(R.id.v4_bind_sms_btn);
		phone_sms_edit_et=(EditText) view.findViewById(R.id.v4_phone_sms_edit_et);
		phone_sms_edit_title_tv=(TextView) view.findViewById(R.id.v4_phone_sms_edit_title_tv);
		phone_bind_notice_tv=(TextView) view.findViewById(R.id.v4_phone_bind_notice_tv);
		bind_sms_tv=(TextView) view.findViewById(R.id.v4_bind_sms_tv);

		phone_bind_privacy_cb=(CheckBox) view.findViewById(R.id.v4_phone_bind_privacy_cb);
		phone_bind_privacy_tv=(TextView) view.findViewById(R.id.v4_phone_bind_privacy_tv);

		phone_bind_l5=(LinearLayout) view.findViewById(R.id.v4_phone_bind_l5);

		phone_bind_cancel_btn=(Button) view.findViewById(R.id.v4_phone_bind_cancel_btn);
		phone_bind_send_btn=(Button) view.findViewById(R.id.v4_phone_bind_send_btn);
		phone_check_cancel_btn=(Button) view.findViewById(R.id.v4_new_phone_check_cancel_btn);
		phone_check_send_btn=(Button) view.findViewById(R.id.v4_new_phone_check_send_btn);

		v4_phone_bind_new_content_rl=(RelativeLayout) view.findViewById(R.id.v4_phone_bind_new_content_rl);
		v4_phone_bind_new_content_tv=(TextView) view.findViewById(R.id.v4_phone_bind_new_content_tv);

		mail_bind_l1=(LinearLayout) view.findViewById(R.id.v4_mail_bind_l1);
		mail_bind_l2=(RelativeLayout) view.findViewById(R.id.v4_mail_bind_l2);

		v4_mail_bind_r2=(RelativeLayout) view.findViewById(R.id.v4_mail_bind_r2);
		mail_bind_edit_et=(EditText) view.findViewById(R.id.v4_mail_bind_edit_et);
		mail_sms_edit_et=(EditText) view.findViewById(R.id.v4_mail_sms_edit_et);
		mail_check_edit_et=(EditText) view.findViewById(R.id.v4_new_mail_check_edit_et);
		bind_mail_sms_btn=(Button) view.findViewById(R.id.v4_bind_mail_sms_btn);
		mail_bind_cancel_btn=(Button) view.findViewById(R.id.v4_mail_bind_cancel_btn);
		mail_bind_send_btn=(Button) view.findViewById(R.id.v4_mail_bind_send_btn);
		mail_check_cancel_btn=(Button) view.findViewById(R.id.v4_new_mail_check_cancel_btn);
		mail_check_send_btn=(Button) view.findViewById(R.id.v4_new_mail_check_send_btn);
		bind_mail_sms_tv=(TextView) view.findViewById(R.id.v4_bind_mail_sms_tv);
		mail_sms_edit_title_tv=(TextView) view.findViewById(R.id.v4_mail_sms_edit_title_tv);
		mail_bind_notice_tv=(TextView) view.findViewById(R.id.v4_mail_bind_notice_tv);
		mail_bind_privacy_tv=(TextView) view.findViewById(R.id.v4_mail_bind_privacy_tv);
		mail_bind_privacy_cb=(CheckBox) view.findViewById(R.id.v4_mail_bind_privacy_cb);

		v4_mail_bind_new_content_rl=(RelativeLayout) view.findViewById(R.id.v4_mail_bind_new_content_rl);

		np_member_ll=(LinearLayout) view.findViewById(R.id.np_member_ll);
		np_member_confirm_ll=(LinearLayout) view.findViewById(R.id.np_member_confirm_ll);

		np_member_level_rl=(RelativeLayout) view.findViewById(R.id.np_member_level_rl);
		np_member_name_rl=(RelativeLayout) view.findViewById(R.id.np_member_name_rl);
		np_member_gender_rl=(RelativeLayout) view.findViewById(R.id.np_member_gender_rl);
		np_member_birth_rl=(RelativeLayout) view.findViewById(R.id.np_member_birth_rl);
		np_member_privacy_rl=(RelativeLayout) view.findViewById(R.id.np_member_privacy_rl);

		np_member_level_title_tv=(TextView) view.findViewById(R.id.np_member_level_title_tv);
		np_member_name_title_tv=(TextView) view.findViewById(R.id.np_member_name_title_tv);
		np_member_gender_title_tv=(TextView) view.findViewById(R.id.np_member_gender_title_tv);
		np_member_birth_title_tv=(TextView) view.findViewById(R.id.np_member_birth_title_tv);
		np_member_privacy_tv=(TextView) view.findViewById(R.id.np_member_privacy_tv);

		np_member_level_tv=(TextView) view.findViewById(R.id.np_member_level_tv);

		np_member_name_et=(EditText) view.findViewById(R.id.np_member_name_et);
		np_member_gender_et=(EditText) view.findViewById(R.id.np_member_gender_et);
		np_member_gender_sp=(Spinner) view.findViewById(R.id.np_member_gender_sp);
		np_member_birth_year_et=(EditText) view.findViewById(R.id.np_member_birth_year_et);
		np_member_birth_month_et=(EditText) view.findViewById(R.id.np_member_birth_month_et);
		np_member_birth_day_et=(EditText) view.findViewById(R.id.np_member_birth_day_et);

		np_member_info_send_btn=(Button) view.findViewById(R.id.np_member_info_send_btn);
		np_member_privacy_cb=(CheckBox) view.findViewById(R.id.np_member_privacy_cb);

		np_account_platform_mail_btn=(Button) view.findViewById(R.id.np_account_platform_mail_btn);
		np_account_platform_mail_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty PlatformMail opens the bind form straight away; otherwise the change
				// flow starts by checking the current address.
				if(PlatformMail.equals("")){
					isemailbind = false;
					intoEmailBindPage();
				}else{
					isemailbind = true;
					intoEmailChangeCheckPage();
				}
			}
		});

		np_account_platform_mail_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Background names follow the bound state: undone_* while no mail is bound and
				// done_* afterwards, with the *_click_* variant shown only while the finger is
				// down.
				if(PlatformMail.equals("")){
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						Log.d("touchtest", "down");
						np_account_platform_mail_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_click_btn_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						Log.d("touchtest", "up");
						np_account_platform_mail_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_btn_9p"));
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						np_account_platform_mail_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_click_btn_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						np_account_platform_mail_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_btn_9p"));
					}
				}
				return false;
			}
		});

		np_account_platform_phone_btn=(Button) view.findViewById(R.id.np_account_platform_phone_btn);
		np_account_platform_phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the mail button, the phone flow always fetches the area-code list first;
				// its success handler builds both spinners and then opens the bind or check page
				// according to isphonebind.
				if(PlatformPhoneNum.equals("")) {
					isphonebind = false;
				}else{
					isphonebind = true;
				}
				if(vipHttpclient == null){
					vipHttpclient = new NPVIPHttpClient(mAct);
				}
				vipHttpclient.PhoneAreaCodeGet(AuthHttpClient.AppID);
			}
		});

		np_account_platform_phone_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(PlatformPhoneNum.equals("")){
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{

						np_account_platform_phone_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_click_btn_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						np_account_platform_phone_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_btn_9p"));
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{

						np_account_platform_phone_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_click_btn_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						np_account_platform_phone_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_btn_9p"));
					}
				}
				return false;
			}
		});


		np_safty_btn=(Button) view.findViewById(R.id.np_safty_btn);
		np_safty_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Branches on the level set by refreshMainpage: 10 starts a phone bind, 45 binds
				// whichever of phone or mail is still missing, and 80 opens the profile page. At
				// 100 the button is hidden, so no branch handles it.
				if(saftyPercent == 10){
					isphonebind = false;
					if(vipHttpclient == null){
						vipHttpclient = new NPVIPHttpClient(mAct);
					}
					vipHttpclient.PhoneAreaCodeGet(AuthHttpClient.AppID);
				}else if(saftyPercent == 45){

					// At level 45 exactly one channel is bound; the phone number saved in
					// LocalData decides which, and an empty number means the phone is the one
					// still missing.
					if(LocalData.getPlatformPhoneNum(mAct, true).equals("") || LocalData.getPlatformPhoneNum(mAct, true) == null){
						isphonebind = false;
						if(vipHttpclient == null){
							vipHttpclient = new NPVIPHttpClient(mAct);
						}
						vipHttpclient.PhoneAreaCodeGet(AuthHttpClient.AppID);
					}else{

						intoEmailBindPage();

					}
				}else if(saftyPercent == 80){

					intoMemberInfoEditPage();

				}
			}
		});

		np_safty_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					np_safty_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					np_safty_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
				}
				return false;
			}
		});

		np_account_platform_account_tv=(TextView) view.findViewById(R.id.np_account_platform_account_tv);
		np_account_platform_user_tv=(TextView) view.findViewById(R.id.np_account_platform_user_tv);
		np_account_platform_server_tv=(TextView) view.findViewById(R.id.np_account_platform_server_tv);
		np_account_platform_rolename_tv=(TextView) view.findViewById(R.id.np_account_platform_rolename_tv);

		np_account_platform_mail_tv=(TextView) view.findViewById(R.id.np_account_platform_mail_tv);
		np_account_platform_phone_tv=(TextView) view.findViewById(R.id.np_account_platform_phone_tv);

		np_account_platform_id_title_tv=(TextView) view.findViewById(R.id.np_account_platform_id_title_tv);
		np_account_platform_pwd_title_tv=(TextView) view.findViewById(R.id.np_account_platform_pwd_title_tv);
		np_account_platform_role_title_tv=(TextView) view.findViewById(R.id.np_account_platform_role_title_tv);
		np_account_platform_mail_title_tv=(TextView) view.findViewById(R.id.np_account_platform_mail_title_tv);
		np_account_platform_phone_title_tv=(TextView) view.findViewById(R.id.np_account_platform_phone_title_tv);

		np_safty_title_tv=(TextView) view.findViewById(R.id.np_safty_title_tv);
		np_safty_iv=(ImageView) view.findViewById(R.id.np_safty_iv);
		np_safty_state_txt=(TextView) view.findViewById(R.id.np_safty_state_txt);

		np_account_info_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sets isIntoGameInfo and reloads the platform identity; when the response reaches
				// refreshMainpage the flag switches back to the info page. The cancel buttons of
				// every bind and check page repeat these same steps.
				isIntoGameInfo = true;
				v4_member_loading_rl.setVisibility(View.VISIBLE);
				if(toollistHttpclient == null){
					toollistHttpclient = new ToolListHttpClient(mAct);
				}
				toollistHttpclient.getOpenIDPlatformIdentityData();

			}
		});

		np_account_info_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the profile page is shown this tab is the unselected one, so it uses the
				// not_s backgrounds; the member tab below uses the opposite mapping.
				if(!inMemberInfoPage){
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						np_account_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						np_account_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						np_account_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						np_account_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
					}
				}
				return false;
			}
		});

		np_account_member_info_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoMemberInfoEditPage();
			}
		});

		np_account_member_info_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!inMemberInfoPage){
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						np_account_member_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						np_account_member_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						np_account_member_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						np_account_member_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
					}
				}
				return false;
			}
		});

		// Gender entries with their server keys: "100" hides the gender, "1" is male and "0" is
		// female. Position 0 is selected first, so the spinner starts on key "100".
		NPGenderList[] arrItem = new NPGenderList[]{new NPGenderList("100",NPUtil.getStringFromXml(mAct, "member_info_gender_notshow")),
				new NPGenderList("1",NPUtil.getStringFromXml(mAct, "member_info_gender_male")),
				new NPGenderList("0",NPUtil.getStringFromXml(mAct, "member_info_gender_female"))};

		// Layouts are looked up by name at runtime through getIdentifier, which returns 0 when no
		// resource has that name.
		int dropdown = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
		int layout = mAct.getResources().getIdentifier("np_memberinfo_spinner_item", "layout", mAct.getPackageName());
		final ArrayAdapter<NPGenderList> adapter = new ArrayAdapter<NPGenderList>(mAct, layout, arrItem);
		adapter.setDropDownViewResource(dropdown);

		np_member_gender_sp.setAdapter(adapter);
		np_member_gender_sp.setSelection(0);

		np_member_gender_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				// Stores both the key and the label in the public statics; the send button accepts
				// the gender only when both are non-empty.
				NPGenderList gender = ((NPGenderList)np_member_gender_sp.getSelectedItem());
				infoGenderkey = gender.getKey();
				infoGendervalue = gender.getValue();

				Log.d(TAG, "Genderkey = "+infoGenderkey+" , Gendervalue = "+infoGendervalue);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});


		// One HTML string with two links, built once and shown under the phone form, the mail form
		// and the profile form; LinkMovementMethod makes the anchors respond to taps.
		String info3 = NPUtil.getStringFromXml(mAct, "toollist_account_member_permission1")+"<a href=\""+NPPlayGameSDK.MemberURL+"\">"
				+NPUtil.getStringFromXml(mAct, "toollist_account_member_permission_membership")+"</a>"
				+NPUtil.getStringFromXml(mAct, "toollist_account_member_permission2")+"<a href=\""+NPPlayGameSDK.PrivacyURL+"\">"+NPUtil.getStringFromXml(mAct, "toollist_account_member_permission_Privacy")
				+ "</a>"
				+NPUtil.getStringFromXml(mAct, "toollist_account_member_permission3");
		phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
		phone_bind_privacy_tv.setText(Html.fromHtml(info3));

		mail_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
		mail_bind_privacy_tv.setText(Html.fromHtml(info3));


		bind_sms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The number is trimmed first. An empty field only shows a toast; a non-empty one
				// requests a code together with the area code chosen in the bind spinner.
				if(phone_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")){
					sendPhoneNumber = "";
					showToast(NPUtil.getStringFromXml(mAct, "need_input_phone_number"));
				}else{
					sendPhoneNumber = phone_bind_edit_et.getText().toString().trim();

					vipHttpclient.vipHttpConnection(mAct, NPVIPCommandType.VerifySend, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, "", "", selectAreaCode);
				}
			}
		});

		bind_sms_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the countdown runs the button is not clickable, and every touch keeps its
				// background transparent.
				if(bind_sms_btn.isClickable()){
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						bind_sms_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));

					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						bind_sms_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));

					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						bind_sms_btn.setBackgroundResource(R.color.bg_transparent);

					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						bind_sms_btn.setBackgroundResource(R.color.bg_transparent);

					}
				}
				return false;
			}
		});



		phone_bind_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isIntoGameInfo = true;
				v4_member_loading_rl.setVisibility(View.VISIBLE);
				if(toollistHttpclient == null){
					toollistHttpclient = new ToolListHttpClient(mAct);
				}
				toollistHttpclient.getOpenIDPlatformIdentityData();
			}
		});

		phone_bind_cancel_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					phone_bind_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					phone_bind_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
				}
				return false;
			}
		});


		phone_bind_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: privacy checkbox, then number, then code. Each missing
				// piece stops with its own toast and sends no request.
				if(phone_bind_privacy_cb.isChecked()) {

					if (phone_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")) {
						sendPhoneNumber = "";
						showToast(NPUtil.getStringFromXml(mAct, "need_input_phone_number"));
					} else {
						sendPhoneNumber = phone_bind_edit_et.getText().toString().trim();

						if (phone_sms_edit_et.getText().toString().trim().equalsIgnoreCase("")) {
							showToast(NPUtil.getStringFromXml(mAct, "bind_verify_bind_hint_et"));
						} else {


							// The bind type comes from LocalData and is cleared by the PhoneBind
							// success handler.
							String sType = LocalData.getBindType(mAct, true);
							String bindType_result = sType;

							// any bind type other than "3" is sent as "1"
							if (!sType.equals("3")) {

								bindType_result = "1";
							}

							// PhoneBind carries the number, the trimmed code, the mapped bind type
							// and the bind spinner's area code.
							vipHttpclient.vipHttpConnection(mAct, NPVIPCommandType.PhoneBind, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, phone_sms_edit_et.getText().toString().trim(), bindType_result, selectAreaCode);
						}
					}

				}else{
					showToast(NPUtil.getStringFromXml(mAct, "info_agree_error"));
				}
			}
		});

		phone_bind_send_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					phone_bind_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					phone_bind_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
				}
				return false;
			}
		});


		phone_check_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isIntoGameInfo = true;
				v4_member_loading_rl.setVisibility(View.VISIBLE);
				if(toollistHttpclient == null){
					toollistHttpclient = new ToolListHttpClient(mAct);
				}
				toollistHttpclient.getOpenIDPlatformIdentityData();
			}
		});

		phone_check_cancel_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					phone_check_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					phone_check_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
				}
				return false;
			}
		});


		phone_check_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty number is not rejected here; the request is sent with an empty string,
				// with the area code from the check spinner, and the listener's result code
				// decides which dialog appears.
				if(phone_check_edit_et.getText().toString().trim().equalsIgnoreCase("")){
					newsendPhoneNumber = "";
				}
				else{
					newsendPhoneNumber = phone_check_edit_et.getText().toString().trim();
				}

				vipHttpclient.vipHttpConnection(mAct, NPVIPCommandType.ChangeCheck, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, newsendPhoneNumber, "", "", newselectAreaCode);
			}
		});

		phone_check_send_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					phone_check_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					phone_check_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
				}
				return false;
			}
		});


		//mail

		bind_mail_sms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Email requests put the address in the last argument and leave the phone-number
				// and area-code slots empty.
				if(mail_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")){
					sendEmail = "";
					showToast(NPUtil.getStringFromXml(mAct, "np_forget_account_email_et_hint"));
				}
				else{
					sendEmail = mail_bind_edit_et.getText().toString().trim();

					vipHttpclient.vipHttpConnection(mAct, NPVIPCommandType.EmailVerify, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "", sendEmail);
				}
			}
		});

		bind_mail_sms_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(bind_mail_sms_btn.isClickable()){

					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						bind_mail_sms_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));

					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						bind_mail_sms_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));

					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						bind_mail_sms_btn.setBackgroundResource(R.color.bg_transparent);

					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						bind_mail_sms_btn.setBackgroundResource(R.color.bg_transparent);

					}
				}
				return false;
			}
		});

		mail_bind_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isIntoGameInfo = true;
				v4_member_loading_rl.setVisibility(View.VISIBLE);
				if(toollistHttpclient == null){
					toollistHttpclient = new ToolListHttpClient(mAct);
				}
				toollistHttpclient.getOpenIDPlatformIdentityData();
			}
		});

		mail_bind_cancel_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mail_bind_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					mail_bind_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
				}
				return false;
			}
		});


		mail_bind_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mail_bind_privacy_cb.isChecked()) {

					if (mail_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")) {
						sendEmail = "";
						showToast(NPUtil.getStringFromXml(mAct, "np_forget_account_email_et_hint"));
					} else {
						sendEmail = mail_bind_edit_et.getText().toString().trim();

						if (mail_sms_edit_et.getText().toString().trim().equalsIgnoreCase("")) {
							showToast(NPUtil.getStringFromXml(mAct, "bind_verify_bind_hint_et"));
						} else {


							String sType = LocalData.getBindType(mAct, true);
							String bindType_result = sType;

							// any bind type other than "3" is sent as "1"
							if (!sType.equals("3")) {
								bindType_result = "1";
							}

							sendEmail = mail_bind_edit_et.getText().toString().trim();

							// EmailBind passes the address twice, once in the number slot and once
							// in the email slot, and leaves the area code empty.
							vipHttpclient.vipHttpConnection(mAct, NPVIPCommandType.EmailBind, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendEmail, mail_sms_edit_et.getText().toString().trim(), bindType_result, "", sendEmail);
						}
					}

				}else{
					showToast(NPUtil.getStringFromXml(mAct, "info_agree_error"));
				}

			}
		});

		mail_bind_send_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mail_bind_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					mail_bind_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
				}
				return false;
			}
		});


		mail_check_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isIntoGameInfo = true;
				v4_member_loading_rl.setVisibility(View.VISIBLE);
				if(toollistHttpclient == null){
					toollistHttpclient = new ToolListHttpClient(mAct);
				}
				toollistHttpclient.getOpenIDPlatformIdentityData();
			}
		});

		mail_check_cancel_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mail_check_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					mail_check_cancel_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
				}
				return false;
			}
		});


		mail_check_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the phone check, an empty address stops here with a toast and sends
				// nothing.
				if(mail_check_edit_et.getText().toString().trim().equalsIgnoreCase("")){
					newsendEmail = "";
					showToast(NPUtil.getStringFromXml(mAct, "np_forget_account_email_et_hint"));
				}
				else{
					newsendEmail = mail_check_edit_et.getText().toString().trim();

					vipHttpclient.vipHttpConnection(mAct, NPVIPCommandType.EmailChangeCheck, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "", newsendEmail);
				}
			}
		});

		mail_check_send_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mail_check_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					mail_check_send_btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
				}
				return false;
			}
		});


		np_member_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
		np_member_privacy_tv.setText(Html.fromHtml(info3));

		np_member_info_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The statics are cleared first, so a field that fails its check stays empty. Each
				// failed check requests its own toast, but showToast displays only the first one
				// within two seconds.
				clearUserName = "";
				clearUserGender = "";
				clearUserBirth = "";
				// The name must be longer than one character as typed and is trimmed only after
				// that length test, so the input "a " passes and is stored as "a".
				if(!np_member_name_et.getText().equals("") && np_member_name_et.getText().length() > 1) {
					clearUserName = np_member_name_et.getText().toString().trim();
					isNameEditClear = true;
				}else{
					Log.d(TAG, "NAME = null");
					isNameEditClear = false;
					showToast(NPUtil.getStringFromXml(mAct, "toollist_account_member_name_error"));
				}

				if(!infoGenderkey.equals("") && infoGenderkey != null && !infoGendervalue.equals("") && infoGendervalue != null){
					clearUserGender = infoGenderkey;
					isGenderEditClear = true;
				}else{
					Log.d(TAG, "GENDER = null");
					isGenderEditClear = false;
					showToast(NPUtil.getStringFromXml(mAct, "toollist_account_member_provided_error"));
				}

				// Example: year "1990", month "5" and day "17" give "1990-5-17". The parts are not
				// padded; a -454 reply from the server is shown as a birthday format error.
				if(!np_member_birth_year_et.getText().toString().equals("") && !np_member_birth_month_et.getText().toString().equals("") && !np_member_birth_day_et.getText().toString().equals("")){
					clearUserBirth = np_member_birth_year_et.getText().toString().trim()+"-"+np_member_birth_month_et.getText().toString().trim()+"-"+np_member_birth_day_et.getText().toString().trim();
					isBirthEditClear = true;
				}else{
					Log.d(TAG, "BIRTH = null");
					isBirthEditClear = false;
					showToast(NPUtil.getStringFromXml(mAct, "toollist_account_member_provided_error"));
				}


				Log.d(TAG, "INFO NAME = "+clearUserName+" , GENDER = "+clearUserGender+" , BIRTH = "+clearUserBirth);


				// Only when all three checks pass and privacy is accepted does the overlay appear
				// and the add request go out; the request itself passes -1 and an empty string,
				// not the profile values.
				if(isNameEditClear && isGenderEditClear && isBirthEditClear && np_member_privacy_cb.isChecked()){

					if(toollistHttpclient == null){
						toollistHttpclient = new ToolListHttpClient(mAct);
					}
					v4_member_loading_rl.setVisibility(View.VISIBLE);

					inMemberInfoPage = false;
					toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.OpenIDUserInfoAdd, -1, "");
				}else{
					// When any check fails, a missing privacy consent takes priority over the
					// empty-field message.
					if(np_member_privacy_cb.isChecked() == false){
						showToast(NPUtil.getStringFromXml(mAct, "info_agree_error"));
					}else{
						showToast(NPUtil.getStringFromXml(mAct, "member_info_empty"));
					}
				}
			}
		});

		np_member_info_send_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					np_member_info_send_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_click_btn_9p"));
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					np_member_info_send_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_btn_9p"));
				}
				return false;
			}
		});



	}

	/**
	 * Recomputes the level from the bound channels. Mail and phone both empty gives weak and 10;
	 * both set gives high and 80, raised to 100 with the button hidden when HaveUserInfo is true;
	 * exactly one set gives medium and 45. It ends by hiding the overlay and, if isIntoGameInfo is
	 * set, switching to the info page.
	 */
	private void refreshMainpage(){
		if(PlatformMail.equals("") && PlatformPhoneNum.equals("")){
			np_safty_iv.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_safty_weak_9p"));
			np_safty_state_txt.setText(NPUtil.getStringFromXml(mAct, "toollist_account_safty_state_very_weak"));
			np_safty_state_txt.setTextColor(getResources().getColor(R.color.weak_red));
			saftyPercent = 10;

			np_safty_btn.setVisibility(View.VISIBLE);

		}else if(!PlatformMail.equals("") && !PlatformPhoneNum.equals("")){
			np_safty_iv.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_safty_safe_9p"));
			np_safty_state_txt.setText(NPUtil.getStringFromXml(mAct, "toollist_account_safty_state_high"));
			np_safty_state_txt.setTextColor(getResources().getColor(R.color.safe_orange));
			saftyPercent = 80;

			np_safty_btn.setVisibility(View.VISIBLE);

			if(isHaveUserInfo){
				np_safty_iv.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_safty_vsafe_9p"));
				np_safty_state_txt.setText(NPUtil.getStringFromXml(mAct, "toollist_account_safty_state_vsafe"));
				np_safty_state_txt.setTextColor(getResources().getColor(R.color.vsafe_green));
				saftyPercent = 100;
				np_safty_btn.setVisibility(View.GONE);
			}

		}else{
			np_safty_iv.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_safty_medium_9p"));
			np_safty_state_txt.setText(NPUtil.getStringFromXml(mAct, "toollist_account_safty_state_medium"));
			np_safty_state_txt.setTextColor(getResources().getColor(R.color.medium_red));
			saftyPercent = 45;

			np_safty_btn.setVisibility(View.VISIBLE);
		}

		// Once a profile is saved, the gender is shown as read-only text instead of the spinner.
		if(isHaveUserInfo){
			np_member_gender_sp.setVisibility(View.GONE);
			np_member_gender_et.setVisibility(View.VISIBLE);


		}else{
			np_member_gender_sp.setVisibility(View.VISIBLE);
			np_member_gender_et.setVisibility(View.GONE);
		}


		// These texts come from LocalData here; processPlatformInfoJsonData overwrites them with
		// the in-memory values right after calling this method.
		np_account_platform_mail_tv.setText(LocalData.getPlatformMail(mAct, true));
		// The mail button's bound style here depends on the static EMail;
		// processPlatformInfoJsonData has already styled the button from PlatformMail before
		// calling this method.
		if(!EMail.equals("")){

			np_account_platform_mail_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_btn_9p"));
			np_account_platform_mail_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_account_googleplay_bind_already"));
			np_account_platform_mail_btn.setTextColor(Color.WHITE);
		}


		np_account_platform_phone_tv.setText(LocalData.getPlatformPhoneNum(mAct, true));
		if(!PlatformPhoneNum.equals("")){

			np_account_platform_phone_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_btn_9p"));
			np_account_platform_phone_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_account_googleplay_bind_already"));
			np_account_platform_phone_btn.setTextColor(Color.WHITE);
		}

		v4_member_loading_rl.setVisibility(View.GONE);

		if(isIntoGameInfo){
			backtoGameInfoPage();
		}
	}

	/**
	 * Registers the platform-identity listener and sends the first request. On success the stored
	 * phone and mail are cleared before parsing, so LocalData keeps only what this response
	 * returns. Every non-success code opens the generic -100 dialog with the code in its text.
	 */
	private void createPlatformInfoHttpClient(){

		if(toollistHttpclient == null){
			toollistHttpclient = new ToolListHttpClient(mAct);
		}

		toollistHttpclient.setPlatformInfoListener(new ToolListHttpClient.OnOpenIDPlatformIdentityHttpListener(){
			@Override
			public void onEvent(int Error, String Message, String Data, int commandType) {
				// Example: a -139 result shows the system-error text followed by " ( -139 ) ".
				switch(Error){
				case -5:
					// The width and height given to the constructor are set again by
					// setWidthHeight inside userCustomDialog, so the dialog case decides the final
					// size.
					userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					userCustomDialog(-100, Error);
					userCustomDialog.show();
					Log.d(TAG, "Exception");
					break;
				case 1:
					// A success for any other command type is ignored here.
					if(commandType == ToolListCommandType.OpenIDPlatformIdentity.getIntValue()){
						LocalData.clearPlatformInfoPhoneNum(mAct);
						LocalData.clearPlatformInfoMail(mAct);
						processPlatformInfoJsonData(Data,commandType);
					}
					break;

					case -139:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "DB error");

						break;

					default:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;
				}
			}
		});
		toollistHttpclient.getOpenIDPlatformIdentityData();
	}


	/**
	 * Registers the listener for getOpenIDUserInfoData. Success parses the profile and shows the
	 * member page. Every other code, whether -5, -139, -9999 or unknown, ends in the same generic
	 * dialog, whose button hides the loading overlay.
	 */
	private void createUserInfoHttpClient(){
		if(toollistHttpclient == null){
			toollistHttpclient = new ToolListHttpClient(mAct);
		}

		toollistHttpclient.setOpenIDUserInfoListener(new ToolListHttpClient.OnOpenIDUserInfoHttpListener(){
			@Override
			public void onEvent(int Error, String Message, String Data, int commandType) {
				switch(Error){
				case -5:
					userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					userCustomDialog(-100, Error);
					userCustomDialog.show();
					Log.d(TAG, "ParameterNull");
					break;
				case 1:
					if(commandType == ToolListCommandType.OpenIDUserInfo.getIntValue()){
						processUserInfoJsonData(Data,commandType);
					}
					break;

					case -139:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "DB error");

						break;
					case -9999:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;

					default:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;
				}
			}
		});
	}

	/**
	 * Listener for the profile-save request. Success opens dialog 1, whose button reloads the
	 * profile. -454 and -449 open dialog -2 with a specific message, which also reloads the
	 * profile when dismissed.
	 */
	private void createUserInfoAddHttpClient(){
		if(toollistHttpclient == null){
			toollistHttpclient = new ToolListHttpClient(mAct);
		}

		toollistHttpclient.setOpenIDUserInfoAddListener(new ToolListHttpClient.OnOpenIDUserInfoAddHttpListener(){
			@Override
			public void onEvent(int Error, String Message, String Data, int commandType) {
				switch(Error){
				case -5:
					userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					userCustomDialog(-100, Error);
					userCustomDialog.show();
					Log.d(TAG, "ParameterNull ");
					break;
				case 1:
					userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					userCustomDialog(1, Error);
					userCustomDialog.show();
					break;

					case -139:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "DB error");

						break;
					case -9999:
					// A 0 result is handled together with -9999 as a system error.
					case 0:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;

					case -454:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-2,Error,NPUtil.getStringFromXml(mAct, "info_birthday_format_error"));
						userCustomDialog.show();

						Log.d(TAG, "BirthdayError");
						break;

					case -449:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-2,Error,NPUtil.getStringFromXml(mAct, "info_already_existed"));
						userCustomDialog.show();
						Log.d(TAG, "DataExists");
						break;

					default:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Error);
						userCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;
				}
			}
		});
	}



	/**
	 * One listener serves every NPVIPHttpClient command. The case is chosen by the result code
	 * and, for success, by commandType, since several commands share code 1. The listed bind
	 * errors between -455 and -465 open a -99 warning that only closes itself, leaving the form
	 * and its entered values in place.
	 */
	private void createVIPBindingHttpClient(){
		Log.d(TAG, "createVIPHttpClient");
		if(vipHttpclient == null){
			vipHttpclient = new NPVIPHttpClient(mAct);
		}
		vipHttpclient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener(){
			@Override
			public void onEvent(int Code, final String Message, String Data, final int commandType) {

				Log.d(TAG, "Code = "+Code);

				switch(Code){
				case -5:
					userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					userCustomDialog(-100, Code);
					userCustomDialog.show();
					Log.d(TAG, "ParameterNull ");
					break;

				// -3 is acted on only for CheckVerifyCode: a tracking event records the server
				// message, and a toast shows the same message on the UI thread. For other commands
				// nothing happens.
				case -3:
					if(commandType == NPVIPCommandType.CheckVerifyCode.getIntValue()){
						eventTrackMemberInfo("3", "error( "+Message+" )");
						mAct.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mAct, Message, Toast.LENGTH_SHORT).show();
							}
						});
					}
					break;
				case 1:

					// Area-code success clears all inputs before building the spinners, so every
					// entry into a phone flow starts with empty fields.
					if(commandType == NPVIPCommandType.PhoneAreaCodeGet.getIntValue()){
						Log.d(TAG, "VIPBinding success");

						cleanAllEdit();
						processAreaJsonData(Data,commandType);
					}

					if(commandType == NPVIPCommandType.VerifySend.getIntValue()){
						// phone verify previous step
						Log.d(TAG, "Phone VerifySend success");

						// save current time and count down 60 sec.
						long currenttime = System.currentTimeMillis();
						LocalData.savePhoneVerifyCodetime(mAct, String.valueOf(currenttime));

						// The button is made unclickable and hidden, and the countdown text is
						// shown in its place; setPhoneTime reverses all of this when the count
						// reaches zero.
						bind_sms_btn.setClickable(false);

						bind_sms_tv.setVisibility(View.VISIBLE);

						bind_sms_btn.setVisibility(View.GONE);

						bind_sms_btn.setBackgroundResource(R.color.bg_transparent);
						bind_sms_btn.setTextColor(Color.WHITE);

						//phone countdowntime thread
						phonetimeCountdownThread(1);

						// Focus moves to the code field so the received code can be typed at once.
						phone_sms_edit_et.setFocusableInTouchMode(true);
						phone_sms_edit_et.setFocusable(true);
						phone_sms_edit_et.requestFocus();

						phone_sms_edit_title_tv.setTextColor(Color.WHITE);
					}

					if(commandType == NPVIPCommandType.PhoneBind.getIntValue()){
						// phone verify last step
						cleanAllEdit();
						LocalData.cleanBindType(mAct);
						Log.d(TAG, "PhoneBind success");


						// isphonebind was fixed when the flow started: false shows dialog 2 for a
						// first bind, true shows dialog 3 for a changed number. Both dialogs
						// reload the platform identity and return to the info page.
						if(!isphonebind){
							userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							userCustomDialog(2, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_phone_finish"));
							userCustomDialog.show();
						}else{

							userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							userCustomDialog(3, Code);
							userCustomDialog.show();
						}
					}

					// A passed check of the current number resets the code button label and reuses
					// the bind form for the new number.
					if(commandType == NPVIPCommandType.ChangeCheck.getIntValue()){
						cleanAllEdit();


						bind_sms_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_bind_verify_btn"));
						intoPhoneChangeUpdatePage();
					}

					if(commandType == NPVIPCommandType.EmailVerify.getIntValue()){
						// email verify previous step

						// save current time and count down 60 sec.
						long currenttime = System.currentTimeMillis();
						LocalData.saveEmailVerifyCodetime(mAct, String.valueOf(currenttime));

						// Same sequence as the phone branch: save the send time, swap the button
						// for the countdown text, start the email thread and focus the code field.
						bind_mail_sms_btn.setClickable(false);

						bind_mail_sms_tv.setVisibility(View.VISIBLE);

						bind_mail_sms_btn.setVisibility(View.GONE);
						bind_mail_sms_btn.setBackgroundResource(R.color.bg_transparent);
						bind_mail_sms_btn.setTextColor(Color.WHITE);

						//email countdowntime thread
						emailCountdownThread(2);

						mail_sms_edit_et.setFocusableInTouchMode(true);
						mail_sms_edit_et.setFocusable(true);
						mail_sms_edit_et.requestFocus();

						mail_sms_edit_title_tv.setTextColor(Color.WHITE);
					}

					if(commandType == NPVIPCommandType.EmailBind.getIntValue()){
						// email verify last step
						cleanAllEdit();
						LocalData.cleanBindType(mAct);
						// isemailbind picks dialog 4 for a first bind or dialog 5 for a changed
						// address.
						if(!isemailbind){
							userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							userCustomDialog(4, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_mail_finish"));
							userCustomDialog.show();
						}else{
							userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							userCustomDialog(5, Code);
							userCustomDialog.show();
						}
					}

					// A passed check of the current address resets the code button label and
					// reuses the mail bind form for the new address.
					if(commandType == NPVIPCommandType.EmailChangeCheck.getIntValue()){
						cleanAllEdit();

						bind_mail_sms_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_bind_verify_btn"));
						intoEmailChangeUpdatePage();
					}
					break;
					case -139:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Code);
						userCustomDialog.show();
						Log.d(TAG, "DB error");

						break;
					case -9999:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Code);
						userCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;

					case -465:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_mail_unmatched"));
						userCustomDialog.show();
						break;
					case -462:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_verify_format_error_content"));
						userCustomDialog.show();

						break;
					case -463:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_phone_new_unmatch_error_content"));
						userCustomDialog.show();
						break;
					case -464:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_mail_format_error"));
						userCustomDialog.show();
						break;

					case -456:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_verify_error"));
						userCustomDialog.show();
						break;

					case -459:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "delete_np_account_verify_minute_content"));
						userCustomDialog.show();
						break;
					case -455:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_verify_exceeded_content"));
						userCustomDialog.show();
						break;
					case -458:
						userCustomDialog = new CustomDialogV4(mAct,320, 230, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-99, Code, NPUtil.getStringFromXml(mAct, "toollist_bind_verify_expired"));
						userCustomDialog.show();
						break;

					default:
						userCustomDialog = new CustomDialogV4(mAct,320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						userCustomDialog(-100, Code);
						userCustomDialog.show();
						Log.d(TAG, "SystemError error");
						break;
				}
			}
		});
	}


	/**
	 * Reads Data with getString and parses it again, which accepts either a nested object or a
	 * JSON text. Identity, phone and mail are saved to LocalData before any view is touched. A
	 * parse failure is only logged, so the overlay and pages stay as they were.
	 */
	private void processPlatformInfoJsonData(String Json,int commandType ){
		JSONObject jsonObject,jsonDObject;

		try {
			NPGameLog.d(TAG, "MemberInfoJson = " + Json);
			jsonObject = new JSONObject(Json);
			jsonDObject = new JSONObject(jsonObject.getString("Data"));

			PlatformID = jsonDObject.getString("PlatformIdentity");
			LocalData.savePlatformID(mAct, PlatformID);
			PlatformPhoneNum = jsonDObject.getString("PhoneNumber");
			LocalData.savePlatformPhoneNum(mAct, PlatformPhoneNum);
			PlatformMail = jsonDObject.getString("Email");
			LocalData.savePlatformMail(mAct, PlatformMail);
			isHaveUserInfo = jsonDObject.getBoolean("HaveUserInfo");
			if (isHaveUserInfo) {
				Log.d(TAG, "HaveUserInfo");
			} else {
				Log.d(TAG, "not HaveUserInfo");
			}


			np_account_platform_user_tv.setText(PlatformID);
			np_account_platform_account_tv.setText(LocalData.getAccount(mAct, true));
			np_account_platform_server_tv.setText(NPPlayGameSDK.toollistServerID);
			np_account_platform_rolename_tv.setText(NPPlayGameSDK.toollistRoleID);

			if(!PlatformPhoneNum.equals("")){
				np_account_platform_phone_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_btn_9p"));
				np_account_platform_phone_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_account_googleplay_bind_already"));
				np_account_platform_phone_btn.setTextColor(Color.WHITE);
			}


			if(!PlatformMail.equals("")){
				np_account_platform_mail_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_done_btn_9p"));
				np_account_platform_mail_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_account_googleplay_bind_already"));
				np_account_platform_mail_btn.setTextColor(Color.WHITE);
			}



			// Inputs are cleared before refreshMainpage, which may switch pages.
			cleanAllEdit();

			refreshMainpage();

			// These texts replace the LocalData values just set by refreshMainpage with the values
			// parsed from this response.
			np_account_platform_phone_tv.setText(PlatformPhoneNum);
			np_account_platform_mail_tv.setText(PlatformMail);

			np_member_info_base_ll.setVisibility(View.GONE);

			inMemberInfoPage = false;

			bind_sms_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_bind_verify_btn"));
			bind_mail_sms_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_bind_verify_btn"));

			// open the inner page requested by the tool activity
			if(NPAuthToolActivity.mInnerPage == 1){

				// mInnerPage 1 starts the phone flow through the area-code fetch, with isphonebind
				// taken from the loaded number; 2 opens the mail bind or check page directly; any
				// other value just shows the info page.
				if(PlatformPhoneNum.equals("")){
					isphonebind = false;
				}else{
					isphonebind = true;

				}

				if(vipHttpclient == null){
					vipHttpclient = new NPVIPHttpClient(mAct);
				}
				vipHttpclient.PhoneAreaCodeGet(AuthHttpClient.AppID);

				// Reset so that the next platform-identity reload, such as the one after a cancel,
				// does not reopen the same flow.
				NPAuthToolActivity.mInnerPage = 0;
			}else if(NPAuthToolActivity.mInnerPage == 2){

				if(PlatformMail.equals("")){
					isemailbind = false;
					intoEmailBindPage();
				}else{
					isemailbind = true;
					intoEmailChangeCheckPage();
				}
				NPAuthToolActivity.mInnerPage = 0;
			}else{
				v4_member_loading_rl.setVisibility(View.GONE);
				np_account_info_base_ll.setVisibility(View.VISIBLE);
			}

			isShowPwd = false;



		} catch (Exception e) {
			Log.i("ToolClient", e.toString());

		}
	}
	
	
	/**
	 * Fills the profile page from the user-info response, then hides the overlay and shows the
	 * page. A non-empty name marks the profile as saved: the fields are filled and made
	 * unfocusable, and the privacy and confirm rows are hidden. An empty name clears the fields
	 * and shows the gender spinner and the confirm rows.
	 */
	private void processUserInfoJsonData(String Json,int commandType ){
		JSONObject jsonObject,jsonDObject;

		try {
			NPGameLog.d(TAG, "UserInfoJson = " + Json);
			jsonObject = new JSONObject(Json);
			jsonDObject = new JSONObject(jsonObject.getString("Data"));



			UserVIPLevel = jsonDObject.getInt("VIPLevel");
			UserName = jsonDObject.getString("Name");
			UserGender = jsonDObject.getString("Gender");
			UserBirth = jsonDObject.getString("Birthday");
			Log.d(TAG, "VIPLevel = "+UserVIPLevel+" , Name = "+UserName+" , Gender = "+UserGender+" , Birthday = "+UserBirth );

			// Birthday is "yyyy-MM-dd"
			String[] separated = UserBirth.split("-");
			// Example: "1990-05-17" gives "1990", "05" and "17". With fewer parts the missing
			// fields keep their earlier values, and parts after the third are ignored.
			for(int i=0;i < separated.length;i++){
				if(i==0){
					BirthdayYY = separated[i];
				}
				if(i==1){
					BirthdayMM = separated[i];
				}
				if(i==2){
					BirthdayDD = separated[i];
				}
			}

			Log.d(TAG, "VIPLevel = "+UserVIPLevel+" , Name = "+UserName+" , Gender = "+UserGender+" , Birthday Y = "+BirthdayYY+" , Birthday M = "+BirthdayMM+" , Birthday D = "+BirthdayDD );

			// An empty name means no profile is saved yet; any other name locks the form.
			if(UserName.equals("") || UserName == null){
				isUserInfoEditable = true;
			}else{
				isUserInfoEditable = false;
			}

			// Level 1 is shown as gold and 2 as platinum; any other value, including the initial
			// 999, is shown as silver.
			if(UserVIPLevel == 1){
				np_member_level_tv.setText(NPUtil.getStringFromXml(mAct, "toollist_account_member_tire_gold"));
			}
			else if(UserVIPLevel == 2){
				np_member_level_tv.setText(NPUtil.getStringFromXml(mAct, "toollist_account_member_tire_platinum"));
			}else{
				np_member_level_tv.setText(NPUtil.getStringFromXml(mAct, "toollist_account_member_tire_silver"));
			}

			if(isUserInfoEditable){
				Log.d(TAG, "isUserInfoEditable");
				np_member_name_et.setText("");
				np_member_name_et.setFocusable(true);
				np_member_name_et.requestFocus();


				np_member_gender_sp.setVisibility(View.VISIBLE);
				np_member_gender_et.setVisibility(View.GONE);
				np_member_gender_et.setText("");
				np_member_gender_et.setFocusable(true);
				np_member_gender_et.requestFocus();

				np_member_birth_year_et.setText("");
				np_member_birth_year_et.setFocusable(true);
				np_member_birth_year_et.requestFocus();


				np_member_birth_month_et.setText("");
				np_member_birth_month_et.setFocusable(true);
				np_member_birth_month_et.requestFocus();


				np_member_birth_day_et.setText("");
				np_member_birth_day_et.setFocusable(true);
				np_member_birth_day_et.requestFocus();

				np_member_privacy_rl.setVisibility(View.VISIBLE);
				np_member_confirm_ll.setVisibility(View.VISIBLE);
			}else{
				Log.d(TAG, "NOT isUserInfoEditable");

				np_member_name_et.setText(UserName);
				np_member_name_et.setFocusable(false);
				np_member_name_et.setFocusableInTouchMode(false);
				np_member_gender_sp.setVisibility(View.GONE);
				np_member_gender_et.setVisibility(View.VISIBLE);

				// Gender codes: "0" is female, "1" is male, "101" shows blank text, and anything
				// else, including "100", shows the not-shown label.
				if(UserGender.equals("0")){
					np_member_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
				}else if(UserGender.equals("1")){
					np_member_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
				}else if(UserGender.equals("101")){
					np_member_gender_et.setText("");
				}else{
					np_member_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
				}


				np_member_gender_et.setFocusable(false);
				np_member_gender_et.setFocusableInTouchMode(false);

				np_member_birth_year_et.setText(BirthdayYY);
				np_member_birth_year_et.setFocusable(false);
				np_member_birth_year_et.setFocusableInTouchMode(false);

				np_member_birth_month_et.setText(BirthdayMM);
				np_member_birth_month_et.setFocusable(false);
				np_member_birth_month_et.setFocusableInTouchMode(false);

				np_member_birth_day_et.setText(BirthdayDD);
				np_member_birth_day_et.setFocusable(false);
				np_member_birth_day_et.setFocusableInTouchMode(false);



				np_member_privacy_rl.setVisibility(View.GONE);
				np_member_confirm_ll.setVisibility(View.GONE);
			}

			v4_member_loading_rl.setVisibility(View.GONE);
			np_member_info_base_ll.setVisibility(View.VISIBLE);

			inMemberInfoPage = true;

		} catch (Exception e) {
			Log.i("ToolClient", e.toString());

		}
	}

	/**
	 * Same parsing as processAreaJsonData, but the list is read from an AreaCode member instead of
	 * Data.
	 */
	private void processVIPJsonData(String Json,int commandType ){
		JSONObject jsonObject;
		JSONArray AreaArrayList;
		try {
			jsonObject = new JSONObject(Json);
			AreaArrayList = jsonObject.getJSONArray("AreaCode");

			try{


				AreaArray = new String[AreaArrayList.length()];
				AreaCodeArray = new String[AreaArrayList.length()];
				DescriptionArray = new String[AreaArrayList.length()];

				for (int i = 0; i < AreaArrayList.length(); i++) {
					AreaArray[i] = AreaArrayList.getJSONObject(i).getString("Area");
					AreaCodeArray[i] = AreaArrayList.getJSONObject(i).getString("AreaCode");
					DescriptionArray[i] = AreaArrayList.getJSONObject(i).getString("Description");

				}

				refreshPhoneBind();
			}catch(Exception e){
				Log.e("", "Exception e = "+e.toString());
			}

		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
		}
	}

	/**
	 * Each element of the Data array needs Area, AreaCode and Description. A missing key stops the
	 * loop, is logged and skips refreshPhoneBind, so the arrays stay partly filled and no phone
	 * page opens.
	 */
	private void processAreaJsonData(String Json,int commandType ){
		JSONObject jsonObject;
		JSONArray AreaArrayList;
		try {
			jsonObject = new JSONObject(Json);
			AreaArrayList = jsonObject.getJSONArray("Data");

			try{


				AreaArray = new String[AreaArrayList.length()];
				AreaCodeArray = new String[AreaArrayList.length()];
				DescriptionArray = new String[AreaArrayList.length()];

				for (int i = 0; i < AreaArrayList.length(); i++) {
					AreaArray[i] = AreaArrayList.getJSONObject(i).getString("Area");
					AreaCodeArray[i] = AreaArrayList.getJSONObject(i).getString("AreaCode");
					DescriptionArray[i] = AreaArrayList.getJSONObject(i).getString("Description");

				}

				refreshPhoneBind();
			}catch(Exception e){
				Log.e("", "Exception e = "+e.toString());
			}

		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
		}
	}

	/**
	 * Puts one adapter over AreaArray on both phone spinners and attaches their selection
	 * listeners, then opens the bind page or the check page according to isphonebind. It has to
	 * run after the three arrays are filled, because the listeners index them by spinner position.
	 */
	private void refreshPhoneBind(){
		final int dropdown = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
		int layout = mAct.getResources().getIdentifier("np_memberinfo_spinner_item", "layout", mAct.getPackageName());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAct, layout, AreaArray);
		adapter.setDropDownViewResource(dropdown);

		phone_bind_edit_sp.setAdapter(adapter);
		phone_check_edit_sp.setAdapter(adapter);

		phone_bind_edit_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				selectAreaCode = AreaCodeArray[position];
				phone_bind_areacode_et.setHint(AreaCodeArray[position]);
				// An empty code makes the area-code field editable and focused with a generic
				// hint; a listed code makes it read-only and shows the code itself as the hint. In
				// both cases the number field's hint becomes the entry's description.
				if(AreaCodeArray[position].equals("")){
					Log.i(TAG, "AreaCodeArray =  "+AreaCodeArray[position]);
					phone_bind_areacode_et.setFocusableInTouchMode(true);
					phone_bind_areacode_et.setFocusable(true);
					phone_bind_areacode_et.requestFocus();
					phone_bind_areacode_et.setHint(NPUtil.getStringFromXml(mAct, "bind_areacode_hint"));
				}else{
					phone_bind_areacode_et.setFocusable(false);
					phone_bind_areacode_et.setFocusableInTouchMode(false);
				}
				phone_bind_edit_et.setHint(DescriptionArray[position]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});


		phone_check_edit_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				newselectAreaCode = AreaCodeArray[position];
				phone_check_areacode_et.setHint(AreaCodeArray[position]);
				if(AreaCodeArray[position].equals("")){
					Log.i(TAG, "AreaCodeArray =  "+AreaCodeArray[position]);
					phone_check_areacode_et.setFocusableInTouchMode(true);
					phone_check_areacode_et.setFocusable(true);
					phone_check_areacode_et.requestFocus();
					phone_check_areacode_et.setHint(NPUtil.getStringFromXml(mAct, "bind_areacode_hint"));
				}else{
					phone_check_areacode_et.setFocusable(false);
					phone_check_areacode_et.setFocusableInTouchMode(false);
				}
				phone_check_edit_et.setHint(DescriptionArray[position]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});


		if(!isphonebind){
			intoPhoneBindPage();
		}else{
			intoPhoneChangeCheckPage();
		}

	}

	/**
	 * Clears the six inputs of the phone and mail forms; profile fields and spinner choices are
	 * left as they are.
	 */
	private void cleanAllEdit(){
		phone_bind_edit_et.setText("");
		phone_check_edit_et.setText("");
		phone_sms_edit_et.setText("");

		mail_bind_edit_et.setText("");
		mail_sms_edit_et.setText("");
		mail_check_edit_et.setText("");
	}

	/**
	 * Restores the info-tab styles, hides every bind, check and profile page and shows the info
	 * page. Clearing isIntoGameInfo here means one request causes only one return.
	 */
	private void backtoGameInfoPage(){
		isIntoGameInfo = false;
		inInfoEdit = false;
		np_account_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
		np_account_info_btn.setTextColor(Color.BLACK);
		np_account_member_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
		np_account_member_info_btn.setTextColor(Color.WHITE);


		v4_member_loading_rl.setVisibility(View.GONE);
		np_account_phonebind_base_ll.setVisibility(View.GONE);
		np_account_new_phone_check_base_ll.setVisibility(View.GONE);
		np_account_new_mail_check_base_ll.setVisibility(View.GONE);
		np_account_mailbind_base_ll.setVisibility(View.GONE);
		np_account_info_base_ll.setVisibility(View.VISIBLE);

		np_member_info_base_ll.setVisibility(View.GONE);
		inMemberInfoPage = false;
	}

	/**
	 * Does nothing when a phone number is already bound.
	 */
	private void intoPhoneBindPage(){
		if(PlatformPhoneNum.equals("")){

			v4_member_loading_rl.setVisibility(View.GONE);
			np_account_info_base_ll.setVisibility(View.GONE);

			v4_phone_bind_new_content_rl.setVisibility(View.GONE);
			v4_mail_bind_new_content_rl.setVisibility(View.GONE);


			np_account_phonebind_base_ll.setVisibility(View.VISIBLE);
			np_account_new_phone_check_base_ll.setVisibility(View.GONE);
			np_account_new_mail_check_base_ll.setVisibility(View.GONE);
			np_account_mailbind_base_ll.setVisibility(View.GONE);
			
			np_member_info_base_ll.setVisibility(View.GONE);
			inMemberInfoPage = false;
		}

	}

	/**
	 * Shows the check of the current phone number; unlike intoPhoneBindPage it switches pages
	 * whatever is bound.
	 */
	private void intoPhoneChangeCheckPage(){

		v4_member_loading_rl.setVisibility(View.GONE);
		np_account_info_base_ll.setVisibility(View.GONE);

		v4_phone_bind_new_content_rl.setVisibility(View.GONE);
		v4_mail_bind_new_content_rl.setVisibility(View.GONE);


		np_account_phonebind_base_ll.setVisibility(View.GONE);
		np_account_new_phone_check_base_ll.setVisibility(View.VISIBLE);
		np_account_new_mail_check_base_ll.setVisibility(View.GONE);
		np_account_mailbind_base_ll.setVisibility(View.GONE);
		
		np_member_info_base_ll.setVisibility(View.GONE);
		inMemberInfoPage = false;
	}

	/**
	 * Reached after the current number passes its check. It hides both check pages and shows the
	 * bind form with its new-content header, so the next PhoneBind submits the new number.
	 */
	private void intoPhoneChangeUpdatePage(){
		np_account_new_phone_check_base_ll.setVisibility(View.GONE);
		np_account_new_mail_check_base_ll.setVisibility(View.GONE);

		v4_phone_bind_new_content_rl.setVisibility(View.VISIBLE);
		np_account_phonebind_base_ll.setVisibility(View.VISIBLE);

		v4_mail_bind_new_content_rl.setVisibility(View.GONE);
		np_account_mailbind_base_ll.setVisibility(View.GONE);
	}

	/**
	 * Guarded by an empty PlatformMail like intoPhoneBindPage, and it leaves the new-content
	 * headers as they are, unlike the check pages.
	 */
	private void intoEmailBindPage(){
		if(PlatformMail.equals("")){

			v4_member_loading_rl.setVisibility(View.GONE);
			np_account_info_base_ll.setVisibility(View.GONE);


			np_account_phonebind_base_ll.setVisibility(View.GONE);
			np_account_new_phone_check_base_ll.setVisibility(View.GONE);
			np_account_new_mail_check_base_ll.setVisibility(View.GONE);
			np_account_mailbind_base_ll.setVisibility(View.VISIBLE);
			
			np_member_info_base_ll.setVisibility(View.GONE);
			inMemberInfoPage = false;
		}

	}

	/**
	 * Mail counterpart of intoPhoneChangeCheckPage, also without a guard.
	 */
	private void intoEmailChangeCheckPage(){

		v4_member_loading_rl.setVisibility(View.GONE);
		np_account_info_base_ll.setVisibility(View.GONE);

		v4_phone_bind_new_content_rl.setVisibility(View.GONE);
		v4_mail_bind_new_content_rl.setVisibility(View.GONE);


		np_account_phonebind_base_ll.setVisibility(View.GONE);
		np_account_new_phone_check_base_ll.setVisibility(View.GONE);
		np_account_new_mail_check_base_ll.setVisibility(View.VISIBLE);
		np_account_mailbind_base_ll.setVisibility(View.GONE);
		
		np_member_info_base_ll.setVisibility(View.GONE);
		inMemberInfoPage = false;
	}

	/**
	 * Mail counterpart of intoPhoneChangeUpdatePage: the mail bind form reappears with its
	 * new-content header for the new address.
	 */
	private void intoEmailChangeUpdatePage(){
		np_account_new_phone_check_base_ll.setVisibility(View.GONE);
		np_account_new_mail_check_base_ll.setVisibility(View.GONE);

		v4_phone_bind_new_content_rl.setVisibility(View.GONE);
		np_account_phonebind_base_ll.setVisibility(View.GONE);

		v4_mail_bind_new_content_rl.setVisibility(View.VISIBLE);
		np_account_mailbind_base_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches the tab styles to the member tab, hides the bind pages, shows the overlay and
	 * requests the profile; processUserInfoJsonData hides the overlay and shows the page when the
	 * answer arrives.
	 */
	private void intoMemberInfoEditPage(){
		v4_member_loading_rl.setVisibility(View.VISIBLE);
		np_account_info_base_ll.setVisibility(View.GONE);

		np_account_phonebind_base_ll.setVisibility(View.GONE);
		np_account_new_phone_check_base_ll.setVisibility(View.GONE);
		np_account_new_mail_check_base_ll.setVisibility(View.GONE);
		np_account_mailbind_base_ll.setVisibility(View.GONE);

		inInfoEdit  = true;
		np_account_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
		np_account_info_btn.setTextColor(Color.WHITE);
		np_account_member_info_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
		np_account_member_info_btn.setTextColor(Color.BLACK);

		if(toollistHttpclient == null){
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.getOpenIDUserInfoData();
	}
	
	/**
	 * Logs a tool-click event with page id "5", the given button id and name and the stored
	 * tool-list token; the final true is passed straight through to logEvent.
	 */
	private void eventTrackMemberInfo(String ButtonID,String ButtonName) {
		AldaTiaEvent aldaTiaEvent =new AldaTiaEvent(mAct);
		Bundle playEventBundle = new Bundle();
		playEventBundle.putString("PageID", "5");
		playEventBundle.putString("ButtonID", ButtonID);
		playEventBundle.putString("ButtonName", ButtonName);
		playEventBundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct, true));
		aldaTiaEvent.logEvent("EventToolClick", playEventBundle, true);
	}

	/**
	 * Returns true for a click less than a second after the last accepted one, and leaves
	 * lastClickTime unchanged in that case. Example: accepted at 10000 ms, next at 10400 gives
	 * true; a click at 11200 gives false and becomes the new lastClickTime. A zero or negative gap
	 * counts as accepted.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}


	/**
	 * Scans every installed package and stops at the first match on either store name; a miss is
	 * reported to the server debug log as well as logcat.
	 */
	private boolean checkGooglePlayAppInstalled() {
		PackageManager pm = mAct.getApplication().getPackageManager();
		boolean installed = false;
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packs) {
			if (packageInfo.packageName.equals(GooglePlayStorePackageNameOld)
					|| packageInfo.packageName.equals(GooglePlayStorePackageNameNew)) {
				installed = true;
				Log.i(TAG, "GooglePlayApp exist");
				break;
			}
		}

		if(!installed) {
			NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "checkGooglePlayAppInstalled", "", "Log", "GooglePlayApp not exist");
			Log.i(TAG, "GooglePlayApp not exist");
		}
		return installed;
	}
	
	/**
	 * Returns 0 when no binding list is stored, 1 when the stored JSON array holds the channel
	 * exactly, 0 when it does not, and -1 when the stored text is not a JSON array. Example: a
	 * stored ["FB"] checked with "FB" gives 1, and with "GooglePlay" gives 0.
	 */
	private int isChannelBinding(String strBindingChannelData){

		if(LocalData.getBindingChannel(mAct, false).compareTo("") == 0 || LocalData.getBindingChannel(mAct, false).length() == 0)
			return 0;

		String strTmp = LocalData.getBindingChannel(mAct, true);
		JSONArray m_Packages;
		try {
			m_Packages = new JSONArray(strTmp);
			for(int i=0;i<m_Packages.length();i++){
				if(m_Packages.getString(i).compareTo(strBindingChannelData) == 0){
					return 1;
				}
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Shorthand for dialogs that need no message text.
	 */
	private void userCustomDialog(int Code,int ErrorCode){
		userCustomDialog(Code,ErrorCode,"");
	}

	/**
	 * Configures the dialog already held in userCustomDialog according to Code: -100 system error
	 * with the code, -99 warning with a message, -2 error with a message that reloads the profile,
	 * 1 saved-profile success, 2 to 5 bind and update successes, 11 a two-button prompt. The
	 * caller constructs the dialog first and calls show afterwards; an unknown Code leaves it
	 * unconfigured.
	 */
	private void userCustomDialog(int Code,int ErrorCode,String Message){
		switch(Code){
		case -100:
			userCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(NPUtil.getStringFromXml(mAct, "data_message_system_error")+" ( "+ErrorCode+" ) ")
			.setTitleVisible(false)
			.setWarnSource("np_error_9p")
			.setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					// Hides the overlay so the screen can be used again after the failed request.
					v4_member_loading_rl.setVisibility(View.GONE);
					userCustomDialog.dismiss();
				}
			});

			break;
		case -99:
			userCustomDialog.setWidthHeight(320, 230).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(Message)
			.setTitleVisible(false)
			.setWarnSource("np_warn_9p")
			.setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					userCustomDialog.dismiss();
				}
			});

			break;
		case -2:
			userCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(Message)
			.setTitleVisible(false)
			.setWarnSource("np_error_9p")
			.setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					// Hides the info page and asks for the profile again, so the form shows the
					// server's current state.
					np_account_info_base_ll.setVisibility(View.GONE);
					toollistHttpclient.getOpenIDUserInfoData();
					userCustomDialog.dismiss();
				}
			});

			break;
		case 11:
			userCustomDialog.setWidthHeight(320, 250).setContentAlign(Gravity.CENTER).setDialogContentView(2)
			.setTitle(NPUtil.getStringFromXml(mAct, "switch_dialogV4_title"))
			.setContent(NPUtil.getStringFromXml(mAct, "switch_dialogV4_guest_description"))
			.setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "switch_dialogV4_guest_skip_btn"), 16)
			.setRightButtonTxt(NPUtil.getStringFromXml(mAct, "switch_dialogV4_guest_bind_btn"), 16)
			.setLeftListener(new CustomDialogV4.onLeftListener() {
				@Override
				public void onClick(View v) {
					v4_member_loading_rl.setVisibility(View.GONE);
					userCustomDialog.dismiss();

				}
			}).setRightListener(new CustomDialogV4.onRightListener() {
				@Override
				public void onClick(View v) {
					userCustomDialog.dismiss();

				}
			});

			// Reports this prompt to the server debug log each time this case is set up.
			AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "switchBindCustomDialog", "UserAction", "Log", "No Google account bound, if you switch to another Google account now all your progress will be lost. Suggest: Tap cancel, then bind your account to a Google account before switching.");
			break;
		case 1:
			userCustomDialog.setWidthHeight(320, 200).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(NPUtil.getStringFromXml(mAct, "finish_tv_1"))
			.setTitleVisible(false)
			.setWarnSource("np_success_9p")
			.setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					// Unlike -2, this case shows the overlay while the profile reloads.
					v4_member_loading_rl.setVisibility(View.VISIBLE);
					
					np_account_info_base_ll.setVisibility(View.GONE);
					toollistHttpclient.getOpenIDUserInfoData();
					userCustomDialog.dismiss();
				}
			});

			break;
		case 2:
			userCustomDialog.setWidthHeight(320, 240).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(NPUtil.getStringFromXml(mAct, "toollist_bind_phone_finish")).setTitleVisible(false)
			.setWarnSource("np_success_9p").setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					// Same reload as the cancel buttons: with isIntoGameInfo set, the
					// platform-identity response refreshes the level and returns to the info page.
					// Cases 3, 4 and 5 do the same with a different message.
					isIntoGameInfo = true;
					v4_member_loading_rl.setVisibility(View.VISIBLE);
					if(toollistHttpclient == null){
						toollistHttpclient = new ToolListHttpClient(mAct);
					}
					toollistHttpclient.getOpenIDPlatformIdentityData();
					userCustomDialog.dismiss();

				}
			});
			break;
		case 3:
			userCustomDialog.setWidthHeight(320, 220).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(NPUtil.getStringFromXml(mAct, "toollist_bind_update_phone_finish")).setTitleVisible(false)
			.setWarnSource("np_success_9p").setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					isIntoGameInfo = true;
					v4_member_loading_rl.setVisibility(View.VISIBLE);
					if(toollistHttpclient == null){
						toollistHttpclient = new ToolListHttpClient(mAct);
					}
					toollistHttpclient.getOpenIDPlatformIdentityData();
					userCustomDialog.dismiss();

				}
			});
			break;
		case 4:
			userCustomDialog.setWidthHeight(320, 240).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(NPUtil.getStringFromXml(mAct, "toollist_bind_email_finish")).setTitleVisible(false)
			.setWarnSource("np_success_9p").setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					isIntoGameInfo = true;
					v4_member_loading_rl.setVisibility(View.VISIBLE);
					if(toollistHttpclient == null){
						toollistHttpclient = new ToolListHttpClient(mAct);
					}
					toollistHttpclient.getOpenIDPlatformIdentityData();
					userCustomDialog.dismiss();

				}
			});
			break;
		case 5:
			userCustomDialog.setWidthHeight(320, 220).setContentAlign(Gravity.CENTER).setDialogContentView(1)
			.setTitle("")
			.setContent(NPUtil.getStringFromXml(mAct, "toollist_bind_update_mail_finish")).setTitleVisible(false)
			.setWarnSource("np_success_9p").setContentSize(16.0f)
			.setCenterListener(new CustomDialogV4.onCenterListener() {
				@Override
				public void onClick(View v) {
					isIntoGameInfo = true;
					v4_member_loading_rl.setVisibility(View.VISIBLE);
					if(toollistHttpclient == null){
						toollistHttpclient = new ToolListHttpClient(mAct);
					}
					toollistHttpclient.getOpenIDPlatformIdentityData();
					userCustomDialog.dismiss();

				}
			});
			break;
		}
	}

	/**
	 * Handles only the platform-change request. A null Intent is logged and ignored, and a CODE of
	 * 1 reloads the platform identity without setting isIntoGameInfo.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int resultcode = 0;

		Log.d("PlatformresultCode", "result ");

		if (requestCode == NPPlatformChangeActivity.NPPlatformChange_REQUEST) {
			if (data == null) {
				Log.d("NPError", "PlatformresultCode " + "onActivityResult Intent data is null ");
				return;
			} else {
				resultcode = data.getExtras().getInt(CODE);
			}
			Log.d("PlatformresultCode", "Platform resultCode = " + resultcode);

			if (resultcode == 1) {
				toollistHttpclient.getOpenIDPlatformIdentityData();
			}
		}
	}

	/**
	 * Takes the activity as soon as the fragment is attached, which happens before onCreateView; a
	 * context that is not an Activity leaves mAct unchanged.
	 */
	@Override
	public void onAttach(Context context) {

		super.onAttach(context);

		if(context instanceof Activity){
			mAct = (Activity)context;
		}

	}


	/**
	 * Shows a message only when no toast is pending: the first call shows it and clears mToast
	 * after 2000 ms, and any call within that window only resets the duration, so its text is not
	 * displayed. Example: two failed checks in one press show only the first message.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mAct, msg, Toast.LENGTH_SHORT);
			mToast.show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mToast = null;
				}
			}, 2000);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
	}


	/**
	 * Starts a worker that resumes from the saved send time instead of starting again at 60, so
	 * reopening the form mid-count keeps the remaining time. Example: a code sent 15 s ago starts
	 * at 45, posted as 0 minutes 45 seconds, then 44 one second later.
	 */
	private void emailCountdownThread(final int verifyType){
		this.verifyBindType = verifyType;
		new Thread(new Runnable() {
			@Override
			public void run() {

				emailRunning = true;

				String mailTime = LocalData.getEmailVerifyCodetime(mAct, true);

				//get save time
				long oldTime = Long.parseLong(mailTime);
				//count down time between now and save time
				long timesecond =  (System.currentTimeMillis()-oldTime)/1000;

				// Example at the moment of sending: 0 s elapsed gives 60, posted as 1 minute 0
				// seconds, so setEmailTime takes its minute branch; the next tick is 0 minutes 59
				// seconds.
				long countdowntime = LIMIT_TIME - timesecond;

				// The loop runs until setEmailTime sees zero and clears emailRunning, or until the
				// sleep is interrupted.
				while(emailRunning){


					emailminute = countdowntime/60;
					emailsecond = countdowntime%60;

					// send message to update the countdown text
					Message message = new Message();
					message.what = UPDATE_TIME;
					message.arg1 = (int) emailminute;
					message.arg2 = (int) emailsecond;
					EmailHandler.sendMessage(message);

					// The count drops by one per loop, however long the sleep actually took.
					countdowntime--;

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						emailRunning = false;
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Phone counterpart of emailCountdownThread, reading the phone send time and driving running,
	 * phoneminute and phonesecond.
	 */
	private void phonetimeCountdownThread(final int verifyType){
		this.verifyBindType = verifyType;
		new Thread(new Runnable() {
			@Override
			public void run() {

				running = true;
				String phoneTime = LocalData.getPhoneVerifyCodetime(mAct, true);

				//get save time
				long oldTime = Long.parseLong(phoneTime);
				//count down time between now and save time
				long timesecond =  (System.currentTimeMillis()-oldTime)/1000;

				// Example: a code sent 30 s ago gives 30, posted as 0 minutes 30 seconds.
				long countdowntime = LIMIT_TIME - timesecond;

				while(running){


					phoneminute = countdowntime/60;
					phonesecond = countdowntime%60;

					// send message to update the countdown text
					Message message = new Message();
					message.what = UPDATE_TIME;
					message.arg1 = (int) phoneminute;
					message.arg2 = (int) phonesecond;
					PhoneHandler.sendMessage(message);

					countdowntime--;

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						running = false;
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Update time
	 * @param minute
	 * @param second
	 */
	private void setPhoneTime(long minute, long second) {
		// Runs on the handler's thread. A non-zero minute shows minutes plus seconds; otherwise
		// non-zero seconds are shown alone. At zero minutes and zero seconds it stops the worker
		// loop, clears the saved send time and restores the button for a resend.
		if (bind_sms_btn!= null )
		{
			String SecondNumString;
			if (minute != 0L)
			{
				final String minuteText = ((Long)minute).toString()+NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt14");
				SecondNumString = ((Long)second).toString();
				bind_sms_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_countdown_content"), minuteText+" "+SecondNumString));
				
			}else if (second!= 0L)
			{
				SecondNumString = ((Long)second).toString();
				bind_sms_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_countdown_content"), SecondNumString));
				
			}else
			{
				// stop running thread
				running = false;
				// Clearing the saved time means a later countdown thread for the phone has no
				// stored send time left from this code.
				LocalData.clearPhoneVerifyCodetime(mAct);

				bind_sms_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
				bind_sms_btn.setTextColor(Color.BLACK);

				bind_sms_btn.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));

				bind_sms_tv.setVisibility(View.GONE);
				bind_sms_btn.setVisibility(View.VISIBLE);


				// The button becomes clickable again one second after it reappears, posted through
				// the same handler.
				PhoneHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						bind_sms_btn.setClickable(true);
					}
				}, 1000);
			}
		}
	}

	/**
	 * Email counterpart of setPhoneTime, updating bind_mail_sms_tv and stopping the email loop at
	 * zero.
	 */
	private void setEmailTime(long minute, long second) {
		if (bind_mail_sms_btn!= null )
		{
			String SecondNumString;
			if (minute != 0L)
			{
				final String minuteText = ((Long)minute).toString()+NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt14");
				SecondNumString = ((Long)second).toString();
				bind_mail_sms_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_countdown_content"), minuteText+" "+SecondNumString));
				
			}else if (second!= 0L)
			{
				SecondNumString = ((Long)second).toString();
				bind_mail_sms_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_countdown_content"), SecondNumString));
				
			}else
			{
				// stop running thread
				emailRunning = false;
				LocalData.clearEmailVerifyCodetime(mAct);

				bind_mail_sms_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
				bind_mail_sms_btn.setTextColor(Color.BLACK);

				bind_mail_sms_btn.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));

				bind_mail_sms_tv.setVisibility(View.GONE);
				bind_mail_sms_btn.setVisibility(View.VISIBLE);


				// The mail button becomes clickable again one second after it reappears.
				EmailHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						bind_mail_sms_btn.setClickable(true);
					}
				}, 1000);
			}
		}
	}
	
	/**
	 * Hands a QR scan result (request 120374 of the tool list) to the QR tool, which acts on the
	 * scanned login code.
	 */
	public void prcessScanningResult(NPQRCodeResult scanningResult) {
		NPQRCodeTool.prcessScanningResult(mAct, scanningResult);
	}

}
