package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.widget.Toast;
import com.aldatia.auth.util.AsyncImageLoader;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.vip_three.NPVIPProgressDialog;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the login, binding, maintenance and tool list callbacks for one Activity. The bookmark
 * list, taskCount and toollistIcon are static, so every instance shares the same image-loading
 * progress.
 */
public class NPPlayGameSDK {

    public static List<NPBookMarkData> npBookMarkDataList;
    public static int taskCount;
    public static Bitmap toollistIcon;
    public static boolean isLoginTool = false;
    public static final Map<String, String> npMapClassPath;
    private Activity mAct;
    private LruCache<String, Bitmap> mImageLruCache;
    AuthHttpClient authhttpclient;
    private String openID;
    private CustomDialogV4 loginCustomDialog;
    private CustomDialogV4 bindCustomDialog;
    private boolean isSwitchAccount;
    private boolean isBindAccount;
    private AsyncImageLoader asyncImageLoader;
    private JSONArray imageJsonArray;
    private boolean manualOpenToollist;
    private Bundle npChatBundle;
    private NPVIPProgressDialog npProgressDialog;
    private int BannerStatus;
    private boolean isSecondguestbind;
    private boolean isRecovery;
    private boolean isCheckMaintain;
    private Class<?> intentClass;

    // 工具圖示的實體檔下載方法（設定listener，下載完成後在此處理）
    private void createImageLoadingClient() {
        // Created once and reused. Each call sets the listener again.
        if (asyncImageLoader == null) asyncImageLoader = new AsyncImageLoader(10);

        asyncImageLoader.setImageLoadedListener(new AsyncImageLoader.ImageLoadedListener() {

            @Override
            public void imageLoaded(int resault, int position, int img_type, Bitmap bitmap) {

                // 由這行判斷是否為下載成功（1）
                if (resault == 1) {
                    // Counts successful loads only. A failed image leaves the count below
                    // imageJsonArray.length(), so the block below is not reached for that batch.
                    // The counter is static and is not reset here.
                    taskCount++;

                    switch (NPLoadingImageType.valueOf(img_type)) {
                        case TOOLLIST_BOOKMARK1:

                            // position indexes npBookMarkDataList and must be within its bounds.
                            // The bitmap is stored on the item and cached under the release URL.
                            npBookMarkDataList.get(position).setBookmarkBitmapRelease(bitmap);
                            mImageLruCache.put(npBookMarkDataList.get(position).getBookmarkPicUrlRelease(), bitmap);

                            Log.d("AsyncImageLoader", "bitmap = " + bitmap);
                            Log.d("AsyncImageLoader", "TOOLLIST_BOOKMARK1 = index : " + position);

                            break;

                        case TOOLLIST_BOOKMARK2:

                            // Same as above for the pressed-state image, cached under the pressed
                            // URL, so each bookmark can hold two cache entries.
                            npBookMarkDataList.get(position).setBookmarkBitmapPressed(bitmap);
                            mImageLruCache.put(npBookMarkDataList.get(position).getBookmarkPicUrlPressed(), bitmap);

                            Log.d("AsyncImageLoader", "bitmap = " + bitmap);
                            Log.d("AsyncImageLoader", "TOOLLIST_BOOKMARK2 = index : " + position);

                            break;

                        default:
                            break;
                    }
                    Log.d("AsyncImageLoader", "npBookMarkDataList.size() = " + npBookMarkDataList.size());
                    // 全部圖片下載完成後才開啟工具列
                    if (npBookMarkDataList.size() != 0 && taskCount == imageJsonArray.length()
                            && toollistIcon != null) {
                        if (manualOpenToollist) {
                            if (npProgressDialog != null && npProgressDialog.isShowing()) npProgressDialog.dismiss();
                            Intent toolListIntent = new Intent(mAct, NPAuthToolActivity.class);
                            Bundle extras = new Bundle();
                            extras.putInt("Page", 0);
                            toolListIntent.putExtras(extras);
                            mAct.startActivity(toolListIntent);
                            // Cleared so that a later completed batch shows the button rather than
                            // opening the tool list again.
                            manualOpenToollist = false;
                        } else if (isLoginTool) {
                            showToolListButton();
                        }
                        // Runs independently of the branch above, so a manual open and the banner
                        // auto-open can both start activities from the same callback.
                        if (BannerStatus == 1) {
                            Log.i("NPGameLog", "Auto toollist");
                            NPAuthToolActivity.checktoollistToken(mAct);
                            try {
                                // On ClassNotFoundException intentClass keeps the value it held
                                // before, and the intent below is still built with it.
                                intentClass = Class.forName(npMapClassPath.get("Toollist"));
                            } catch (ClassNotFoundException e) {
                                Log.d("intentClass", "intentClass null");
                                e.printStackTrace();
                            }
                            Intent intent;
                            intent = new Intent(mAct, intentClass);
                            if (npChatBundle != null) intent.putExtras(npChatBundle);
                            mAct.startActivity(intent);
                            // Must follow startActivity directly for the enter and exit animations
                            // to apply to this transition.
                            mAct.overridePendingTransition(
                                    NPUtil.getIDFromAnim(mAct, "anim_enter"),
                                    NPUtil.getIDFromAnim(mAct, "anim_out"));
                        }

                    }
                }

            }
        });
    }

