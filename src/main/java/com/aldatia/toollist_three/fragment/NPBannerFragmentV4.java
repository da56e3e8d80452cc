/*
 * Shows a banner area inside a tool list: it requests banner entries from the server, turns each
 * into an NPBannerData, and lays them out in a form chosen by BanPicUItype, which is parsed from
 * NPPlayGameSDK.memo. Type 2 uses a ViewPager with a dot row; types 1, 3 and 4 split the area into
 * a first picture and a ListView, and type 4 adds a fast-login picture. Taps route by link type to
 * a browser dialog, an in-fragment WebView or a pre-registration query whose reply swaps in an
 * NPPreRegistrationPage view. onCreate wires the shared ToolListHttpClient listeners before
 * onCreateView sends the request and builds the views the reply fills.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPImgListAdapter;
import com.aldatia.toollist_three.tool.NPPagerAdapter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.toollist_three.view.NPPreRegistrationPage;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPBannerFragmentV4 extends Fragment {
    private static final String TAG = "ToollistBannerPage";

    /**
     * Static, so it is shared by every instance of this fragment and by the adapters' callbacks.
     * It is false while a tap is being handled, and the tap handlers only act while it is true.
     */
    public static Boolean clickable = true;

    private Activity mAct = null;
    private ViewPager viewPager = null;
    private ImageView firstpartPiciv = null;
    /**
     * Static copy of the data string from the last pre-login reply with code 1 or -103; BanUione
     * and BanUitwothr hand it to createBindingView.
     */
    private static String binddata = "";
    
    /**
     * Link target of the first entry in server order, taken before the sort in
     * processBannerJsonData; it stays null until a banner reply is parsed.
     */
    private String firstparturl = null;
    private String firstpartpreappid = null;
    /**
     * Default 2 makes an early tap harmless: with no reply yet, firstparturl is null, and link
     * type 2 sets clickable back to true at once.
     */
    private int firstpartlinktype = 2;


    private RelativeLayout firstpartPicsv = null;
    private LinearLayout secondpartPicsv = null;

    /**
     * Full-size layer that holds the spinner; progressbar adds it on top of the banner content and
     * the clear blocks take it off again.
     */
    private RelativeLayout baseLodingRelativeLayout = null;

    private ImageView secondpartPiciv = null;
    private ListView secondpartPiclv = null;

    /**
     * PreAppID of the last type-4 tap, passed to createBindingView when the pre-login reply
     * arrives.
     */
    private String mPreAppID = "";
    /**
     * Index of the selected ViewPager page; onPageSelected updates it, and webviewcheck and the
     * handler read it.
     */
    private int currentItem = 0;
    /**
     * Filled and sorted by processBannerJsonData; entries are only appended, and onDestroyView
     * sets it back to null so the next reply starts a new list.
     */
    private List<NPBannerData> npBannerDataList = null;

    private LinearLayout homeLinearLayout = null;

    private RelativeLayout tabsFragmentLayout = null;
    private Button tabsBannerBtn = null;
    private Button tabsBoardBtn = null;

    private RelativeLayout bannerFragmentLayout = null;

    private NPPagerAdapter npPagerAdapter;
    private NPDialogFragment npDialogFragment = null;

    private NPImgListAdapter npImgListAdapter;

    public static String PreAppID = "";

    /**
     * Orientation 1 and 2 are the only values the layout code handles; the two side lengths stay
     * -1 until onCreate reads the arguments.
     */
    private int npToolListOrientation, bannerWidth, bannerHeight , bannershortside = -1 ,bannerlongside = -1;

    /**
     * 100 until a pre-login reply arrives, then 1 for reply code 1 and 0 for code -103;
     * createBindingView receives it.
     */
    private int bindsuccess = 100;
    private NPPreRegistrationPage npPreRegistrationPage = null;

    private View preRegistrationView = null;
    private ToolListHttpClient toollistHttpclient;

    /**
     * Layout type: 2 is the pager, 1, 3 and 4 are split layouts, and any other value, 0 included,
     * builds an empty banner area.
     */
    private int BanPicUItype = 0;

    private String weburl = "";
    private String listweburl = "";

    private WebView mWebView = null;
    private ProgressBar progressBar = null;
    private LinearLayout dotLinearLayout = null;
    private LinearLayout divideLinearLayout = null;
    private CardView cornerView = null;

    private onBannerListener bannerListener = null;

    /**
     * Returns this so the call can be chained. The banner HTTP callback calls event on this
     * listener without a null check, so it has to be set before onCreateView sends the request.
     */
    public NPBannerFragmentV4 setBannerListener(onBannerListener l) {
        this.bannerListener = l;
        return this;
    }

    /**
     * From API 23 the framework calls this variant; only an Activity host is stored.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mAct = (Activity) context;
        }
    }

    /**
     * Below API 23 the framework calls only this variant. From API 23 the Context variant also
     * reaches it, so the version check keeps mAct assigned in one place.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mAct = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // memo must be non-null, non-empty and free of spaces to be parsed; a memo of "3" selects
        // type 3, while null, "" or a value with a space gives 0.
        if (NPPlayGameSDK.memo != null && (NPPlayGameSDK.memo.compareTo("")  != 0) && !NPPlayGameSDK.memo.contains(" ") ) {
            BanPicUItype = Integer.parseInt(NPPlayGameSDK.memo);
        } else {
            BanPicUItype = 0;
        }
        Log.d("memotest " , "memo = " + NPPlayGameSDK.memo);



        // Without arguments, width, height and orientation stay 0 and both side lengths stay -1.
        if (getArguments() != null) {
            bannerWidth = getArguments().getInt("bannerWidth");
            bannerHeight = getArguments().getInt("bannerHeight");
            npToolListOrientation = getArguments().getInt("npToolListOrientation");

            Log.d(TAG, "bannerWidth = " + bannerWidth + ", bannerHeight = " + bannerHeight);
            // Orientation 1 takes width as the short side; any other value swaps them. Example:
            // width 1080, height 600 with orientation 2 gives short side 600 and long side 1080.
            if (npToolListOrientation == 1) {

                bannershortside = bannerWidth;
                bannerlongside = bannerHeight;

            } else {

                bannershortside = bannerHeight;
                bannerlongside = bannerWidth;
            }
        }

        // All three listeners go on one client; each of these calls creates it only when still
        // null, so whichever runs first creates it and the rest reuse it.
        createBannerHttpClient();
        createMemberHttpClient();
        PreBind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request is sent before the views exist; processBannerJsonData writes into viewPager,
        // firstpartPiciv and the ListView that initFragmentUI creates here.
        aldaTiaToollistApiConnection(ToolListCommandType.GetToollistBanner);
        return initFragmentUI();
    }

    private void createBannerHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setBannerHttpListener(new ToolListHttpClient.OnBannerHttpListener() {
            @Override
            public void onEvent(int code, String msg, String json, int type) {
                // Code 1 parses the reply; every other code only notifies. Both paths report 1 to
                // the listener, so it cannot tell success from failure by this value.
                switch (code) {
                    case 1:
                        processBannerJsonData(json, type);
                        bannerListener.event(1);
                        break;
                    case -1:
                    default:
                        Log.d(TAG, "callback code default");
                        bannerListener.event(1);
                        break;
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
            public void onEvent(int Code, String s, String json, int type) {
                // Only FastLogin replies are acted on. On failure the toast is posted through
                // runOnUiThread and shows the code appended to the text, for example "fast login
                // err-1".
                switch (Code) {
                    case 1:
                        if (type == ToolListCommandType.FastLogin.getIntValue()) {
                            processFastLoginJsonData(json, type);
                        }
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (type == ToolListCommandType.FastLogin.getIntValue()) {
                                    Toast.makeText(mAct, "fast login err" + Code, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        Log.d(TAG, "callback code default");
                        break;
                }
            }
        });
    }

    /**
     * Expects a JSON object whose Msg field is a URL and opens it with ACTION_VIEW. Bad JSON, a
     * missing Msg or no app to handle the URL are all caught and only logged.
     */
    private void processFastLoginJsonData(String json, int type) {
        try {
            NPGameLog.d(TAG, "MemberJson = " + json);
            JSONObject jsonObject = new JSONObject(json);
            String Msg = jsonObject.getString("Msg");
            Intent fastlogin = new Intent(Intent.ACTION_VIEW, Uri.parse(Msg));
            startActivity(fastlogin);
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }


    /**
     * Wires the reply to queryPREDialogData. Codes 1 and -103 store the bind result and data, then
     * swap in the pre-registration view for the current layout type.
     */
    public void PreBind() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setPreLoginListener(new ToolListHttpClient.OnPreLoginListener() {
            @Override
            public void onEvent(int code, String msg, String data, int commandType) {

                // The spinner started by the type-4 tap is cleared first, whatever the reply code.
                if (progressBar != null) {
                    baseLodingRelativeLayout.removeView(progressBar);
                    bannerFragmentLayout.removeView(baseLodingRelativeLayout);
                    progressBar = null;
                }
                switch (code) {
                    case 1:
                        bindsuccess = 1;
                        binddata = data;
                        if (BanPicUItype == 2) {
                            BanUione();
                        }
                        if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {
                            BanUitwothr();
                        }
                        break;
                    case -103:
                        bindsuccess = 0 ;
                        binddata = data;
                        if (BanPicUItype == 2) {
                            BanUione();
                        }
                        if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {
                            BanUitwothr();
                        }
                        break;
                    // Codes -2 and -1 only show the server message; other codes only clear the
                    // spinner.
                    case -2:
                        Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                        break;
                    case -1:
                        Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }
    /**
     * Builds one NPBannerData per element of the Data array, sizes its ImageView for the layout,
     * then fills the first part, sorts the list and attaches the matching adapter.
     */
    private void processBannerJsonData(String json, int type) {
        if (npBannerDataList == null) {
            npBannerDataList = new ArrayList<>();
        }

        try {
            NPGameLog.d(TAG, "BannerJson = " + json);
            JSONObject jsonObject = new JSONObject(json);
            // Data is read as a string and parsed again, which works whether the server sends an
            // array or a string holding one.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("Data"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = new JSONObject(jsonArray.get(i).toString());
                NPBannerData bannerData = new NPBannerData();

                // Link type 5 entries get index 255 so the sort puts them after normal entries.
                if (data.getInt("LinkType") == 5) {
                    bannerData.setIndex(255);
                } else {
                    bannerData.setIndex(data.getInt("Index"));
                }

                bannerData.setBannerUrl(data.getString("PicUrl"));
                bannerData.setWebViewUrl(data.getString("Url"));
                bannerData.setLinkType(data.getInt("LinkType"));
                bannerData.setPreAppID(data.getString("PreAppID"));

                ImageView imageView = new ImageView(mAct);
                // Example for type 1, orientation 2 with width 1000 and height 600: 500 by 150;
                // type 4 in the same case gives 500 by 600 / 25 * 8 = 24 * 8 = 192; type 4 with
                // orientation 1 and height 1600 gives 1600 * 17 / 100 = 272.
                if (BanPicUItype == 2) {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
                } else if (BanPicUItype == 1) {
                    if (npToolListOrientation == 2) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth /(int) 2, bannerHeight /(int) 4));
                    } else if (npToolListOrientation == 1) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, (int) (bannerHeight * 0.125)));
                    }
                } else if (BanPicUItype == 3) {
                    if (npToolListOrientation == 2) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth /(int) 2, bannerHeight /(int) 2));
                    } else if (npToolListOrientation == 1) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth,  bannerHeight /(int) 4));
                    }
                } else if (BanPicUItype == 4) {
                    if (npToolListOrientation == 2) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth /(int) 2, bannerHeight /(int) 25 * 8));
                    } else if (npToolListOrientation == 1) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth,  bannerHeight *(int) 17 / 100));
                    }
                }

                bannerData.setImageView(imageView);
                bannerData.setDotView(new View(mAct));
                npBannerDataList.add(bannerData);

                Log.d("abc", "npBannerDataList size = " + npBannerDataList.size());
                Log.d("abc", "npBannerDataList BannerUrl = " + npBannerDataList.get(i).getBannerUrl());
            }
            // The first part shows entry 0 in server order, before sorting. On an empty list
            // get(0) throws; the catch below logs it, the sort is skipped, and the adapter is
            // still set with the empty list.
            if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {
                NPAuthToolActivity.npBitmapUtils.disPlay(firstpartPiciv, npBannerDataList.get(0).getBannerUrl());

                firstpartlinktype = npBannerDataList.get(0).getLinkType();
                firstparturl = npBannerDataList.get(0).getWebViewUrl();
                firstpartpreappid = npBannerDataList.get(0).getPreAppID();


                if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4)  {
                    // Only the first link type 5 entry is shown in the second picture, which
                    // exists only for type 4; for other types secondpartPiciv is still null.
                    for (int i = 0; i < npBannerDataList.size(); i++) {
                        if (npBannerDataList.get(i).getLinkType() == 5) {
                            NPAuthToolActivity.npBitmapUtils.disPlay(secondpartPiciv, npBannerDataList.get(i).getBannerUrl());
                            break;
                        }
                    }
                }
            }
            // Ascending by index. Example: indexes 3, 1 and a link type 5 entry turn into the
            // order 1, 3, 255.
            Collections.sort(npBannerDataList, new Comparator<NPBannerData>() {
                @Override
                public int compare(NPBannerData d1, NPBannerData d2) {
                    return d1.getIndex() - d2.getIndex();
                }
            });
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
        // The adapter is created once per view lifetime; later replies reuse it and only the
        // listener set here decides what a page tap does.
        if (BanPicUItype == 2) {
            // TODO: 1.使用套版
            if (npPagerAdapter == null) {
                npPagerAdapter = new NPPagerAdapter(mAct, npBannerDataList);

                npPagerAdapter.setPreEventListener(new NPPagerAdapter.OnPreEventListener() {
                    @Override
                    public void onProcessDoneEvent(int code, String msg, int bantype, String preapp, String url1, long callbackcode) {
                        Log.d("listimgUrl", "PreAppID = " + preapp);
                        // The bantype values follow the link types: 1 opens the browser dialog, 2
                        // does nothing, 3 opens the WebView, 4 queries pre-registration data.
                        switch (bantype) {
                            case 1:
                                progressbar();
                                webcheck(url1);
                                break;
                            case 2:
                                clickable = true;
                                break;
                            case 3:
                                progressbar();
                                webviewcheck(url1);
                                break;
                            case 4:
                                mPreAppID = preapp;
                                progressbar();
                                toollistHttpclient.queryPREDialogData(preapp);
                                // The dot row is removed so it does not show over the
                                // pre-registration view that the reply adds.
                                bannerFragmentLayout.removeView(dotLinearLayout);
                                String pageType = Integer.toString(BanPicUItype);
                                eventTrackBannerPre(pageType);
                                break;

                            default:
                                break;
                        }

                    }
                });
            }
            viewPager.setAdapter(npPagerAdapter);
            viewPager.addOnPageChangeListener(onPageChangeListener);

            // One holder and one dot per entry, in sorted order, so dot i matches page i. With
            // orientation 2 and width 1000 a holder is 1000 / 40 = 25 px wide and a dot 1000 / 65
            // = 15 px square.
            for (int i = 0; i < npBannerDataList.size(); i++) {
                RelativeLayout relativeLayout = new RelativeLayout(mAct);
                relativeLayout.setGravity(Gravity.CENTER);
                if (npToolListOrientation == 2) {
                    relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth /(int) 40, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (npToolListOrientation == 1) {
                    relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight /(int) 40, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                dotLinearLayout.addView(relativeLayout);

                View dotView = npBannerDataList.get(i).getDotView();
                if (npToolListOrientation == 2) {
                    dotView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth / 65, bannerWidth / 65));
                } else if (npToolListOrientation == 1) {
                    dotView.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight / 65, bannerHeight / 65));
                }


                // The first dot starts dark because the pager opens on page 0; onPageSelected
                // repaints them after that.
                if (i == 0) {
                    dotView.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_black"));
                } else {
                    dotView.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_white"));
                }

                relativeLayout.addView(dotView);
            }
        } else {

            if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {
                // TODO: 2.使用自訂版
                if (npImgListAdapter == null) {
                    npImgListAdapter = new NPImgListAdapter(mAct, npBannerDataList, true);

                    npImgListAdapter.setPreEventListListener(new NPImgListAdapter.OnPreEventListListener() {
                        @Override
                        public void onProcessListDoneEvent(int code, String msg, int bantype, String preapp, String listimgUrl, long callbackcode) {
                            Log.d("listimgUrl", "BanPicUItype = " + BanPicUItype);
                            Log.d("listimgUrl", "bantype = " + bantype);
                            Log.d("listimgUrl", "listimgUrl = " + listimgUrl);

                            switch (bantype) {
                                case 1:
                                    progressbar();
                                    webcheck(listimgUrl);
                                    break;
                                case 2:
                                    clickable = true;
                                    break;
                                case 3:
                                    // These two checks only log the flag; the WebView opens
                                    // whatever its value is.
                                    if (clickable) {
                                        Log.d("clickable" ,"true");
                                    }
                                    if (!clickable) {
                                        Log.d("clickable" ,"false");
                                    }

                                    progressbar();
                                    webviewcheck(listimgUrl);
                                    break;
                                case 4:
                                    mPreAppID = preapp;
                                    progressbar();
                                    toollistHttpclient.queryPREDialogData(preapp);
                                    String pageType = Integer.toString(BanPicUItype);
                                    eventTrackBannerPre(pageType);
                                    break;

                                default:
                                    break;
                            }

                        }
                    });
                }
                secondpartPiclv.setAdapter(npImgListAdapter);
            }
        }
        // Clears a spinner that may be left from an earlier tap once the reply has been applied.
        if (progressBar != null) {
            baseLodingRelativeLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }


    }

    /**
     * The static clickable flag and the view fields are reset so the next onCreateView builds a
     * fresh layout. The HTTP client, its listeners, bindsuccess and mPreAppID are kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bannerFragmentLayout != null) {
            bannerFragmentLayout.removeAllViews();
        }
        clickable = true;
        currentItem = 0;
        firstparturl = null;
        npPreRegistrationPage = null;

        homeLinearLayout = null;
        bannerFragmentLayout = null;
        tabsFragmentLayout = null;
        tabsBannerBtn = null;
        tabsBoardBtn = null;

        baseLodingRelativeLayout = null;

        mWebView = null;
        viewPager = null;

        weburl = null;
        listweburl = null;

        npPagerAdapter = null;

        npImgListAdapter = null;


        progressBar = null;
        npBannerDataList = null;

        dotLinearLayout = null;
        divideLinearLayout = null;

        secondpartPiciv = null;
        secondpartPicsv = null;

        firstpartPiciv = null;
        firstpartPicsv = null;

        secondpartPiclv = null;

        preRegistrationView = null;
    }

    /**
     * Sends the given command through the shared client; replies arrive at the listener set for
     * that command's group.
     */
    private void aldaTiaToollistApiConnection(ToolListCommandType type) {
        toollistHttpclient.toolListHttpConnection(mAct, type, -1, "");
    }

    /**
     * Builds or reuses the root layout and fills it for the current layout type; the banner reply
     * then fills the pager or list it creates.
     */
    private View initFragmentUI() {
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
        }

        bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "shape_10dp_bottom_right_corners"));

        // A reused root may still hang on the container of an earlier view; it is detached so it
        // can be returned and attached again.
        if (bannerFragmentLayout.getParent() != null) {
            ((ViewGroup) bannerFragmentLayout.getParent()).removeView(bannerFragmentLayout);
        }
        RelativeLayout.LayoutParams bannerFragmentLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerFragmentLayout.setLayoutParams(bannerFragmentLayout_layoutParams);
        
        if (BanPicUItype == 2) {
            if (viewPager == null) {
                viewPager = new ViewPager(mAct);
            }
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(relativeLayoutParams);

            viewPager.setFocusable(true);

            bannerFragmentLayout.addView(viewPager);

            // The dot row is created fresh on every call, so processBannerJsonData always adds
            // dots to the row that is on screen.
            dotLinearLayout = new LinearLayout(mAct);
            RelativeLayout.LayoutParams dotLinearLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dotLinearLayout_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The dot row sits at the bottom of the root over the pager, so its params must be
            // RelativeLayout ones for the ALIGN_PARENT_BOTTOM rule.
            dotLinearLayout.setLayoutParams(dotLinearLayout_layoutParams); //setLayoutParams必須用relativeLayout，因為 addRule
            dotLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            dotLinearLayout.setGravity(Gravity.CENTER);
            dotLinearLayout.setPadding(5, 5, 5, 25);

            bannerFragmentLayout.addView(dotLinearLayout);
        } else if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {

            divideLinearLayout = new LinearLayout(mAct);
            RelativeLayout.LayoutParams divideLinearLayout_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            divideLinearLayout_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            divideLinearLayout.setLayoutParams(divideLinearLayout_layoutParams);

            // Orientation 2 places the two parts side by side; orientation 1 stacks them.
            if (npToolListOrientation == 2) {
                divideLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                divideLinearLayout.setGravity(Gravity.CENTER);
            } else if (npToolListOrientation == 1) {
                divideLinearLayout.setOrientation(LinearLayout.VERTICAL);
                divideLinearLayout.setGravity(Gravity.CENTER);
            }

            bannerFragmentLayout.addView(divideLinearLayout);

            if (firstpartPicsv == null) {
                firstpartPicsv = new RelativeLayout(mAct);

            }
            LinearLayout.LayoutParams firstpartPiciv_layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Example: orientation 2 with 1000 by 600 gives 500 by 480; orientation 1 with width
            // 1000 and height 1600 gives 1000 by 680 for each of types 1, 3 and 4.
            if (npToolListOrientation == 2) {
                firstpartPiciv_layoutparams.width = bannerWidth / 2;
                firstpartPiciv_layoutparams.height = bannerHeight * 4 / 5;
            } else if (npToolListOrientation == 1) {
                firstpartPiciv_layoutparams.width = bannerWidth;

                if (BanPicUItype == 1) {
                    firstpartPiciv_layoutparams.height = bannerHeight * 17 / 40;
                } else if (BanPicUItype == 3) {
                    firstpartPiciv_layoutparams.height = bannerHeight * 17 / 40;
                } else if (BanPicUItype == 4) {
                    firstpartPiciv_layoutparams.height = bannerHeight * 17 / 40;
                }

            }
            firstpartPicsv.setLayoutParams(firstpartPiciv_layoutparams);
            divideLinearLayout.addView(firstpartPicsv);

            if (firstpartPiciv == null) {
                firstpartPiciv = new ImageView(mAct);
            }

            // A tap from the list adapter sets that static flag; consuming it here lets taps start
            // again when the view is rebuilt.
            if (NPImgListAdapter.imglistclick) {
                clickable =true;
                NPImgListAdapter.imglistclick = false;
            }
            firstpartPiciv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickable) {
                        Log.d("clickablev4" ,"true");
                    }
                    if (!clickable) {
                        Log.d("clickablev4" ,"false");
                    }
                    // clickable blocks repeat taps while a dialog, spinner or WebView is pending.
                    // It goes back to true in the webcheck buttons, in refreshPage and in
                    // onDestroyView, and right away for link type 2. Link type 4 uses the PreAppID
                    // of the entry the first part shows.
                    if (clickable)
                        {
                        // The flag is cleared before branching, so a second tap during the browser
                        // dialog, spinner or WebView does nothing.
                        clickable = false;
                            if (firstparturl != null) {
                                if (firstpartlinktype == 1) {
                                    progressbar();
                                    webcheck(firstparturl);
                                }
                                if (firstpartlinktype == 3) {
                                    progressbar();
                                    webviewcheck(firstparturl);
                                }
                            }
                            if (firstpartlinktype == 2) {
                                clickable = true;
                            }
                            if (firstpartlinktype == 4) {
                                // The PreAppID belongs to the entry whose picture and link type
                                // the first part shows.
                                mPreAppID = firstpartpreappid;
                                progressbar();
                                toollistHttpclient.queryPREDialogData(firstpartpreappid);
                                String pageType = Integer.toString(BanPicUItype);
                                eventTrackBannerPre(pageType);
                            }
                        }
                }
            });


            firstpartPiciv.setLayoutParams(firstpartPiciv_layoutparams);
            firstpartPicsv.setGravity(Gravity.CENTER);
            firstpartPicsv.addView(firstpartPiciv);

            // Tears down any WebView left from an earlier view and sets clickable back to true
            // before the second part is built.
            refreshPage();
            if (secondpartPicsv == null) {
                secondpartPicsv = new LinearLayout(mAct);
            }

            secondpartPicsv.setOrientation(LinearLayout.VERTICAL);
            secondpartPicsv.setBackgroundColor(Color.parseColor("#00000000"));

            LinearLayout.LayoutParams secondpartPiciv_layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (npToolListOrientation == 2) {
                firstpartPiciv_layoutparams.width = bannerWidth / 2;
                firstpartPiciv_layoutparams.height = bannerHeight * 4 / 5;
            } else if (npToolListOrientation == 1) {
                firstpartPiciv_layoutparams.width = bannerWidth;
                if (BanPicUItype == 1) {
                    firstpartPiciv_layoutparams.height = bannerHeight * 17 / 40;
                } else if (BanPicUItype == 3) {
                    firstpartPiciv_layoutparams.height = bannerHeight * 17 / 40;
                } else if (BanPicUItype == 4) {
                    firstpartPiciv_layoutparams.height = bannerHeight * 17 / 40;
                }
            }
            secondpartPicsv.setLayoutParams(secondpartPiciv_layoutparams);

            // Only type 4 gets the fast-login picture above the list. Example with height 600:
            // orientation 2 gives 600 / 25 * 8 = 192 px; orientation 1 with height 1600 gives 1600
            // * 17 / 100 = 272 px.
            if (BanPicUItype == 4) {
                if (secondpartPiciv == null) {
                    secondpartPiciv = new ImageView(mAct);
                }
                secondpartPiciv.setBackgroundColor(Color.parseColor("#00000000"));
                RelativeLayout.LayoutParams secondpartPiciv_layoutparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight * 8 / 25);
                if (npToolListOrientation == 2) {
                    secondpartPiciv_layoutparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight / 25 * 8);
                } else if (npToolListOrientation == 1) {
                    secondpartPiciv_layoutparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight * 17 / 100);
                }

                // Asks for confirmation first; the positive button logs the event and sends
                // FastLogin, whose reply goes to processFastLoginJsonData and opens the returned
                // URL. This path does not touch clickable.
                secondpartPiciv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "one click login in banner");
                        NPDialogFragment npDialogFragment = new NPDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
                        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
                        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
                        npDialogFragment.setArguments(bundle);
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
                                eventTrackBannerFastLogin();
                                aldaTiaToollistApiConnection(ToolListCommandType.FastLogin);
                                npDialogFragment.dismiss();
                            }
                        });
                        npDialogFragment.show(mAct.getFragmentManager(), "TAG");
                    }
                });
                secondpartPiciv.setLayoutParams(secondpartPiciv_layoutparam);
                secondpartPicsv.addView(secondpartPiciv);
            }
            if (secondpartPiclv == null) {
                secondpartPiclv = new ListView(mAct);
            }
            // Only orientation 1 without type 4 limits the list height, to half the banner: height
            // 1600 gives 800 px; all other cases fill the parent.
            RelativeLayout.LayoutParams secondpartPiciv_layoutparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (npToolListOrientation == 2) {
                if (BanPicUItype == 4) {
                    secondpartPiciv_layoutparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                } else {
                    secondpartPiciv_layoutparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } else if (npToolListOrientation == 1) {
                if (BanPicUItype == 4) {
                    secondpartPiciv_layoutparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    secondpartPiciv_layoutparams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight /(int)2);
                }
            }
            secondpartPiclv.setDividerHeight(0);
            secondpartPiclv.setLayoutParams(secondpartPiciv_layoutparams1);
            secondpartPicsv.addView(secondpartPiclv);

            divideLinearLayout.addView(secondpartPicsv);
        }
        // A rebuilt view always starts with taps allowed.
        clickable = true;
        return bannerFragmentLayout;
    }

    /**
     * Pager layout: builds the pre-registration view from the last bind result, data and PreAppID,
     * and puts it in place of the pager. Event 0 removes the view again; the pager is not added
     * back here.
     */
    public void BanUione() {
        npPreRegistrationPage = new NPPreRegistrationPage(
                mAct,
                npToolListOrientation,
                bannershortside,
                bannerlongside, NPGameInfo.toollistPreListener, new NPPreRegistrationPage.OnPreRegListener() {
            @Override
            public void onEvent(int i, String s) {
                switch (i) {
                    case 0:
                        bannerFragmentLayout.removeView(preRegistrationView);
                        break;
                    case 1:
                        break;
                }
            }
        });
        preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess, binddata, mPreAppID);
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
        }
        bannerFragmentLayout.removeView(viewPager);
        bannerFragmentLayout.removeView(divideLinearLayout);
        bannerFragmentLayout.addView(preRegistrationView);
    }

    /**
     * Split layouts: builds the same pre-registration view and removes the split container, which
     * holds both the first part and the list. Event 0 removes only the pre-registration view.
     */
    public void BanUitwothr() {
        npPreRegistrationPage = new NPPreRegistrationPage(
                mAct,
                npToolListOrientation,
                bannershortside,
                bannerlongside, NPGameInfo.toollistPreListener, new NPPreRegistrationPage.OnPreRegListener() {
            @Override
            public void onEvent(int i, String s) {
                switch (i) {
                    case 0:
                        bannerFragmentLayout.removeView(preRegistrationView);
                        break;
                    case 1:
                        break;
                }
            }
        });
        preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess, binddata, mPreAppID);

        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
        }
        bannerFragmentLayout.removeView(secondpartPiclv);
        bannerFragmentLayout.removeView(divideLinearLayout);
        bannerFragmentLayout.addView(preRegistrationView);
    }

    /**
     * Clears the spinner, then asks before leaving the app. The dialog cannot be cancelled, so one
     * of its buttons must run, and both set clickable back to true.
     */
    private void webcheck(final String weburl) {
        if (progressBar != null) {
            if (bannerFragmentLayout == null) {
                bannerFragmentLayout = new RelativeLayout(mAct);
            }
            baseLodingRelativeLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }
        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
        npDialogFragment.setArguments(bundle);
        npDialogFragment.setCancelable(false);
        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickable = true;
                npDialogFragment.dismiss();
            }
        });
        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pagetype = Integer.toString(BanPicUItype);
                eventTrackBannerLink("2", weburl, pagetype);

                String url;
                url = (!weburl.startsWith("http://") && !weburl.startsWith("https://")) ? ("http://" + weburl) : weburl;

                clickable = true;
                Intent dialogintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(dialogintent);
                npDialogFragment.dismiss();
            }
        });
        npDialogFragment.show(mAct.getFragmentManager(), "TAG");

        String PageType = Integer.toString(BanPicUItype);

    }

    /**
     * Opens a link inside the banner area in a WebView laid over the content. Type 2 loads the URL
     * of the entry on the current page and ignores the argument; types 1, 3 and 4 load the
     * argument.
     */
    private void webviewcheck(final String weburl1) {
        //加載webview
        if (mWebView == null) {
            mWebView = new WebView(mAct);
        }

        // From API 24 the tool list language is applied before the WebView loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NPToolUtils.settingToolListLanguage(mAct);
        }

        // A fresh id on each call lets refreshPage find the WebView with findViewById before
        // removing it.
        mWebView.setId(WebView.generateViewId());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(relativeLayoutParams);
        mWebView.getSettings().setJavaScriptEnabled(true);//启用js
        mWebView.getSettings().setSupportZoom(true); // support zoom
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowContentAccess(true); // enable acess content
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportMultipleWindows(true);        // handler new window
        mWebView.requestFocus();

        mWebView.setWebViewClient(webViewClient);//监听WebView某些操作的提交
        mWebView.setWebChromeClient(webChromeClient);

        if (BanPicUItype == 2) {
            mWebView.loadUrl(npBannerDataList.get(currentItem).getWebViewUrl());//设置Webview加载的地址
        }
        if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {
            Log.d("Testplay","weburl = " +weburl1);
            mWebView.loadUrl(weburl1);//设置Webview加载的地址
        }

        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
        }
        // The WebView is added last so it covers the banner; the spinner is removed right after.
        bannerFragmentLayout.addView(mWebView);

        if (progressBar != null) {
            baseLodingRelativeLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;

        }


        // The banner event logs the URL of the entry at currentItem in the sorted list; the link
        // event logs the loaded argument with subtype 1.
        eventTrackBanner(npBannerDataList.get(currentItem).getWebViewUrl(), "Banner");
        String pagetype = Integer.toString(BanPicUItype);
        eventTrackBannerLink("1", weburl1, pagetype);
    }

    /**
     * Adds the loading layer over the banner with a centered spinner. The layer can be added only
     * while it has no parent, so one of the clear blocks that remove it must run before this is
     * called again.
     */
    public void progressbar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }

        //設置透明背景無法攔截觸控
        if (baseLodingRelativeLayout == null) {
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        }
        LinearLayout.LayoutParams baseLoadingLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseLoadingLinearLayoutParams.weight = 1;
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
        }
        baseLodingRelativeLayout.setLayoutParams(baseLoadingLinearLayoutParams);

        bannerFragmentLayout.addView(baseLodingRelativeLayout);

        if (progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }
        progressBar.setId(ProgressBar.generateViewId());

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(relativeLayoutParams);
        // The drawable is looked up by name through NPToolUtils.
        progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round"))); //使用setIndeterminateDrawable存自定義圖片，才會有動畫

        baseLodingRelativeLayout.addView(progressBar);
    }

    //WebViewClient主要是幫助WebView處理各種通知、請求事件的
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Store and intent links are handed off; every other URL loads in the same WebView,
            // and returning true keeps the system from opening it elsewhere.
            if (isNeedToOpenApp(url)) return true;
            view.loadUrl(url);//使用当前WebView处理跳转
            return true;//true指在当前webview处理
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            if (isNeedToOpenApp(url)) return true;
            view.loadUrl(url);//使用当前WebView处理跳转
            return true;//true指在当前webview处理
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d(TAG, message);
            // The page's alert is shown as a native dialog and confirmed at once, so the page's
            // script continues without waiting for the user.
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Multiple windows are enabled in webviewcheck, so a popup gets its own WebView laid
            // over the banner; only removeAllViews in onDestroyView takes it off.
            WebView newWebView = new WebView(getActivity());
            bannerFragmentLayout.addView(newWebView);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    };

    /**
     * Returns true when the URL was handed to another app or the store and the WebView should not
     * load it. A URL that fails intent parsing returns false at once.
     */
    private boolean isNeedToOpenApp(String url) {
        NPGameLog.d(TAG, "DraftWebViewClient : shouldOverrideUrlLoading  url = " + url);

        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            NPGameLog.d(TAG, "intent.getScheme = " + intent.getScheme());
            NPGameLog.d(TAG, "intent.getDataString = " + intent.getDataString());
        } catch (URISyntaxException e) {
            NPGameLog.d(TAG, "Bad URI " + url + ":" + e.getMessage());
            return false;
        }

        try {
            if (!url.startsWith("intent")) {
                if (!url.startsWith("https://play.google.com/store/apps/details?id=")
                        && !url.startsWith("market://details?id=")) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                String appId = uri.getQueryParameter("id");
                if (appId != null && !appId.equals("")) {
                    mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                }
                return true;
            }

            try {
                // For intent: URLs the component and selector are cleared and BROWSABLE is added
                // before starting it.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    mAct.startActivity(intent);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                // Target app is missing: open its store page instead
                String urlitent = intent.getPackage();
                // When the intent names no package, nothing opens and true is still returned.
                NPGameLog.d(TAG, "intent.getPackage = " + urlitent);
                if (urlitent != null && !urlitent.equals("")) {
                    mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + urlitent)));
                }
            }
            return true;
        } catch (ActivityNotFoundException e) {
            NPGameLog.d(TAG, "error ====> " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the spinner, then any attached WebView, pauses and destroys it, and allows taps
     * again. With no WebView it returns after the spinner step and leaves clickable as it is.
     */
    public void refreshPage() {
        if (progressBar != null) {
            baseLodingRelativeLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }

        if (mWebView == null) {
            return;
        }

        if (bannerFragmentLayout.findViewById(mWebView.getId()) != null) {
            bannerFragmentLayout.removeView(mWebView);
        }
        try {
            // onPause is looked up and called by reflection; any failure is logged and destroy
            // still runs.
            Method method = Class.forName("android.webkit.WebView").getMethod("onPause");
            method.invoke(mWebView);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        mWebView.destroy();
        mWebView = null;
        clickable = true;
    }

    /**
     * Receives 1 after each banner reply, whether it succeeded or not.
     */
    public static interface onBannerListener {
        void event(int callbackcode);
    }

    /**
     * Returns 0 when no binding channel is stored, 1 when the stored JSON array holds channelName,
     * -1 when that array cannot be parsed, and 0 when the name is not in it.
     */
    private int isChannelBinding(String channelName) {
        if (LocalData.getBindingChannel(mAct, false).compareTo("") == 0
                || LocalData.getBindingChannel(mAct, false).length() == 0) {
            return 0;
        }

        String data = LocalData.getBindingChannel(mAct, true);
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getString(i).compareTo(channelName) == 0) {
                    return 1;
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /*
        事件追蹤 - Banner
     */
    private void eventTrackBanner(String linkurl, String type) {
        // Logs the link and a type label together with the game uid and app id.
        AldaTiaEvent npEvent = new AldaTiaEvent(mAct);
        Bundle bundle = new Bundle();
        bundle.putString("gameuid", LocalData.getNPGameUid(mAct, true));
        bundle.putString("NPAPPID", AuthHttpClient.AppID);
        bundle.putString("Item", linkurl);
        bundle.putString("Type", type);

        npEvent.logEvent("EventFiveStarTrackBanner", bundle);
    }

    /**
     * Logs two events per link: a click with the given subtype (1 from webviewcheck, 2 from
     * webcheck) and page type, and a tool click for button 2 with the token and URL.
     */
    private void eventTrackBannerLink(String subType, String linkurl, String pageType) {
        AldaTiaEvent npEvent = new AldaTiaEvent(mAct);
        Bundle bundle = new Bundle();
        bundle.putString("Appid", AuthHttpClient.AppID);
        bundle.putString("Type", "1");
        bundle.putString("SubType", subType);
        bundle.putString("LinkUrl", linkurl);
        bundle.putString("PageType", pageType);
        npEvent.logEvent("EventToollistTrackClick", bundle);

        Bundle eventTrackBundle = new Bundle();
        eventTrackBundle.putString("PageID", "1");
        eventTrackBundle.putString("ButtonID", "2");
        eventTrackBundle.putString("ButtonName", "banner");
        eventTrackBundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct, true));
        eventTrackBundle.putString("ToollistUrl", linkurl);
        npEvent.logEvent("EventToolClick", eventTrackBundle, true);
    }

    /**
     * Subtype 3 marks a pre-registration tap; the page type is the layout type as a string.
     */
    private void eventTrackBannerPre(String pageType) {
        AldaTiaEvent npEvent = new AldaTiaEvent(mAct);
        Bundle bundle = new Bundle();
        bundle.putString("Appid", AuthHttpClient.AppID);
        bundle.putString("Type", "1");
        bundle.putString("SubType", "3");
        bundle.putString("PageType", pageType);
        npEvent.logEvent("EventToollistTrackClick", bundle);
    }

    /**
     * Subtype 4 and page type 4 are fixed, since only layout type 4 has the fast-login picture;
     * the tool click event uses button 1.
     */
    private void eventTrackBannerFastLogin() {
        AldaTiaEvent npEvent = new AldaTiaEvent(mAct);
        Bundle bundle = new Bundle();
        bundle.putString("Appid", AuthHttpClient.AppID);
        bundle.putString("Type", "1");
        bundle.putString("SubType", "4");
        bundle.putString("PageType", "4");
        npEvent.logEvent("EventToollistTrackClick", bundle);

        Bundle eventTrackBundle = new Bundle();
        eventTrackBundle.putString("PageID", "1");
        eventTrackBundle.putString("ButtonID", "1");
        eventTrackBundle.putString("ButtonName", "fastLogin");
        eventTrackBundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct, true));
        npEvent.logEvent("EventToolClick", eventTrackBundle, true);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example with three pages and position 1: dot 1 turns dark, dots 0 and 2 turn white.
            currentItem = position;
            for (int i = 0; i < npBannerDataList.size(); i++) {
                if (i == position) {
                    npBannerDataList.get(position).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_black"));
                } else {
                    npBannerDataList.get(i).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_white"));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message moves the pager to currentItem; viewPager is null after onDestroyView,
            // so messages must arrive while the view exists.
            viewPager.setCurrentItem(currentItem);
        }
    };
}
