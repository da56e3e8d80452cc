/*
 * Runs a non-cancelable, four-page dialog that links accounts through one ToolListHttpClient. Page
 * 2 collects an ID and password and sends AccountLinkCheck. A successful reply is parsed into two
 * account summaries and a verify flag, which page 3 shows. Confirming page 3 sends AccountLink,
 * optionally after AccountLinkVerifySend, and success moves to page 4, whose confirm calls the
 * transfer listener. The field transferStep tells the confirm and back buttons which page is
 * showing, while the typed ID, password, code and verify method sit in public static fields.
 * onAttach must set the activity before onCreate builds the client, and onCreateView must find the
 * views before onViewCreated wires them.
 */
package com.aldatia.auth.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.authclient_three.ActionLogType;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPActionLog;
import com.aldatia.toollist_three.tool.NPGenderList;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import org.json.JSONObject;

import java.util.List;

public class NPTransBindDialogFragment extends DialogFragment {
    /**
     * Log tag for lifecycle and click messages; the JSON parse failure in
     * processAccountLinkJsonData logs under a separate fixed tag instead.
     */
    private String TAG = "NPTransBindDialog";

    /**
     * Called only from the confirm button on page 4, with the argument 1, so it must be set
     * through setTransButtonListener before the dialog reaches that page.
     */
    private onTransferButtonListener transferButtonListener = null;
    private onConfirmButtonListener confirmButtonListener = null;
    /**
     * One container per page; the confirm and back handlers and the into...Page methods switch
     * their visibility so the page in view matches transferStep.
     */
    private RelativeLayout bind_step_one_rl, bind_step_two_rl, bind_step_three_rl, bind_step_four_rl;
    /**
     * Holds the verify-method spinner, code field and send button. It is shown on page 3 only when
     * the check reply sets NeedVerify to true, and it is hidden again by intoSecondPage and
     * intofourthPage.
     */
    private LinearLayout bind_verify_ll;
    private Button btnclose, btnConfirm, btnback, btnvverify;
    //Step 1
    private TextView txtContent, txtOneRemind;
    //Step 2
    private TextView txtTwoRemind, txtWarn, bind_step_two_error;
    /**
     * Inputs read on confirm: the ID and password on page 2, both trimmed, and the code on page 3,
     * which is taken as typed.
     */
    private EditText etPlatformID, etPlatformPwd, etVerifyCode;
    //Step 3
    private TextView txtP_platform_id, txtP_server, txtP_rolename, txtP_rolelevel, txtT_platform_id, txtT_platform_pwd_id, txtT_server, txtT_rolename, txtT_rolelevel;
    /**
     * Current page, 1 to 4. It becomes 2 through the step-1 confirm and through back, 3 only
     * through intoThirdPage after a parsed check reply, and 4 only through intofourthPage after a
     * link reply with code 1. The confirm button switches on it.
     */
    private int transferStep = 1;
    /**
     * Copied from NeedVerify in the last successful check reply. When it is true, page 3 requires
     * a non-empty code before sending AccountLink. Going back to page 2 leaves it as it is; the
     * next check reply overwrites it.
     */
    private boolean isNeedVerify = false;
    /**
     * Filled from the P_GameAccountInfo object and P_OpenIDNickName in the check reply. Server and
     * role IDs are stored, but only the platform ID, server name, role name and level reach the
     * page-3 labels. PopenidName appears in the warning text only when verification is needed.
     */
    private String PplatformID = "", PserverID = "", PserverName = "", ProleID = "", ProleName = "", Plevel = "", PopenidName = "";
    /**
     * Filled the same way from T_GameAccountInfo and shown beside the values above on page 3.
     */
    private String TplatformID = "", TserverID = "", TserverName = "", TroleID = "", TroleName = "", Tlevel = "";
    /**
     * Set in onAttach when the context is an Activity. It serves as the context for toasts, string
     * and drawable lookups, spinner resources and the HTTP client.
     */
    private Activity mAct;
    /**
     * Offers two methods, keyed "1" and "2". The selected entry is copied into the static
     * infoVerifykey and infoVerifyvalue.
     */
    private Spinner spVerifyWay;
    /**
     * Time of the last click that got through isFastDoubleClick. The confirm button at steps 2 and
     * 3 and the verify-send button share it, so one can block the other for a second.
     */
    private long lastClickTime;
    /**
     * One toast is reused for every message, so a new message replaces the text of the current one
     * instead of queuing another. It is created with LENGTH_LONG the first time and switched to
     * LENGTH_SHORT on every reuse, so only the first message shown by this dialog stays up long.
     */
    private Toast mToast;

