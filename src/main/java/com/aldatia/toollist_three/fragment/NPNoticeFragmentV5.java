/*
 * Shows the user's mail list, and a mail's body, in a framework Fragment. In onCreate, three
 * response listeners are registered on one shared ToolListHttpClient and a GetMail request is
 * sent. A successful GetMail result is parsed into NPMailData rows for a RecyclerView, and the
 * mail panel is then revealed. Tapping a row posts a signed request for that mail's body and end
 * date, which are loaded into the WebView as base64 HTML. Deleting asks for confirmation, then
 * posts a signed update and, on success, sends GetMail again to redraw the list. Links tapped
 * inside a mail are held back and opened in an external app only after the user confirms.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.CustomDialogV4;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.data.NPMailData;
import com.aldatia.toollist_three.main.NPPlatformChangeActivity;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.util.HttpPostJSONAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPNoticeFragmentV5 extends Fragment{
    private String TAG = NPNoticeFragmentV5.class.getSimpleName();

    private onNoticeListener noticeListener = null;
    /**
     * Host activity. It is set in onAttach and again in onCreateView, and serves as the Context
     * for requests, string lookups and dialogs.
     */
    private Activity mAct;
    /**
     * One client is shared by the three create methods. Each builds it only if it is null, so the
     * first one builds it and the others add their listeners to that same instance.
     */
    private ToolListHttpClient toollistHttpclient;
    private Toast mToast;
    private CustomDialogV4 userCustomDialog = null;

    public static final String OpenIDChannel = "GooglePlay";
    public static final String FBIDChannel = "FB";
    public static String EMail = "";
    private String language = "";

    /**
     * Key for the integer result code, both in server JSON responses and in the Bundle returned by
     * the platform-change activity.
     */
    public static final String CODE = "code";
    private NPChildClickableLinearLayout np_notice_mail_child_ll;

    public interface onNoticeListener {
        public void event(int type);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public NPNoticeFragmentV5 setNoticeListener(onNoticeListener listener) {
        noticeListener = listener;
        return this;
    }

    public static int isFirstEdit = 1;
    /**
     * Banner sizes come from the arguments; the short and long sides stay -1 when the fragment is
     * created without arguments.
     */
    private int npToolListOrientation, bannerHeight, bannerWidth, bannershortside = -1, bannerlongside =-1;
    private LinearLayout notice_info_base_l1, np_notice_base_ll, np_notice_none_base_ll, np_notice_list_ll, np_notice_webview_ll;
    private RelativeLayout notice_loading_rl, notice_title_rl;
    private TextView notice_title_tv, np_notice_none_mail_tv, np_notice_mail_enddate_tv;
    private ImageButton np_notice_new_ib, np_notice_mail_delete_ib;
    private WebView np_notice_webview_wv;
    private List<NPMailData> npMailDataList = null;
    private FrameLayout progress_bar_fl;
    private ProgressBar progressBar = null;
    /**
     * These hold the last fetched mail body and end date, and each mailbox response overwrites
     * them; mailencodedHtml keeps the base64 form that was last loaded into the WebView.
     */
    private String mailTitle = "", isRead = "", sendDate = "", mailContent = "", endDate = "", mailencodedHtml = "";
    private String vipTitle = "", thirdLineRemind = "", fifthAgeAboveSpnTxt = "", fifthAgeBelowSpnTxt = "";
    private View view;
    /**
     * Millisecond time of the last accepted click; isFastDoubleClick reads and updates it.
     */
    private long lastClickTime;
    /**
     * Endpoints for the two signed POSTs: one fetches a single mail's body and end date, and the
     * other updates a mail and is used by delete.
     */
    private final String NOTICE_GET_MAILBOX_URL = "https://api-sdk.gameservice.example/api/CustomerV2/MailBox_Get";
    private final String NOTICE_UPDATE_MAIL_URL = "https://api-sdk.gameservice.example/api/CustomerV2/MailBox_Update";

    /**
     * Handles navigation inside the mail WebView. Instead of loading a link in place, it shows a
     * confirmation dialog, and on confirm it hands the URL to another app through ACTION_VIEW.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // String-based overload, which WebView calls on API levels below 24; the
        // WebResourceRequest overload below covers newer levels with the same dialog.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle content = new Bundle();
            content.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
            content.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
            content.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
            npDialogFragment.setArguments(content);
            npDialogFragment.setCancelable(false);
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String targetUrl = url;
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        targetUrl = "http://" + url;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    mAct.startActivity(browserIntent);
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.show(mAct.getFragmentManager(), "TAG");
            // Returning true stops the WebView from loading the URL itself, so the mail page stays
            // as it is whether the user confirms or cancels.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle content = new Bundle();
            content.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
            content.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
            content.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
            npDialogFragment.setArguments(content);
            npDialogFragment.setCancelable(false);
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The URL is read from the request when the button is pressed, and the same
                    // scheme rule as the String overload is applied to it.
                    String url = request.getUrl().toString();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + request.getUrl().toString();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mAct.startActivity(browserIntent);
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.show(mAct.getFragmentManager(), "TAG");

            return true;
        }

        // Defers to the default WebViewClient handling, which cancels the load when a certificate
        // error occurs.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    };


    /**
     * Runs after onAttach, so mAct is already set for the language setting and for the client
     * constructor. The view fields are still null here because onCreateView comes later, so
     * callbacks that touch views depend on arriving after the layout is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tool-list language is applied only on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NPToolUtils.settingToolListLanguage(mAct);
        }
        // The GetMail request is sent at the end of this call; the mailbox and delete listeners
        // are registered right after it on the same client.
        createGetMailHttpClient();
        createMailBoxHttpClient();
        createDeleteMailHttpClient();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be set before setUI runs, because every lookup there goes through it.
        view = inflater.inflate(R.layout.np_notice_fragment_v4, container, false);
        mAct = getActivity();
        language = NPUtil.getCurrentLocale(mAct).toString();
        Log.d(TAG, "language = " + language);

        setUI();

        return view;
    }

    /**
     * Reads the layout arguments and caches references to the fragment's views; the other methods
     * use these fields to switch between the loading, empty and list panels.
     */
    private void setUI() {


        if (getArguments() != null) {
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            bannerHeight = getArguments().getInt("bannerHeight");
            bannerWidth = getArguments().getInt("bannerWidth");
            // Orientation 1 treats the width as the short side: width 720 and height 1280 give
            // short 720 and long 1280. Any other orientation value swaps them, so the same numbers
            // give short 1280 and long 720.
            if (npToolListOrientation == 1) {
                bannershortside = bannerWidth;
                bannerlongside = bannerHeight;
            } else {
                bannershortside = bannerHeight;
                bannerlongside = bannerWidth;
            }
        }
        progress_bar_fl = (FrameLayout) view.findViewById(R.id.progress_bar_fl);
        notice_info_base_l1 = (LinearLayout) view.findViewById(R.id.notice_info_base_l1);
        np_notice_base_ll = (LinearLayout) view.findViewById(R.id.np_notice_base_ll);
        np_notice_none_base_ll = (LinearLayout) view.findViewById(R.id.np_notice_none_base_ll);
        np_notice_list_ll = (LinearLayout) view.findViewById(R.id.np_notice_list_ll);
        np_notice_webview_ll = (LinearLayout) view.findViewById(R.id.np_notice_webview_ll);
        notice_loading_rl = (RelativeLayout) view.findViewById(R.id.notice_loading_rl);
        notice_title_rl = (RelativeLayout) view.findViewById(R.id.notice_title_rl);
        notice_title_tv = (TextView) view.findViewById(R.id.notice_title_tv);
        np_notice_none_mail_tv = (TextView) view.findViewById(R.id.np_notice_none_mail_tv);
        np_notice_mail_enddate_tv = (TextView) view.findViewById(R.id.np_notice_mail_enddate_tv);
        np_notice_new_ib = (ImageButton) view.findViewById(R.id.np_notice_new_ib);
        np_notice_mail_delete_ib = (ImageButton) view.findViewById(R.id.np_notice_mail_delete_ib);
        np_notice_webview_wv = (WebView) view.findViewById(R.id.np_notice_webview_wv);
    }

    /**
     * Empty state: shows the "no mail" panel with localized text, and hides the loading spinner
     * and the mail list panel.
     */
    private void NonMailView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NPToolUtils.settingToolListLanguage(mAct);
        }
        np_notice_none_mail_tv.setText(NPUtil.getStringFromXml(mAct, "np_mail_none"));
        np_notice_none_base_ll.setVisibility(View.VISIBLE);
        notice_loading_rl.setVisibility(View.GONE);
        np_notice_base_ll.setVisibility(View.GONE);
    }

    /**
     * Shows the mail panel, hides the loading and empty panels, and sets up the WebView for
     * JavaScript, zoom and a wide viewport.
     */
    private void MailView() {
        Log.i(TAG, "CHECK DELETE");
        np_notice_base_ll.setVisibility(View.VISIBLE);
        notice_loading_rl.setVisibility(View.GONE);
        np_notice_none_base_ll.setVisibility(View.GONE);
        String plainText = "<h1>TEST</h1>" + "<p>\u6211\u722a\u6211\u9a55\u50b2</p>\\n";
        String encodedHtml = Base64.encodeToString(plainText.getBytes(),
                Base64.NO_PADDING);
        np_notice_webview_wv.getSettings().setJavaScriptEnabled(true);
        np_notice_webview_wv.getSettings().setSupportZoom(true);
        np_notice_webview_wv.getSettings().setBuiltInZoomControls(true);
        np_notice_webview_wv.getSettings().setUseWideViewPort(true);
        np_notice_webview_wv.getSettings().setLoadWithOverviewMode(true);
        np_notice_webview_wv.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        np_notice_webview_wv.requestFocus();
        np_notice_webview_wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The WebView stays invisible until a mail body arrives; processMailBoxJsonData and
        // getMailBox make it visible before loading the body.
        np_notice_webview_wv.setVisibility(View.INVISIBLE);
        // Installing this client sends link taps in a mail to the confirmation dialog instead of
        // loading them inline.
        np_notice_webview_wv.setWebViewClient(webViewClient);
    }

    /**
     * Registers the GetMail listener and then sends GetMail. Code 1 parses the list, -2 switches
     * to the empty state, and -99 or any other code is only logged, which leaves the panels as
     * they were.
     */
    private void createGetMailHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setGetMailHttpListener(new ToolListHttpClient.OnGetMailListener() {
            @Override
            public void onEvent(int code, String error, String msg, int type) {

                switch (code) {
                    case 1:
                        processGetMailJsonData(msg);
                        break;
                    case -2:
                        NonMailView();
                        Log.e(TAG, "Data wrong");
                        break;
                    case -99:
                        Log.e(TAG, "error");
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                }
            }
        });
        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.GetMail, -1, "");
    }


    /**
     * Only registers the listener for mailbox results; code 1 passes the body to
     * processMailBoxJsonData, and every other code is just logged.
     */
    private void createMailBoxHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMailBoxHttpListener(new ToolListHttpClient.OnMailBoxListener() {
            @Override
            public void onEvent(int code, String error, String msg, int type) {

                switch (code) {
                    case 1:
                        processMailBoxJsonData(msg);
                        break;
                    case -2:
                        Log.e(TAG, "Data not found");
                        break;
                    case -99:
                        Log.e(TAG, "error");
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                }
            }
        });
    }

    /**
     * Registers the delete listener. On success it shows the loading spinner, hides the list and
     * sends GetMail again, so the GetMail listener redraws the panel through MailView or
     * NonMailView.
     */
    private void createDeleteMailHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMailDeleteHttpListener(new ToolListHttpClient.OnMailDeleteListener() {
            @Override
            public void onEvent(int code, String error, String msg, int type) {

                switch (code) {
                    case 1:
                        Log.i(TAG, "Delete mail success");
                        notice_loading_rl.setVisibility(View.VISIBLE);
                        np_notice_base_ll.setVisibility(View.GONE);
                        toollistHttpclient.getMailIsCheckData();
                        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.GetMail, -1, "");
                        break;
                    case -2:
                        Log.e(TAG, "Data not found");
                        break;
                    case -99:
                        Log.e(TAG, "error");
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                }
            }
        });
    }

    /**
     * Rebuilds the mail list from the response. ResultObj is a JSON array stored as a string, so
     * it is read with getString and then parsed again. Each element needs mailBoxID, mailTitle,
     * isRead and sendDate. A missing key throws a JSONException, which is only logged, and then
     * setMailCases and MailView are skipped.
     */
    private void processGetMailJsonData(final String msg) {
        npMailDataList = null;
        // A fresh list is created on each response; the adapter built in setMailCases takes this
        // new list, while any earlier adapter keeps its old one.
        npMailDataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray resultObj = new JSONArray(jsonObject.getString("ResultObj"));
            for (int i = 0; i < resultObj.length(); i++) {
                Log.i(TAG, resultObj.getJSONObject(i).getString("mailBoxID"));
                NPMailData npMailData = new NPMailData();
                npMailData.setMailBoxID(resultObj.getJSONObject(i).getString("mailBoxID"));
                npMailData.setMailTitle(resultObj.getJSONObject(i).getString("mailTitle"));
                npMailData.setIsRead(resultObj.getJSONObject(i).getString("isRead"));
                npMailData.setSendDate(resultObj.getJSONObject(i).getString("sendDate"));
                npMailDataList.add(npMailData);
            }
            // The comparator returns 0 for every pair, and Collections.sort is stable, so the rows
            // keep the order the server sent them in.
            Collections.sort(npMailDataList, new Comparator<NPMailData>() {
                @Override
                public int compare(NPMailData data1, NPMailData data2) {
                    return 0;
                }
            });

            // The adapter is installed before MailView reveals the panel. With an empty array,
            // setMailCases clears the adapter, but MailView still shows the mail panel rather than
            // the empty state.
            setMailCases(npMailDataList);
            MailView();

        } catch (Exception exception) {
            Log.d("NPmail", "Exception");
            Log.i("NPmail", exception.toString());
        }
    }

    /**
     * Takes the first element's mailContent and endDate, so an empty array throws at
     * getJSONObject(0) and is only logged. The body is base64-encoded without padding and loaded
     * with the "base64" encoding, so characters such as # or % in the HTML reach the WebView
     * without percent-escaping.
     */
    private void processMailBoxJsonData(final String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray resultObj = new JSONArray(jsonObject.getString("ResultObj"));
            mailContent = resultObj.getJSONObject(0).getString("mailContent");
            endDate = resultObj.getJSONObject(0).getString("endDate");
            if (np_notice_webview_wv != null) {
                String plainText = mailContent;
                String encodedHtml = Base64.encodeToString(plainText.getBytes(),
                        Base64.NO_PADDING);
                mailencodedHtml = encodedHtml;
                Log.i(TAG, "encodedHtmlfinish" + mailencodedHtml);
                np_notice_webview_wv.setVisibility(View.VISIBLE);
                np_notice_webview_wv.loadData(encodedHtml, "text/html", "base64");
                // The stored language index is parsed as an int; a value that is not a number
                // throws after the body has already loaded, and the end-date text is then left
                // unchanged. Cases 0 and default place the date after both labels, while cases 1
                // to 4 place it between them. For example, case 1 gives label1, a space, the date,
                // a space, then label2.
                int language = Integer.parseInt(LocalData.getNPLanuage(mAct, true));
                // The order of end date and label text depends on the language
                switch (language) {
                    case 0:
                        np_notice_mail_enddate_tv.setText(NPUtil.getStringFromXml(mAct,"mailendateTV_1")
                                + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2") + " " + endDate);
                        break;
                    case 1:
                        np_notice_mail_enddate_tv.setText(NPUtil.getStringFromXml(mAct,"mailendateTV_1")
                                + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 2:
                        np_notice_mail_enddate_tv.setText(NPUtil.getStringFromXml(mAct,"mailendateTV_1")
                                + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 3:
                        np_notice_mail_enddate_tv.setText(NPUtil.getStringFromXml(mAct,"mailendateTV_1")
                                + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 4:
                        np_notice_mail_enddate_tv.setText(NPUtil.getStringFromXml(mAct,"mailendateTV_1")
                                + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    default:
                        np_notice_mail_enddate_tv.setText(NPUtil.getStringFromXml(mAct,"mailendateTV_1")
                                + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2") + " " + endDate);
                        break;
                }
            }
        } catch (Exception exception) {
            Log.d("NPmail", "Exception");
            Log.i("NPmail", exception.toString());
        }
    }

    /**
     * Looks up the RecyclerView on each call and installs a new adapter over the given list; a
     * null or empty list removes the adapter, so no rows remain.
     */
    private void setMailCases(List<NPMailData> npMailDataList) {
        RecyclerView np_notice_mail_case_rv = view.findViewById(R.id.np_notice_mail_case_rv);
        if (npMailDataList != null && npMailDataList.size() > 0) {
            np_notice_mail_case_rv.setLayoutManager(new LinearLayoutManager(FacebookSdk.getApplicationContext()));
            MailCaseAdapter mailCaseAdapter = new MailCaseAdapter(npMailDataList);
            np_notice_mail_case_rv.setAdapter(mailCaseAdapter);
        } else {
            np_notice_mail_case_rv.setAdapter(null);
        }
    }

    /**
     * Posts a signed request for one mail's body and end date, and on code 1 loads the body into
     * the WebView. The form carries the locale, app id, UID, package, mail id, OS type "1" and the
     * timestamp.
     */
    private void getMailBox(String MailBoxId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("Language", NPUtil.getCurrentLocale(mAct).toString());
        maps.put("AppId", AuthHttpClient.AppID);
        maps.put("UID", LocalData.getNPUid(mAct, true));
        maps.put("PackageName", NPUtil.getPackgetName(mAct));
        maps.put("MailBoxId", MailBoxId);
        maps.put("OSType", "1");

        // The same millisecond string is sent as Timestamp and goes into the signature, so the two
        // must come from this one value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        maps.put("Timestamp", timeStamp);

        // The signature input is AppID, AppKey, UID, timestamp and AppKey again, joined with no
        // separators. With AppID "A", key "K", UID "U" and timestamp "t", it is "AKUtK". MailBoxId
        // is not part of it.
        String signStr = AuthHttpClient.AppID +
                AuthHttpClient.AppKey +
                LocalData.getNPUid(mAct, true) +
                timeStamp +
                AuthHttpClient.AppKey;

        String sign = NPUtil.MD5(signStr);
        maps.put("Sign", sign);

        HttpPostJSONAsyncTask postJSONAsyncTask = new HttpPostJSONAsyncTask(maps,
                null, progress_bar_fl);
        postJSONAsyncTask
                .setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
                    @Override
                    public void onFinish(String json) {
                        try {
                            if (json != null) {
                                NPGameLog.d("Post Form Result : " + json);

                                JSONObject jsonObject = new JSONObject(json);

                                int code = jsonObject.getInt(CODE);
                                String msg = jsonObject.getString("msg");
                                JSONArray resultObj = new JSONArray(jsonObject.getString("ResultObj"));

                                switch (code) {
                                    case 1:
                                        mailContent = resultObj.getJSONObject(0).getString("mailContent");
                                        endDate = resultObj.getJSONObject(0).getString("endDate");
                                        if (np_notice_webview_wv != null) {
                                            String plainText = mailContent;
                                            String encodedHtml = Base64.encodeToString(plainText.getBytes(),
                                                    Base64.NO_PADDING);
                                            mailencodedHtml = encodedHtml;
                                            Log.i(TAG, "encodedHtmlfinish" + mailencodedHtml);
                                            np_notice_webview_wv.setVisibility(View.VISIBLE);
                                            np_notice_webview_wv.loadData(encodedHtml, "text/html", "base64");
                                        }
                                        // Unlike processMailBoxJsonData, this path puts the date
                                        // between the two labels for every language, and it sets
                                        // the text even when the WebView is null.
                                        np_notice_mail_enddate_tv.setText(NPUtil.getStringFromXml(mAct,"mailendateTV_1")
                                                + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                                        break;
                                    default:

                                }
                            } else {
                                NPGameLog.d("Get ServerID Result null");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            NPGameLog.d("Get ServerID Exception : " + e.toString());
                        }

                    }

                });

        postJSONAsyncTask.execute(NOTICE_GET_MAILBOX_URL);
    }

    /**
     * Builds the same signed form as getMailBox but posts it to the update endpoint; the delete
     * dialog calls it. ResultObj is not read here. On code 1, GetMail is sent so that the list
     * reflects the change.
     */
    private void getMailUpdate(String MailBoxId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("Language", NPUtil.getCurrentLocale(mAct).toString());
        maps.put("AppId", AuthHttpClient.AppID);
        maps.put("UID", LocalData.getNPUid(mAct, true));
        maps.put("PackageName", NPUtil.getPackgetName(mAct));
        maps.put("MailBoxId", MailBoxId);
        maps.put("OSType", "1");

        String timeStamp = String.valueOf(System.currentTimeMillis());
        maps.put("Timestamp", timeStamp);

        String signStr = AuthHttpClient.AppID +
                AuthHttpClient.AppKey +
                LocalData.getNPUid(mAct, true) +
                timeStamp +
                AuthHttpClient.AppKey;

        String sign = NPUtil.MD5(signStr);
        maps.put("Sign", sign);

        HttpPostJSONAsyncTask postJSONAsyncTask = new HttpPostJSONAsyncTask(maps,
                null, progress_bar_fl);
        postJSONAsyncTask
                .setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
                    @Override
                    public void onFinish(String json) {
                        try {
                            if (json != null) {
                                NPGameLog.d("Post Form Result : " + json);

                                JSONObject jsonObject = new JSONObject(json);

                                int code = jsonObject.getInt(CODE);
                                String msg = jsonObject.getString("msg");

                                switch (code) {
                                    case 1:
                                        // The client is reused when it exists. The GetMail
                                        // listener that redraws the list is the one registered on
                                        // the client built in onCreate.
                                        if (toollistHttpclient == null) {
                                            toollistHttpclient = new ToolListHttpClient(mAct);
                                        }
                                        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.GetMail, -1, "");
                                        break;
                                    default:

                                }
                            } else {
                                NPGameLog.d("Get ServerID Result null");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            NPGameLog.d("Get ServerID Exception : " + e.toString());
                        }

                    }

                });

        postJSONAsyncTask.execute(NOTICE_UPDATE_MAIL_URL);
    }

    /**
     * Returns true when a call comes within 1000 ms of the last accepted one, and leaves
     * lastClickTime unchanged in that case. For example, with a click accepted at 5000, a call at
     * 5600 gives 600 and returns true; a call at 6200 gives 1200, returns false and stores 6200. A
     * zero or negative gap is accepted.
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
     * Only handles results from the platform-change activity, and returns early when no Intent
     * came back. An int code of 1 in the extras asks the shared client for OpenID identity data;
     * every other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PlatformresultCode", "result ");
        if (requestCode == NPPlatformChangeActivity.NPPlatformChange_REQUEST) {
            if (data == null) {
                Log.d("NPError", "PlatformresultCode onActivityResult Intent data is null ");
                return;
            }
            Bundle bundle = data.getExtras();
            int resultCode_2 = bundle.getInt(CODE);
            Log.d("PlatformresultCode", "Platform resultCode = " + resultCode_2);
            switch (resultCode_2) {
                case 1:
                    toollistHttpclient.getOpenIDPlatformIdentityData();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        // Runs before onCreate, which is what gives the client constructor and the language
        // setting a non-null Context.
        super.onAttach(context);
        if (context instanceof Activity) {
            mAct = (Activity) context;
        }
    }

    /**
     * Shows at most one toast per 2-second window. The first call shows the toast and schedules
     * mToast to be cleared after 2000 ms. Calls made within that window only reset the duration
     * and do not show their message. The Handler binds to the calling thread's Looper, so this
     * must run on a thread that has one, such as the main thread.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mAct, msg, Toast.LENGTH_SHORT);
            mToast.show();
            new Handler().postDelayed(new Runnable() {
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
     * Binds each NPMailData to a row. Tapping a row fetches that mail's body, and the row's delete
     * button asks for confirmation before posting the update.
     */
    private class MailCaseAdapter extends RecyclerView.Adapter<MailCaseAdapter.MailCaseViewHolder> {

        /**
         * Holds the list it was given rather than a copy, so changes made to that list outside the
         * adapter affect what it binds.
         */
        private List<NPMailData> cases;

        public MailCaseAdapter(List<NPMailData> cases) {
            this.cases = cases;
        }

        @Override
        public MailCaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.np_notice_mail_item, parent, false);
            return new MailCaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MailCaseViewHolder viewHolder, int position) {
            viewHolder.mail_case_title_tv.setText(cases.get(position).getMailTitle());
            viewHolder.mail_case_senddate_tv.setText(cases.get(position).getSendDate());
            // An isRead of "0" shows the new badge and "1" hides it; any other value leaves
            // whatever state the recycled row view already had.
            if (cases.get(position).getIsRead().equals("0")) {
                viewHolder.np_notice_new_ib.setVisibility(View.VISIBLE);
            } else if (cases.get(position).getIsRead().equals("1")) {
                viewHolder.np_notice_new_ib.setVisibility(View.INVISIBLE);
            }
            // The divider is only made visible when there are two or more mails; the shown code
            // never hides it again, so with one mail it keeps the layout default.
            if (cases.size() >= 2) {
                viewHolder.np_notice_divide.setVisibility(View.VISIBLE);
            }

            // The ID is captured by both click listeners. Every bind installs fresh listeners, so
            // a recycled row acts on the mail it currently shows.
            String mailBoxID = cases.get(position).getMailBoxID();
            Log.d(TAG, "mailBoxID = " + mailBoxID);
            viewHolder.mail_case_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "mailBoxID = " + mailBoxID);
                    // The badge is hidden on screen right away, but isRead in the data is not
                    // changed, so rebinding this row shows the badge again until the list is
                    // fetched anew.
                    viewHolder.np_notice_new_ib.setVisibility(View.INVISIBLE);
                    getMailBox(mailBoxID);
                }
            });

            viewHolder.np_notice_mail_delete_ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NPDialogFragment npDialogFragment = new NPDialogFragment();
                    Bundle content = new Bundle();
                    content.putString("content", NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_title"));
                    content.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_Positive"));
                    content.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_Negative"));
                    npDialogFragment.setArguments(content);
                    npDialogFragment.setCancelable(false);
                    npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            npDialogFragment.dismiss();
                        }
                    });
                    npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the end date, hides the list and shows the loading spinner;
                            // the list comes back once the update succeeds and the following
                            // GetMail is handled.
                            np_notice_mail_enddate_tv.setText("");
                            np_notice_base_ll.setVisibility(View.GONE);
                            notice_loading_rl.setVisibility(View.VISIBLE);
                            getMailUpdate(mailBoxID);
                        }
                    });
                    npDialogFragment.show(mAct.getFragmentManager(), "TAG");
                }
            });

            // Swaps the delete button's background on press, and again on release or cancel, to
            // give pressed feedback. Returning false lets the click listener above still receive
            // the tap.
            viewHolder.np_notice_mail_delete_ib.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        viewHolder.np_notice_mail_delete_ib.setBackgroundResource
                                (NPToolUtils.getIDFromDrawable(mAct, "mail_icon_delete_click_9p"));
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        viewHolder.np_notice_mail_delete_ib.setBackgroundResource
                                (NPToolUtils.getIDFromDrawable(mAct, "mail_icon_delete_9p"));
                    }
                    return false;
                }
            });


        }

        @Override
        public int getItemCount() {
            // The row count follows the held list's current size.
            return cases.size();
        }



        /**
         * Caches each row's views once when the row is inflated, so binding does not have to
         * search the view tree every time.
         */
        protected class MailCaseViewHolder extends RecyclerView.ViewHolder {
            LinearLayout mail_case_ll;
            ImageButton np_notice_new_ib, np_notice_mail_delete_ib;
            TextView mail_case_title_tv, mail_case_senddate_tv;
            View np_notice_divide;

            public MailCaseViewHolder(View itemView) {
                super(itemView);
                mail_case_ll = itemView.findViewById(R.id.mail_case_ll);
                np_notice_new_ib = itemView.findViewById(R.id.np_notice_new_ib);
                mail_case_title_tv = itemView.findViewById(R.id.mail_case_title_tv);
                mail_case_senddate_tv = itemView.findViewById(R.id.mail_case_senddate_tv);
                np_notice_mail_delete_ib = itemView.findViewById(R.id.np_notice_mail_delete_ib);
                np_notice_divide = itemView.findViewById(R.id.np_notice_divide);
            }
        }
    }
}
