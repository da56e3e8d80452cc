/*
 * Runs a member-info screen inside a tool-list panel. It switches between a summary, a
 * phone-binding form, an editable profile form, a read-only profile view and a gift-code result,
 * all by toggling the visibility of views inflated from one layout. onCreateView registers
 * response listeners on one shared ToolListHttpClient and one NPVIPHttpClient before setUI wires
 * the buttons. Each later request therefore comes back through a listener that parses JSON into
 * fields and then calls a page method such as intoPhoneBindPage, intoMemberinfoPage,
 * finishMemberInfo or intofinishPage. Member data lives in instance fields and in several public
 * static strings (EMail, emailCode, infoEditName, infoBirthday) and the static isFirstEdit; the
 * submit handler reads them and the edit callbacks reset them. The email-code button is throttled
 * by a background countdown thread that posts ticks to a Handler, and its start time is persisted
 * through LocalData so the countdown can be recomputed.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.webkit.WebView;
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

import androidx.core.widget.NestedScrollView;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.ActionLogType;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPActionLog;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPGenderList;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPMemberinfoFragmentV4 extends Fragment {
    /**
     * View references below are all bound once in setUI from the single inflated layout; page
     * methods only change their visibility, colours, focus and layout params, so no view is ever
     * created or removed after onCreateView.
     */
    private FrameLayout member_info_base_f1;

    private LinearLayout member_info_base_l1;
    private LinearLayout member_info_base_l2_ver;
    private LinearLayout member_info_base_l3_hor ;
    private NestedScrollView member_info_base_sv;
    private RelativeLayout member_loading_rl;

    private LinearLayout member_info_text_l4;
    private RelativeLayout btn_phonebind_rl;
    private RelativeLayout btn_user_info_setting_rl;

    private RelativeLayout memberinfo_level;
    private RelativeLayout memberinfo_phonenumber;
    private RelativeLayout memberinfo_name;
    private LinearLayout memberinfo_email;
    private LinearLayout memberinfo_gender;
    private LinearLayout memberinfo_birth;
    private LinearLayout member_info_button_l5;

    private TextView level_title;
    private TextView level_text;
    private TextView phonenumber_title;
    private TextView phonenumber_text;
    private TextView name_title;
    private TextView name_text;
    private TextView email_title;
    private TextView email_text;
    private TextView gender_title;
    private TextView gender_text;
    private TextView birth_title;
    private TextView birth_text;

    private TextView member_info_notice;
    private ImageView member_info_notice_iv;

    private Button btn_survey;
    private Button btn_phonebind;
    private Button btn_user_info_setting;
    private ImageView btn_phonebind_rd;
    private ImageView btn_user_info_setting_rd;
    private ImageView viplevel_rd;

    /**
     * Phone-binding form views: area-code spinner and box, number box, SMS request button, SMS
     * code box, privacy checkbox and the cancel and send buttons. intoPhoneBindPage shows these
     * rows and the other page methods hide them.
     */
    private LinearLayout phone_bind_l1;
    private LinearLayout phone_bind_l1_number;
    private TextView phone_bind_edit_title_tv;
    private Spinner phone_bind_edit_sp;
    private EditText phone_bind_areacode_et;
    private EditText phone_bind_edit_et;
    private Button bind_sms_btn;

    private LinearLayout phone_bind_l1_1;
    private RelativeLayout phone_bind_l2;
    private LinearLayout phone_bind_l3;
    private RelativeLayout phone_bind_l4;
    private LinearLayout phone_bind_l5;

    private RelativeLayout v4_phone_bind_r2;
    private TextView phone_sms_edit_title_tv;
    private EditText phone_sms_edit_et;

    private TextView phone_bind_privacy_tv;
    private TextView  phone_bind_notice_tv;
    private CheckBox phone_bind_privacy_cb;
    private Button phone_bind_cancel_btn;
    private Button phone_bind_send_btn;

    /**
     * Profile form rows; intoMemberinfoPage shows them editable and finishMemberInfo shows the
     * same rows greyed out with their key listeners removed.
     */
    private LinearLayout member_info_setting_l1;
    private LinearLayout member_info_setting_l2;
    private LinearLayout member_info_setting_l3;
    private RelativeLayout member_info_setting_l4;
    private RelativeLayout member_info_setting_l5;
    private LinearLayout member_info_setting_l6;
    private RelativeLayout member_info_setting_lname;
    private RelativeLayout member_info_setting_lemail;
    private RelativeLayout member_info_setting_lcode;
    private RelativeLayout member_info_setting_lgender;
    private RelativeLayout member_info_setting_lbirth;
    private RelativeLayout v4_member_loading_first_rl;
    private ProgressBar member_loading_pb;
    private LinearLayout finish_l1;
    private LinearLayout finish_l2;
    private LinearLayout finish_l5;

    private TextView info_name_title_tv;
    private TextView info_email_title_tv;
    private TextView info_email_code_title_tv ;
    private TextView info_gender_title_tv ;
    private Spinner info_gender_sp;
    private TextView info_birth_title_tv;
    private TextView info_birth_year_tv ;
    private TextView info_birth_month_tv ;
    private TextView info_birth_day_tv;
    private Button info_email_bt;
    private EditText info_name_et;
    private EditText info_email_et;
    private EditText info_email_code_et;
    private EditText info_gender_et;
    private EditText info_birth_year_et;
    private EditText info_birth_month_et;
    private EditText info_birth_day_et;
    private CheckBox member_info_privacy_cb;
    private TextView  member_info_privacy_tv;

    private Button member_info_cancel_btn;
    private Button member_info_send_btn ;

    private TextView finish_tv_1;
    private TextView finish_tv_2 ;
    private TextView finish_tv_3 ;
    private TextView finish_tv_4 ;
    private Button finish_copy_btn ;
    private Button finish_back_btn ;

    private String TAG = "ToollistMemberInfo";
    /**
     * Read from the fragment arguments in setUI. Value 1 and value 2 each select their own set of
     * sizes and margins; any other value, including the default 0 when no arguments are passed,
     * applies neither set.
     */
    private int npToolListOrientation;
    /**
     * Pixel sizes from the arguments that most widths and margins are derived from. For example,
     * with bannerHeight 800 and npToolListOrientation 2, the profile form buttons become 200 px
     * wide with side margins of 40 px.
     */
    private int bannerHeight;
    private int bannerWidth;
    private View view;

    /**
     * refreshPage pauses this view through reflection and drops the reference whenever it is
     * non-null.
     */
    private WebView mWebView = null;

    /**
     * Language index parsed in onCreateView from the LocalData string. Values 0 and 4 switch
     * several widths and margins in the page methods, and value 0 alone also enlarges form labels.
     */
    private int language;
    /**
     * Raw string values copied from the "Data" object of the OpenID user-info reply by
     * processOpenIDUserInfoJsonData.
     */
    private String VIPLevelData = "";
    private String NameData = "";
    private String GenderData = "";
    private String BirthdayData = "";
    /**
     * Codes 0, 1 and 2 map to the normal, gold and VIP labels in refreshMain, and 2 also shows the
     * viplevel_rd badge; any other value leaves level_text holding its previous text.
     */
    private int VIPLevel = 0;
    private String PhoneAccount = "";
    private String Name = "";
    /**
     * Gender code from the detail reply: 0 shows the female label, 1 the male label, 101 an empty
     * text and any other value the not-shown label, both in refreshMain and in finishMemberInfo.
     */
    private int Gender = 0;
    private String Birthday = "";
    /**
     * Parts of Birthday split on '-'; for example "1990-05-17" fills 1990, 05 and 17. A part
     * missing from a shorter string keeps its previous value.
     */
    private String BirthdayYY = "";
    private String BirthdayMM = "";
    private String BirthdayDD = "";
    private String BindDate = "";
    /**
     * Display versions of phone, email and name from the detail reply. The summary and the
     * read-only form show these rather than the raw values, and the email-code button compares the
     * email box with EMail_cover to tell whether the user typed a new address.
     */
    private String PhoneAccount_cover = "";
    private String EMail_cover = "";
    private String Name_cover = "";
    /**
     * Static, so it outlives this fragment instance. The detail reply overwrites it with the
     * stored email, the email-code button replaces it when the box differs from EMail_cover, the
     * submit handler fills it from the box only when it is empty, and MemberInfo edit replies
     * clear it.
     */
    public static String EMail = "";
    /**
     * Value from the first ResultObj element of a successful email verify-code reply.
     */
    public static String EncryptEmailVerifyCode = "";
    public static long Emailtimestamp;
    /**
     * Parallel arrays built by processVIPJsonData, so index i of each describes the same area. The
     * spinner displays AreaArray, and its selected position indexes the other two arrays.
     */
    private String[] AreaArray = null;
    private String[] AreaCodeArray = null;
    private String[] DescriptionArray = null;
    /**
     * Prefix joined to the typed number with no separator; for example, area code "44" with typed
     * "7700" gives "447700".
     */
    private String selectAreaCode = "";
    /**
     * Number sent with CheckVerifyCode. It is copied into smsPhoneNumber only when that request
     * succeeds, so BindPhoneAccount sends the number the SMS went to even if the box was edited
     * afterwards.
     */
    private String sendPhoneNumber = "";
    private String smsPhoneNumber = "";
    /**
     * Code from the first ResultObj element of the MemberInfo success reply; intofinishPage shows
     * it and the copy button copies it from finish_tv_3.
     */
    private String GiftCode = "";

    /**
     * Validation flags recomputed on every press of the profile send button; each one is true only
     * when its box, or for birth all three boxes, is non-empty.
     */
    private boolean isEmailEdit;
    private boolean isEmailCodeEdit;
    private boolean isNameEdit;
    /**
     * Static submit buffers, filled from the boxes only while empty and cleared by each MemberInfo
     * edit reply that the edit listener handles.
     */
    public static String infoEditName = "";
    private boolean isBirthEdit;
    public static String infoBirthday = "";

    private Activity mAct;
    /**
     * Set only by the phone-bind button. A CheckBinded "not bound" reply opens the bind form only
     * while this flag is true, so a CheckBinded sent without it only updates the buttons.
     */
    private boolean isIntoBindPhone = false;
    /**
     * Set false by a not-bound CheckBinded reply and true by an already-bound reply or a
     * successful bind. processMemberDetailInfoJsonData combines it with isFirstEdit to pick a
     * page.
     */
    private boolean isBinded = false;
    /**
     * Becomes true after a successful CheckVerifyCode reply; the bind send button requires it
     * together with a checked privacy box.
     */
    private boolean isSendSMS = false;
    /**
     * Marks a CheckBinded sent from the bind button, so the -2 and -3 replies show a toast; the
     * handled reply paths and the default branch of the VIP listener clear it.
     */
    private boolean isclickbindbtn = false;
    public static String emailCode = "";

    /**
     * Written by the gender spinner listener with the selected item's value and key each time a
     * selection is made.
     */
    public static String infoGendervalue = "";
    public static String infoGenderkey = "";
    private String genderID = "";
    private String genderValue = "";

    private NPVIPHttpClient npvipHttpClient = null;

    /**
     * One Toast reused by showToast, so a new message replaces the visible one instead of queueing
     * behind it.
     */
    private Toast mToast = null;

    private onMemberInfoClearButtonListener memberInfoClearButtonListener = null;
    private onInfoUpdateButtonListener infoUpdateButtonListener = null;
    /**
     * Shared client: whichever create*HttpClient method runs first builds it, and the rest only
     * attach listeners to the same instance, so all tool-list requests and replies go through this
     * one object.
     */
    private ToolListHttpClient toollistHttpclient;

    /**
     * Callback fired by the finish page's back button, and also after a successful edit when
     * isFirstEdit is 0, so the host decides what to show next.
     */
    public interface onMemberInfoClearButtonListener {
        void onClick(View view);
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public NPMemberinfoFragmentV4 setMemberInfoButtonListener(onMemberInfoClearButtonListener listener) {
        this.memberInfoClearButtonListener = listener;
        return NPMemberinfoFragmentV4.this;
    }
    /**
     * Receives 1 after a successful profile edit and after a successful phone bind, letting the
     * host react to changed member data.
     */
    public interface onInfoUpdateButtonListener {
        void event(int update);
    }
    public NPMemberinfoFragmentV4 setInfoUpdateListener(onInfoUpdateButtonListener listener) {
        this.infoUpdateButtonListener = listener;
        return NPMemberinfoFragmentV4.this;
    }

    /**
     * Stops the countdown loop. It is volatile because the worker thread reads it while the UI
     * code clears it in cancelEnterInfo, finishMemberInfo and setTime.
     */
    private volatile boolean running = true;
    /**
     * Generation counter: each new countdown takes the next id, and an older thread exits once the
     * id no longer matches, so one loop at a time drives the button text.
     */
    private volatile int countdownId;
    /**
     * Static value from the detail reply. With 1, cancel clears the form and refreshMain shows the
     * setting button's red dot; with 0, several paths switch to the read-only view in
     * finishMemberInfo. It starts at 1.
     */
    public static int isFirstEdit = 1;
    /**
     * Written by the countdown thread before each UPDATE_TIME message and read by the Handler when
     * it handles that message.
     */
    private long minute;
    private long second;
    /**
     * what-code of countdown messages; the Handler ignores any other code.
     */
    private static final int UPDATE_TIME = 888;
    /**
     * Countdown length in seconds; the remaining time is this minus the seconds elapsed since the
     * saved start time.
     */
    private static final int LIMIT_TIME = 60;
    
    /**
     * The listeners are attached before setUI so that any request fired from a button already has
     * a place to deliver its reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.np_member_info_v4, container, false);
        mAct = getActivity();
        // LocalData returns the language as a string; Integer.parseInt throws
        // NumberFormatException if that string is not a plain integer.
        language = Integer.parseInt(LocalData.getNPLanuage(mAct, true));

        // Each create method reuses the ToolListHttpClient built by the first one, so together
        // they register five listeners on one client.
        createOpenIDUserInfoHttpClient();
        createVIPBindingHttpClient();
        createEmailVerifyCodeHttpClient();
        createMemberInfoEditHttpClient();
        createMemberHttpClient();
        setUI();
        return view;
    }

    /**
     * Binds every view, applies orientation-specific sizing, fills the gender spinner and attaches
     * all click and touch handlers. Arguments are optional; without them the three sizes stay 0.
     */
    private void setUI() {
        if (getArguments() != null) {
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            bannerHeight = getArguments().getInt("bannerHeight");
            bannerWidth = getArguments().getInt("bannerWidth");
        }
        member_info_base_sv = (NestedScrollView) view.findViewById(R.id.v4_member_info_base_sv);
        member_loading_rl = (RelativeLayout) view.findViewById(R.id.v4_member_loading_rl);
        member_loading_pb = (ProgressBar) view.findViewById(R.id.v4_member_loading_pb);

        member_info_base_f1 = (FrameLayout) view.findViewById(R.id.v4_member_info_base_f1);

        member_info_base_l1 = (LinearLayout) view.findViewById(R.id.v4_member_info_base_l1);
        member_info_base_l2_ver = (LinearLayout) view.findViewById(R.id.v4_member_info_base_l2_ver);
        member_info_base_l3_hor = (LinearLayout) view.findViewById(R.id.v4_member_info_base_l3_hor);

        member_info_text_l4 = (LinearLayout) view.findViewById(R.id.v4_member_info_text_l4);
        btn_phonebind_rl = (RelativeLayout) view.findViewById(R.id.v4_btn_phonebind_rl);
        btn_user_info_setting_rl = (RelativeLayout) view.findViewById(R.id.v4_btn_user_info_setting_rl);
        
        memberinfo_level= (RelativeLayout) view.findViewById(R.id.v4_memberinfo_level);
        memberinfo_phonenumber= (RelativeLayout) view.findViewById(R.id.v4_memberinfo_phonenumber);
        memberinfo_name= (RelativeLayout) view.findViewById(R.id.v4_memberinfo_name);
        memberinfo_email= (LinearLayout) view.findViewById(R.id.v4_memberinfo_email);
        memberinfo_gender= (LinearLayout) view.findViewById(R.id.v4_memberinfo_gender);
        memberinfo_birth= (LinearLayout) view.findViewById(R.id.v4_memberinfo_birth);
        member_info_button_l5 = (LinearLayout) view.findViewById(R.id.v4_member_info_button_l5);

        level_title = (TextView) view.findViewById(R.id.v4_level_title);
        level_text = (TextView) view.findViewById(R.id.v4_level_text);
        phonenumber_title = (TextView) view.findViewById(R.id.v4_phonenumber_title);
        phonenumber_text = (TextView) view.findViewById(R.id.v4_phonenumber_text);
        name_title = (TextView) view.findViewById(R.id.v4_name_title);
        name_text = (TextView) view.findViewById(R.id.v4_name_text);
        email_title = (TextView) view.findViewById(R.id.v4_email_title);
        email_text = (TextView) view.findViewById(R.id.v4_email_text);
        gender_title = (TextView) view.findViewById(R.id.v4_gender_title);
        gender_text = (TextView) view.findViewById(R.id.v4_gender_text);
        birth_title = (TextView) view.findViewById(R.id.v4_birth_title);
        birth_text = (TextView) view.findViewById(R.id.v4_birth_text);

        member_info_notice = (TextView) view.findViewById(R.id.v4_member_info_notice_tv);
        member_info_notice_iv = (ImageView) view.findViewById(R.id.v4_member_info_notice_iv);

        btn_survey = (Button) view.findViewById(R.id.v4_btn_survey);
        btn_phonebind= (Button) view.findViewById(R.id.v4_btn_phonebind);
        btn_user_info_setting= (Button) view.findViewById(R.id.v4_btn_user_info_setting);

        phone_bind_l1 = (LinearLayout) view.findViewById(R.id.v4_phone_bind_l1);
        phone_bind_l1_number = (LinearLayout) view.findViewById(R.id.v4_phone_bind_l1_number);
        phone_bind_edit_title_tv = (TextView) view.findViewById(R.id.v4_phone_bind_edit_title_tv);
        phone_bind_edit_sp = (Spinner) view.findViewById(R.id.v4_phone_bind_edit_sp);
        phone_bind_areacode_et = (EditText) view.findViewById(R.id.v4_phone_bind_areacode_et);
        phone_bind_edit_et = (EditText) view.findViewById(R.id.v4_phone_bind_edit_et);
        bind_sms_btn = (Button) view.findViewById(R.id.v4_bind_sms_btn);


        phone_bind_l1_1= (LinearLayout) view.findViewById(R.id.v4_phone_bind_l1_1);
        phone_bind_l2= (RelativeLayout) view.findViewById(R.id.v4_phone_bind_l2);
        v4_phone_bind_r2 = (RelativeLayout) view.findViewById(R.id.v4_phone_bind_r2);
        phone_sms_edit_title_tv = (TextView) view.findViewById(R.id.v4_phone_sms_edit_title_tv);
        phone_sms_edit_et = (EditText) view.findViewById(R.id.v4_phone_sms_edit_et);

        phone_bind_l3= (LinearLayout) view.findViewById(R.id.v4_phone_bind_l3);
        phone_bind_notice_tv = (TextView) view.findViewById(R.id.v4_phone_bind_notice_tv);
        phone_bind_l4= (RelativeLayout) view.findViewById(R.id.v4_phone_bind_l4);
        phone_bind_privacy_cb = (CheckBox) view.findViewById(R.id.v4_phone_bind_privacy_cb);
        phone_bind_privacy_tv = (TextView) view.findViewById(R.id.v4_phone_bind_privacy_tv);
        phone_bind_l5 = (LinearLayout) view.findViewById(R.id.v4_phone_bind_l5);
        phone_bind_cancel_btn = (Button) view.findViewById(R.id.v4_phone_bind_cancel_btn);
        phone_bind_send_btn = (Button) view.findViewById(R.id.v4_phone_bind_send_btn);

        member_info_setting_l1= (LinearLayout) view.findViewById(R.id.v4_member_info_setting_l1);
        member_info_setting_l2 = (LinearLayout) view.findViewById(R.id.v4_member_info_setting_l2);
        member_info_setting_l3 = (LinearLayout) view.findViewById(R.id.v4_member_info_setting_l3);
        member_info_setting_l4= (RelativeLayout) view.findViewById(R.id.v4_member_info_setting_l4);
        member_info_setting_l5 = (RelativeLayout) view.findViewById(R.id.v4_member_info_setting_l5);
        member_info_setting_l6 = (LinearLayout) view.findViewById(R.id.v4_member_info_setting_l6);
        member_info_setting_lname = (RelativeLayout) view.findViewById(R.id.v4_member_info_setting_lname);
        member_info_setting_lemail = (RelativeLayout) view.findViewById(R.id.v4_member_info_setting_lemail);
        member_info_setting_lcode = (RelativeLayout) view.findViewById(R.id.v4_member_info_setting_lcode);
        member_info_setting_lgender = (RelativeLayout) view.findViewById(R.id.v4_member_info_setting_lgender);
        member_info_setting_lbirth = (RelativeLayout) view.findViewById(R.id.v4_member_info_setting_lbirth);


        v4_member_loading_first_rl = (RelativeLayout) view.findViewById(R.id.v4_member_loading_first_rl);

        finish_l1= (LinearLayout) view.findViewById(R.id.v4_finish_l1);
        finish_l2= (LinearLayout) view.findViewById(R.id.v4_finish_l2);
        finish_l5= (LinearLayout) view.findViewById(R.id.v4_finish_l5);

        info_name_title_tv = (TextView) view.findViewById(R.id.v4_info_name_title_tv);
        info_name_et = (EditText) view.findViewById(R.id.v4_info_name_et);
        info_email_title_tv = (TextView) view.findViewById(R.id.v4_info_email_title_tv);
        info_email_code_title_tv = (TextView) view.findViewById(R.id.v4_info_email_code_title_tv);
        info_email_et = (EditText) view.findViewById(R.id.v4_info_email_et);
        info_email_bt = (Button) view.findViewById(R.id.v4_info_email_bt);
        info_gender_title_tv = (TextView) view.findViewById(R.id.v4_info_gender_title_tv);
        info_gender_sp = (Spinner) view.findViewById(R.id.v4_info_gender_sp);
        info_birth_title_tv = (TextView) view.findViewById(R.id.v4_info_birth_title_tv);
        info_email_code_et = (EditText) view.findViewById(R.id.v4_info_email_code_et);
        info_gender_et = (EditText) view.findViewById(R.id.v4_info_gender_et);
        info_birth_year_et = (EditText)view.findViewById(R.id.v4_info_birth_year_et);
        info_birth_year_tv = (TextView)view.findViewById(R.id.v4_info_birth_year_tv) ;
        info_birth_month_et = (EditText)view.findViewById(R.id.v4_info_birth_month_et) ;
        info_birth_month_tv = (TextView)view.findViewById(R.id.v4_info_birth_month_tv) ;
        info_birth_day_et = (EditText)view.findViewById(R.id.v4_info_birth_day_et) ;
        info_birth_day_tv = (TextView)view.findViewById(R.id.v4_info_birth_day_tv) ;
        member_info_privacy_cb = (CheckBox) view.findViewById(R.id.v4_member_info_privacy_cb);
        member_info_privacy_tv = (TextView) view.findViewById(R.id.v4_member_info_privacy_tv);

        member_info_cancel_btn = (Button) view.findViewById(R.id.v4_member_info_cancel_btn);
        member_info_send_btn = (Button) view.findViewById(R.id.v4_member_info_send_btn);

        finish_tv_1= (TextView) view.findViewById(R.id.v4_finish_tv_1);
        finish_tv_2= (TextView) view.findViewById(R.id.v4_finish_tv_2);
        finish_tv_3= (TextView) view.findViewById(R.id.v4_finish_tv_3);
        finish_tv_4= (TextView) view.findViewById(R.id.v4_finish_tv_4);
        btn_phonebind_rd= (ImageView) view.findViewById(R.id.v4_btn_phonebind_rd);
        btn_user_info_setting_rd= (ImageView) view.findViewById(R.id.v4_btn_user_info_setting_rd);
        viplevel_rd= (ImageView) view.findViewById(R.id.v4_viplevel_rd) ;

        finish_copy_btn = (Button) view.findViewById(R.id.v4_finish_copy_btn);

        // Orientation 1: the form labels drop to 12 sp, and each setting row gets wrap-content
        // params with 5 px side and 15 px vertical margins. The finish block stacks vertically.
        if (npToolListOrientation == 1) {
            LinearLayout.LayoutParams info_btn_param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            info_btn_param.setMargins(5, 15, 5, 15);
            info_name_title_tv.setTextSize(12);
            info_email_title_tv.setTextSize(12);
            info_email_code_title_tv.setTextSize(12);
            info_gender_title_tv.setTextSize(12);
            info_birth_title_tv.setTextSize(12);
            info_birth_year_tv.setTextSize(12);
            info_birth_month_tv.setTextSize(12);
            info_birth_day_tv.setTextSize(12);

            member_info_setting_lname.setLayoutParams(info_btn_param);
            member_info_setting_lemail.setLayoutParams(info_btn_param);
            member_info_setting_lcode.setLayoutParams(info_btn_param);
            member_info_setting_lgender.setLayoutParams(info_btn_param);
            member_info_setting_lbirth.setLayoutParams(info_btn_param);

            finish_l2.setOrientation(LinearLayout.VERTICAL);
        } else if (npToolListOrientation  == 2) {
            LinearLayout.LayoutParams info_btn_param = new LinearLayout.LayoutParams(
                    bannerHeight/4,  ViewGroup.LayoutParams.WRAP_CONTENT);
            info_btn_param.setMargins(bannerHeight/20, 10, bannerHeight/20, 10);
            member_info_cancel_btn.setLayoutParams(info_btn_param);
            member_info_send_btn.setLayoutParams(info_btn_param);
        }

        // Centres the progress bar in its RelativeLayout parent; the spinner drawable is looked up
        // by name at run time.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        member_loading_pb.setLayoutParams(rl);
        member_loading_pb.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));

        NPGenderList[] strings;

        // Gender choices in display order; cancelEnterInfo resets the spinner to index 0, the
        // not-shown entry built with "100".
        NPGenderList gender0 = new NPGenderList("100", NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
        NPGenderList gender1 = new NPGenderList("1", NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
        NPGenderList gender2 = new NPGenderList("0", NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
        strings = new NPGenderList[]{gender0, gender1, gender2};
        // Item layouts resolved by name through getIdentifier, which returns 0 when no resource
        // has that name.
        int infoSpinnerItemDD = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        int infoSpinnerItemName = mAct.getResources().getIdentifier("np_spinner_item", "layout", mAct.getPackageName());
        ArrayAdapter<NPGenderList> infoSpinnerAdapter = new ArrayAdapter<NPGenderList>(mAct,infoSpinnerItemName, strings);
        infoSpinnerAdapter.setDropDownViewResource(infoSpinnerItemDD);
        info_gender_sp.setAdapter(infoSpinnerAdapter);
        // Copies the chosen item's key and value into the static fields each time the selection
        // changes; nothing is stored when nothing is selected.
        info_gender_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                String value =((NPGenderList)info_gender_sp.getSelectedItem()).getValue();
                String key = ((NPGenderList)info_gender_sp.getSelectedItem()).getKey();

                infoGenderkey = key;
                infoGendervalue = value;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // LinkMovementMethod makes the anchors in the HTML privacy text, set later by the page
        // methods, respond to taps.
        phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        member_info_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        // An empty stored game name hides the survey button and shows the phone-bind badge;
        // otherwise the survey button is shown with its label.
        if ((LocalData.getPlayGameName(mAct, false).compareTo("") == 0) && (LocalData.getPlayGameName(mAct, false).length() == 0)) {
            btn_survey.setVisibility(View.INVISIBLE);
            btn_phonebind_rd.setVisibility(View.VISIBLE);
        } else {
            btn_survey.setVisibility(View.VISIBLE);
            btn_survey.setText(NPUtil.getStringFromXml(mAct, "member_btn_survey"));
            btn_survey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        // The bind button only sends CheckBinded. The VIP listener then opens the form on a
        // not-bound reply (code 1) because isIntoBindPhone is set, or shows the already-bound
        // toast on -2 because isclickbindbtn is set.
        view.findViewById(R.id.v4_btn_phonebind).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIntoBindPhone = true;
                eventTrackMemberInfo("2", "verification");

                // For language 0 or 4 under orientation 2, narrows the area spinner to a seventh
                // and the number box to a third of bannerWidth, e.g. 200 and 466 px for a width of
                // 1400.
                if(((Integer.parseInt(LocalData.getNPLanuage(mAct, true))) == 0) || (Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 4))
                {
                    if(npToolListOrientation == 2) {
                        phone_bind_edit_sp.getLayoutParams().width = bannerWidth / 7;
                        phone_bind_edit_et.getLayoutParams().width = bannerWidth / 3;
                    }
                }

                // onCreateView already built this client, so the guard only matters if the field
                // was cleared in between.
                if (npvipHttpClient == null) {
                    npvipHttpClient = new NPVIPHttpClient(mAct);
                }
                isclickbindbtn = true;
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckBinded,
                        LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "");
            }
        });

        view.findViewById(R.id.v4_btn_user_info_setting).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTrackMemberInfo("6", "user_data");
                if(isFirstEdit == 0)
                {
                    Log.i(TAG, "into finishMemberInfo 1 " );
                    finishMemberInfo();
                }
                intoMemberinfoPage();
            }
        });
        // An empty number box sends "" rather than the bare area code; otherwise the selected area
        // code is prefixed directly to the trimmed text.
        view.findViewById(R.id.v4_bind_sms_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phone_bind_edit_et.getText().toString().trim().equalsIgnoreCase(""))
                {
                    sendPhoneNumber = "";
                }
                else
                {
                    sendPhoneNumber = selectAreaCode + phone_bind_edit_et.getText().toString().trim();
                }

                // The reply arrives in the VIP listener. On success it unlocks the SMS code box,
                // copies sendPhoneNumber to smsPhoneNumber and sets isSendSMS; code -3 shows the
                // error.
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode,
                        LocalData.getNPUid(mAct, true),AuthHttpClient.AppID, sendPhoneNumber, "",
                        "", "");
            }
        });
        // Swaps the pressed and normal 9-patch backgrounds; returning false leaves the event
        // unconsumed, so the click listener still fires.
        view.findViewById(R.id.v4_bind_sms_btn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN)
                {
                    v.findViewById(R.id.v4_bind_sms_btn).setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.findViewById(R.id.v4_bind_sms_btn).setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
                }
                return false;
            }
        });
        // Only greys out and locks the SMS code box; it neither leaves the bind form nor resets
        // isSendSMS or smsPhoneNumber.
        view.findViewById(R.id.v4_phone_bind_cancel_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTrackMemberInfo("5", "back");
                phone_sms_edit_title_tv.setTextColor(getResources().getColor(R.color.blueGray600));
                phone_sms_edit_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
                phone_sms_edit_et.setFocusable(false);
                phone_sms_edit_et.setFocusableInTouchMode(false);
            }
        });
        view.findViewById(R.id.v4_phone_bind_cancel_btn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN)
                {
                    v.findViewById(R.id.v4_phone_bind_cancel_btn).setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.findViewById(R.id.v4_phone_bind_cancel_btn).setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
                }
                return false;
            }
        });
        // Binding needs both a successful SMS request and a checked privacy box; when both are
        // missing, the privacy toast wins because it is tested first.
        view.findViewById(R.id.v4_phone_bind_send_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((isSendSMS == true) && (phone_bind_privacy_cb.isChecked() == true))
                {
                    // Sends the number the SMS went to, not the current box text, along with the
                    // typed code.
                    npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount,
                            LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber,
                            phone_sms_edit_et.getText().toString().trim(), "7", "");
                }
                else if(phone_bind_privacy_cb.isChecked() == false)
                {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "info_agree_error"), Toast.LENGTH_LONG).show();
                }
                else if(isSendSMS == false)
                {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "phone_sms_edit_title"), Toast.LENGTH_LONG).show();
                }
            }
        });

        view.findViewById(R.id.v4_phone_bind_send_btn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN)
                {
                    v.findViewById(R.id.v4_phone_bind_send_btn).setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.findViewById(R.id.v4_phone_bind_send_btn).setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
                }
                return false;
            }
        });

        view.findViewById(R.id.v4_info_email_bt).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN)
                {
                    v.findViewById(R.id.v4_info_email_bt).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_click_btn_9p"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.findViewById(R.id.v4_info_email_bt).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_btn_9p"));
                }
                return false;
            }
        });

        // The clickable test gates only the unlocking of the code box and the event log; the email
        // update and the request below run on every call of this handler.
        view.findViewById(R.id.v4_info_email_bt).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(info_email_bt.isClickable())
                {
                    info_email_code_title_tv.setTextColor(Color.parseColor("#DDDDDD"));
                    info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray50));
                    info_email_code_et.setFocusableInTouchMode(true);
                    info_email_code_et.setFocusable(true);
                    info_email_code_et.requestFocus();
                    eventTrackMemberInfo("7", "sendMsg");
                }
                Log.d(TAG, "EMAIL EDIT = " + info_email_et.getText().toString());
                // EMail changes only when the box differs from the masked stored email, so an
                // untouched pre-filled box keeps the EMail value loaded from the detail reply.
                if(!info_email_et.getText().toString().equals(EMail_cover))
                {
                    Log.d(TAG, "EMAIL EDIT here= " + info_email_et.getText().toString());
                    EMail = info_email_et.getText().toString();
                }
                // Code 1 in the email verify-code listener disables this button and starts the
                // countdown; error codes relabel it to resend.
                aldaTiaToollistApiConnection(ToolListCommandType.EmailVerifyCode);
            }
        });

        view.findViewById(R.id.v4_member_info_cancel_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventTrackMemberInfo("9", "back");
                cancelEnterInfo();
            }
        });
        // Each static buffer is filled from its box only while empty, so a value set earlier, such
        // as EMail from the detail reply, takes precedence over the box. infoBirthday also refills
        // when it is "--", the result of three empty date boxes; "1990", "5" and "17" give
        // "1990-5-17".
        view.findViewById(R.id.v4_member_info_send_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                        if (EMail.equals("") || (EMail.length() == 0)) {
                            EMail = info_email_et.getText().toString();
                        }
                        if (emailCode.equals("") || (emailCode.length() == 0)) {
                            emailCode = info_email_code_et.getText().toString();
                        }
                        if (infoEditName.equals("") || (infoEditName.length() == 0)) {
                            infoEditName = info_name_et.getText().toString();
                        }
                        if (infoBirthday.equals("") || (infoBirthday.length() == 0) || (infoBirthday.equals("--"))) {
                            infoBirthday = info_birth_year_et.getText().toString() + "-" + info_birth_month_et.getText().toString() + "-" + info_birth_day_et.getText().toString();
                        }
                        // Each required box that is empty turns its label red (#CE0000) and clears
                        // its flag; a filled box restores the label colour, so repeated presses
                        // track the latest input.
                        if ((info_email_et.getText().equals("")) || (info_email_et.getText().length() == 0)) {
                            isEmailEdit = false;
                            info_email_title_tv.setTextColor(Color.parseColor("#CE0000"));
                        } else {
                            isEmailEdit = true;
                            info_email_title_tv.setTextColor(Color.parseColor("#dddddd"));
                        }
                        if ((info_email_code_et.getText().equals("")) || (info_email_code_et.getText().length() == 0)) {
                            isEmailCodeEdit = false;
                            info_email_code_title_tv.setTextColor(Color.parseColor("#CE0000"));
                        } else {
                            isEmailCodeEdit = true;
                            info_email_code_title_tv.setTextColor(Color.parseColor("#dddddd"));
                        }
                        if ((info_name_et.getText().equals("")) || (info_name_et.getText().length() == 0)) {
                            isNameEdit = false;
                            info_name_title_tv.setTextColor(Color.parseColor("#CE0000"));
                        } else {
                            isNameEdit = true;
                            info_name_title_tv.setTextColor(Color.parseColor("#dddddd"));
                        }
                        if ((info_birth_year_et.getText().equals("")) || (info_birth_year_et.getText().length() == 0) ||
                                (info_birth_month_et.getText().equals("")) || (info_birth_month_et.getText().length() == 0) ||
                                (info_birth_day_et.getText().equals("")) || (info_birth_day_et.getText().length() == 0)) {
                            isBirthEdit = false;
                            info_birth_title_tv.setTextColor(Color.parseColor("#CE0000"));
                        } else {
                            isBirthEdit = true;
                            info_birth_title_tv.setTextColor(Color.parseColor("#dddddd"));
                        }
                        // All four flags and the privacy box must pass. The loading overlay then
                        // replaces the form until an edit reply hides it again or moves to another
                        // page.
                        if ((isEmailEdit && isEmailCodeEdit && isNameEdit && isBirthEdit) && (member_info_privacy_cb.isChecked() == true)) {
                            eventTrackMemberInfo("8", "binding");
                            member_loading_rl.setVisibility(View.VISIBLE);
                            member_info_base_sv.setVisibility(View.GONE);
                            aldaTiaToollistApiConnection(ToolListCommandType.MemberInfo);
                        }
                        else if(member_info_privacy_cb.isChecked() == false)
                    {
                        Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "info_agree_error"), Toast.LENGTH_LONG).show();
                    }
                        else {
                            Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "member_info_empty"), Toast.LENGTH_LONG).show();
                        }
            }
        });

        view.findViewById(R.id.v4_member_info_send_btn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN)
                {
                    v.findViewById(R.id.v4_member_info_send_btn).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_click_btn_9p"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.findViewById(R.id.v4_member_info_send_btn).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_btn_9p"));
                }
                return false;
            }
        });

        view.findViewById(R.id.v4_finish_copy_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the gift code as displayed in finish_tv_3, which intofinishPage filled
                // from GiftCode.
                copyToClipboard("MemberInfoGiftCopy", finish_tv_3.getText().toString());
            }
        });

        view.findViewById(R.id.v4_finish_copy_btn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN)
                {
                    v.findViewById(R.id.v4_finish_copy_btn).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_click_btn_9p"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.findViewById(R.id.v4_finish_copy_btn).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_btn_9p"));
                }
                return false;
            }
        });


        view.findViewById(R.id.v4_finish_back_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered host listener, the back button does nothing.
                if (memberInfoClearButtonListener != null) {
                    memberInfoClearButtonListener.onClick(view);
                }
            }
        });

        view.findViewById(R.id.v4_finish_back_btn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN)
                {
                    v.findViewById(R.id.v4_finish_back_btn).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_click_btn_9p"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.findViewById(R.id.v4_finish_back_btn).setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_account_undone_btn_9p"));
                }
                return false;
            }
        });

        view.findViewById(R.id.v4_member_info_notice_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice icon opens the survey through the SDK singleton instead of the
                // CheckSurvey request path.
                NPPlayGameSDK.getInstance().showSurvey();
            }
        });

    }

    /**
     * Unlike the other create methods, this one is public and sends its request immediately. Code
     * 1 copies the isRead value into NPToolListActivity.isRead, and -99 and other codes only fall
     * through.
     */
    public void createMailIsReadHttpClient(){
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener(){

            @Override
            public void onEvent(int code, String msg, String orderId, int cmd) {
                switch(code)
                {
                    case 1:
                        processMailIsCheckJsonData(orderId, cmd);
                        break;
                    case -99:
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                        break;
                }
            }
        });
        toollistHttpclient.getMailIsCheckData();
    }

    /**
     * Registers two listeners: OpenID user info, and phone member detail. Detail code -103 still
     * parses the body and then calls refreshMain. Codes -100 and -99 toast the server message on
     * the UI thread and call refreshMain, so the summary shows whatever fields were last loaded.
     */
    private void createOpenIDUserInfoHttpClient(){
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setOpenIDUserInfoListener(new ToolListHttpClient.OnOpenIDUserInfoHttpListener(){

            @Override
            public void onEvent(int code, String msg, String orderId, int cmd) {
                switch(code)
                {
                    case 1:
                        // A code-1 reply is parsed only when it belongs to the OpenID command, so
                        // a reply for another command on this listener is ignored.
                        if(cmd == ToolListCommandType.OpenIDUserInfo.getIntValue()) {
                            processOpenIDUserInfoJsonData(orderId, cmd);

                        }
                        break;
                    default:
                        break;
                }
            }
        });

        toollistHttpclient.setMemberDetailInfoListener(new ToolListHttpClient.OnMemberDetailInfoListener() {
            @Override
            public void onEvent(int code, final String msg, String result, int cmd) {
                switch (code) {
                    case 1:
                        if (cmd == ToolListCommandType.PhoneMemberDetailInfo.getIntValue()) {
                            processMemberDetailInfoJsonData(result, cmd);
                        }
                        break;
                    case -103:
                        if(cmd == ToolListCommandType.PhoneMemberDetailInfo.getIntValue()) {
                            processMemberDetailInfoJsonData(result, cmd);
                        }
                        Log.d(TAG, "phone not bind yet");
                        refreshMain();
                        break;
                    case -100:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        Log.d(TAG, "Sign error");
                        refreshMain();
                        break;

                    case -99:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        Log.d(TAG, "Exception");
                        refreshMain();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * On success the button is locked, the start time saved and the countdown started before the
     * body is parsed. Each handled error shows a toast and relabels the button to resend without
     * changing its clickability; -15 uses a fixed English text instead of the server message.
     */
    private void createEmailVerifyCodeHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setEmailVerifyCodeListener(new ToolListHttpClient.OnEmailVerifyCodeListener() {
            @Override
            public void onEvent(int code, final String msg, String result, int cmd) {
                switch (code) {
                    case 1:
                        if (cmd == ToolListCommandType.EmailVerifyCode.getIntValue()) {
                            info_email_bt.setClickable(false);
                            // The start time must be stored before timeCountdownThread runs,
                            // because the thread reads it back from LocalData to compute the
                            // remaining seconds.
                            long startTime = System.currentTimeMillis();
                            LocalData.saveEmailVerifyCodetime(mAct, String.valueOf(startTime));
                            timeCountdownThread();
                            processEmailVerifyCodeJsonData(result, cmd);
                        }
                        Log.d(TAG, "success");
                        break;
                    case -103:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "not bind yet");
                        break;
                    case -204:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, NPUtil.getStringFromXml(mAct, "email_bind_already"), Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "Email Has Been Registered");
                        break;
                    case -15:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, "wait for 15 minute and try again ", Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "wait 15 minute for next VerifyCode");
                        break;
                    case -201:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "email not correct");
                        break;
                    case -202:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "send email error");
                        break;
                    case -100:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "Sign error");
                        break;

                    case -99:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "email exception");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles the MemberInfo submit. Success clears the four static buffers and logs a bind-email
     * action if the member fragment flagged a manual entry. It then notifies the host, stores the
     * gift code and either hands control to the host (isFirstEdit 0) or shows the finish page.
     * Handled errors toast the server message and, for MemberInfo, clear the buffers and swap the
     * loading overlay back to the form.
     */
    private void createMemberInfoEditHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMemberInfoEditListener(new ToolListHttpClient.OnMemberInfoEditListener(){
            @Override
            public void onEvent(int code, final String msg, String result, int cmd) {
                switch (code) {
                    case 1:
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            // Both member-fragment flags are cleared after logging, so a later
                            // edit is logged only if that fragment sets them again.
                            if (NPMemberFragmentV4.isManualToInfo) {
                                if (NPMemberFragmentV4.isfromSafty) {
                                    NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindEmail.getLongValue(), ActionLogType.Event_BindEmail_Safe.getLongValue(), ActionLogType.Label_Success.getLongValue(), "");
                                    NPMemberFragmentV4.isfromSafty = false;
                                    NPMemberFragmentV4.isManualToInfo = false;
                                } else {
                                    NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindEmail.getLongValue(), ActionLogType.Event_BindEmail.getLongValue(), ActionLogType.Label_Success.getLongValue(), "");
                                    NPMemberFragmentV4.isfromSafty = false;
                                    NPMemberFragmentV4.isManualToInfo = false;
                                }
                            }
                            infoUpdateButtonListener.event(1);
                            processFinishInfoSettingJsonData(result, cmd);
                            // isFirstEdit still holds the value from the last detail reply;
                            // parsing the gift code does not change it.
                            if (isFirstEdit == 0) {
                                Log.i(TAG, "into finishMemberInfo 3");
                                if (memberInfoClearButtonListener != null) {
                                    memberInfoClearButtonListener.onClick(view);
                                }
                            } else {
                                // Success with isFirstEdit 1 shows the finish page; refreshMain
                                // only sets overlay visibility and the summary text, so the finish
                                // block stays in view.
                                intofinishPage();
                                refreshMain();
                            }
                        }
                        Log.d(TAG, "success");
                        break;
                    case -1:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Fail");
                        break;
                    case -103:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Phone not bind yet");
                        break;
                    case -100:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Sign error");
                        break;

                    // Beyond the common reset, -99 hides the loading overlay again and opens the
                    // read-only view when isFirstEdit is 0.
                    case -99:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        member_loading_rl.setVisibility(View.GONE);
                        if (isFirstEdit == 0) {
                            Log.i(TAG, "into finishMemberInfo 4");
                            finishMemberInfo();
                        }
                        Log.d(TAG, "MemberInfoEdit exception");
                        break;
                    case -204:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Email Has Been Registered");
                        break;
                    case -202:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Email send fail");
                        break;
                    case -201:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Email not correct");
                        break;
                    case -203:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "EmailVerifyCode not correct");
                        break;
                    case -300:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if(cmd == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "bitrh date not correct");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only a code-1 CheckSurvey reply is acted on; its URL is opened in a browser through
     * processSurveyJsonData and webcheck.
     */
    private void createMemberHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setMemberHttpListener(new ToolListHttpClient.OnMemberHttpListener() {

            @Override
            public void onEvent(int code, String msg, String result, int cmd) {
                switch (code) {
                    case 1:
                        if (cmd == ToolListCommandType.CheckSurvey.getIntValue()) {
                            processSurveyJsonData(result, cmd);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * One VIP listener branches on cmd. Code 1 means: CheckBinded not bound, CheckVerifyCode sent,
     * GameToolsGameBindVIP area list received, or BindPhoneAccount done. Code -2 on CheckBinded
     * means already bound, and -3 carries errors for the three bind commands. Any other code
     * clears isclickbindbtn.
     */
    private void createVIPBindingHttpClient() {
        Log.d(TAG, "createVIPHttpClient");
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {

            @Override
            public void onEvent(int code, final String msg, String result, int cmd) {
                Log.d(TAG, "Code = " + code);
                switch (code) {
                    case 1:
                        if (cmd == NPVIPCommandType.CheckBinded.getIntValue()) {
                            // phone account not bound yet
                            isBinded = false;
                            NPMemberFragmentV4.isManualToInfo =false;
                            // The form opens only for a check started by the bind button; the
                            // flags are then cleared so the next reply is treated as a background
                            // check.
                            if (isIntoBindPhone == true) {
                                intoPhoneBindPage();
                            }
                            isIntoBindPhone = false;
                            isclickbindbtn = false;
                            btn_user_info_setting.setVisibility(View.INVISIBLE);
                            btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
                            btn_phonebind_rd.setVisibility(View.VISIBLE);
                            // The VIP dialog data is requested on every not-bound reply, whether
                            // or not the bind form was opened.
                            npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);
                        } else if (cmd == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                            eventTrackMemberInfo("3", "sendMsg");
                            // Unlocks the SMS code box with a light background and moves focus to
                            // it once the server confirms that an SMS was requested.
                            phone_sms_edit_title_tv.setTextColor(Color.parseColor("#DDDDDD"));
                            phone_sms_edit_et.setBackgroundColor(getResources().getColor(R.color.blueGray50));
                            phone_sms_edit_et.setFocusableInTouchMode(true);
                            phone_sms_edit_et.setFocusable(true);
                            phone_sms_edit_et.requestFocus();

                            // Snapshots the number the SMS went to, so the bind request ignores
                            // later edits to the number box.
                            smsPhoneNumber = sendPhoneNumber;
                            isSendSMS = true;
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });

                        } else if (cmd == NPVIPCommandType.GameToolsGameBindVIP.getIntValue()) {
                            processVIPJsonData(result, cmd);

                        } else if (cmd == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                            eventTrackMemberInfo("4", "binding");
                            // The safety-entry flag picks which bind-phone event is logged and is
                            // cleared afterwards in both branches.
                            if (NPMemberFragmentV4.isfromSafty) {
                                NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindPhone.getLongValue(), ActionLogType.Event_BindPhone_Safe.getLongValue(), ActionLogType.Label_Success.getLongValue(), "");
                                NPMemberFragmentV4.isfromSafty = false;
                            } else {
                                NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindPhone.getLongValue(), ActionLogType.Event_BindPhone.getLongValue(), ActionLogType.Label_Success.getLongValue(), "");
                                NPMemberFragmentV4.isfromSafty = false;
                            }
                            isBinded = true;
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    infoUpdateButtonListener.event(1);
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                            // After a successful bind, the setting button replaces the bind badge
                            // and the detail reload lets processMemberDetailInfoJsonData open the
                            // profile page.
                            btn_phonebind_rd.setVisibility(View.INVISIBLE);
                            btn_user_info_setting.setVisibility(View.VISIBLE);
                            toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PhoneMemberDetailInfo,
                                    -1, "");
                        }
                        break;
                    case -2:
                        // Already bound: shows the setting button, hides the first-load overlay
                        // and reloads detail, which then routes to the read-only or editable
                        // profile page.
                        if (cmd == NPVIPCommandType.CheckBinded.getIntValue()) {
                            // phone account already bound
                            isBinded = true;
                            btn_user_info_setting.setVisibility(View.VISIBLE);
                            btn_phonebind_rd.setVisibility(View.INVISIBLE);
                            v4_member_loading_first_rl.setVisibility(View.GONE);
                            toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PhoneMemberDetailInfo,
                                    -1, "");
                            // The already-bound toast appears only for a check started by the bind
                            // button, not for a background check.
                            if (isclickbindbtn) {
                                showToast(mAct, NPUtil.getStringFromXml(mAct, "phone_bind_already"), Toast.LENGTH_LONG);
                                isclickbindbtn = false;
                            }
                        }
                        break;
                    case -3:
                        if (cmd == NPVIPCommandType.CheckBinded.getIntValue()) {
                            if (isclickbindbtn) {
                                mAct.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else if (cmd == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                            // Verification and bind errors are tracked with the server message
                            // embedded in the button name, e.g. "error( message )".
                            eventTrackMemberInfo("3", "error( " + msg + " )");
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });

                        } else if (cmd == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                            eventTrackMemberInfo("4", "error( " + msg + " )");
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        break;
                    // Any unhandled code clears isclickbindbtn, so a later background reply does
                    // not raise a bind-button toast.
                    default:
                        isclickbindbtn = false;
                        break;

                }
            }
        });
    }

    /**
     * Reads only the first ResultObj element. An empty array or a missing key throws, is logged,
     * and leaves NPToolListActivity.isRead unchanged.
     */
    private static void processMailIsCheckJsonData(String orderId, int cmd){
        try {
            JSONObject json = new JSONObject(orderId);
            JSONArray jArray = json.getJSONArray("ResultObj");

            JSONObject obj = jArray.getJSONObject(0);
            String isRead = obj.getString("isRead");
            NPToolListActivity.isRead = isRead;
            Log.i("ToolClient", "isRead num = " + isRead);
        } catch (Exception e) {
            Log.d("ToolClient", e.toString());
        }
    }

    /**
     * Parses the first ResultObj element into the member fields and the static isFirstEdit, then
     * splits Birthday, logs a bind-email click if the member fragment asked for manual entry, and
     * picks a page. A missing key throws before the page switch; fields assigned before it keep
     * their new values and only a log line records the failure.
     */
    private void processMemberDetailInfoJsonData(String orderId, int cmd) {
        try {

            NPGameLog.d(TAG, "MemberInfoJson = " + orderId);
            JSONObject json = new JSONObject(orderId);
            JSONArray jArray = json.getJSONArray("ResultObj");
            JSONObject obj = new JSONObject(jArray.get(0).toString());
            VIPLevel = obj.getInt("VIPLevel");
            PhoneAccount = obj.getString("PhoneAccount");
            Name = obj.getString("Name");
            Gender = obj.getInt("Gender");
            Birthday = obj.getString("Birthday");
            EMail = obj.getString("EMail");
            BindDate = obj.getString("BindDate");
            PhoneAccount = obj.getString("PhoneAccount");
            isFirstEdit = obj.getInt("isFirstEdit");
            PhoneAccount_cover = obj.getString("PhoneAccount_cover");
            EMail_cover = obj.getString("EMail_cover");
            Name_cover = obj.getString("Name_cover");
            // A Birthday without '-' yields one part, so only BirthdayYY changes; "1990-05-17"
            // gives 1990, 05 and 17.
            String[] result = Birthday.split("-");

            for (int x = 0; x < result.length; x++) {
                if(x == 0)
                {
                    BirthdayYY = result[x];
                }
                if(x == 1)
                {
                    BirthdayMM = result[x];
                }
                if(x == 2)
                {
                    BirthdayDD = result[x];
                }
            }
            Log.i(TAG, "VIPLevel8888 = " + VIPLevel + " ,PhoneAccount_cover = " + PhoneAccount_cover + " ,Name_cover = " + Name_cover + " ,EMail_cover = " + EMail_cover + " ,Gender = " + Gender + " ,Birthday = " + Birthday + " ,BirthdayYY = " + BirthdayYY + " ,BirthdayMM = " + BirthdayMM + " ,BirthdayDD = " + BirthdayDD);

            v4_member_loading_first_rl.setVisibility(View.GONE);

            if(NPMemberFragmentV4.isManualToInfo) {
                if (NPMemberFragmentV4.isfromSafty) {
                    NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindEmail.getLongValue(), ActionLogType.Event_BindEmail_Safe.getLongValue(), ActionLogType.Label_Click.getLongValue(), "");
                } else {
                    NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindEmail.getLongValue(), ActionLogType.Event_BindEmail.getLongValue(), ActionLogType.Label_Click.getLongValue(), "");
                }
            }
            // isBinded is set by the VIP listener before it requests this detail, so a bound
            // member whose isFirstEdit is 0 sees the read-only view and everyone else the editable
            // form.
            if(isBinded == true && isFirstEdit == 0)
            {
                Log.i(TAG, "into finishMemberInfo 5 " );
                finishMemberInfo();
            }
            else
            {
                Log.i(TAG, "into finishMemberInfo 5-2 " );
                intoMemberinfoPage();
            }

        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /**
     * Reads the nested "Data" string as JSON into the raw *Data fields. It then repeats the detail
     * parser's split of the Birthday field, its logging and its page choice on the current
     * isBinded and isFirstEdit.
     */
    private void processOpenIDUserInfoJsonData(String orderId, int cmd) {
        try {
            NPGameLog.d(TAG, "OpenIDUserInfoJson = " + orderId);
            JSONObject json = new JSONObject(orderId);
            JSONObject obj = new JSONObject(json.getString("Data"));

            VIPLevelData = obj.getString("VIPLevel");
            NameData = obj.getString("Name");
            GenderData = obj.getString("Gender");
            BirthdayData = obj.getString("Birthday");
            String[] result = Birthday.split("-");

            for (int x = 0; x < result.length; x++) {
                if(x == 0)
                {
                    BirthdayYY = result[x];
                }
                if(x == 1)
                {
                    BirthdayMM = result[x];
                }
                if(x == 2)
                {
                    BirthdayDD = result[x];
                }
            }
            Log.i(TAG, "VIPLevel8888 = " + VIPLevel + " ,PhoneAccount_cover = " + PhoneAccount_cover + " ,Name_cover = " + Name_cover + " ,EMail_cover = " + EMail_cover + " ,Gender = " + Gender + " ,Birthday = " + Birthday + " ,BirthdayYY = " + BirthdayYY + " ,BirthdayMM = " + BirthdayMM + " ,BirthdayDD = " + BirthdayDD);
            v4_member_loading_first_rl.setVisibility(View.GONE);
            if(NPMemberFragmentV4.isManualToInfo) {
                if (NPMemberFragmentV4.isfromSafty) {
                    NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindEmail.getLongValue(), ActionLogType.Event_BindEmail_Safe.getLongValue(), ActionLogType.Label_Click.getLongValue(), "");
                } else {
                    NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindEmail.getLongValue(), ActionLogType.Event_BindEmail.getLongValue(), ActionLogType.Label_Click.getLongValue(), "");
                }
            }
            if(isBinded == true && isFirstEdit == 0)
            {
                Log.i(TAG, "into finishMemberInfo 5 " );
                finishMemberInfo();
            }
            else
            {
                Log.i(TAG, "into finishMemberInfo 5-2 " );
                intoMemberinfoPage();
            }
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /**
     * refreshMain rewrites the three date boxes from the stored birthday, so the typed date is
     * saved first and put back afterwards; this keeps what the user entered while waiting for the
     * code.
     */
    private void processEmailVerifyCodeJsonData(String orderId, int cmd) {
        try {
            NPGameLog.d(TAG, "EmailVerifyCodeJson = " + orderId);
            JSONObject json = new JSONObject(orderId);
            JSONArray jArray = json.getJSONArray("ResultObj");

            JSONObject obj = new JSONObject(jArray.get(0).toString());
            EncryptEmailVerifyCode = obj.getString("EncryptEmailVerifyCode");
            Log.i(TAG, "EncryptEmailVerifyCode received");
            String typedYY = info_birth_year_et.getText().toString();
            String typedMM = info_birth_month_et.getText().toString();
            String typedDD = info_birth_day_et.getText().toString();
            refreshMain();
            info_birth_year_et.setText(typedYY);
            info_birth_month_et.setText(typedMM);
            info_birth_day_et.setText(typedDD);
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /**
     * GiftCode must be stored here before intofinishPage copies it into finish_tv_3; refreshMain
     * then updates the summary behind the finish block.
     */
    private void processFinishInfoSettingJsonData(String orderId, int cmd) {
        try {
            NPGameLog.d(TAG, "EmailVerifyCodeJson = " + orderId);
            JSONObject json = new JSONObject(orderId);
            JSONArray jArray = json.getJSONArray("ResultObj");

            JSONObject obj = new JSONObject(jArray.get(0).toString());
            GiftCode = obj.getString("GiftCode");
            Log.i(TAG, "GiftCode = " + GiftCode);
            refreshMain();
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }
    /**
     * Expects a top-level "Url" string. A missing key, or a failure in webcheck, is caught and
     * only logged.
     */
    private void processSurveyJsonData(String orderId, int cmd) {
        try {
            NPGameLog.d(TAG, "MemberJson = " + orderId);
            JSONObject json = new JSONObject(orderId);
            String SurveyUrl = json.getString("Url");
            Log.i("SurveyJsonData", SurveyUrl);

            webcheck(SurveyUrl);

        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }
    /**
     * The three arrays are replaced with new ones sized to the reply. A failure on any element
     * leaves them partly filled and skips refreshPhoneBind, so the spinner keeps its previous
     * adapter.
     */
    private void processVIPJsonData(String orderId, int cmd) {
        try {
            JSONObject json = new JSONObject(orderId);
            JSONArray jArray = json.getJSONArray("AreaCode");
            try {
                AreaArray = new String[jArray.length()];
                AreaCodeArray = new String[jArray.length()];
                DescriptionArray = new String[jArray.length()];

                for (int i = 0; i < jArray.length(); i++) {
                    String area = jArray.getJSONObject(i).getString("Area");
                    String areacode = jArray.getJSONObject(i).getString("AreaCode");
                    String Description = jArray.getJSONObject(i).getString("Description");

                    AreaArray[i] = area;
                    AreaCodeArray[i] = areacode;
                    DescriptionArray[i] = Description;
                }
                refreshPhoneBind();
            } catch (Exception e) {
                Log.e("","Exception e = " + e.toString());
            }

        } catch (Exception e) {
            Log.i("VIPClient", e.toString());
        }
    }
    private void webcheck(String url) {
        String newUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            newUrl = "http://" + url;
        else
            newUrl = url;

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
        startActivity(i);
    }

    /**
     * Public reset: cancels the form, shows the summary rows, hides every bind and setting row,
     * clears the phone inputs and reloads detail. The reload ends in
     * processMemberDetailInfoJsonData, which switches to a profile page once the reply parses.
     */
    public void backtoMainPage() {
        cancelEnterInfo();

        member_info_base_l3_hor.setVisibility(View.VISIBLE);
        member_info_notice.setVisibility(View.VISIBLE);
        member_info_base_sv.scrollTo(0,0);
        phone_bind_l1.setVisibility(View.GONE);
        phone_bind_l1_number.setVisibility(View.GONE);
        bind_sms_btn.setVisibility(View.GONE);
        phone_bind_l1_1.setVisibility(View.GONE);
        phone_bind_l2.setVisibility(View.GONE);
        v4_phone_bind_r2.setVisibility(View.GONE);
        phone_bind_l3.setVisibility(View.GONE);
        phone_bind_l4.setVisibility(View.GONE);
        phone_bind_l5.setVisibility(View.GONE);
        member_info_setting_l1.setVisibility(View.GONE);
        member_info_setting_l2.setVisibility(View.GONE);
        member_info_setting_l3.setVisibility(View.GONE);
        member_info_setting_l4.setVisibility(View.GONE);
        member_info_setting_l5.setVisibility(View.GONE);
        member_info_setting_l6.setVisibility(View.GONE);
        finish_l1.setVisibility(View.GONE);

        phone_sms_edit_et.setText("");
        phone_bind_edit_et.setText("");

        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PhoneMemberDetailInfo, -1, "");

    }

    /**
     * Logs a bind-phone click action (safety or normal entry), hides the summary and profile rows,
     * builds the privacy text, sizes the rows for the orientation and shows the bind rows. It runs
     * from a not-bound reply and again from refreshPhoneBind.
     */
    private void intoPhoneBindPage() {
        if(NPMemberFragmentV4.isfromSafty) {
            NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindPhone.getLongValue(), ActionLogType.Event_BindPhone_Safe.getLongValue(), ActionLogType.Label_Click.getLongValue(), "");
        }
        else
        {
            NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_BindPhone.getLongValue(), ActionLogType.Event_BindPhone.getLongValue(), ActionLogType.Label_Click.getLongValue(), "");
        }
        member_info_base_l3_hor.setVisibility(View.GONE);
        member_info_notice.setVisibility(View.GONE);
        member_info_setting_l1.setVisibility(View.GONE);
        member_info_setting_l2.setVisibility(View.GONE);
        member_info_setting_l3.setVisibility(View.GONE);
        member_info_setting_l4.setVisibility(View.GONE);
        member_info_setting_l5.setVisibility(View.GONE);
        member_info_setting_l6.setVisibility(View.GONE);
        finish_l1.setVisibility(View.GONE);

        String PermissionCheckContent = "";

        Log.i(TAG , " MemberURL = " +  NPPlayGameSDK.MemberURL + " & PrivacyURL = " +  NPPlayGameSDK.PrivacyURL);
        // HTML with two anchors whose targets come from NPPlayGameSDK; Html.fromHtml turns them
        // into spans that LinkMovementMethod makes tappable.
        PermissionCheckContent = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1") + "<a href=\"" + NPPlayGameSDK.MemberURL
                + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2") + "<a href=\"" + NPPlayGameSDK.PrivacyURL +"\">"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");

        phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        phone_bind_privacy_tv.setText(Html.fromHtml(PermissionCheckContent));

        LinearLayout.LayoutParams info_btn_param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Orientation 2 sizing with bannerWidth 1500 and bannerHeight 900: the cancel button is
        // 225 by 112 px with 45 px side margins, and the rows get 100 px side and 15 px top
        // margins.
        if (npToolListOrientation == 2) {
            LinearLayout.LayoutParams bind_btn_param = new LinearLayout.LayoutParams(
                    bannerHeight/4, bannerHeight/8);
            bind_btn_param.setMargins(bannerHeight/20, 10, bannerHeight/20, 10);
            phone_bind_cancel_btn.setLayoutParams(bind_btn_param);
            info_btn_param.setMargins(bannerWidth/15, bannerHeight/60, bannerWidth/15, 0);
        }
        else if(npToolListOrientation == 1)
        {
            RelativeLayout.LayoutParams relative_btn_param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relative_btn_param.setMargins(0, 0, 0, 10);
            relative_btn_param.addRule(RelativeLayout.START_OF);
            phone_bind_l1.setGravity(Gravity.LEFT);
            phone_bind_edit_title_tv.setLayoutParams(relative_btn_param);

            LinearLayout.LayoutParams bind_btn_param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bind_btn_param.setMargins(0, 10, 0, 50);
            phone_bind_l4.setLayoutParams(bind_btn_param);
            info_btn_param.setMargins(bannerWidth/15, bannerWidth/60, bannerWidth/15, 0);
        }
        // Both rows share one params object, so they always get the same width and margins.
        phone_bind_l1.setLayoutParams(info_btn_param);
        phone_bind_l1_1.setLayoutParams(info_btn_param);
        phone_bind_l1.setVisibility(View.VISIBLE);
        phone_bind_l1_number.setVisibility(View.VISIBLE);
        bind_sms_btn.setVisibility(View.VISIBLE);
        phone_bind_l1_1.setVisibility(View.VISIBLE);
        phone_bind_l2.setVisibility(View.VISIBLE);
        v4_phone_bind_r2.setVisibility(View.VISIBLE);
        phone_bind_l3.setVisibility(View.VISIBLE);
        phone_bind_l4.setVisibility(View.VISIBLE);
        phone_bind_l5.setVisibility(View.VISIBLE);

        v4_member_loading_first_rl.setVisibility(View.GONE);
    }

    /**
     * Shows only the finish block with the current GiftCode, so the caller must parse the gift
     * code first, as processFinishInfoSettingJsonData does.
     */
    private void intofinishPage() {

        member_info_base_l3_hor.setVisibility(View.GONE);
        member_info_notice.setVisibility(View.GONE);
        member_info_setting_l1.setVisibility(View.GONE);
        member_info_setting_l2.setVisibility(View.GONE);
        member_info_setting_l3.setVisibility(View.GONE);
        member_info_setting_l4.setVisibility(View.GONE);
        member_info_setting_l5.setVisibility(View.GONE);
        member_info_setting_l6.setVisibility(View.GONE);
        phone_bind_l1.setVisibility(View.GONE);
        phone_bind_l1_number.setVisibility(View.VISIBLE);
        bind_sms_btn.setVisibility(View.GONE);
        phone_bind_l1_1.setVisibility(View.GONE);
        phone_bind_l2.setVisibility(View.GONE);
        v4_phone_bind_r2.setVisibility(View.GONE);
        phone_bind_l3.setVisibility(View.GONE);
        phone_bind_l4.setVisibility(View.GONE);
        phone_bind_l5.setVisibility(View.GONE);
        finish_l1.setVisibility(View.VISIBLE);
        finish_tv_3.setText(GiftCode);

    }

    /**
     * Clears running to stop any countdown and resets the email button and label colours. With
     * isFirstEdit 1 it empties every input and resets the gender spinner to index 0; with 0 it
     * only locks the code box and keeps the read-only values.
     */
    private void cancelEnterInfo() {
        info_email_bt.setClickable(true);
        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_btn_email_code"));
        running = false;
        info_email_title_tv.setTextColor(Color.parseColor("#dddddd"));
        info_email_code_title_tv.setTextColor(Color.parseColor("#dddddd"));
        info_name_title_tv.setTextColor(Color.parseColor("#dddddd"));
        info_birth_title_tv.setTextColor(Color.parseColor("#dddddd"));
        if(isFirstEdit == 1) {
            info_name_et.setText("");
            info_email_et.setText("");
            info_email_code_et.setText("");
            info_gender_sp.setSelection(0);
            info_birth_year_et.setText("");
            info_birth_month_et.setText("");
            info_birth_day_et.setText("");
        }
        else
        {
            Log.d(TAG, "info_email_code_et 3");
            info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
            info_email_code_et.setFocusable(false);
            info_email_code_et.setFocusableInTouchMode(false);
        }
    }
    /**
     * Hides both loading overlays and writes the loaded fields into the summary. It also copies
     * the birthday parts into the form's date boxes, overwriting any typed date.
     */
    private void refreshMain() {

        v4_member_loading_first_rl.setVisibility(View.GONE);
        member_loading_rl.setVisibility(View.GONE);
        member_info_base_sv.setVisibility(View.VISIBLE);
        level_text = (TextView) view.findViewById(R.id.v4_level_text);
        phonenumber_text = (TextView) view.findViewById(R.id.v4_phonenumber_text);
        name_text = (TextView) view.findViewById(R.id.v4_name_text);
        email_text = (TextView) view.findViewById(R.id.v4_email_text);
        gender_text = (TextView) view.findViewById(R.id.v4_gender_text);
        birth_text = (TextView) view.findViewById(R.id.v4_birth_text);

        // The setting button's red dot shows only with isFirstEdit 1 and a visible setting button;
        // with 0 it is always hidden, and other values leave it as it was.
        if(isFirstEdit == 1)
        {
            if(btn_user_info_setting.getVisibility() == View.VISIBLE) {
                btn_user_info_setting_rd.setVisibility(View.VISIBLE);
            }
            else
            {
                btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
            }
        }
        else if(isFirstEdit == 0)
        {
            btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
        }

        if(VIPLevel == 2)
        {
            viplevel_rd.setVisibility((View.VISIBLE));

        }
        else
        {
            viplevel_rd.setVisibility((View.GONE));
        }
        // With a VIPLevel outside 0 to 2, level_text keeps whatever text it already had.
        if (VIPLevel == 0) {
            level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_nor"));
        } else if (VIPLevel == 1) {
            level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_gold"));
        } else if (VIPLevel == 2) {
            level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_vip"));
        }
        phonenumber_text.setText(PhoneAccount_cover);
        name_text.setText(Name_cover);
        email_text.setText(EMail_cover);
        if (Gender == 0) {
            gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
        } else if (Gender == 1) {
            gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
        } else if (Gender == 101) {
            gender_text.setText("");
        } else {
            gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
        }
        birth_text.setText(Birthday);

        info_birth_year_et.setText(BirthdayYY);
        info_birth_month_et.setText(BirthdayMM);
        info_birth_day_et.setText(BirthdayDD);

        Log.i(TAG, "VIPLevel = " + VIPLevel + " ,PhoneAccount_cover = " + PhoneAccount_cover + " ,Name_cover = " + Name_cover + " ,EMail_cover = " + EMail_cover + " ,Gender = " + Gender + " ,Birthday = " + Birthday);
    }

    /**
     * Builds the area spinner from AreaArray. Selecting index i sets the code hint and
     * selectAreaCode from AreaCodeArray[i] and the number hint from DescriptionArray[i]. An empty
     * area code unlocks the area box for typing with a generic hint; any other code locks it.
     */
    private void refreshPhoneBind() {

        int infoSpinnerItemDD = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        int infoSpinnerItemName = mAct.getResources().getIdentifier("np_memberinfo_spinner_item", "layout", mAct.getPackageName());
        ArrayAdapter<String> bindareacodeadapter = new ArrayAdapter<String>(mAct, infoSpinnerItemName, AreaArray);
        bindareacodeadapter.setDropDownViewResource(infoSpinnerItemDD);
        phone_bind_edit_sp.setAdapter(bindareacodeadapter);
        phone_bind_edit_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                phone_bind_areacode_et.setHint(AreaCodeArray[position]);
                selectAreaCode = AreaCodeArray[position];
                phone_bind_edit_et.setHint(DescriptionArray[position]);
                if(AreaCodeArray[position].equals(""))
                {
                    Log.i(TAG ,"AreaCodeArray =  " + AreaCodeArray[position]);
                    phone_bind_areacode_et.setFocusableInTouchMode(true);
                    phone_bind_areacode_et.setFocusable(true);
                    phone_bind_areacode_et.requestFocus();
                    phone_bind_areacode_et.setHint(NPUtil.getStringFromXml(mAct, "bind_areacode_hint"));
                }
                else{
                    phone_bind_areacode_et.setFocusable(false);
                    phone_bind_areacode_et.setFocusableInTouchMode(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Ends by opening the bind form, whichever page was showing before the area list arrived.
        intoPhoneBindPage();
    }

    /**
     * Read-only profile view: greys every input, removes key listeners so the boxes cannot be
     * typed into, and fills the masked name and email and the stored birthday. It also swaps the
     * gender spinner for a text box, stops the countdown and shows the setting rows.
     */
    private void finishMemberInfo() {
        member_info_base_sv.scrollTo(0,0);
        member_info_base_l3_hor.setVisibility(View.GONE);
        member_info_notice.setVisibility(View.GONE);
        phone_bind_l1.setVisibility(View.GONE);
        phone_bind_l1_number.setVisibility(View.GONE);
        bind_sms_btn.setVisibility(View.GONE);
        phone_bind_l1_1.setVisibility(View.GONE);
        phone_bind_l2.setVisibility(View.GONE);
        v4_phone_bind_r2.setVisibility(View.GONE);
        phone_bind_l3.setVisibility(View.GONE);
        phone_bind_l4.setVisibility(View.GONE);
        phone_bind_l5.setVisibility(View.GONE);
        info_name_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_email_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_gender_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_birth_year_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_birth_month_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_birth_day_et.setTextColor(Color.parseColor("#AAAAAA"));

        info_name_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_name_et.setFocusable(false);
        info_name_et.setFocusableInTouchMode(false);
        // A null key listener makes the EditText reject typing. intoMemberinfoPage does not
        // restore it, so the boxes stay read-only until the view is rebuilt.
        info_name_et.setKeyListener(null);
        info_name_et.setText(Name_cover);
        info_email_et.setText(EMail_cover);

        info_email_bt.setClickable(true);
        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_btn_email_code"));
        running = false;
        Log.d(TAG, "info_email_code_et 2");
        info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_email_code_et.setFocusable(false);
        info_email_code_et.setFocusableInTouchMode(false);
        info_email_code_et.setText("");

        info_birth_year_et.setText(BirthdayYY);
        info_birth_month_et.setText(BirthdayMM);
        info_birth_day_et.setText(BirthdayDD);


        info_gender_sp.setVisibility(View.GONE);
        info_gender_et.setVisibility(View.VISIBLE);
        info_gender_et.setFocusable(false);
        info_gender_et.setFocusableInTouchMode(false);
        info_gender_et.setKeyListener(null);
        info_gender_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        if (Gender == 0) {
            info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
        } else if (Gender == 1) {
            info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
        } else if (Gender == 101) {
            info_gender_et.setText("");
        }
        else {
            info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
        }

        // Email box width depends on orientation, e.g. bannerWidth 1500 gives 600 px for
        // orientation 2 and 750 px otherwise.
        if (npToolListOrientation == 2) {
            info_email_et.getLayoutParams().width = bannerWidth * 2 / 5;
        }
        else
        {
            info_email_et.getLayoutParams().width = bannerWidth / 2;
            if((language == 0) || (language == 4))
            {
                LinearLayout.LayoutParams info_btn_param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                info_btn_param.setMargins(10, 0, 10, 0) ;
                member_info_setting_l1.setLayoutParams(info_btn_param);
            }
        }
        info_birth_year_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_birth_year_et.setFocusable(false);
        info_birth_year_et.setFocusableInTouchMode(false);
        info_birth_year_et.setKeyListener(null);
        info_birth_year_tv.setTextColor(getResources().getColor(R.color.blueGray600));
        info_birth_month_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_birth_month_et.setFocusable(false);
        info_birth_month_et.setFocusableInTouchMode(false);
        info_birth_month_et.setKeyListener(null);
        info_birth_month_tv.setTextColor(getResources().getColor(R.color.blueGray600));
        info_birth_day_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_birth_day_et.setFocusable(false);
        info_birth_day_et.setFocusableInTouchMode(false);
        info_birth_day_et.setKeyListener(null);
        info_birth_day_tv.setTextColor(getResources().getColor(R.color.blueGray600));

        member_info_setting_l1.setVisibility(View.VISIBLE);
        member_info_setting_l2.setVisibility(View.VISIBLE);
        member_info_setting_l3.setVisibility(View.VISIBLE);
        member_info_setting_l4.setVisibility(View.VISIBLE);
        member_info_setting_l5.setVisibility(View.VISIBLE);
        member_info_setting_l6.setVisibility(View.VISIBLE);

        String PermissionCheckContent = "";

        PermissionCheckContent = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1") + "<a href=\"" + NPPlayGameSDK.MemberURL
                + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2") + "<a href=\"" + NPPlayGameSDK.PrivacyURL +"\">"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");

        member_info_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        member_info_privacy_tv.setText(Html.fromHtml(PermissionCheckContent));

        v4_member_loading_first_rl.setVisibility(View.GONE);
    }
    /**
     * Editable profile form: hides the bind rows, locks the email code box until a code is
     * requested and shows the setting rows. Boxes are sized from bannerWidth; 1400 gives 600 px
     * for name and code, and 560 px for email under orientation 2 or 700 px otherwise.
     */
    private void intoMemberinfoPage() {
        member_info_base_sv.scrollTo(0,0);
        member_info_base_l3_hor.setVisibility(View.GONE);
        member_info_notice.setVisibility(View.GONE);
        phone_bind_l1.setVisibility(View.GONE);
        phone_bind_l1_number.setVisibility(View.GONE);
        bind_sms_btn.setVisibility(View.GONE);
        phone_bind_l1_1.setVisibility(View.GONE);
        phone_bind_l2.setVisibility(View.GONE);
        v4_phone_bind_r2.setVisibility(View.GONE);
        phone_bind_l3.setVisibility(View.GONE);
        phone_bind_l4.setVisibility(View.GONE);
        phone_bind_l5.setVisibility(View.GONE);
        if((Integer.parseInt(LocalData.getNPLanuage(mAct, true))) == 0)
        {
            RelativeLayout.LayoutParams info_btn_param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            info_btn_param.setMargins(0, 0, 0, 22);
            info_email_code_title_tv.setLayoutParams(info_btn_param);
        }
        Log.d(TAG, "info_email_code_et 1");
        info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_email_code_et.setFocusableInTouchMode(false);
        info_email_code_et.setFocusable(false);

        member_info_setting_l1.setVisibility(View.VISIBLE);
        member_info_setting_l2.setVisibility(View.VISIBLE);
        member_info_setting_l3.setVisibility(View.VISIBLE);
        member_info_setting_l4.setVisibility(View.VISIBLE);
        member_info_setting_l5.setVisibility(View.VISIBLE);
        member_info_setting_l6.setVisibility(View.VISIBLE);

        info_name_et.getLayoutParams().width = bannerWidth * 3 / 7;
        if (npToolListOrientation == 2) {
            info_email_et.getLayoutParams().width = bannerWidth * 2 / 5;
        }
        else
        {
            info_email_et.getLayoutParams().width = bannerWidth / 2;
            if((language == 0) || (language == 4))
            {
                LinearLayout.LayoutParams info_btn_param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                info_btn_param.setMargins(10, 0, 10, 0) ;
                member_info_setting_l1.setLayoutParams(info_btn_param);
            }
        }
        info_email_code_et.getLayoutParams().width = bannerWidth * 3 / 7;
        // Label column width is a quarter of bannerWidth for language 0, with labels at 14 sp, and
        // a fifth for every other language.
        if(language == 0)
        {
            member_info_setting_l2.getLayoutParams().width = bannerWidth / 4;
            info_name_title_tv.setTextSize(14);
            info_email_title_tv.setTextSize(14);
            info_email_code_title_tv.setTextSize(14);
            info_gender_title_tv.setTextSize(14);
            info_birth_title_tv.setTextSize(14);
        }
        else
        {
            member_info_setting_l2.getLayoutParams().width = bannerWidth / 5;
        }

        String PermissionCheckContent = "";
        PermissionCheckContent = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1") + "<a href=\"" + NPPlayGameSDK.MemberURL
                + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2") + "<a href=\"" + NPPlayGameSDK.PrivacyURL +"\">"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
        member_info_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        member_info_privacy_tv.setText(Html.fromHtml(PermissionCheckContent));

        v4_member_loading_first_rl.setVisibility(View.GONE);

    }
    /**
     * Calls WebView.onPause through reflection, then drops the reference; a reflection failure is
     * only logged, and the reference is cleared either way.
     */
    public void refreshPage() {
        if (mWebView != null) {
            try {
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);

            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }

            mWebView = null;
        }
    }

    /**
     * Sends a command with fixed -1 and "" arguments; the reply arrives through the listeners
     * attached in the create*HttpClient methods.
     */
    private void aldaTiaToollistApiConnection(ToolListCommandType commandType) {
        toollistHttpclient.toolListHttpConnection(mAct, commandType, -1, "");
    }

    /**
     * Confirms the copy by reading the text back through the older text ClipboardManager of the
     * same service; an empty read-back shows copy_err and anything else copy_success.
     */
    private void copyToClipboard(String Label, String value) {
        ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(Label, value));
        if (copyFromClipboard().length() == 0) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_err"), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_success"), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private String copyFromClipboard() {
        android.text.ClipboardManager cmb = (android.text.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
        return cmb.getText().toString();
    }

    /**
     * Remaining seconds are derived from the saved start time, so a countdown restarted within the
     * limit resumes, e.g. 15 s after the start it begins at 60 - 15 = 45. Each tick posts
     * UPDATE_TIME and sleeps one second. The loop ends when running is cleared, a newer countdown
     * takes the id, or the sleep is interrupted.
     */
    private void timeCountdownThread() {
        final int id = ++countdownId;
        new Thread(new Runnable() {

            public void run() {
                running = true;
                long oldtime = Long.parseLong(LocalData.getEmailVerifyCodetime(mAct, true));
                long count = LIMIT_TIME - (System.currentTimeMillis() - oldtime) / 1000;
                while (running && id == countdownId) {
                    // Splits the remaining seconds for display, e.g. 75 gives minute 1 and second
                    // 15; the fields are written just before the message is sent.
                    long newminute = count / 60;
                    long newsecond = count % 60;
                    minute = newminute;
                    second = newsecond;
                    Message message = new Message();
                    message.what = UPDATE_TIME;
                    Handler.sendMessage(message);
                    count = count - 1;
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
      * Field named Handler, built with the no-argument constructor, so handleMessage runs on the
      * Looper of the thread that constructs this fragment, where the button label is updated.
      */
     Handler Handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    setTime(minute, second);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // Shows the remaining countdown on the email code button and re-enables it at zero
    private void setTime(long minute, long second) {
        // With minute 1 and second 5 the label reads 1, prompt14, 5 and prompt15. At 0 and 0 the
        // loop stops, the saved start time is cleared and the button becomes clickable one second
        // later.
        if (info_email_bt != null) {
            if (minute != 0) {
                info_email_bt.setText(minute + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt14") + second + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt15"));
            }
            else {
                if(second != 0) {
                    info_email_bt.setText(second + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt15"));
                }
                else
                {
                    running = false;
                    LocalData.clearEmailVerifyCodetime(mAct);
                    info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                    Handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            info_email_bt.setClickable(true);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Reuses one Toast: the first call creates it, and later calls replace its text and duration
     * before showing it again.
     */
    public void showToast(Context context, String msg, int length) {
        if(mToast == null){
            mToast = Toast.makeText(context, msg, length);
        }else{
            mToast.setText(msg);
            mToast.setDuration(length);
        }
        mToast.show();
    }

    /**
     * Logs a tool-click event with PageID "5", the given button id and name, and the stored
     * tool-list token; the ids passed in this class are "2" through "9".
     */
    private void eventTrackMemberInfo(String buttonId, String buttonName) {
        AldaTiaEvent n = new AldaTiaEvent(mAct);
        Bundle eventParams = new Bundle();
        eventParams.putString("PageID", "5");
        eventParams.putString("ButtonID", buttonId);
        eventParams.putString("ButtonName", buttonName);
        eventParams.putString("ToollistToken", LocalData.get9StoollistToken(mAct, true));
        n.logEvent("EventToolClick", eventParams, true);
    }
}