    /**
     * Static, so these values are shared by every instance and remain after the dialog closes.
     * transferID and transferPwd are set from the page-2 fields just before the empty check.
     * VerifyCode is set from the page-3 field when verification is needed. Back clears the
     * EditTexts but not these fields.
     */
    public static String transferID = "", transferPwd = "", VerifyCode = "";
    /**
     * Key and label of the verify method picked in the spinner: key "1" goes with the phone label
     * and "2" with the email label.
     */
    public static String infoVerifykey = "", infoVerifyvalue = "";

    /**
     * Package names that checkGooglePlayAppInstalled compares against; a match on either one
     * counts as installed.
     */
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";

    /**
     * The single client shared by the three create methods. Each method registers its own listener
     * on it, and each button that sends a request picks the command type for its call.
     */
    private ToolListHttpClient toollistHttpclient;

    /**
     * Drawable names for button backgrounds. The Center pair is used by the confirm and verify
     * buttons, the Left pair by the back button, with the Click name shown while pressed.
     */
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
     * Takes no arguments; callers chain setTransButtonListener and setConfirmButtonListener on the
     * result before showing it.
     */
    public static NPTransBindDialogFragment newInstance() {
        return new NPTransBindDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mAct is already set here because onAttach runs before onCreate, so the client below is
        // built with the activity. The three create calls share one client: the first builds it,
        // the other two reuse it through their null checks, and each adds one listener.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        createAccountLinkCheckHttpClient();
        createVerifySendHttpClient();
        createAccountLinkHttpClient();

        // Non-cancelable, so the back key and touches outside the dialog do not close it. The ways
        // out are the close button, back on page 2, and whatever the transfer listener does on
        // page 4.
        setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Every layout and view id is resolved by resource name through NPUtil, so the names here
        // must match the layout packaged with the app.
        View view = inflater.inflate(NPUtil.getIDFromLayout(getActivity(),"np_bind_account_dialog"), container, false);

        // bind_step_four_rl is looked up under the id name bind_step_finish_rl; the other
        // containers use matching names.
        bind_step_one_rl = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_one_rl"));
        bind_step_two_rl = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_two_rl"));
        bind_step_three_rl = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_three_rl"));
        bind_step_four_rl = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_finish_rl"));
        bind_verify_ll =  (LinearLayout) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_verify_ll"));
        btnclose = (Button) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_close_bt"));
        btnback = (Button) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"np_bind_back_btn"));
        btnConfirm = (Button) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"np_bind_confirm_btn"));
        btnvverify = (Button) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_verify_bt"));

        //Step
        // 1
        txtContent = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_title_txt"));
        txtOneRemind = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_one_remind_txt"));
        // 2
        txtTwoRemind = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_two_remind_txt"));
        txtWarn = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_warn_txt"));
        // Inline error text on page 2. It is shown only for a -431 check reply and hidden by the
        // next reply with code 1.
        bind_step_two_error = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_step_two_error_txt"));
        // 3
        txtP_platform_id = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_platform_p_id"));
        txtP_server = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_server_p_id"));
        txtP_rolename = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_rolename_p_id"));
        txtP_rolelevel = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_rolelevel_p_id"));
        txtT_platform_id = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_platform_id"));
        txtT_platform_pwd_id = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_platform_pwd_id"));
        txtT_server = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_server_id"));
        txtT_rolename = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_rolename_id"));
        txtT_rolelevel = (TextView) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_info_rolelevel_id"));

        //EditText
        etPlatformID = (EditText) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_platform_id_et"));
        etPlatformPwd = (EditText) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"bind_platform_pwd_et"));

        // Code field inside the verify panel; read only by the page-3 confirm when isNeedVerify is
        // true.
        etVerifyCode = (EditText) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"Verify_way_et"));
        //spinner
        spVerifyWay = (Spinner) view.findViewById(NPUtil.getIDFromID(this.getActivity(),"Verify_way_spn"));

        // Removes the title bar and makes the window background transparent so only the inflated
        // layout shows. requestWindowFeature has to run before the dialog content is set, which
        // DialogFragment does after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // "確定"按鈕
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "TransBind Confirm");

                // Confirm behaves differently on each page. For example, on page 2 with both
                // fields filled it only sends AccountLinkCheck and stays on page 2. The step
                // becomes 3 later, inside the check listener, and only if the reply parses.
                switch (transferStep) {
                    case 1:
                        // Page 1 needs no input: it swaps the containers, reveals back, retitles
                        // the dialog and moves straight to page 2.
                        bind_step_one_rl.setVisibility(View.GONE);
                        bind_step_two_rl.setVisibility(View.VISIBLE);
                        btnback.setVisibility(View.VISIBLE);
                        txtContent.setText(NPUtil.getStringFromXml(mAct, "bind_account_dialogV4_enter_title"));
                        transferStep = 2;
                        break;
                    case 2:
                        // Both values are trimmed before the empty check, so input made only of
                        // spaces counts as empty and no request is sent.
                        transferID = etPlatformID.getText().toString().trim();
                        transferPwd = etPlatformPwd.getText().toString().trim();
                        // On empty input no request goes out. The toast explains why, and the hint
                        // of each empty field turns red.
                        if (transferID.equals("") || transferPwd.equals("")) {
                            //部分帳號資料欄位為空的
                            if (mToast == null) {
                                mToast = Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "member_info_empty"), Toast.LENGTH_LONG);
                            } else {
                                mToast.setText(NPUtil.getStringFromXml(mAct, "member_info_empty"));
                                mToast.setDuration(Toast.LENGTH_SHORT);
                            }
                            mToast.show();

                            if (transferID.equals("")) {
                                etPlatformID.setHintTextColor(Color.RED);
                            }
                            if (transferPwd.equals("")) {
                                etPlatformPwd.setHintTextColor(Color.RED);
                            }
                        } else {
                            // The one-second guard shares lastClickTime with the other request
                            // buttons; a blocked click is dropped without any message.
                            if (isFastDoubleClick() == false) {
                                toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.AccountLinkCheck, -1, "");
                            }
                        }
                        break;
                    case 3:
                        // With verification on, an empty code stops the request with a toast; the
                        // code is not trimmed before this check. Without verification the link
                        // request goes out with no code check.
                        if (isNeedVerify) {
                            if (etVerifyCode.getText().toString().equals("")) {
                                if (mToast == null) {
                                    mToast = Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "data_message_account_verify_code_error"), Toast.LENGTH_LONG);
                                } else {
                                    mToast.setText(NPUtil.getStringFromXml(mAct, "data_message_account_verify_code_error"));
                                    mToast.setDuration(Toast.LENGTH_SHORT);
                                }
                                mToast.show();
                                Log.d(TAG, "驗證碼為空");
                            } else {
                                // Stored in the static VerifyCode before the click guard runs, so
                                // it is set even when the guard then drops the request.
                                VerifyCode = etVerifyCode.getText().toString();
                                if (isFastDoubleClick() == false) {
                                    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.AccountLink, -1, "");
                                }
                            }
                        } else {
                            if (isFastDoubleClick() == false) {
                                toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.AccountLink, -1, "");
                            }
                        }

                        break;
                    case 4:
                        // Page 4 hides back and close, so this call to the transfer listener is
                        // the only control left there.
                        transferButtonListener.event(1);
                        break;
                }
            }
        });
        // Dismisses from any page without sending a request or an action log.
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 按鈕變色
        btnclose.setOnTouchListener(new View.OnTouchListener() {
            // Swaps the close button image on press and release. Returning false lets the click
            // listener still receive the tap.
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnclose.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_close_click"));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnclose.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_close"));
                }

                return false;
            }
        });
        // Same press feedback for confirm. It also restores the background on ACTION_CANCEL, so
        // dragging off the button does not leave it looking pressed.
        btnConfirm.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnConfirm.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenterClick));
                }
                if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                    btnConfirm.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenter));
                }
                return false;
            }
        });

            /*
             * 返回上一步
             */
        btnback.setOnClickListener(new View.OnClickListener() {
            // On page 2, back acts as cancel and dismisses. On page 3 it clears both text fields
            // and returns to page 2 through intoSecondPage, so the user must retype the ID and
            // password and run the check again. Page 4 hides this button.
            @Override
            public void onClick(View view) {
                if (transferStep == 2) {
                    dismiss();
                } else {
                    etPlatformID.setText("");
                    etPlatformPwd.setText("");
                    transferStep = 2;
                    intoSecondPage();
                }
            }
        });
        btnback.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnback.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgLeftClick));
                }
                if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                    btnback.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgLeft));
                }
                return false;
            }
        });

        // Asks the server to send a code. On success only a toast appears and the page stays the
        // same; the user then types the code and presses confirm.
        btnvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastDoubleClick() == false) {
                    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.AccountLinkVerifySend, -1, "");
                }
            }
        });
        btnvverify.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnvverify.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenterClick));
                }
                if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                    btnvverify.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBgCenter));
                }
                return false;
            }
        });
        //Verify way spinner
        NPGenderList[] choice = new NPGenderList[2];
        // Keys "1" and "2" are the values stored in infoVerifykey; the labels come from string
        // resources.
        choice[0] = new NPGenderList("1", NPUtil.getStringFromXml(mAct, "bind_verify_way_phone"));
        choice[1] = new NPGenderList("2", NPUtil.getStringFromXml(mAct, "bind_verify_way_email"));

        // Layouts are looked up by name with getIdentifier, which returns 0 when the name is not
        // in the package.
        int my_support_simple_spinner_dropdown_item = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        int my_support_simple_spinner_item = mAct.getResources().getIdentifier("np_memberinfo_spinner_item", "layout", mAct.getPackageName());
        // The adapter uses the item layout for the closed spinner and the drop-down layout set
        // next for the open list.
        ArrayAdapter<NPGenderList> adapter = new ArrayAdapter<NPGenderList>(mAct, my_support_simple_spinner_item, choice);
        adapter.setDropDownViewResource(my_support_simple_spinner_dropdown_item);

        spVerifyWay.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "spinner_menu"));

        // Android's Spinner also reports its initial selection to this listener, so infoVerifykey
        // holds the first entry's key once the view is laid out, even if the user never opens the
        // list.
        spVerifyWay.setAdapter(adapter);
        spVerifyWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                // Reads the choice from the spinner instead of the position argument; both refer
                // to the same entry here.
                NPGenderList item = (NPGenderList) spVerifyWay.getSelectedItem();
                infoVerifykey = item.getKey();
                infoVerifyvalue = item.getValue();
            }

            public void onNothingSelected(AdapterView arg0) {
            }
        });

    }

    //Http處理
    private void createAccountLinkCheckHttpClient() {
        // Runs from onCreate, after onAttach has set mAct.
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);

        }

        //帳號欄位檢查
        toollistHttpclient.setAccountLinkCheckListener(new ToolListHttpClient.OnAccountLinkCheckHttpListener() {
            // httpDefaultErrorCode selects the outcome. Code 1 means success and leads to parsing.
            // Each listed negative code shows its own message. Any other value, including other
            // positive ones, falls to the generic system error. Error toasts put the code first;
            // for example, -430 shows "( -430) " followed by the message text.
            @Override
            public void onEvent(int httpDefaultErrorCode, final String httpResponseHeader, String httpResponsebody, int retCode) {

                switch (httpDefaultErrorCode) {
                    case 1:
                        //request success
                        bind_step_two_error.setVisibility(View.GONE);
                        // Page 3 appears only if this body parses completely.
                        processAccountLinkJsonData(httpResponsebody,retCode);
                        break;
                    case -421:
                        //原账号不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_account_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_account_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -110:
                        //原密码不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_password_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_password_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -428:
                        // 平台密碼不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_password_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_password_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -429:
                        //OpenID 未綁定遊戲
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_notbind_openid"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_notbind_openid"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -430:
                        // 平台帳號不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_account_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_account_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -431:
                        // 平台密碼錯誤
                        bind_step_two_error.setVisibility(View.VISIBLE);
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_password_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_password_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -432:
                        // 平台與遊戲帳號綁定錯誤
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_link_game_different"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_link_game_different"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -433:
                        // 平台無綁定手機或信箱
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_no_phone_or_email"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_no_phone_or_email"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -434:
                        // 屬於自己帳號
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_bind_itself_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_bind_itself_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    // Any code not listed above, whatever its sign, shows the generic message; the
                    // dialog stays on page 2.
                    default:
                        //系统错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_system_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_system_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                }
            }

        });
    }

    // VerifySend
    private void createVerifySendHttpClient() {
        // Reuses the client already built by createAccountLinkCheckHttpClient, which onCreate
        // calls first.
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        // Registered on the same shared client; the request itself is sent by the verify button.
        toollistHttpclient.setAccountLinkVerifySendListener(new ToolListHttpClient.OnAccountLinkVerifySendHttpListener() {
            @Override
            public void onEvent(int httpDefaultErrorCode, final String httpResponseHeader, String httpResponsebody, int retCode) {

                // Success only shows a toast and changes neither the page nor the step. The other
                // codes include server-side send limits (-436 count, -437 cooldown) and a missing
                // phone or email for the chosen method (-438, -439). Each of these only shows a
                // toast, so the user can pick another method and send again.
                switch (httpDefaultErrorCode) {
                    case 1:
                        //发送成功
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_success"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_success"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -421:
                        //原账号不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_account_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_account_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -430:
                        //平台ID不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_account_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_account_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -431:
                        //密码错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_p_password_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_p_password_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -433:
                        //平台帐号既没有绑定邮箱也没有绑定手机号
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_no_phone_or_email"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_no_phone_or_email"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -434:
                        //此为同一账号之间的绑定操作
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_bind_itself_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_bind_itself_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -435:
                        //请求中的VerifySendType栏位数值错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_verify_send_type_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_verify_send_type_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -436:
                        //已达验证次数上限
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_link_verify_code_count_max"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_link_verify_code_count_max"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -437:
                        //冷却时间
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_link_verify_code_cd"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_link_verify_code_cd"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -438:
                        //平台帐号没有绑定手机号
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_verify_p_no_phone"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_verify_p_no_phone"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -439:
                        //平台帐号没有绑定信箱
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_verify_p_no_email"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_verify_p_no_email"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -150:
                        //簡訊传送失败
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_sms_send_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_sms_send_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -151:
                        //邮箱发信错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_email_send_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_email_send_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    default:
                        //系统错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_system_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_system_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                }
            }
        });
    }

    // AccountLink
    private void createAccountLinkHttpClient() {
        // Same reuse rule as the other two create methods; onCreate calls this one last.
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        // Handles the result of the final link request sent from page 3.
        toollistHttpclient.setAccountLinkListener(new ToolListHttpClient.OnAccountLinkHttpListener() {
            @Override
            public void onEvent(int httpDefaultErrorCode, final String httpResponseHeader, String httpResponsebody, int retCode) {

                switch (httpDefaultErrorCode) {
                    // Only code 1 moves the dialog forward, to page 4.
                    case 1:
                        //綁定成功
                        intofourthPage();
                        break;
                    case -421:
                        //原账号不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_account_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_account_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -430:
                        //平台ID不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_account_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_account_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -431:
                        //密码错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_p_password_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_p_password_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -433:
                        //平台帐号既没有绑定邮箱也没有绑定手机号
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_no_phone_or_email"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_no_phone_or_email"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -434:
                        //此为同一账号之间的绑定操作
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_bind_itself_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_bind_itself_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -440:
                        //更新资料失败
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_link_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_link_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -441:
                        //验证码错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_verify_code_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_verify_code_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    // -442 only shows a toast. It leaves isNeedVerify and the verify panel as they
                    // are, since only a parsed check reply sets them.
                    case -442:
                        //需要验证码
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_need_verify"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_account_need_verify"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -110:
                        //原密码不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_password_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_password_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -428:
                        // 平台密碼不存在
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_password_not_exists"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_p_password_not_exists"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -429:
                        //OpenID 未綁定遊戲
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_notbind_openid"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_t_notbind_openid"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    case -432:
                        // 平台與遊戲帳號綁定錯誤
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_link_game_different"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct, "data_message_link_game_different"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                    // Any unlisted code shows the generic message with the code, and the dialog
                    // stays on page 3 so the user can retry.
                    default:
                        //系统错误
                        if (mToast == null) {
                            mToast = Toast.makeText(mAct, "( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_system_error"), Toast.LENGTH_LONG);
                        } else {
                            mToast.setText("( " + httpDefaultErrorCode + ") " + NPUtil.getStringFromXml(mAct,"data_message_system_error"));
                            mToast.setDuration(Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        break;
                }
            }
        });
    }

    /**
     * Parses the check reply body and moves to page 3 only if every required key is present.
     * Expected shape: a Data member holding NeedVerify (boolean), P_OpenIDNickName, and two
     * objects, P_GameAccountInfo and T_GameAccountInfo, each with PlatformID, ServerID,
     * ServerName, RoleID, RoleName and Level. retCode is not read here.
     */
    private void processAccountLinkJsonData(String result,int retCode) {

        try {
            NPGameLog.d(TAG, "AccountLinkJson = " + result);
            JSONObject Js = new JSONObject(result);
            // Data and the two account objects are read with getString and parsed again. Android's
            // org.json getString turns a nested object into its JSON text, so this accepts the
            // value either as an object or as a JSON string.
            JSONObject Data = new JSONObject(Js.getString("Data"));
            {
                // getBoolean also accepts the strings "true" and "false". A missing key throws and
                // jumps to the catch.
                isNeedVerify = Data.getBoolean("NeedVerify");
                PopenidName = Data.getString("P_OpenIDNickName");

                JSONObject P_GameAccountInfo = new JSONObject(Data.getString("P_GameAccountInfo"));
                {
                    // getString coerces numbers as well, so a numeric ID or level arrives as its
                    // text form; for example, 35 becomes "35".
                    PplatformID = P_GameAccountInfo.getString("PlatformID");
                    PserverID = P_GameAccountInfo.getString("ServerID");
                    PserverName = P_GameAccountInfo.getString("ServerName");
                    ProleID = P_GameAccountInfo.getString("RoleID");
                    ProleName = P_GameAccountInfo.getString("RoleName");
                    Plevel = P_GameAccountInfo.getString("Level");
                }

                JSONObject T_GameAccountInfo = new JSONObject(Data.getString("T_GameAccountInfo"));
                {
                    TplatformID = T_GameAccountInfo.getString("PlatformID");
                    TserverID = T_GameAccountInfo.getString("ServerID");
                    TserverName = T_GameAccountInfo.getString("ServerName");
                    TroleID = T_GameAccountInfo.getString("RoleID");
                    TroleName = T_GameAccountInfo.getString("RoleName");
                    Tlevel = T_GameAccountInfo.getString("Level");
                }
            }

            // Reached only when every read above succeeded; the step becomes 3 inside
            // intoThirdPage.
            intoThirdPage();
        } catch (Exception e) {
            // On any parse failure the dialog stays on page 2 and the user sees no message. Fields
            // assigned before the failing key keep their new values.
            Log.i("ToolClient", e.toString());
        }


    }


    /**
     * Restores page 2 from page 3: back is relabelled as cancel, and the summary, warning and
     * verify panel are hidden. isNeedVerify and the stored account values stay until the next
     * check reply replaces them.
     */
    private void intoSecondPage() {
        btnback.setText(NPUtil.getStringFromXml(mAct, "np_logout_cancel"));
        bind_step_two_rl.setVisibility(View.VISIBLE);
        bind_step_three_rl.setVisibility(View.GONE);
        txtWarn.setVisibility(View.GONE);
        bind_verify_ll.setVisibility(View.GONE);
    }

    /**
     * Shows the check results and sets the step to 3, which makes confirm send AccountLink. The
     * warning and verify panel appear together, and only when isNeedVerify is true. For example, a
     * NeedVerify of false hides both, and confirm then sends the request without a code.
     */
    private void intoThirdPage() {
        transferStep = 3;
        if(isNeedVerify){
            // The resource string is used as a format pattern, with the nickname as its one
            // argument.
            txtWarn.setText(String.format(NPUtil.getStringFromXml(mAct, "bind_account_dialogV4_test"), PopenidName ));
            txtWarn.setVisibility(View.VISIBLE);
            bind_verify_ll.setVisibility(View.VISIBLE);
        }else{
            txtWarn.setVisibility(View.GONE);
            bind_verify_ll.setVisibility(View.GONE);
        }
        btnback.setVisibility(View.VISIBLE);
        bind_step_two_rl.setVisibility(View.GONE);
        bind_step_three_rl.setVisibility(View.VISIBLE);
        txtContent.setText(NPUtil.getStringFromXml(mAct, "bind_verify_bind_verify_title"));
        // On page 3, back is labelled as a previous-step action; intoSecondPage switches it back
        // to the cancel label.
        btnback.setText(NPUtil.getStringFromXml(mAct, "bind_verify_back_step"));

        txtP_platform_id.setText(PplatformID);
        txtP_server.setText(PserverName);
        txtP_rolename.setText(ProleName);
        txtP_rolelevel.setText(Plevel);
        txtT_platform_id.setText(TplatformID);
        // The password label is filled from LocalData, not from the field typed on page 2.
        txtT_platform_pwd_id.setText(LocalData.getPlatformPassword(mAct,true));
        txtT_server.setText(TserverName);
        txtT_rolename.setText(TroleName);
        txtT_rolelevel.setText(Tlevel);
    }

    /**
     * Entered only from a link reply with code 1. It sends a success action log, then hides
     * everything but the finish container and confirm, whose step-4 case calls the transfer
     * listener.
     */
    private void intofourthPage() {
        transferStep = 4;

        NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Transfer.getLongValue(), ActionLogType.Event_TransferAcc.getLongValue(),
                ActionLogType.Label_Success.getLongValue(), "");

        bind_step_three_rl.setVisibility(View.GONE);
        btnback.setVisibility(View.GONE);
        btnclose.setVisibility(View.GONE);
        bind_verify_ll.setVisibility(View.GONE);
        txtWarn.setVisibility(View.GONE);
        bind_step_four_rl.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the last accepted click was less than one second ago; only accepted clicks
     * update lastClickTime. Example: a click accepted at t, then a click at t+400 gives 400 and is
     * blocked, and a click at t+1100 gives 1100 and passes. The first click passes because
     * lastClickTime starts at 0. A zero or negative difference, such as after a clock change, also
     * passes.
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
     * Scans the installed packages for either store package name and stops at the first match.
     * When neither is found, it sends a debug log to the server and returns false.
     */
    private boolean checkGooglePlayAppInstalled() {
        boolean installed = false;
        List<PackageInfo> packages = getActivity().getApplication().getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(GooglePlayStorePackageNameOld) || packageInfo.packageName.equals(GooglePlayStorePackageNameNew)) {
                installed = true;
                Log.i(TAG, "GooglePlayApp exist");
                break;
            }
        }
        if (installed == false) {
            // This server log is sent only on the not-found path; a match only writes a local log
            // line.
            NPDebugLogUtils.sendDebugLogToServer(getActivity(), "Google Auth", "checkGooglePlayAppInstalled", "", "Log", "GooglePlayApp not exist");
            Log.i(TAG, "GooglePlayApp not exist");
        }

        return installed;
    }


    private void showToastMessage(int Tag, String Str) {
    }

    /**
     * Returns this so the setters can be chained after newInstance.
     */
    public NPTransBindDialogFragment setTransButtonListener(onTransferButtonListener transferButtonListener) {

        this.transferButtonListener = transferButtonListener;
        return this;
    }

    public NPTransBindDialogFragment setConfirmButtonListener(onConfirmButtonListener confirmButtonListener) {
        this.confirmButtonListener = confirmButtonListener;
        return this;
    }


    /**
     * This override and the other lifecycle overrides below call the superclass and then only log.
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

    /**
     * Receives a page number as step; the page-4 confirm passes 1.
     */
    public interface onTransferButtonListener {
        public void event(int step);
    }

    /**
     * Callback type accepted by setConfirmButtonListener.
     */
    public interface onConfirmButtonListener {
        public void onClick(View v);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mAct is set only when the context is an Activity; otherwise it keeps its previous value.
        if (context instanceof Activity){
            mAct=(Activity) context;
        }
    }
}