    private void createToolListHttpClient() {
        // One AuthHttpClient serves all listeners set in this class. Whichever create method runs
        // first builds it.
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setToolListHttpListener(new AuthHttpClient.OnToolListHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                // Bookmark data is processed for every result code, including failures. Tool list
                // state is processed only on result 1. Both non-1 branches do the same thing.
                if (result != 1) {
                    if (result != 2000) {
                        if (commandType == AuthCommandType.GetToolListBookmark.getIntValue()) {
                            processToolListBookMarkJsonData(jsonData, commandType);
                        }
                    } else if (commandType == AuthCommandType.GetToolListBookmark.getIntValue()) {
                        processToolListBookMarkJsonData(jsonData, commandType);
                    }
                } else if (commandType == AuthCommandType.GetToolListState.getIntValue()) {
                    processToolListJsonData(jsonData, commandType);
                } else if (commandType == AuthCommandType.GetToolListBookmark.getIntValue()) {
                    processToolListBookMarkJsonData(jsonData, commandType);
                }
            }
        });
    }

    private void createMaintainHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setMaintainHttpListener(new AuthHttpClient.OnMaintainHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                // Any result other than 1, including 2000, goes to the login flow, so this
                // listener never blocks login on a failed maintenance check.
                if (result != 1) {
                    // 無法取得維護狀態時直接進入登入流程
                    if (result != 2000) {
                        loginProcess(mAct);
                    } else {
                        loginProcess(mAct);
                    }
                } else {
                    // Set only on result 1, before the JSON is handled.
                    isCheckMaintain = true;
                    processHelmetJsonData(jsonData, commandType);
                }
            }
        });
    }

    private void createAuthHttpClient() {
        // 當有回應封包時，執行下列方法
        NPGameLog.i("NPGameLog", "createAuthHttpClient");
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }

        authhttpclient.setAuthHttpListener(new AuthHttpClient.OnAuthHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                // 指令回傳結果，直觀呈現在Log中
                Log.d("NPGameLog", "createAuthHttpClient start "
                        + result + ", jsonData = " + jsonData + ", jsonData = " + commandType);

                // The Appid/Appkey error reaches the listener as -1, not -501. -500 keeps its own
                // code and also shows the network dialog.
                if (result == -501) {
                    SendListenerAfterActive("AldaTiaLogin", -1, "Appid or Appkey error", null);
                } else if (result == -500) {
                    // 網路狀態
                    SendListenerAfterActive("AldaTiaLogin", -500, "Internet error", null);
                    showInternetCustomDialog();
                } else if (result == -446) {
                    // 刪除帳號事件
                    if (commandType == AuthCommandType.OpenIDLogin.getIntValue()) {
                        processDeleteJsonData(jsonData, commandType);
                    }
                } else if (result == 1) {
                    // 登入事件
                    if (commandType == AuthCommandType.OpenIDLogin.getIntValue()) {
                        // After a recovery login succeeds, the open login dialog is closed and the
                        // flag reset, so a later login does not dismiss it again.
                        if (isRecovery) {
                            if (loginCustomDialog != null) {
                                loginCustomDialog.dismiss();
                            }
                            isRecovery = false;
                        }
                        Log.d("NPGameLog",
                                "createAuthHttpClient 1 "
                                        + result
                                        + ", jsonData  "
                                        + jsonData
                                        + ", authCommandType  "
                                        + commandType);
                        processAuthJsonData(jsonData, commandType);
                    } else if (commandType == AuthCommandType.NPMemberLogin.getIntValue()) {
                        // Cleared only for NPMemberLogin, ahead of processing its response.
                        AuthHttpClient.isNetWorking = false;
                        processNPLoginJsonData(jsonData, commandType);
                    }
                } else {
                    String errorMessage;

                    // 回傳指令錯誤訊息
                    switch (result) {
                        case -3:
                            errorMessage = "Maintain";
                            break;
                        case -2:
                            errorMessage = "Data_Not_Exists";
                            break;
                        case -1:
                            errorMessage = "Fail";
                            break;
                        case 0:
                            errorMessage = "Default";
                            break;
                        case -100:
                            errorMessage = "SignError";
                            break;
                        case -101:
                            errorMessage = "AppIDError";
                            break;
                        case -102:
                            errorMessage = "PackageNameError";
                            break;
                        case -106:
                            errorMessage = "AppKeyError";
                            break;
                        case -107:
                            errorMessage = "AccountError";
                            break;
                        case -108:
                            errorMessage = NPUtil.getStringFromXml(mAct, "account_suspended");
                            break;
                        case -109:
                            errorMessage = NPUtil.getStringFromXml(mAct, "account_suspended");
                            break;
                        case -110:
                            errorMessage = "PasswordError";
                            break;
                        case -113:
                            errorMessage = "OpenIDChannelError";
                            break;
                        case -115:
                            errorMessage = "AccountBoundFail";
                            break;
                        case -117:
                            errorMessage = NPUtil.getStringFromXml(mAct, "account_suspended");
                            break;
                        case -200:
                            errorMessage = "Expires";
                            break;
                        case -9999:
                            errorMessage = "SystemError";
                            break;
                        default:
                            errorMessage = "ServerHttpStatusError";
                            break;
                    }
                    Log.d("NPGameLog", "Code = " + result + ", errorMessage = " + errorMessage);

                    // 發生錯誤時顯示登入錯誤對話框
                    if (loginCustomDialog == null) {
                        // Copy captured by the Runnable below.
                        final String tempMsg = errorMessage;
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginCustomDialog = new CustomDialogV4(
                                        mAct,
                                        300,
                                        150,
                                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                showLoginCustomDialog(0, result, tempMsg);
                                loginCustomDialog.show();
                            }
                        });
                    } else {
                        showLoginCustomDialog(0, result, errorMessage);
                    }
                    Log.i("NPGameLog", "Code : " + result);
                    Log.i("NPGameLog", "登入失敗回傳 : " + msg);
                }
            }
        });
    }

    private void createSwitchBindingHttpClient() {
        Log.e("NPGameLog", "createSwitchBindingHttpClient");
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setSwitchBindingHttpListener(new AuthHttpClient.OnSwitchBindingHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                Log.i("NPGameLog", "setBindingHttpListener");
                Log.i("NPGameLog", "Code : " + result);
                if (result == 1) {
                    if (commandType == AuthCommandType.BindingOpenID.getIntValue()) {
                        // On a successful bind, the result dialog is shown only for a second guest
                        // bind. The flag is cleared inside the Runnable, once the dialog has been
                        // built on the UI thread. The JSON is processed either way.
                        if (isSecondguestbind) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindCustomDialog = new CustomDialogV4(
                                            mAct,
                                            320,
                                            200,
                                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    bindCustomDialog(6, result);
                                    bindCustomDialog.show();
                                    isSecondguestbind = false;
                                }
                            });
                        }
                        Log.d("NPGameLog", "BindingOpenID testhere");
                        processAuthJsonData(jsonData, commandType);
                    } else if (commandType == AuthCommandType.SwitchOpenID.getIntValue()) {
                        // Cleared before the new account data is processed.
                        isSwitchAccount = false;
                        processAuthJsonData(jsonData, commandType);
                    }
                } else if (result == 2) {
                    if (commandType == AuthCommandType.QueryOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindCustomDialog = new CustomDialogV4(
                                        mAct,
                                        320,
                                        200,
                                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                bindCustomDialog(1);
                                bindCustomDialog.show();
                            }
                        });
                        // Cleared on the calling thread, possibly before the Runnable above has
                        // shown the dialog.
                        isBindAccount = false;
                    } else if (commandType == AuthCommandType.QuerySwitchOpenID.getIntValue()) {
                        try {
                            String gameUid = new JSONObject(jsonData).getString("GameUID");
                            // 切換到目前已登入的同一帳號時直接關閉
                            if (LocalData.getNPGameUid(mAct, true).compareTo(gameUid) == 0) {
                                isSwitchAccount = false;
                                LocalData.clearBirthYear(mAct);
                                LocalData.clearBirthMonth(mAct);
                                SendListenerAfterActive("AldaTiaLogin", -26, "SwitchBindDialogClose", null);
                            } else {
                                // A different account: the switch is sent with openID, the
                                // "Google" channel and empty remaining arguments.
                                aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                            }
                        } catch (Exception e) {
                            // Reached for a response without GameUID or with unparsable JSON. The
                            // error text is shown in a long toast on the UI thread.
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct,
                                            "\u767c\u751f\u4e0d\u53ef\u9810\u671f\u932f\u8aa4(" + e.toString() + ")",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        isBindAccount = false;
                    }
                } else if (result == 3) {
                    Log.i("NPGameLog", "\u53ef\u7d81(\u6c92\u6709uid)");
                    // For a query, the Google Play binding starts at once. For a switch query, the
                    // switch request is sent directly, without the same-account check.
                    if (commandType == AuthCommandType.QueryOpenID.getIntValue()) {
                        bindingGooglePlayAcc();
                        isBindAccount = false;
                    } else if (commandType == AuthCommandType.QuerySwitchOpenID.getIntValue()) {
                        aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                    }
                } else {
                    Log.i("NPGameLog", "Code : " + result);
                    Log.i("NPGameLog",
                            "\u67e5\u8a62or\u7d81\u5b9aor\u5207\u63db\u5931\u6557\u56de\u50b3 : " + msg);
                    // Any other result clears both bind flags. isSwitchAccount is cleared only for
                    // SwitchOpenID, and only once the Runnable runs on the UI thread.
                    isSecondguestbind = false;
                    isBindAccount = false;
                    if (commandType == AuthCommandType.QueryOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    if (commandType == AuthCommandType.BindingOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    if (commandType == AuthCommandType.SwitchOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isSwitchAccount = false;
                            }
                        });
                    }
                }
            }
        });
    }

}
