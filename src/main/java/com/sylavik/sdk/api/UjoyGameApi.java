/*
 * Wraps the SDK's features behind one object bound to a host Activity: screen launchers, callback
 * registration, Google Play purchases, Facebook sharing and invites, event logging, and lifecycle
 * forwarding. The constructor initializes billing and the request queue and registers a callback
 * that replays a deferred purchase. Purchases keep the pending order in the
 * "UpgradeAppBillingCache" preferences. When the player is an anonymous, unbound account, the
 * order is flagged with "upgradeBill" and a bind check runs first; once that succeeds, the cached
 * order is read back and sent through googlePlayInAppBilling again. The host must call onCreate
 * before the other lifecycle methods, because it creates the tracker manager and the service
 * intent that they use.
 */
package com.sylavik.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.mimetra.controller.IntentRequest;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.CheckBindCallback;
import com.sylavik.sdk.business.ThirdPaymentCallBack;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.inappbilling.InAppBillingManager;
import com.sylavik.sdk.ui.EntranceActivity;
import com.sylavik.sdk.ui.FloatImageView;
import com.sylavik.sdk.ui.InteractionActivity;
import com.sylavik.sdk.ui.LoginActivity;
import com.sylavik.sdk.ui.LogoutDialog;
import com.sylavik.sdk.ui.ThirdPaymentDialog;
import com.sylavik.sdk.ui.TipDialog;
import com.sylavik.sdk.ui.WelcomeToast;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.EventsUtil;
import com.sylavik.sdk.utils.FBUtil;
import com.sylavik.sdk.utils.FBUtil.FBCallback;
import com.sylavik.sdk.utils.MQService;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.NormalRequest;
import com.sylavik.sdk.utils.RequestManager;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.TmacFB;
import com.sylavik.sdk.utils.UjoyTrackerManager;
import com.sylavik.sdk.utils.WebViewUtil.WebType;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every launcher, dialog and preference access in this class uses the Activity passed to the
 * constructor as its context, so one instance serves one host Activity.
 */
public class UjoyGameApi {
    /**
     * Read from the "google_play_key" string resource during init and handed to the billing
     * manager.
     */
    private String base64KeyString;
    /**
     * Created on the first logout request and reused after that, so repeated requests show the
     * same dialog object.
     */
    private LogoutDialog logoutDialog;
    /**
     * Stays null until sqwSDKPresentFloatWindow first runs; onPause, onResume and onDestroy check
     * for null before touching it.
     */
    private FloatImageView fiv;

    private Activity mActivity;
    public static final String PRODUCTID = "productId";
    public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";
    public static final String SIGN = "sign";
    public static final String STATUSCODE = "STATUSCODE";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String USERNAME = "userName";
    public static final String EMAIL = "EMAIL";
    public static final String USERID = "ID";
    public static final String MSG = "msg";
    /**
     * Assigned only in onCreate; onStart, onPause, onResume, onStop, onDestroy, onBackPressed and
     * onActivityResult dereference it without a null check.
     */
    private UjoyTrackerManager manager;

    public UjoyGameApi(Activity activity) {
        mActivity = activity;
        // Init runs inside the constructor, so billing, the upgrade-bill callback and
        // RequestManager are ready as soon as the object exists.
        sqwSDKInit();
    }

