package com.aldatia.authclient_three;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.ads.AdRequest;
import com.aldatia.toollist_three.fragment.NPMemberFragmentV4;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;

/**
 * Entry point that creates the HTTP clients and attaches their result listeners. Network result
 * codes are turned here into dialogs, toasts, parser calls or listener events.
 */
public class NPPlayGameSDK {
    /**
     * Static, so it is shared by every instance. The VIP listener overwrites it on every response:
     * true only for result code 1, false for any other code.
     */
    static public boolean isVIPPlayer = false ;
    //================Field====================
    private Activity mAct;
    //================Network Represent Fields====================
    AuthHttpClient authhttpclient;
    private ToolListHttpClient toollistHttpclient;
    private NPVIPHttpClient npvipHttpClient;
    //================Fields in Other Classes====================
    private NPMemberFragmentV4 memberFragmentV4;
    //================Boolean Fields====================
    private boolean isRecovery;
    //================Listener Fields====================
    onBindCheckListener bindCheckListener;
    onPhoneBindCheckListener phoneBindCheckListener;
    onEmailBindCheckListener emailBindCheckListener;
    onVerifyCodeCheckListener verifyCodeCheckListener;
    onBindPhoneAccountListener bindPhoneAccountListener;
    onWebAccountLoginListener webAccountLoginListener;

    //================Network Represent Code====================

