/*
 * Builds the password-recovery screen as a view for the host Activity: the constructor inflates
 * the layout into itself, then wires both title buttons and the submit button to one click
 * handler. Submitting reads the account and mailbox fields and stops with a focused field and a
 * toast if either is blank. Otherwise it shows a progress dialog and hands both values, with a
 * callback, to BussinessCallsUtils. The title buttons act only when the host is EntranceActivity:
 * the left one goes back in its window stack and the right one opens its official web page.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.RetrievePasswdCallBack;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;

/**
 * 找回密码窗口
 *
 */
public class RetrievePasswordWindow extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "RetrievePasswordWindow";
    /**
     * Host Activity, and also the Context for every Resource lookup, so it has to be set before
     * initLayoutParam runs.
     */
    private Activity mActivity;

    private View retrieveButton;

    private View titleUjoyGame;
    // 设置
    private View titleUjoySetting;
    private TextView titleView;
    // 帐号输入窗口
    private EditText retrieveAccountText;
    // 邮箱地址窗口
    private EditText retrieveMailText;

    private CustomProgressDialog dialog;

    public RetrievePasswordWindow(Activity context) {
        super(context);
        // Inflates the layout with this view as its parent, so the findViewById calls in
        // initLayoutParam search the inflated children.
        inflate(context, Resource.getLayoutId(context, "ujoy_window_getpassword"), this);
        this.mActivity = context;
        // Must come after the mActivity assignment, since initLayoutParam resolves every id
        // through mActivity.
        initLayoutParam();
    }

    /**
     * 构造时调用
     */
    void initLayoutParam() {
        /**
         * 初始化相关界面元素
         */
        titleUjoyGame = (View) findViewById(Resource.getId(mActivity, "title_left"));
        titleUjoySetting = (View) findViewById(Resource.getId(mActivity, "title_right"));
        titleView = (TextView) findViewById(Resource.getId(mActivity, "title_text"));
        retrieveAccountText = (EditText) findViewById(Resource.getId(mActivity, "retrive_username_edittext"));
        retrieveMailText = (EditText) findViewById(Resource.getId(mActivity, "bind_email_edittext"));
        retrieveButton = (View) findViewById(Resource.getId(mActivity, "retrieve_password_btn"));
        titleUjoyGame.setVisibility(View.VISIBLE);
        titleUjoySetting.setVisibility(View.VISIBLE);
        titleUjoyGame.setOnClickListener(this);
        titleUjoySetting.setOnClickListener(this);
        titleView.setText(Resource.getStringId(mActivity, "retrievepsd_title_text"));
        retrieveButton.setOnClickListener(this);
    }

    /**
     * 找回密码
     */
    private void retrieveAction() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty. The account is
        // checked first, so when both are blank only the account field gets focus.
        String username = retrieveAccountText.getText().toString().trim();
        String mailAddress = retrieveMailText.getText().toString().trim();

        // 判断账号是否输入
        if (username.length() == 0) {
            retrieveAccountText.requestFocus();
            Toast.makeText(mActivity, Resource.getStringId(mActivity, "tip_empty_info"), Toast.LENGTH_SHORT).show();
        } else if (mailAddress.length() == 0) {
            retrieveMailText.requestFocus();
            Toast.makeText(mActivity, Resource.getStringId(mActivity, "tip_empty_info"), Toast.LENGTH_SHORT).show();
        } else {
            // A new progress dialog is made for each submit. It cannot be closed by touching
            // outside it, and the callback receives it so the response path can close it.
            dialog = new CustomProgressDialog(mActivity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            dialog.show();
            RetrievePasswdCallBack callback = new RetrievePasswdCallBack(mActivity);
            callback.setDialog(dialog);
            BussinessCallsUtils.doRetrievePasswdAction(mActivity, username, mailAddress, callback);
        }

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks are routed by the view that was clicked; a view matching none of the three is
        // ignored.
        if (retrieveButton.equals(v)) {
            retrieveAction();
        } else if (titleUjoyGame.equals(v)) {
            goBack();
        } else if (titleUjoySetting.equals(v)) {
            showOfficialWebsite();
        }
    }

    private void showOfficialWebsite() {
        // Does nothing when the host is any other Activity type; goBack below follows the same
        // rule.
        if (mActivity instanceof EntranceActivity) {
            ((EntranceActivity) mActivity).loadCustomWebSite(WebViewUtil.WebType.OFFICIAL);
        }
    }

    private void goBack() {
        if (mActivity instanceof EntranceActivity) {
            ((EntranceActivity) mActivity).windowStackOpration();
        }
    }

}