    /**
     * Loads the product list from the "google_play_item" array resource and the key resource,
     * initializes the billing singleton, registers the deferred-purchase callback, and then
     * initializes RequestManager; calling it again repeats each step with the same resources.
     */
    public synchronized void sqwSDKInit() {
        Resources res = mActivity.getResources();
        String[] playItem = res.getStringArray(Resource.getArrayId(mActivity, "google_play_item"));
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view of the array.
        List<String> listProsList = new ArrayList<String>(Arrays.asList(playItem));
        Log.i("sqwSDKInit", listProsList.toString());
        base64KeyString = res.getString(Resource.getStringId(mActivity, "google_play_key"));
        InAppBillingManager.getInstance().initialize(mActivity, listProsList, base64KeyString);

        // Replays an order that was postponed because the account was anonymous and unbound. It
        // reads every field back from the cache, clears the flag, and calls googlePlayInAppBilling
        // with the stored values.
        UjoyCallback mUpgradeBillCallback = new UjoyCallback() {
            @Override
            public void callback(Map<String, String> params) {
                SharedPreferences sp = mActivity.getSharedPreferences("UpgradeAppBillingCache",
                        Activity.MODE_PRIVATE);
                Boolean upgradeBillFlag = sp.getBoolean("upgradeBill", false);
                // When the flag is false, the callback does nothing, so firing it a second time
                // after a replay does not start a second purchase.
                if (upgradeBillFlag) {
                    String _ProductId = sp.getString("productId", "");
                    // Missing keys fall back to empty strings and to request code 1.
                    int _RequestCode = sp.getInt("requestCode", 1);
                    String _Price = sp.getString("price", "");
                    String _ServerId = sp.getString("serverId", "");
                    String _RoleName = sp.getString("roleName", "");
                    String _RoleLevel = sp.getString("roleLevel", "");
                    String _NumofCoins = sp.getString("numofCoins", "");
                    String _OutOrderId = sp.getString("outOrderId", "");
                    String _Remark = sp.getString("remark", "");
                    String _RoleID = sp.getString("roleId", "");

                    // The flag is cleared and committed before the replay because
                    // googlePlayInAppBilling sets it to true again when the account is still
                    // anonymous and unbound, and that newer value must be the one that stays.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("upgradeBill", false);
                    editor.commit();

                    googlePlayInAppBilling(_ProductId, _RequestCode, _Price, _ServerId, _RoleName, _RoleLevel, _NumofCoins,
                            _OutOrderId, _Remark, _RoleID);
                }
            }
        };
        // Registered under UPGRADEBILL_TYPE; whatever invokes that type triggers the replay above.
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.UPGRADEBILL_TYPE, mUpgradeBillCallback);