    private void createTransferHttpClient() {
        Log.e("NPGameLog", "createTransferHttpClient");
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        // One AuthHttpClient is shared by the transfer, VIP, web account, fan page and Naver page
        // handlers, each with its own listener slot. Calling this again replaces only the transfer
        // listener.
        authhttpclient.setTransferHttpListener(new AuthHttpClient.OnTransferHttpListener() {

            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                Log.i("NPGameLog", "setTransferHttpListener");
                switch (resultCode) {
                    case -200:
                        // The negative codes open a dialog only for TransferTokenQuery; for any
                        // other command they are dropped. The dialog ids are -200 to 10, -130 to 9
                        // and -129 to 11.
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(10, 0, null);
                                }
                            });
                        }
                        break;
                    case -130:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(9, 0, null);
                                }
                            });
                        }
                        break;
                    case -129:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(11, 0, null);
                                }
                            });
                        }
                        break;
                    // Code 1 is routed by command. UseAccountMigrate triggers a follow-up
                    // AccountMigrateLogin, whose own code 1 returns here and is parsed as auth
                    // data. A code 1 for any other command is ignored.
                    case 1:
                        if (commandType == AuthCommandType.GetAccTransferToken.getIntValue()) {
                            processTransferJsonData(returnJSON_data, commandType);
                        } else if (commandType == AuthCommandType.UseAccountMigrate.getIntValue()) {
		                        mAct.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// The migrate login is sent only when a stored OpenID
											// is present. The check reads it with false, and the
											// request sends the value read with true.
											if(LocalData.getOpenID(mAct, false).compareTo("")!=0 && LocalData.getOpenID(mAct, false).length()!=0){
												// If AuthHttpClient.isNetWorking is still true at
												// this moment, aldaTiaApiConnection returns without
												// sending anything and without any notice.
												aldaTiaApiConnection(AuthCommandType.AccountMigrateLogin, LocalData.getOpenID(mAct, true), "Google", "", "");
											}else{
												Log.d("NPGameLog", "getOpenID is null");
											}
										}
							   });
                        } else if (commandType == AuthCommandType.AccountMigrateLogin.getIntValue()) {
                            processAuthJsonData(returnJSON_data, commandType);
                        }
                        break;
                    case 8:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            processTransferBindJsonData(returnJSON_data);
                        }
                        break;
                    case 9:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(7, 0, null);
                                }
                            });
                        }
                        break;
                    case 10:
                        if (commandType == AuthCommandType.GetAccTransferToken.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(15, 0, null);
                                }
                            });
                        }
                        break;
                    // Reached only by codes that no case lists, for any command type. The raw code
                    // is passed to the dialog. A listed code with a non-matching command breaks
                    // out of its case and never gets here.
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switchTransferCustomDialog(13, resultCode, null);
                            }
                        });
                        Log.i("NPGameLog", "Code : " + resultCode);
                        Log.i("NPGameLog", "查詢or綁定or切換失敗回傳 : " + resultMessage);
                        break;
                }
            }
        });
    }

    private void createRecoveryHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setCancelRecoveryListener(new ToolListHttpClient.OnCancelRecoveryHttpListener() {

            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                // isRecovery is only ever set to true here, never back to false.
                if (resultCode != 1) {
                    Log.d("NPGameLog", "fail, code = " + resultCode);
                } else {
                    Log.d("NPGameLog", "Recovery SUCCESS");
                    isRecovery = true;
                    processRecoveryJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createVIPHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setVIPHttpListener(new AuthHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                // Any code other than 1, including an unrecognized one, counts as not VIP.
                if (resultCode != 1) {
                    isVIPPlayer = false;
                    Log.i("NPGameLog", "Code : " + resultCode);
                    Log.i("NPGameLog", "失敗回傳 : " + resultMessage);
                } else {
                    isVIPPlayer = true;
                }
                // Runs on both success and failure, so the parser receives whatever payload comes
                // with a failure code.
                processVIPStatusJsonData(returnJSON_data, commandType);
            }
        });
    }

    private void createWebAccountHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setWebAccountHttpListener(new AuthHttpClient.OnWebAccountListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, "GetWebAccountLogin Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                            if (webAccountLoginListener != null) {
                                // The receiver always gets -1 on failure. The real result code
                                // appears only in the toast.
                                webAccountLoginListener.event(-1, "GetWebAccountLogin Fail", null);
                            }
                        }
                    });
                } else {
                    processWebAccountJsonData(returnJSON_data);
                }
            }
        });
    }

    /**
     * The client is built from the passed activity, while the toast and the UI-thread hop use
     * mAct.
     */
    private void createPhoneBindCheckHttpClient(final Activity activity) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(activity);
        }
        // npvipHttpClient holds a single VIP listener, so each create*BindCheck, VerifyCode or
        // BindPhone method replaces the previous one. A response that arrives after another of
        // these methods has run goes to the newer listener. The listener is set before the request
        // is sent so the reply cannot arrive without one.
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        // Codes 1 and -452 are delivered straight from the client callback. Only
                        // the other codes are posted to the UI thread with a toast. Receivers must
                        // accept both threads.
                        phoneBindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -452:
                        phoneBindCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "PhonoBindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (phoneBindCheckListener != null) {
                                    phoneBindCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Sent only after the listener is attached, so the reply has a receiver.
        npvipHttpClient.PhoneBindCheckGet(activity);
    }

    private void createEmailBindCheckHttpClient(final Activity activity) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(activity);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        // Same split as the phone check: 1 and -453 go straight to the listener,
                        // and everything else is posted to the UI thread with a toast.
                        emailBindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -453:
                        emailBindCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "EmailBindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (emailBindCheckListener != null) {
                                    emailBindCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        npvipHttpClient.EmailBindCheckGet(activity);
    }

    private void createBindCheckHttpClient() {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        // Codes 1, -3 and -2 are passed through unchanged. Any other code becomes
                        // "BindCheck Fail" on the UI thread.
                        bindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -3:
                        bindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -2:
                        bindCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "BindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (bindCheckListener != null) {
                                    bindCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Every bind-check request carries the stored NP uid and the AppID, with the remaining
        // fields empty.
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.GetBindCheck, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "");
    }

    private void createVerifyCodeCheckHttpClient(String AreaCode, final String Pno) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        verifyCodeCheckListener.event(resultCode, resultMessage);
                        break;
                    case -3:
                        verifyCodeCheckListener.event(resultCode, resultMessage);
                        break;
                    case -2:
                        verifyCodeCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "BindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (verifyCodeCheckListener != null) {
                                    verifyCodeCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Phone number first, then area code, with no separator. For example, Pno "912345678" and
        // AreaCode "886" give "912345678886". Pno is also sent on its own as the last argument.
        String verify = Pno + AreaCode;
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.GetVerifyCodeCheck, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, verify, "", "11", Pno);
    }

    private void createBindPhoneAccountHttpClient(String areaCode, String pno, String snCode) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        bindPhoneAccountListener.event(resultCode, resultMessage);
                        break;
                    case -3:
                        bindPhoneAccountListener.event(resultCode, resultMessage);
                        break;
                    case -2:
                        bindPhoneAccountListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "BindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (bindPhoneAccountListener != null) {
                                    bindPhoneAccountListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Same order as the verify-code request, number then area code, for example "912345678" +
        // "886" = "912345678886".
        String pnoAndAreaCode = pno + areaCode;
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.GetBindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, pnoAndAreaCode, snCode, "11", pno);
    }

    private void createSurveyBannerHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setSurveyBannerListener(new ToolListHttpClient.OnSurveyBannerHttpListener() {
            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    // -11 means the banner is closed. It is only logged, the same as any other
                    // failure, and nothing is shown to the user.
                    if (resultCode == -11) {
                        Log.d("NPGameLog", "QuestionnaireBanner close");
                    } else {
                        Log.d("NPGameLog", "Code = " + resultCode + ", Message = " + resultMessage);
                    }
                } else {
                    processSurveyBannerJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createFBfanPageHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setFBfanPageHttpListener(new AuthHttpClient.OnFBfanPageListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, "GetFBfanPage Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    processFBfanPageJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createNaverPageHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setNaverPageHttpListener(new AuthHttpClient.OnNaverPageListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, "GetNaverPage Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    processNaverPageJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createMemberHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMemberHttpListener(new ToolListHttpClient.OnMemberHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, final int commandType) {
                switch (resultCode) {
                    case 1:
                        // Only FastLoginPay results are acted on. A code 1 for any other command
                        // is ignored.
                        if (commandType == ToolListCommandType.FastLoginPay.getIntValue()) {
                            processFastLoginJsonData(returnJSON_data, commandType);
                        }
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The toast appears only for FastLoginPay failures. The log line
                                // below is written for every failing command.
                                if (commandType == ToolListCommandType.FastLoginPay.getIntValue()) {
                                    Toast.makeText(mAct, "fast login err" + resultCode, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        Log.d("NPGameLog", "callback code default");
                        break;
                }
            }
        });
    }

    /**
     * A new default AdRequest is built on every call and handed to loadInterstitial.
     */
    private void createAdMobHttpClient() {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitial(adRequest);
    }

    private void createToollistBindListener() {
        // Created once and reused. Calling this again only swaps the listener on the same
        // fragment.
        if (memberFragmentV4 == null) {
            memberFragmentV4 = new NPMemberFragmentV4();
        }
        memberFragmentV4.setMemberListener(new NPMemberFragmentV4.onMemberListener() {
            @Override
            public void event(int resultCode) {
                // Only result code 1 leads to guestBind(true). Other codes are ignored.
                if (resultCode == 1) {
                    //BindAccount
                    Log.d("AuthToolresultCode", "createToollistBindListener event");
                    guestBind(true);
                }
            }
        });
    }

    /**
     * The shortest form. It leaves pnoAreaCode and verifyCode empty.
     */
    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno) {
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, "", "");
    }

    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno, String pnoAreaCode, String verifyCode) {
        // Each overload checks the shared isNetWorking flag. While a request is running, a new one
        // is dropped rather than queued. Only this level logs the drop.
        if (AuthHttpClient.isNetWorking) {
            Log.i("NPGameLog", commandType + " - isNetWorking HELLO");
            return;
        }
        // uuid is filled with "". verifyCode moves one position to the right in the longer
        // signature.
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, pnoAreaCode, "", verifyCode);
    }

    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno, String pnoAreaCode, String uuid, String verifyCode) {
        if (AuthHttpClient.isNetWorking) {
            return;
        }
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, pnoAreaCode, uuid, verifyCode, "");
    }

    /**
     * area is the last field the caller can set. The two trailing fields always go out as "".
     */
    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno, String pnoAreaCode, String uuid, String verifyCode, String area) {
        if (AuthHttpClient.isNetWorking) {
            return;
        }
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, pnoAreaCode, uuid, verifyCode, area, "", "");
    }
}