        //初始化网络服务
        RequestManager.init(mActivity);
    }

    public synchronized void sqwSDKPresentLoginView() {
        // Opens LoginActivity with no extras; nothing happens when there is no activity.
        if (mActivity != null) {
            Intent intent = null;
            intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
    }

    public synchronized void testLogin() {
        // Starts the same LoginActivity as sqwSDKPresentLoginView, with no extras.
        if (mActivity != null) {
            Intent intent = null;
            intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
    }

    public synchronized void sqwSDKPresentTipDialog() {
        if (mActivity != null) {
            // Builds a new TipDialog on every call instead of reusing one.
            TipDialog tipDialog = new TipDialog(mActivity);
            tipDialog.show();
        }
    }

    public synchronized void sqwSDKPresentThirdPaymentDialog() {
        if (mActivity != null) {
            ThirdPaymentDialog thirdDialog = new ThirdPaymentDialog(mActivity);
            thirdDialog.show();
        }
    }

    /**
     * Built in onCreate to start MQService and passed again in onDestroy to stop it; it is null
     * until onCreate runs.
     */
    private Intent mIntent;

    /**
     * The first call builds the floating button and its menu; each later call only toggles
     * visibility. The serverId captured by the menu listeners is therefore the one from the first
     * call, and serverId values on later calls are ignored.
     */
    public synchronized void sqwSDKPresentFloatWindow(final String serverId) {
        if (mActivity != null) {
            if (fiv == null) {
                WindowManager mWindowManager;
                mActivity.getApplication();
                // The WindowManager and the context given to FloatImageView come from the
                // Application, not from the Activity.
                mWindowManager = (WindowManager) mActivity.getApplication()
                        .getSystemService(
                                Context.WINDOW_SERVICE);
                int chatdrawable = Resource.getDrawableId(mActivity, "ujoy_new_menu_logo_normal");
                int chatonclickdrawable = Resource.getDrawableId(mActivity, "ujoy_new_menu_logo_menuon");
                fiv = new FloatImageView(mActivity.getApplicationContext(), mWindowManager,
                        getWindowWidth(mActivity), chatdrawable, chatonclickdrawable);
                View menu = LayoutInflater.from(mActivity).inflate(Resource.getLayoutId(mActivity, "ujoy_menu_float"), null);
                // Each menu item folds the menu before opening its target: iv01 opens the account
                // view, iv02 the FAQ view, and iv03 the logout dialog.
                menu.findViewById(Resource.getId(mActivity, "iv01")).setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        fiv.foldMenu();
                        sqwSDKPresentUserCenterView(serverId);
                    }
                });
                menu.findViewById(Resource.getId(mActivity, "iv02")).setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        fiv.foldMenu();
                        sqwSDKPresentKeFuView(serverId);
                    }
                });
                menu.findViewById(Resource.getId(mActivity, "iv03")).setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        fiv.foldMenu();
                        sqwSDKPresentLogoutView();
                    }
                });
                fiv.initView(menu.findViewById(Resource.getId(mActivity, "menuLayout")));
                fiv.setCountDown(3000);
            } else {
                // A visible button is hidden and a hidden one is shown.
                if (fiv.getVisibility() == View.VISIBLE) {
                    fiv.hide();
                } else {
                    fiv.show();
                }
            }
        }
    }

    public synchronized void sqwSDKPresentLogoutView() {
        // Logout requires a logged-in user; otherwise the "toast_login_info" message is shown and
        // no dialog is created.
        if (UserInformation.getInstance().getLoginStatus() == false) {
            String message = mActivity.getResources()
                    .getText(Resource.getStringId(mActivity, "toast_login_info"))
                    .toString();
            CommonUtil.showToast(mActivity, message);
        } else {
            if (logoutDialog == null) {
                logoutDialog = new LogoutDialog(mActivity);
            }
            logoutDialog.show();
        }
    }

    public synchronized void sqwSDKPresentWelcomeToast() {
        if (mActivity != null) {
            WelcomeToast toast = new WelcomeToast(mActivity);
            toast.show();
        }
    }

    private int getWindowWidth(Activity activity) {
        // Fills DisplayMetrics from the default display and returns widthPixels, for example 1080
        // on a 1080x1920 portrait screen.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public synchronized void sqwSDKPresentUserCenterView(String serverId) {
        if (mActivity != null) {
            // Without login, only the "toast_login_info" toast appears and no activity starts.
            if (UserInformation.getInstance().getLoginStatus() == false) {
                String message = mActivity.getResources()
                        .getText(Resource.getStringId(mActivity, "toast_login_info"))
                        .toString();
                CommonUtil.showToast(mActivity, message);
            } else {
                Intent intent = null;
                intent = new Intent(mActivity, EntranceActivity.class);
                intent.putExtra("window_type", IntentType.BROWERS_TYPE);
                intent.putExtra("webview_type", WebType.ACCOUNT);
                // The server id is stored on the UserInformation singleton instead of being put in
                // the intent, so later readers of that singleton see the most recent value.
                UserInformation.getInstance().setServerId(serverId);
                mActivity.startActivity(intent);
            }
        }
    }

    public synchronized void sqwSDKPresentKeFuView(String serverId) {
        if (mActivity != null) {
            // Same login guard and flow as the account view, with the FAQ web type instead of
            // ACCOUNT.
            if (UserInformation.getInstance().getLoginStatus() == false) {
                String message = mActivity.getResources()
                        .getText(Resource.getStringId(mActivity, "toast_login_info"))
                        .toString();
                CommonUtil.showToast(mActivity, message);
            } else {
                Intent intent = null;
                intent = new Intent(mActivity, EntranceActivity.class);
                intent.putExtra("window_type", IntentType.BROWERS_TYPE);
                intent.putExtra("webview_type", WebType.FAQ);
                UserInformation.getInstance().setServerId(serverId);
                mActivity.startActivity(intent);
            }
        }
    }

    public synchronized void sqwSDKPresentUserUpgradeView() {
        if (mActivity != null) {
            // Unlike the account and FAQ views, this needs no login and sends UPGRADE_TYPE without
            // a webview_type extra.
            Intent intent = null;
            intent = new Intent(mActivity, EntranceActivity.class);
            intent.putExtra("window_type", IntentType.UPGRADE_TYPE);
            mActivity.startActivity(intent);
        }
    }

    @SuppressWarnings("unused")
    private synchronized void sqwSDKPresentUjoyRechargeView() {
        // Opens the RECHARGE web type with no login check and no server id.
        if (mActivity != null) {
            Intent intent = null;
            intent = new Intent(mActivity, EntranceActivity.class);
            intent.putExtra("window_type", IntentType.BROWERS_TYPE);
            intent.putExtra("webview_type", WebType.RECHARGE);
            mActivity.startActivity(intent);
        }
    }

    public synchronized void sqwSDKPresentOffcialWebsiteView() {
        // Opens the OFFICIAL web type; no login is needed.
        if (mActivity != null) {
            Intent intent = null;
            intent = new Intent(mActivity, EntranceActivity.class);
            intent.putExtra("window_type", IntentType.BROWERS_TYPE);
            intent.putExtra("webview_type", WebType.OFFICIAL);
            mActivity.startActivity(intent);
        }
    }

    public synchronized void sqwSDKPresentInteractionView(String roleId, String serverCode) {
        // The role id and server code are saved before the Facebook lookup, so they stay stored
        // even when the lookup fails.
        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance();
        spHelper.setRoleId(mActivity, roleId);
        spHelper.setServerCode(mActivity, serverCode);

        FBCallback mFBCallback =
                new FBCallback() {

                    @Override
                    public void successResponse(Map<String, Object> param) {
                        // A successful Facebook user lookup opens InteractionActivity; a failure
                        // shows the "network_error_notice" toast.
                        showInteractionView();
                    }

                    @Override
                    public void failResponse() {
                        CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity, "network_error_notice")));
                    }
                };
        TmacFB.getInstance().getUserInfoByFB(mActivity, true,
                mFBCallback);
    }

    /**
     * Sends operator "2" plus the base parameters from FBUtil to the createFBOperator endpoint
     * while a progress dialog is shown. The dialog is dismissed on every path: a parsed response,
     * a JSON parse error, and a network error.
     */
    private void sendLoginOperationRequest() {
        final CustomProgressDialog dialog =
                new CustomProgressDialog(mActivity);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("operator", "2");
        FBUtil.addBaseParams(mActivity, params);
        RequestManager.addRequest(new NormalRequest<String>(Constant.ACTIVITY_URL + "fBOperator/" +
                "createFBOperator.do", params, new Listener<String>() {

            @Override
            public void onResponse(String string) {
                try {
                    JSONObject jo = new JSONObject(string);
                    // optInt returns 0 when "code" is missing, so such a response counts as
                    // failure and shows optString("message"), which is an empty string if that key
                    // is absent too.
                    if (jo.optInt("code") == 1000) {
                        showInteractionView();
                    } else {
                        CommonUtil.showToast(mActivity, jo.optString("message"));
                    }
                    dialog.dismissCPDialog();
                } catch (JSONException e) {
                    dialog.dismissCPDialog();
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error:" + error);
                dialog.dismissCPDialog();
                CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity, "send_login_operation_request_fail")));
            }
        }), null);
    }

    private void showInteractionView() {
        // Shared by the Facebook lookup path and the operator request path; it passes no extras.
        if (mActivity != null) {
            Intent intent = null;
            intent = new Intent(mActivity, InteractionActivity.class);
            mActivity.startActivity(intent);
        }
    }

    public void sqwSDKPresentWebviewWithUrl(String url) {
        if (mActivity != null) {
            // The url goes into the "url" extra unchanged, with no login check.
            Intent intent = new Intent(mActivity, EntranceActivity.class);
            intent.putExtra("window_type", IntentType.BROWERS_TYPE);
            intent.putExtra("webview_type", WebType.CUSTOM);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        }
    }

    /************************************ 回调 管理类 *****************************/
    public void sqwSDKSetHWLoginCallback(UjoyCallback loginCallback) {
        // Each setter stores one app callback in the UjoyCallbackInstance singleton under its
        // type. The only other registrations in this class are UPGRADEBILL_TYPE in sqwSDKInit,
        // SHARE_TYPE in the share methods, and INVITE_TYPE below.
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.LOGIN_TYPE, loginCallback);
    }

    public void sqwSDKSetHWLoginOutCallback(UjoyCallback logoutCallback) {
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.LOGOUT_TYPE, logoutCallback);
    }

    public void sqwSDKSetHWBindSuccessCallback(UjoyCallback bindSuccessCallback) {
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.BIND_TYPE, bindSuccessCallback);
    }

    public void sqwSDKSetHWChangePsdCallback(UjoyCallback changePsdCallback) {
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.MODIFYPASSWORD_TYPE, changePsdCallback);
    }

    public void sqwSDKSetHWRegisterCallback(UjoyCallback registerCallback) {
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.REGISTER_TYPE, registerCallback);
    }

    public void sqwSDKSetHWAppBillingCallback(UjoyCallback AppBillingCallback) {
        // Registered under INAPPBILLING_TYPE; googlePlayInAppBilling itself never reads this
        // callback.
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.INAPPBILLING_TYPE, AppBillingCallback);
    }

    public void sqwSDKSetHWInteractionCallback(UjoyCallback interactionCallback) {
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.INTERACTION_TYPE, interactionCallback);
    }

    /************************************ 请求调用类 *****************************/
    public boolean sqwSDKWhetherCanAutoLogin(Activity mActivity) {
        // Uses the activity passed as a parameter, which shadows the field, and reads the
        // "autologin" flag from SharedPreferencesHelper.
        return SharedPreferencesHelper.getInstance().getAutoLoginFlag(mActivity, "autologin");

    }

    public void sqwSDKAutoLogin(Activity mActivity) {
        // Delegates entirely to BussinessCallsUtils using the activity argument, not the field.
        BussinessCallsUtils.doAutoLoginAction(mActivity);
    }

    public void sqwSDKSendSelectSever(int severCode) {
        // The server code is passed on as an int together with the bound activity.
        BussinessCallsUtils.doSendSelectSever(mActivity, severCode);
    }

    public void sqwSDKLogOut() {
        // Order: Facebook logout, clear the account, reset user info, turn off auto login, and
        // finally notify the logout callback. Because the callback is passed null, handlers must
        // not read params.
        TmacFB.getInstance().logoutByFB();
        UserInformation.getInstance().setLoginAccount(null);
        UserInformation.getInstance().initUserInformation();
        SharedPreferencesHelper.getInstance().setAutoLoginFlag(mActivity, false);
        UjoyCallbackInstance.getInstance().getLogoutCallBack().callback(null);
    }

    public boolean sqwHaveLogin() {
        // Reports the login status held by the UserInformation singleton.
        return UserInformation.getInstance().getLoginStatus();
    }


    /************************************ googleplay *****************************/
    public void googleplayRecharge() {
        // Buys one fixed product with fixed order values. For an anonymous, unbound account it
        // caches the order and runs the bind check; otherwise it calls googlePlayInAppBilling
        // directly.
        if (UserInformation.getInstance().getLoginStatus() == false) {
            String message = mActivity.getResources()
                    .getText(Resource.getStringId(mActivity, "toast_login_info"))
                    .toString();
            CommonUtil.showToast(mActivity, message);
        } else {
            if (UserInformation.getInstance().getUserType() == UserType.ANYNOMOUS_TYPE
                    && UserInformation.getInstance().isBind() == false) {
                // This branch writes no "roleId", so a later replay reads whatever roleId an
                // earlier order left in the cache, or "" if there is none.
                SharedPreferences sp = mActivity.getSharedPreferences("UpgradeAppBillingCache",
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("upgradeBill", true);
                editor.putString("productId", "ds.g.gold10");
                editor.putInt("requestCode", 123456);
                editor.putString("price", "0.99");
                editor.putString("serverId", "1");
                editor.putString("roleName", "神马浮云");
                editor.putString("roleLevel", "9");
                editor.putString("numofCoins", "10");
                editor.putString("outOrderId", "asdasf");
                editor.putString("remark", "f6001");
                editor.commit();
                showUpgradeDialog();
            } else {
                googlePlayInAppBilling("ds.g.gold10", 123456, "0.99", "126", "神马浮云", "9",
                        "10", "asdasf", "f6001", "roldid");
            }
        }
    }

    public void googlePlayInAppBilling(String sku, int requestCode,
            String price, String serverId, String roleName, String roleLevel,
            String numofCoins, String outOrderId, String extendParam,
            String roleId) {
        // Main purchase entry point. It checks login, caches the order, postpones the purchase for
        // anonymous unbound accounts, and otherwise routes to the payment choice dialog or to
        // Google Play.
        if (UserInformation.getInstance().getLoginStatus() == false) {
            String message = mActivity.getResources()
                    .getText(Resource.getStringId(mActivity, "toast_login_info"))
                    .toString();
            CommonUtil.showToast(mActivity, message);
        } else {
            // Every order overwrites the cache before any branching, so a replay always uses the
            // most recent order.
            SharedPreferences sp = mActivity.getSharedPreferences("UpgradeAppBillingCache",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("productId", sku);
            editor.putInt("requestCode", requestCode);
            editor.putString("price", price);
            editor.putString("serverId", serverId);
            editor.putString("roleName", roleName);
            editor.putString("roleLevel", roleLevel);
            editor.putString("numofCoins", numofCoins);
            editor.putString("outOrderId", outOrderId);
            editor.putString("remark", extendParam);
            editor.putString("roleId", roleId);
            // An anonymous unbound account gets the flag and the bind check; the purchase resumes
            // from showUpgradeDialog's success handler or from the UPGRADEBILL callback.
            if (UserInformation.getInstance().getUserType() == UserType.ANYNOMOUS_TYPE
                    && UserInformation.getInstance().isBind() == false) {
                editor.putBoolean("upgradeBill", true);
                editor.commit();
                showUpgradeDialog();
            } else {
                // The order is committed even on the direct path, leaving the cache filled but
                // with the flag unchanged.
                editor.commit();
                String publishPlatform = mActivity.getString(Resource.getStringId(mActivity, "PUBLISHPLATFORM"));
                // Any PUBLISHPLATFORM value other than "googlePlay" goes straight to the payment
                // choice dialog without a status request.
                if (!"googlePlay".equals(publishPlatform)) {
                    Log.d("googlePlay:", "=" + (publishPlatform));
                    showChooseRechargeModeDialog(sp);
                } else {
                    ThirdPaymentCallBack thirdPartPaymentCallback
                            = new ThirdPaymentCallBack(mActivity);
                    // The payment status request is issued and the THIRDPARTPAYMENTKEY flag is
                    // read right after it; if no value is stored yet, it defaults to false and the
                    // purchase goes to Google Play.
                    BussinessCallsUtils.doGetThirdPaymentStatus(mActivity, roleLevel, thirdPartPaymentCallback);
                    Log.d("googlePlay", "isFastMobileNetwork=" + (NetUtil.isFastMobileNetwork(mActivity)));
                    boolean currentStatus = sp.getBoolean(ThirdPaymentCallBack.THIRDPARTPAYMENTKEY, false);
                    if (currentStatus) {  //如果充值方式为第三方充值，弹出充值选择框
                        Log.d("googlePlay", "currentStatus=" + (currentStatus));
                        showChooseRechargeModeDialog(sp);
                    } else {  //自有充值平台，直接使用google支付
                        // Uses this call's own arguments, not the cached copies.
                        InAppBillingManager.getInstance().buy(sku, requestCode, price, serverId, roleName, roleLevel,
                                numofCoins, outOrderId, extendParam, roleId);
                    }
                }
            }
        }
    }

    /**
     * Runs the bind check. On success it reads the cached order, clears the flag, and replays the
     * purchase, just as the UPGRADEBILL callback does.
     */
    private void showUpgradeDialog() {
        CheckBindCallback mCheckBindCallback =
                new CheckBindCallback(mActivity, new CheckBindCallback.Callback() {

                    @Override
                    public void success() {
                        SharedPreferences sp = mActivity.getSharedPreferences("UpgradeAppBillingCache",
                                Activity.MODE_PRIVATE);
                        String _ProductId = sp.getString("productId", "");
                        // Defaults match the UPGRADEBILL callback: empty strings, and request code
                        // 1.
                        int _RequestCode = sp.getInt("requestCode", 1);
                        String _Price = sp.getString("price", "");
                        String _ServerId = sp.getString("serverId", "");
                        String _RoleName = sp.getString("roleName", "");
                        String _RoleLevel = sp.getString("roleLevel", "");
                        String _NumofCoins = sp.getString("numofCoins", "");
                        String _OutOrderId = sp.getString("outOrderId", "");
                        String _Remark = sp.getString("remark", "");
                        String _RoleID = sp.getString("roleId", "");

                        // The flag is cleared before the replay so that, if the account is still
                        // anonymous and unbound, the replay can set it again without it being
                        // overwritten afterwards.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("upgradeBill", false);
                        editor.commit();

                        googlePlayInAppBilling(_ProductId, _RequestCode, _Price, _ServerId, _RoleName, _RoleLevel, _NumofCoins,
                                _OutOrderId, _Remark, _RoleID);
                    }
                });
        BussinessCallsUtils.doCheckBindAction(mActivity, mCheckBindCallback);
    }


    private void showChooseRechargeModeDialog(SharedPreferences sp) {
        // Opens a new ThirdPaymentDialog on each call.
        ThirdPaymentDialog thirdDialog = new ThirdPaymentDialog(mActivity);
        thirdDialog.show();
    }


    /************************************facebook分享********************************************/

    public void sqwSDKFacebookShareWithoutPermissionWithText(String name, String caption, String description, String link,
            String shareIcon, UjoyCallback shareCallBack) {
        // Shows the "begin_share" toast, then registers the share callback before the share
        // starts, so it is already in place when the result arrives.
        CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity,
                "begin_share")));
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.SHARE_TYPE, shareCallBack);
        TmacFB.getInstance().fshareByFB(mActivity, true, name, caption, description, link, shareIcon, null);
    }

    public void sqwSDKFacebookShareWithText(String message, String name, String caption, String description, String link,
            String shareIcon, UjoyCallback shareCallBack) {
        // Same order as the variant without a message, but with the message text and through
        // bshareByFB.
        CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity,
                "begin_share")));
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.SHARE_TYPE, shareCallBack);
        TmacFB.getInstance().bshareByFB(mActivity, true, message, name, caption, description, link, shareIcon);
    }

    /**
     * 邀请功能
     */
    public void sqwSDKPresentFacebookInviteView(
            String msgInvite,
            String titleInvite,
            String giftLevel1,
            String giftLevel2,
            String giftLevel3,
            String giftLevel4,
            String giftLevel5,
            String linkFacebook) {
        // The invite path registers no callback; the app sets one with
        // sqwSDKSetHWInviteSuccessCallback.
        CommonUtil.showToast(mActivity, mActivity.getString(Resource
                .getStringId(mActivity, "begin_to_invite_friends")));
        TmacFB.getInstance().inviteFriendByFB(mActivity, true,
                msgInvite, titleInvite,
                giftLevel1, giftLevel2, giftLevel3, giftLevel4, giftLevel5,
                linkFacebook);
    }

    public void sqwSDKSetHWInviteSuccessCallback(UjoyCallback inviteCallback) {
        // Registered under INVITE_TYPE in the same registry as the other callbacks.
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.INVITE_TYPE, inviteCallback);
    }


    /****************************
     * facebook事件管理类
     ****************************************/
    public void sqwSDKInitFBEvents(String currency, double value, String event_code) {
        // Passes the currency, value and event code to the EventsUtil instance for this activity.
        EventsUtil.getInstance(mActivity).initFBEvents(currency, value, event_code);
    }

    public void sqwSDKInitGoogleEvents(String event_label, String value) {
        // Passes the label and value to the Google event logging of the same EventsUtil instance.
        EventsUtil.getInstance(mActivity).initGoogleEvents(event_label, value);
    }

    /**
     * 日志追踪
     */
    public void onCreate(Intent intent) {
        // Order: device info, service intent, tracker manager, service start, base URLs, inbound
        // intent handling, and finally manager.onCreate. The manager and mIntent must exist before
        // any other lifecycle method is called.
        UserInformation.getInstance().initCellPhoneInfo(mActivity);
        mIntent = new Intent(mActivity, MQService.class);
        manager = new UjoyTrackerManager(mActivity);
        mActivity.startService(mIntent);
        Constant.initBasicURL(mActivity);
        IntentRequest checkIntent = new IntentRequest(mActivity);
        // Handles the intent the host passes in, not the intent stored in the mIntent field.
        checkIntent.handleInboundIntent(intent);
        manager.onCreate();
    }

    public void onStart() {
        // Fails if onCreate has not run, because manager is still null.
        manager.onStart();
    }

    public void onPause() {
        // The floating button is hidden on pause and shown again on resume, even if the user had
        // hidden it through sqwSDKPresentFloatWindow.
        manager.onPause();
        if (fiv != null) {
            fiv.hide();
        }
    }

    public void onResume() {
        manager.onResume();
        if (fiv != null) {
            fiv.show();
        }
    }

    public void onStop() {
        manager.onStop();
    }

    public void onDestroy() {
        // Stops MQService with the same intent that started it, then notifies the tracker and
        // removes the floating view.
        mActivity.stopService(mIntent);
        manager.onDestroy();
        if (fiv != null) {
            fiv.removeView();
        }
    }

    public boolean onBackPressed() {
        // Returns the tracker manager's result unchanged.
        return manager.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tracker sees every result first, then billing; a purchase's requestCode, such as
        // 123456 from googleplayRecharge, reaches the billing manager here.
        manager.onActivityResult(requestCode, resultCode, data);
        InAppBillingManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


}
