/*
 * Shows a dimmed, dialog-sized tool window whose tab strip and content fragments come from the
 * bookmark list in NPPlayGameSDK.npBookMarkDataList. onCreate runs these steps in order: it reads
 * the page extras, sizes the layout in StartCount, and registers the AuthHttpClient listeners. It
 * then builds the fragments in initFragment and lays out views and tab buttons in setTool, before
 * manualSwitchPage and setContentView. Bind, switch and migrate events from the member fragment
 * start a Google Play Games sign-in, and onConnected picks a server command from the
 * isSwitchAccount and isBindAccount flags. Server replies are parsed in processAuthJsonData, which
 * saves LocalData and reports the outcome through setResult, finish and switchBindResultListener.
 */
package com.aldatia.toollist_three.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.ActionLogType;
import com.aldatia.authclient_three.AuthCommandType;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.CustomDialogV4;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPActionLog;
import com.aldatia.authclient_three.NPPlayGameKeys;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.AldaTiaGBillingInBackGroundV3;
import com.aldatia.toollist_three.fragment.NPBannerFragmentV4;
import com.aldatia.toollist_three.fragment.NPBoardFragment;
import com.aldatia.toollist_three.fragment.NPHomeFragmentV4;
import com.aldatia.toollist_three.fragment.NPMemberFragmentV4;
import com.aldatia.toollist_three.fragment.NPNoticeFragmentV5;
import com.aldatia.toollist_three.fragment.NPOfficialFragmentV5;
import com.aldatia.toollist_three.fragment.NPSuggestFragmentV2;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Offer Bookmarks.
 */
public class NPAuthToolActivity extends Activity {

    private static final String TAG = "AuthToolMenu";
    /**
     * Context for LocalData, the Google clients and runOnUiThread; it is set to this in onCreate
     * and again in signInSilently.
     */
    private Activity mAct;
    /**
     * Root view inflated in onCreate and found by resource name. setTool looks up every child view
     * through it, and onDestroy detaches it and clears the reference.
     */
    private View mAuthToolLayout;

    /**
     * Callback for bind and switch outcomes. The code here passes 1 after a successful
     * BindingOpenID reply and 3 when a switch finds the same Google player already stored.
     */
    public interface onSwitchBindResultListener {

        public void event(int BindResultNum);
    }

    /**
     * The bind-success path and the same-player switch path call this listener directly, so it has
     * to be set through setSwitchBindResultListener before those flows can run.
     */
    private onSwitchBindResultListener switchBindResultListener = null;

    /**
     * Returns this so the setter can be chained.
     */
    public NPAuthToolActivity setSwitchBindResultListener(onSwitchBindResultListener lis) {
        switchBindResultListener = lis;
        return this;
    }

    /**
     * Play Games player id, filled in onConnected from the current player. It is the open id sent
     * for switch and login requests and the one saved for login, switch and migrate results.
     */
    private String openID = "";

    /**
     * Platform value sent with every Google request. processAuthJsonData also looks for it in the
     * server's BindingOpenIDArray to decide whether Google Play is bound.
     */
    public final static String OpenIDChannel = "GooglePlay";

    /**
     * Looked for in BindingOpenIDArray to set the IsFacebookBinding flag passed back to the
     * caller.
     */
    public final static String FBIDChannel = "FB";

    public final static String GCIDChannel = "GameCenter";

    /**
     * checkGooglePlayAppInstalled returns true if either this package name or the newer one is
     * installed.
     */
    private static final String GooglePlayStorePackageNameOld = "com.google.market";

    private static final String GooglePlayStorePackageNameNew = "com.android.vending";

    /**
     * Display name of the current Play Games player, saved with the auth data in every
     * processAuthJsonData branch.
     */
    private String playGameName = "";

    private String playGameEmail = "";

    /**
     * Single client shared by the switch/bind listener and the transfer listener. Both create
     * methods build it only when it is still null, so whichever runs first creates it.
     */
    AuthHttpClient authhttpclient = null;

    /**
     * The fragment fields are created by initFragment or lazily in changeTab and reused on later
     * tab switches. One NPMemberFragmentV4 instance serves the 9sGroup, Account and Active6 tabs.
     */
    private NPSuggestFragmentV2 suggestFragment = null;

    private NPMemberFragmentV4 memberFragmentV4 = null;

    private NPHomeFragmentV4 homeFragmentV4 = null;

    private NPBannerFragmentV4 bannerFragmentV4 = null;

    private NPBoardFragment boardFragment = null;

    private NPNoticeFragmentV5 noticeFragmentV5 = null;

    private NPOfficialFragmentV5 officialFragmentV5 = null;

    /**
     * Failure dialog, created on the UI thread when a bind query reports that the open id is
     * already bound.
     */
    private CustomDialogV4 bindCustomDialog = null;

    /**
     * Container made in code rather than from the layout. Its generated id is the target of every
     * fragment transaction, and setTool adds it to the banner area.
     */
    private FrameLayout contentFrameLayout = null;

    /* Const */
    public static final String CODE = "code";
    /**
     * Extras keys for the result intent. CODE holds the same number passed to setResult, and
     * BUNDLE holds the payload built in processAuthJsonData.
     */
    public static final String BUNDLE = "bundle";

    /* View */
    private Button bannerBtn, boardBtn, memberBtn, suggestBtn, vipBtn, memberinfoBtn, noticeBtn, officialBtn;

    private Button btn_authtool_close;

    /**
     * Name of the fragment picked last in changeTab. It is static, so it outlives this activity
     * instance.
     */
    public static String toolFragment = "";

    /**
     * Tab index requested by the launching intent's "Page" extra, compared against the TAB_
     * constants in manualSwitchPage. It is static and reset to 0 in onDestroy, so a later launch
     * without extras does not reuse an old page.
     */
    public static int mManualPage = 0;
    /**
     * Read from the "InnerPage" extra and reset in onDestroy. Nothing else in this class reads it.
     */
    public static int mInnerPage = 0;

    /**
     * Static helper built in onCreate with this activity, so it refers to the most recently
     * created instance.
     */
    public static NPBitmapUtils npBitmapUtils = null;

    // Activity的OnActivityResult，這邊要接收。
    public final static int NPAuthTool_REQUEST = 1118;

    // Google Game response code.
    private static int RC_SIGN_IN = 9001;
    // Google Game Client
    private PlayersClient mPlayersClient;
    /**
     * Built lazily with DEFAULT_GAMES_SIGN_IN by whichever of signInSilently or signOut runs
     * first, and then shared by both.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Time of the last accepted member-fragment bind click, used by isFastDoubleClick.
     */
    private long lastClickTime;

    /**
     * Set when the member fragment asks to switch accounts. It routes onConnected to the switch
     * branch and is cleared when the switch ends or is abandoned.
     */
    private boolean isSwitchAccount = false;
    /**
     * Set when a bind is requested after the Play Store check. It routes onConnected to the
     * QueryOpenID branch and is cleared by the query reply or a failed sign-in.
     */
    private boolean isBindAccount = false;
    /**
     * Set when fetching the current player fails and sign-in is retried; nothing in this class
     * reads it afterwards.
     */
    private boolean isUnnormalLogin = false;

    private int pageData = 99;

    /**
     * Copy of openID taken when a bind starts. The later BindingOpenID request and the saved data
     * use this copy rather than whatever openID holds when the reply arrives.
     */
    private String bindingOpenID = "";

    private String bindingOpenIDChannel = "";

    private String btn_close = "btn_authtool_close";

    /**
     * Alphabet for randomCall: ten digits and 26 lowercase letters, 36 symbols in all.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    // Layout size
    private int menuListHeight;
    private int menuListWidth;

    private int bannerWidth;
    private int bannerHeight;

    private int barWidth;
    private int barHeight;

    private int baseDialogWidth;
    private int baseDialogHeight;
    private int cancelBtnWidth;

    /**
     * Tab strip dimensions. The short side is the strip's thickness and the long side matches the
     * banner edge the strip runs along, as set in StartCount.
     */
    private int tabshortside , tablongside;

    // get Oriretation
    private int npToolListOrientation = -1;
    /**
     * Tab indices. They are also the page numbers the "Page" extra may request, so changing them
     * changes which tab a caller's page number opens.
     */
    final int TAB_BANNER = 0, TAB_BOARD = 1, TAB_MEMBER = 2, TAB_SUGGEST = 3, TAB_VIP = 4, TAB_MEMBERINFO = 5,
            TAB_NOTICE = 6, TAB_official = 7;
    /**
     * Tab currently drawn as pressed. initFragment sets it to the first bookmark's tab, and
     * changeTab uses it to release the old button and to tell a repeat click from a switch.
     */
    int mTabSelect;

    /**
     * pauseLayoutRL is the full-size overlay shown while a switch or bind request is pending.
     */
    private RelativeLayout baseLayoutRL, closeLayoutRL, pauseLayoutRL;

    private LinearLayout toolLayoutll, baseLayoutLL, tabLayoutLL, bannerLayoutLL;

    private NestedScrollView tabLayoutSV;

    // Tab buttons click
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares the clicked view's id with each button's generated id. The null checks are
            // needed because a button exists only if its bookmark type is in the list.
            int id = v.getId();
            Log.d(TAG, "getID = " + id);
            if (bannerBtn != null && id == bannerBtn.getId()) {
                Log.d(TAG, "bannerBtn.getId() = " + bannerBtn.getId());
                changeTab(TAB_BANNER);
            } else if (boardBtn != null && id == boardBtn.getId()) {
                Log.d(TAG, "boardBtn.getId() = " + boardBtn.getId());
                changeTab(TAB_BOARD);
            } else if (memberBtn != null && id == memberBtn.getId()) {
                Log.d(TAG, "memberBtn.getId() = " + memberBtn.getId());
                changeTab(TAB_MEMBER);
            } else if (suggestBtn != null && id == suggestBtn.getId()) {
                Log.d(TAG, "suggestBtn.getId() = " + suggestBtn.getId());
                changeTab(TAB_SUGGEST);
            } else if (vipBtn != null && id == vipBtn.getId()) {
                Log.d(TAG, "vipBtn.getId() = " + vipBtn.getId());
                changeTab(TAB_VIP);
            } else if (memberinfoBtn != null && id == memberinfoBtn.getId()) {
                Log.d(TAG, "vipBtn.getId() = " + memberinfoBtn.getId());
                changeTab(TAB_MEMBERINFO);
            } else if (noticeBtn != null && id == noticeBtn.getId()) {
                Log.d(TAG, "noticeBtn.getId() = " + noticeBtn.getId());
                changeTab(TAB_NOTICE);
            } else if (officialBtn != null && id == officialBtn.getId()) {
                Log.d(TAG, "officialBtn.getId() = " + officialBtn.getId());
                changeTab(TAB_official);
            }
        }
    };

    /**
     * $(OnCreate)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters in onCreate: StartCount must fill the size fields before initFragment puts
        // them into fragment arguments and before setTool uses them.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        // mAct must be set before the HTTP clients are created, because they are built with it.
        mAct = this;

        // 取得Bundle
        Bundle bundle = this.getIntent().getExtras();

        // Without extras the static page fields keep their current values, which are 0 on a first
        // launch or after onDestroy.
        if (bundle != null) {
            // A missing "Page" key reads as 0, and manualSwitchPage then leaves the default first
            // tab showing.
            mManualPage = bundle.getInt("Page");
            Log.d(TAG, "ToolActivity Page= " + mManualPage);

            mInnerPage = bundle.getInt("InnerPage");
            Log.d(TAG, "ToolActivity Inner Page= " + mInnerPage);
        }

        // The tool list language is applied only on API 24 and later, here and again in onResume
        // and after a bind query.
        if (Build.VERSION.SDK_INT >= 24) {
            NPToolUtils.settingToolListLanguage(mAct);
        }

        // Dim dialog background
        setBackgrandAlpha();

        // Count layout ratio
        StartCount();

        // Created after StartCount and before the fragments, so fragments built in initFragment
        // can use the static helper.
        npBitmapUtils = new NPBitmapUtils(NPAuthToolActivity.this);

        // $(SwitchBindingHttpClient)
        // 初始化HttpClient
        createSwitchBindingHttpClient();
        // Both listeners must be registered before any fragment event can send a request, because
        // replies reach only the listener registered for them.
        createTransferHttpClient();

        // $(Orientation)
        // 取得Orientation
        getConfigurationOrientation();

        // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
        // Fragment
        // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
        initFragment(savedInstanceState);

        // $() Inflate资源。
        mAuthToolLayout = LayoutInflater.from(this).inflate(
                getResources().getIdentifier("np_auth_tool_layout", "layout", getPackageName()), null);

        // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
        // Orientation
        // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★

        // Orientation
        try {
            // The orientation value comes from Configuration: 2 is landscape and 1 is portrait.
            // Any other value skips setTool, leaving the layout unsized and with no tab buttons or
            // content container attached.
            if (npToolListOrientation == 2) {
                // The orientation is locked to the sensor variant only above API 26. On older
                // versions the current orientation is used without locking.
                if (Build.VERSION.SDK_INT > 26) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                setTool(npToolListOrientation);
            } else if (npToolListOrientation == 1) {
                if (Build.VERSION.SDK_INT > 26) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                setTool(npToolListOrientation);
            } else {
                // An undefined orientation is only logged, and the inflated layout is shown as is.
                Log.i(TAG, "Orientation = " + npToolListOrientation);
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException while locking orientation or building views ends the
            // activity instead of showing a partly built dialog.
            Log.i(TAG, "IllegalStateException = " + e.toString());
            // 取消Auth
            this.finish();
        }

        // $(Page)
        // 設定Page
        manualSwitchPage();

        // The content view is set last. Fragment transactions committed earlier in onCreate run
        // after it returns, by which point setTool has attached their container.
        setContentView(mAuthToolLayout);
    }

    /**
     * Dims everything behind this window by half, so the activity looks like a modal dialog.
     */
    private void setBackgrandAlpha() {
        // 設定Dialog Style
        WindowManager.LayoutParams lpAm = getWindow().getAttributes();
        lpAm.dimAmount = 0.5f;
        getWindow().setAttributes(lpAm);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Sizes the dialog frame, close row, overlay, tab strip and banner area from the StartCount
     * values, then creates one tab button per bookmark. With baseDialogWidth 1000 and bannerWidth
     * 800, for example, the frame is 1000 + 800/20 = 1040 pixels wide.
     */
    private void setTool(int mToolListOrientation) {
        baseLayoutRL = (RelativeLayout)mAuthToolLayout.findViewById(getResources().getIdentifier("np_base_rl", "id",
                getPackageName()));
        RelativeLayout.LayoutParams mBaseLayoutRLParams;
        // ORIENTATION_LANDSCAPE is 2, the same value onCreate tested. In landscape the frame
        // height follows the banner height plus one tenth of the tab length; in portrait it
        // follows baseDialogHeight.
        if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBaseLayoutRLParams = new RelativeLayout.LayoutParams(
                    baseDialogWidth + bannerWidth / 20, bannerHeight + tablongside / 10);
        }else {
            mBaseLayoutRLParams = new RelativeLayout.LayoutParams(
                    baseDialogWidth + bannerWidth / 20, baseDialogHeight + tablongside / 10);
        }
        // Centering keeps the frame in the middle of the dimmed window whatever its computed size.
        mBaseLayoutRLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        baseLayoutRL.setLayoutParams(mBaseLayoutRLParams);

        toolLayoutll = (LinearLayout)mAuthToolLayout.findViewById(getResources().getIdentifier("np_toollist_ll", "id",
                getPackageName()));
        RelativeLayout.LayoutParams mToolLayoutRLParams;
        if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolLayoutRLParams = new RelativeLayout.LayoutParams(baseDialogWidth, bannerHeight);
        }else{
            mToolLayoutRLParams = new RelativeLayout.LayoutParams(baseDialogWidth, baseDialogHeight);        }
        mToolLayoutRLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolLayoutll.setLayoutParams(mToolLayoutRLParams);

        // closeLayoutRL
        closeLayoutRL = (RelativeLayout)mAuthToolLayout.findViewById(getResources().getIdentifier("np_close_rl", "id",
                getPackageName()));
        RelativeLayout.LayoutParams mCloseRLParams;
        if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCloseRLParams = new RelativeLayout.LayoutParams(baseDialogWidth + bannerWidth / 20,
                    tablongside / 10);
        }else{
            mCloseRLParams = new RelativeLayout.LayoutParams(baseDialogWidth + bannerWidth / 20,
                    tablongside / 8);
        }
        // The close row gets a negative bottom margin of one tenth of tablongside; with
        // tablongside 600 that is -60.
        mCloseRLParams.setMargins(0, 0, 0, -(tablongside / 10));
        closeLayoutRL.setLayoutParams(mCloseRLParams);

        // 等待狀態的關閉按鈕
        pauseLayoutRL = (RelativeLayout)mAuthToolLayout.findViewById(getResources().getIdentifier("np_pause_rl", "id",
                getPackageName()));
        // Not visible
        pauseLayoutRL.setVisibility(View.GONE);
        // The overlay fills the whole frame, so while it is visible it sits over the tabs and
        // content.
        RelativeLayout.LayoutParams mPauseRLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPauseRLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Setting a click listener, even null, marks the view clickable. The visible overlay
        // therefore takes the touches meant for the views under it.
        pauseLayoutRL.setOnClickListener(null);
        pauseLayoutRL.setLayoutParams(mPauseRLParams);

        // Left Tab   static scroll view
        tabLayoutSV = (NestedScrollView)mAuthToolLayout.findViewById(getResources().getIdentifier("np_tool_tab_sv", "id",
                getPackageName()));
        // Scrolling lets more bookmarks fit than the strip's long side can show at once.
        tabLayoutSV.setVerticalScrollBarEnabled(true);
        tabLayoutSV.setScrollbarFadingEnabled(true);
        LinearLayout.LayoutParams mTabLayoutSVParams;
        // In landscape the strip is a vertical column on the side (tabshortside wide, tablongside
        // tall). In portrait it is a horizontal row with the two sizes swapped.
        if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTabLayoutSVParams = new LinearLayout.LayoutParams(
                    tabshortside, tablongside);
            tabLayoutSV.setLayoutParams(mTabLayoutSVParams);
        }else{
            mTabLayoutSVParams = new LinearLayout.LayoutParams(
                    tablongside, tabshortside);
            tabLayoutSV.setLayoutParams(mTabLayoutSVParams);        }


        tabLayoutLL = (LinearLayout)mAuthToolLayout.findViewById(getResources().getIdentifier("np_tool_tab_ll", "id",
                getPackageName()));
        LinearLayout.LayoutParams mTabLayoutLLParams;
        if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTabLayoutLLParams = new LinearLayout.LayoutParams(tabshortside, ViewGroup.LayoutParams.MATCH_PARENT);
            // The small leading margin, one tenth of tabshortside, keeps the first tab off the
            // strip's edge. It is at the top in landscape and at the left in portrait.
            mTabLayoutLLParams.setMargins(0, tabshortside / 10, 0, 0);
            tabLayoutLL.setLayoutParams(mTabLayoutLLParams);
            tabLayoutLL.setOrientation(LinearLayout.VERTICAL);
        }else {
            mTabLayoutLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabshortside);
            mTabLayoutLLParams.setMargins(tabshortside / 10, 0, 0, 0);
            tabLayoutLL.setLayoutParams(mTabLayoutLLParams);
            tabLayoutLL.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Each bookmark gets its own cell, even when its type produces no button (VIP for non-VIP
        // players, Active7, unknown types). A null list leaves the strip empty.
        for (int i = 0; NPPlayGameSDK.npBookMarkDataList != null && i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            // new Tab RelativeLayout
            RelativeLayout tabRL = new RelativeLayout(this);
            LinearLayout.LayoutParams mRLParams;
            if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mRLParams.gravity = Gravity.CENTER;
                // Landscape spacing is one twentieth of menuListWidth above and below each cell;
                // portrait uses menuListHeight instead.
                mRLParams.topMargin = menuListWidth / 20;
                mRLParams.bottomMargin = menuListWidth / 20;
                tabRL.setLayoutParams(mRLParams);
            }else {
                mRLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mRLParams.gravity = Gravity.CENTER;
                mRLParams.topMargin = menuListHeight / 20;
                mRLParams.bottomMargin = menuListHeight / 20;
                tabRL.setLayoutParams(mRLParams);
            }

            tabLayoutLL.addView(tabRL);

            // Bitmap TabBtn
            String type = NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType();
            ViewGroup rl  = (ViewGroup) tabRL.getParent();

            // Types are matched ignoring case. Each button's tag stores the bookmark's index i,
            // which changeTab uses to fetch that bookmark's pressed and released bitmaps.
            if (type.equalsIgnoreCase("Banner")) {
                // The field is reused if it already exists, so a repeated type keeps only one
                // button, placed in the last matching cell.
                if(bannerBtn == null) {
                    bannerBtn = new Button(NPAuthToolActivity.this);
                }
                // 存viewID
                bannerBtn.setId(Button.generateViewId());

                Log.d(TAG, "bannerBtn setId = " + Button.generateViewId());
                Log.d(TAG, "bannerBtn getId = " + bannerBtn.getId());

                // 存順序
                bannerBtn.setTag(i);

                // A view can have only one parent, so the button is taken out of any old cell
                // before addView, which would otherwise throw.
                if(bannerBtn.getParent()!= null) {
                    ((ViewGroup)bannerBtn.getParent()).removeView(bannerBtn);
                }

                // pressed for the first tab, release for the others
                if (i == 0) {
                    // Only the bookmark at index 0 starts pressed. That matches initFragment,
                    // which shows only the first bookmark's fragment.
                    bannerBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    bannerBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                // Buttons are square at nine tenths of the strip's thickness; a tabshortside of
                // 100 gives 90 by 90 pixels.
                RelativeLayout.LayoutParams bannerBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                        tabshortside * 9 / 10);
                bannerBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerBtn.setLayoutParams(bannerBtnParams);
                bannerBtn.setOnClickListener(onClickListener);
                tabRL.addView(bannerBtn);
            }else if (type.equalsIgnoreCase("9sGroup")) {
                if(boardBtn == null) {
                    boardBtn = new Button(NPAuthToolActivity.this);
                }
                // get ID
                boardBtn.setId(Button.generateViewId());

                Log.d(TAG, "boardBtn setId = " + Button.generateViewId());
                Log.d(TAG, "boardBtn getId = " + boardBtn.getId());

                // get order
                boardBtn.setTag(i);

                if(boardBtn.getParent()!= null) {
                    ((ViewGroup)boardBtn.getParent()).removeView(boardBtn);
                }

                // push (release)
                if (i == 0) {
                    boardBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    boardBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams bBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                        tabshortside * 9 / 10);
                bBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                boardBtn.setLayoutParams(bBtnParams);
                boardBtn.setOnClickListener(onClickListener);
                tabRL.addView(boardBtn);
            } else if (type.equalsIgnoreCase("Account")) {
                if(memberBtn == null) {
                    memberBtn = new Button(NPAuthToolActivity.this);
                }
                // get ID
                memberBtn.setId(Button.generateViewId());

                Log.d(TAG, "memberBtn setId = " + Button.generateViewId());
                Log.d(TAG, "memberBtn getId = " + memberBtn.getId());

                // get order
                memberBtn.setTag(i);

                if(memberBtn.getParent()!= null) {
                    ((ViewGroup)memberBtn.getParent()).removeView(memberBtn);
                }

                // push (release)
                if (i == 0) {
                    memberBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    memberBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams mBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                        tabshortside * 9 / 10);
                mBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                memberBtn.setLayoutParams(mBtnParams);
                memberBtn.setOnClickListener(onClickListener);
                tabRL.addView(memberBtn);
            } else if (type.equalsIgnoreCase("9sCs")) {
                if(suggestBtn == null) {
                    suggestBtn = new Button(NPAuthToolActivity.this);
                }
                // get ID
                suggestBtn.setId(Button.generateViewId());

                Log.d(TAG, "suggestBtn setId = " + Button.generateViewId());
                Log.d(TAG, "suggestBtn getId = " + suggestBtn.getId());

                // get order
                suggestBtn.setTag(i);

                if(suggestBtn.getParent()!= null) {
                    ((ViewGroup)suggestBtn.getParent()).removeView(suggestBtn);
                }

                if (i == 0) {
                    suggestBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    suggestBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams suggestBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                        tabshortside * 9 / 10);
                suggestBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                suggestBtn.setLayoutParams(suggestBtnParams);
                suggestBtn.setOnClickListener(onClickListener);
                tabRL.addView(suggestBtn);
            } else if (type.equalsIgnoreCase("VIP")) {
                // The VIP button is built only when NPPlayGameSDK.isVIPPlayer is true; otherwise
                // the cell stays empty.
                if (NPPlayGameSDK.isVIPPlayer) {
                    if(vipBtn == null) {
                        vipBtn = new Button(NPAuthToolActivity.this);
                    }
                    // get ID
                    vipBtn.setId(Button.generateViewId());

                    Log.d(TAG, "vipBtn setId = " + Button.generateViewId());
                    Log.d(TAG, "vipBtn getId = " + vipBtn.getId());

                    // get order
                    vipBtn.setTag(i);

                    if (i == 0) {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                    } else {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                    }
                    RelativeLayout.LayoutParams vipBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                            tabshortside * 9 / 10);
                    vipBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    vipBtn.setLayoutParams(vipBtnParams);
                    vipBtn.setOnClickListener(onClickListener);
                    tabRL.addView(vipBtn);
                }
            }else if (type.equalsIgnoreCase("Notice")) {
                    if(noticeBtn == null) {
                        noticeBtn = new Button(NPAuthToolActivity.this);
                    }
                    // get ID
                    noticeBtn.setId(Button.generateViewId());

                    Log.d(TAG, "noticeBtn setId = " + Button.generateViewId());
                    Log.d(TAG, "noticeBtn getId = " + noticeBtn.getId());

                    // get order
                    noticeBtn.setTag(i);

                if(noticeBtn.getParent()!= null) {
                    ((ViewGroup)noticeBtn.getParent()).removeView(noticeBtn);
                }

                // push (release)
                if (i == 0) {
                    noticeBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    noticeBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams noticeBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                        tabshortside * 9 / 10);
                noticeBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                noticeBtn.setLayoutParams(noticeBtnParams);

                noticeBtn.setOnClickListener(onClickListener);
                tabRL.addView(noticeBtn);
            }else if (type.equalsIgnoreCase("Active6")) {
                // Active6 gets the memberinfoBtn button and TAB_MEMBERINFO. initFragment creates
                // no fragment for it, so changeTab shows memberFragmentV4 when it is clicked.
                if(memberinfoBtn == null) {
                    memberinfoBtn = new Button(NPAuthToolActivity.this);
                }
                // get ID
                memberinfoBtn.setId(Button.generateViewId());

                // get order
                memberinfoBtn.setTag(i);

                // push (release)
                if (i == 0) {
                    memberinfoBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    memberinfoBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams memberinfoBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                        tabshortside * 9 / 10);
                memberinfoBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                memberinfoBtn.setLayoutParams(memberinfoBtnParams);

                memberinfoBtn.setOnClickListener(onClickListener);
                tabRL.addView(memberinfoBtn);
            } else if (type.equalsIgnoreCase("Active7")) {
            }else if (type.equalsIgnoreCase("Official")) {
                // The Official tab's fragment receives its URL in the shared argument bundle that
                // initFragment fills.
                if(officialBtn == null) {
                    officialBtn = new Button(NPAuthToolActivity.this);
                }
                // get ID
                officialBtn.setId(Button.generateViewId());

                Log.d(TAG, "officialBtn setId = " + Button.generateViewId());
                Log.d(TAG, "officialBtn getId = " + officialBtn.getId());

                // get order
                officialBtn.setTag(i);

                if(officialBtn.getParent()!= null) {
                    ((ViewGroup)officialBtn.getParent()).removeView(officialBtn);
                }

                // pressed for the first tab, release for the others
                if (i == 0) {
                    officialBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    officialBtn.setBackground(
                            new BitmapDrawable(getResources(),
                                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams officialBtnParams = new RelativeLayout.LayoutParams(tabshortside * 9 / 10,
                        tabshortside * 9 / 10);
                officialBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                officialBtn.setLayoutParams(officialBtnParams);
                officialBtn.setOnClickListener(onClickListener);
                tabRL.addView(officialBtn);
            }
        }

        // Holds the content container; its size matches the banner, and its orientation follows
        // the screen.
        bannerLayoutLL = (LinearLayout)mAuthToolLayout.findViewById(getResources().getIdentifier("np_banner_ll", "id",
                getPackageName()));

        LinearLayout.LayoutParams mBannerLayoutLLParams = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
        mBannerLayoutLLParams.setMargins(0, 0, 0, 0);
        bannerLayoutLL.setLayoutParams(mBannerLayoutLLParams);

        // horizontal
        if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            bannerLayoutLL.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            bannerLayoutLL.setOrientation(LinearLayout.VERTICAL);
        }

        LinearLayout.LayoutParams contentFrameLayoutParams = new LinearLayout.LayoutParams(bannerWidth,
                bannerHeight);
        contentFrameLayoutParams.setMargins(0, 0, 0, 0);
        contentFrameLayout.setLayoutParams(contentFrameLayoutParams);
        // The container was created and given its id in initFragment. Without this addView, the
        // fragment transactions would have no view to attach to.
        bannerLayoutLL.addView(contentFrameLayout);

        // Close bt
        btn_authtool_close = (Button)mAuthToolLayout.findViewById(getResources().getIdentifier("btn_authtool_close", "id",
                getPackageName()));

        // Close bt
        if(mToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The close button's side is one twentieth of the banner edge: bannerWidth in
            // landscape, bannerHeight in portrait.
            RelativeLayout.LayoutParams btn_authtool_closeParams = new RelativeLayout.LayoutParams(bannerWidth / 20,
                    bannerWidth / 20);
            btn_authtool_closeParams.setMargins(0, 0, 15, 0);
            btn_authtool_closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btn_authtool_close.setLayoutParams(btn_authtool_closeParams);
        }else {
            RelativeLayout.LayoutParams btn_authtool_closeParams = new RelativeLayout.LayoutParams(bannerHeight / 20,
                    bannerHeight / 20);
            btn_authtool_closeParams.setMargins(0, 15, 5, 0);
            btn_authtool_closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btn_authtool_close.setLayoutParams(btn_authtool_closeParams);
        }

        // Closing sets no result here, so the caller receives whatever setResult was last called
        // with, if anything.
        btn_authtool_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPAuthToolActivity.this.finish();
            }
        });

        // Close bt 9-P
        btn_authtool_close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The close button shows its clicked nine-patch while pressed and restores the
                // normal one on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_authtool_close
                            .setBackgroundResource(NPToolUtils.getIDFromDrawable(NPAuthToolActivity.this, "np_toollist_close_click_9p"));

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn_authtool_close
                            .setBackgroundResource(NPToolUtils.getIDFromDrawable(NPAuthToolActivity.this, "np_toollist_close_9p"));
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // gets the tap and closes the activity.
                return false;
            }
        });
    }



    /**
     * First draws the old tab's button (mTabSelect) with its released bitmap, then draws the new
     * tab's button as pressed and picks its fragment. Each bitmap is looked up through the
     * button's tag index. The button for each index involved must exist.
     */
    private void changeTab(int tabIndex) {
        // refresh

        switch (mTabSelect) {
            case TAB_BANNER:
                bannerBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) bannerBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_BOARD:
                boardBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) boardBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBER:
                memberBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) memberBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_SUGGEST:
                suggestBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) suggestBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_VIP:
                vipBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) vipBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBERINFO:
                memberinfoBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) memberinfoBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_NOTICE:
                noticeBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) noticeBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_official:
                officialBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) officialBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            default:
                break;
        }
        // These defaults apply when the case below does not set them. TAB_VIP keeps homeFragmentV4
        // as the fragment, and TAB_BOARD keeps the "memberFragmentV4" name.
        Fragment currentFragment = homeFragmentV4;
        toolFragment = "memberFragmentV4";
        // Fragments are created on first use and reused later, so each keeps the argument bundle
        // it received in initFragment, if any.
        switch (tabIndex) {
            case TAB_BANNER:
                if (homeFragmentV4 == null) {
                    homeFragmentV4 = new NPHomeFragmentV4();
                }
                currentFragment = homeFragmentV4;
                toolFragment = "homeFragmentV4";
                bannerBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) bannerBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_BOARD:
                if (memberFragmentV4 == null) {
                    memberFragmentV4 = new NPMemberFragmentV4();
                }
                currentFragment = memberFragmentV4;
                boardBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) boardBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_MEMBER:
                if (memberFragmentV4 == null) {
                    memberFragmentV4 = new NPMemberFragmentV4();
                }
                currentFragment = memberFragmentV4;
                toolFragment = "memberFragmentV4";
                memberBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) memberBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_SUGGEST:
                if (suggestFragment == null) {
                    suggestFragment = new NPSuggestFragmentV2();
                }
                currentFragment = suggestFragment;
                toolFragment = "suggestFragment";
                suggestBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) suggestBtn.getTag()).getBookmarkBitmapPressed()));
               break;
            case TAB_VIP:
                vipBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) vipBtn.getTag()).getBookmarkBitmapPressed()));
                break;
          case TAB_MEMBERINFO:
                if (memberFragmentV4 == null) {
                    memberFragmentV4 = new NPMemberFragmentV4();
                }

                currentFragment = memberFragmentV4;
                toolFragment = "memberFragmentV4";
                memberinfoBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) memberinfoBtn.getTag()).getBookmarkBitmapPressed()));
              break;
          case TAB_NOTICE:
                if (noticeFragmentV5 == null) {
                    noticeFragmentV5 = new NPNoticeFragmentV5();
                }
                currentFragment = noticeFragmentV5;
                toolFragment = "noticeFragmentV5";
                noticeBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) noticeBtn.getTag()).getBookmarkBitmapPressed()));
              break;
          case TAB_official:
                if (officialFragmentV5 == null) {
                    officialFragmentV5 = new NPOfficialFragmentV5();
                }
                currentFragment = officialFragmentV5;
                toolFragment = "officialFragmentV5";
                officialBtn.setBackground(
                        new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get((int) officialBtn.getTag()).getBookmarkBitmapPressed()));
            }

        // Clicking the tab already selected detaches and reattaches its fragment, which rebuilds
        // the fragment's view in place. Any other tab replaces whatever fragment the container
        // holds.
        if (mTabSelect == tabIndex) {
            // Commits are asynchronous and run later on the main thread.
            getFragmentManager().beginTransaction().detach(currentFragment).attach(currentFragment).commit();
        } else {
            Log.e(TAG, "Switch fragment here");
            getFragmentManager().beginTransaction().replace(contentFrameLayout.getId(), currentFragment).commit();
        }

        // record
        mTabSelect = tabIndex;
    }

    /**
     * Opens the tab requested by the launching intent. It runs after setTool because changeTab
     * needs the buttons that setTool creates.
     */
    private void manualSwitchPage(){
        // Page 0 keeps initFragment's default tab; Page 6, for example, opens TAB_NOTICE.
        if(mManualPage > 0 && NPPlayGameSDK.npBookMarkDataList != null){
            changeTab(mManualPage);
        }
    }

    // $(Orientation)
    // 取得Orientation
    private void getConfigurationOrientatiuon(){
        //取得目前螢幕方向為橫向或直向
        npToolListOrientation = this.getResources().getConfiguration().orientation;
    }

    /**
     * Sizes the layout from the display in pixels. The longer edge is always passed to
     * NPResolutionCounter before the shorter one, and the returned sizes are then mapped onto
     * width and height by orientation.
     */
    private void StartCount() {

        // $($)計算佈局比例
        DisplayMetrics dm = new DisplayMetrics();
        // The default display metrics give the window's pixel size in its current orientation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenHeight = dm.heightPixels;
        int ScreenWidth = dm.widthPixels;

        // Portrait when taller than wide. A 1080 by 2340 screen, for example, calls
        // countbannerratio with 2340 and then 1080.
        if (ScreenHeight > ScreenWidth) {
            // Portrait screen
            Bundle countbasedata = NPResolutionCounter.countbannerratio("", ScreenHeight, ScreenWidth);
            // Calculate layout sizes
            menuListHeight = countbasedata.getInt("titlebutton");
            // In portrait the banner's short side becomes its width and its long side its height;
            // the landscape branch swaps them.
            bannerWidth = countbasedata.getInt("bannershortside");
            bannerHeight = countbasedata.getInt("bannerlongside");
            menuListWidth = bannerWidth;
            baseDialogWidth = countbasedata.getInt("webviewshortport");
            baseDialogHeight = countbasedata.getInt("webviewlongland");
            // The space left after the banner and the menu row. Portrait subtracts both from the
            // dialog height, while landscape subtracts only the banner height.
            barHeight = baseDialogHeight - bannerHeight - menuListHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = countbasedata.getInt("cancelbutton");
            tabshortside = countbasedata.getInt("tabshortside");
            // The tab strip runs along the banner's width in portrait and along its height in
            // landscape, so its length matches that edge.
            tablongside = bannerWidth;

        } else {
            // Landscape screen
            Bundle countbasedata = NPResolutionCounter.countbannerratio("", ScreenWidth, ScreenHeight);
            // Calculate layout sizes
            menuListWidth = countbasedata.getInt("titlebutton");
            bannerWidth = countbasedata.getInt("bannerlongside");
            bannerHeight = countbasedata.getInt("bannershortside");
            menuListHeight = bannerHeight;
            baseDialogWidth = countbasedata.getInt("webviewlongland");
            baseDialogHeight = countbasedata.getInt("webviewshortland");
            barHeight = baseDialogHeight - bannerHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = countbasedata.getInt("cancelbutton");
            tabshortside = countbasedata.getInt("tabshortside");
            tablongside = bannerHeight;

        }
        Log.i(TAG, "menuListWidth = " + menuListWidth);
        Log.i(TAG, "menuListHeight = " + menuListHeight);
    }

    /**
     * $()默認開啟的Fragment
     */
    private void initFragment(Bundle savedInstanceState) {

        // Create ViewID & Set to layout
        if (contentFrameLayout == null) {
            // The container outlives a repeat call within the same instance, but it gets a fresh
            // id each time.
            contentFrameLayout = new FrameLayout(NPAuthToolActivity.this);
        }
        // The generated id is what the add and replace transactions target, so it must be set
        // before any fragment is added.
        contentFrameLayout.setId(View.generateViewId());

        // Detached from any old parent so setTool can add it to the banner layout again.
        if(contentFrameLayout.getParent() != null) {
            ((ViewGroup)contentFrameLayout.getParent()).removeView(contentFrameLayout);
        }
        Log.d(TAG, "contentFrameLayout ID = " + contentFrameLayout.getId());
        // Without bookmarks no fragment is made and mTabSelect keeps its default of 0; onResume
        // then finishes the activity.
        if (NPPlayGameSDK.npBookMarkDataList == null) {
            Log.d(TAG, "npBookMarkDataList is null");
            return;
        }

        // Every fragment is given this same Bundle object, so anything added later, such as
        // officialUrl, is visible through all of them.
        Bundle bun = new Bundle();
        bun.putInt("bannerWidth", bannerWidth);
        bun.putInt("bannerHeight", bannerHeight);
        bun.putInt("npToolListOrientation", npToolListOrientation);

        // Each bookmark's title is stored under its type name. If a type appears twice, the later
        // title wins.
        for (int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            bun.putString(NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType(),
                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkTitle());
        }

        // A fragment is created for each recognised type, but only the bookmark at index 0 is
        // added to the container now. The other fragments are shown on demand by changeTab.
        for (int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            String type = NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType();

            Log.d(TAG, "bookmarkType = " + NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType());
            if (type.equalsIgnoreCase("Banner")) {
                Log.d(TAG, "9sBanner in");
                // A repeated type replaces the earlier instance, so the field keeps the last one
                // created.
                homeFragmentV4 = new NPHomeFragmentV4();
                homeFragmentV4.setArguments(bun);

                // 在這邊，進入主頁
                if (i == 0) {
                    try {
                getFragmentManager().beginTransaction().add(contentFrameLayout.getId(),
                        homeFragmentV4).commit();
                }catch(Exception e){
                    Log.e( TAG,"HomeFragment fail");
                }
                // Records the first tab as selected so changeTab later releases the right button.
                mTabSelect = TAB_BANNER;
                }
            } else if (type.equalsIgnoreCase("9sGroup")) {
              Log.d(TAG, "9sGroup in");

              // The 9sGroup fragment is given bind, switch and migrate handlers; the Account type
              // below replaces it with an instance that only handles closing.
              memberFragmentV4 = new NPMemberFragmentV4();
                memberFragmentV4.setArguments(bun);

                // Event numbers from the member fragment: 1 starts a bind, 2 starts a switch, and
                // 3 requests an account migration with the stored open id.
                memberFragmentV4.setMemberListener(new NPMemberFragmentV4.onMemberListener() {

                    @Override
                    public void event(int getNum) {

                    if (getNum == 1) {
                        // A second bind click within a second is dropped before any sign-in work
                        // starts.
                        if (isFastDoubleClick()) {
                            return;
                        }

                        // A bind starts only if a Play Store package is installed. The switch path
                        // below does no such check.
                        if (checkGooglePlayAppInstalled()) {
                            if (isSignedIn()) {
                                signOut();
                            }

                            // The flag is set before sign-in so that onConnected routes the
                            // signed-in player to the QueryOpenID request.
                            isBindAccount = true;

                            signInSilently();
                        }
                    } else if(getNum == 2) {
                        Log.d(TAG,"切換");
                        // A signed-in Google session is signed out first, then silent sign-in
                        // starts.
                        if(isSignedIn()) {
                            signOut();
                        }
                        isSwitchAccount = true;
                        signInSilently();
                    }else if(getNum == 3) {
                        // A migration sends the open id from LocalData rather than a freshly
                        // signed-in player; the transfer listener handles the reply.
                        aldaTiaApiConnection(AuthCommandType.AccountMigrateLogin,
                                LocalData.getOpenID(mAct, true), OpenIDChannel, "", "");
                    }
                    }
                });

                // 在這邊，進入會員畫面
                if (i == 0) {
                    try{
                getFragmentManager().beginTransaction().add(contentFrameLayout.getId(),
                        memberFragmentV4).commit();
                    }catch(Exception e){
                        Log.e( TAG,"MemberFragment fail");
                    }
                mTabSelect = TAB_BOARD;
                }
            } else if (type.equalsIgnoreCase("Account")) {
                Log.d(TAG, "9sAccount in");

                memberFragmentV4 = new NPMemberFragmentV4();
                memberFragmentV4.setArguments(bun);
              memberFragmentV4.setMemberListener(new NPMemberFragmentV4.onMemberListener() {
                    @Override
                    public void event(int getNum) {
                        // Event -99 from the Account fragment closes the activity.
                        if (getNum == -99) {
                            NPAuthToolActivity.this.finish();
                        }
                    }
                });

                // 在這邊，進入會員畫面
                if (i == 0) {
                   try{
                getFragmentManager().beginTransaction().add(contentFrameLayout.getId(),
                        memberFragmentV4).commit();
                }catch(Exception e){
                Log.e( TAG,"MemberFragment fail");
              }
                mTabSelect = TAB_MEMBER;
                }
            } else if (type.equalsIgnoreCase("9sCs")) {
                Log.d(TAG, "9sCs in");

            suggestFragment = new NPSuggestFragmentV2();
                suggestFragment.setArguments(bun);
                // 在這邊，進入建議回饋
                if (i == 0) {
                    try{
                getFragmentManager().beginTransaction().add(contentFrameLayout.getId(),
                        suggestFragment).commit();
                }catch(Exception e){
                Log.e( TAG,"SuggestFragment fail");
              }
              mTabSelect = TAB_SUGGEST;
                }
            } else if (type.equalsIgnoreCase("Notice")) {
                noticeFragmentV5 = new NPNoticeFragmentV5();
                noticeFragmentV5.setArguments(bun);
                if (i == 0) {
                 try{
                getFragmentManager().beginTransaction().add(contentFrameLayout.getId(),
                        noticeFragmentV5).commit();
                }catch(Exception e){
                  Log.e( TAG,"NoticeFragment fail");
               }
                 mTabSelect = TAB_NOTICE;
               }
             }else if (type.equalsIgnoreCase("Active6")) {
            } else if (type.equalsIgnoreCase("Active7")) {

            } else if (type.equalsIgnoreCase("Official")) {

                Log.d(TAG, "9sOfficial in");
                // The URL is added to the shared bundle only when the Official bookmark is
                // reached, so it is in place before that fragment is created.
                bun.putString("officialUrl", NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkWebViewUrl());

                officialFragmentV5 = new NPOfficialFragmentV5();
                officialFragmentV5.setArguments(bun);
                if (i == 0) {

                try{
                getFragmentManager().beginTransaction().add(contentFrameLayout.getId(),
                        officialFragmentV5).commit();
                }catch(Exception e){
                    Log.e( TAG,"officialFragmentV5 fail");
                }
                mTabSelect = TAB_official;
                }
            }
        }
    }

    /**
     * Reports a result code with no payload.
     */
    private void sendOnNPAuthToolSwitchBindFinished(int code) {
        sendOnNPAuthToolSwitchBindFinished(code, null);
    }

    /**
     * Reuses the launching intent as the result. The code goes both to setResult and into the
     * extras under CODE, and the optional payload goes under BUNDLE.
     */
    private void sendOnNPAuthToolSwitchBindFinished(int code, Bundle bundle1) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt(CODE, code);

        if (bundle1 != null) {
            bundle.putBundle(BUNDLE, bundle1);
        }

        Log.d("AuthToolresultCode","sendOnNPAuthToolSwitchBindFinished, code =" +code);

        intent.putExtras(bundle);
        // Only sets the result. Finishing is left to the caller, so a bind can report success
        // while the dialog stays open.
        setResult(code, intent);
    }

    // $(Orientation)
    // 取得Orientation
    private void getConfigurationOrientation() {
        // Get Screen Orientation
        npToolListOrientation = this.getResources().getConfiguration().orientation;
    }

    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    // Google Game
    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★

    public void signInSilently() {
        // Tries Google sign-in without UI first. On failure it falls back to the sign-in screen,
        // whose answer arrives in onActivityResult with RC_SIGN_IN.
        mAct = this;
        Log.d(TAG, "signInSilently()");
        // The client is built once with DEFAULT_GAMES_SIGN_IN and reused by later sign-ins and
        // sign-outs.
        if(mGoogleSignInClient == null) {
            GoogleSignInOptions signInOption = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(mAct, signInOption);
        }

        // The listener is scoped to this activity, so it is not called after the activity stops.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mAct,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            // Player will need to sign-in explicitly using via UI
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            // A failed silent sign-in is not retried here; it opens the explicit
                            // sign-in screen.
                            signInIntent();
                        }
                    }
                });
    }

    /**
     * Starts the sign-in screen for a result. It needs mGoogleSignInClient, so it must only run
     * after signInSilently has built it.
     */
    private void signInIntent() {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        mAct.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Gets the signed-in player's id and name, then sends one request chosen by the switch and
     * bind flags: a switch request, a QueryOpenID for a bind, or OpenIDLogin when neither flag is
     * set.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        // The players client is tied to this account and cleared by onDisconnected.
        mPlayersClient = Games.getPlayersClient(mAct, googleSignInAccount);

        Task<Player> playerTask = mPlayersClient.getCurrentPlayer();

        playerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(@NonNull Task<Player> task) {
                if (task.isSuccessful()) {
                    try {
                        // 获取play game 上面的名字，並取得openID
                        playGameName = task.getResult().getDisplayName();
                        // This bundle is filled with the display name and icon URI, but it is not
                        // passed on.
                        Bundle extras = new Bundle();
                        extras.putString(NPPlayGameKeys.DISPLAYNAME.toString(), playGameName);
                        extras.putString(NPPlayGameKeys.ICONIMAGEURL.toString(), task.getResult().getIconImageUri().toString());

                        // The player id becomes openID, the value sent in the switch and login
                        // requests below.
                        openID = task.getResult().getPlayerId();
                        Log.d("NPPostLog","getCurrentPlayer Successful popup");

                        // Play Games popups are shown at the top centre of this activity's window.
                        GamesClient gamesClient = Games.getGamesClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct));
                        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        gamesClient.setViewForPopups(mAct.getWindow().getDecorView());

                    } catch ( Exception e) {
                        // A missing field or popup setup error shows a login-failed toast and
                        // stops, so no server request is sent for this sign-in.
                        Log.d(TAG,"getCurrentPlayer Exception "+ e.toString());
                        mAct.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_login_fail_toast"), Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }

                        // The switch outcome depends on the stored auth position. The same Google
                        // id gives listener event 3 and no request. Another Google id or a guest
                        // (ALDATIA) sends SwitchOpenID. Any other stored position sends nothing
                        // and drops the switch. No stored position sends QuerySwitchOpenID and
                        // lets the server reply decide.
                        if (isSwitchAccount) {
                            // The overlay is shown while the switch request is pending. It blocks
                            // further taps and is hidden again if the switch stops early.
                            Log.d(TAG , "isSwitchAccount");
                            // 如果是switch Account, 就需要轉圈圈提升玩家等待,也避免重複push
                            pauseLayoutRL.setVisibility(View.VISIBLE);

                            // $(SwitchOpenID)
                            String debugLog = "";

                            if(LocalData.getAuthPosition(mAct,false).compareTo("") != 0 && LocalData.getAuthPosition(mAct,false).length() != 0) {
                                // 上次登入是Google
                                if(LocalData.getAuthPosition(mAct,true).compareTo(NPPlayGameKeys.Google.toString()) == 0) {
                                    // 是自己
                                    if(openID.equalsIgnoreCase(LocalData.getOpenID(mAct, true))){
                                        pauseLayoutRL.setVisibility(View.GONE);

                                        // Same stored Google player: the listener gets event 3,
                                        // the flag is cleared and no request is sent.
                                        NPAuthToolActivity.this.switchBindResultListener.event(3);
                                        isSwitchAccount = false;
                                        return;
                                    }else{
                                        debugLog = "isSwitchAccount = true , " + AuthCommandType.SwitchOpenID.toString() + "from another google";
                                        aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, OpenIDChannel, "", "");
                                    }
                                } else if(LocalData.getAuthPosition(mAct,true).compareTo(NPPlayGameKeys.ALDATIA.toString()) == 0) {
                                    // 上次登入是Guest
                                    debugLog = "isSwitchAccount = true , " + AuthCommandType.SwitchOpenID.toString() + "from another guest";

                                    aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, OpenIDChannel, "", "");
                                }else
                                {
                                    // 上次登入既不是Google也不是Guest
                                    isSwitchAccount = false;
                                    // A stored position that is neither Google nor guest drops the
                                    // switch and hides the overlay without sending a request.
                                    pauseLayoutRL.setVisibility(View.GONE);
                                    Log.d("test", LocalData.getAuthPosition(mAct,true));
                                    debugLog = "isSwitchAccount = true , local have AuthPosition but not both Google and AldaTia";
                                }
                            }
                            else {
                                // With no stored position, QuerySwitchOpenID lets the server
                                // reply, handled in the switch/bind listener, decide whether
                                // SwitchOpenID follows.
                                debugLog = "isSwitchAccount = true , " + AuthCommandType.QuerySwitchOpenID.toString();

                                aldaTiaApiConnection(AuthCommandType.QuerySwitchOpenID, openID, OpenIDChannel, "", "");

                            }

                            // Each switch attempt reports which branch it took, using the debugLog
                            // text.
                            AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "onConnected", "UserAction", "Log", debugLog);
                        }else if(isBindAccount){
                    // 綁定
                    String debugLog = "";
                    debugLog = debugLog + "isBindAccount = true , " + AuthCommandType.QueryOpenID.toString();
                    // The id and channel are captured here, so the BindingOpenID request made
                    // after the query reply uses this player even if openID changes.
                    bindingOpenID = openID;
                    bindingOpenIDChannel = OpenIDChannel;
                    // 進行bind
                    pauseLayoutRL.setVisibility(View.VISIBLE);
                        // The QueryOpenID reply decides the next step: code 3 goes on to
                        // BindingOpenID, and codes 2 and failures stop the bind.
                        aldaTiaApiConnection(AuthCommandType.QueryOpenID, bindingOpenID, bindingOpenIDChannel, "", "");

                                if (Build.VERSION.SDK_INT >= 24)
                                    NPToolUtils.settingToolListLanguage(mAct);

                                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "onConnected", "UserAction", "Log", debugLog);


                        }else{
                            Log.d(TAG , "authtool into openidLogin");
                            // With neither flag set, the player is logged in directly with
                            // OpenIDLogin.
                            aldaTiaApiConnection(AuthCommandType.OpenIDLogin, openID, OpenIDChannel, "", "");
                        }

                } else {
                    Log.d(TAG , "getCurrentPlayer error");
                    if(task.getException() != null){
                        NPDebugLogUtils.sendDebugLogToServer(mAct,"Google Auth" ,"onConnected","","Exception",task.getException().toString());
                        Log.d(TAG , "getCurrentPlayer Error Exception "+ task.getException());
                    }

                    // When fetching the current player fails, the code signs out and starts the
                    // whole sign-in again from the silent step.
                    isUnnormalLogin = true;
                    signOut();
                    signInSilently();

                }
        }});
    }

    /**
     * 登出Google,結束後進行onDisconnected
     */
    private void signOut() {
        // Signs the Google client out and then always calls onDisconnected, whether or not the
        // sign-out succeeded.
        Log.d(TAG, "signOut()");


        // The client is built here too, so a sign-out can run before any sign-in has happened.
        if(mGoogleSignInClient == null) {
            GoogleSignInOptions signInOption = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(mAct, signInOption);
        }
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signOut(): success");
                        } else {
                            Log.d(TAG , task.getException().toString());
                        }

                        // Called on both outcomes, so mPlayersClient is cleared even when sign-out
                        // reports an error.
                        onDisconnected();
                    }
                });
    }

    /**
     * True when Google still has a last signed-in account for this app, whatever sign-in client
     * was used.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(mAct) != null;
    }

    /**
     * Drops the players client, so the next onConnected must create a new one.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
        mPlayersClient = null;
    }

    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    // aldaTiaApiConnection
    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    // 功能為node server的封包送出

    private void aldaTiaApiConnection(AuthCommandType authCommandType, String aOpenID, String aPlatform,
                                       String aAPNSToken, String aFacebookAccessToken) {
        // Each overload fills its missing trailing arguments with empty strings and passes them to
        // the next, ending at the full AuthHttpClient call.
        aldaTiaApiConnection(authCommandType, aOpenID, aPlatform, aAPNSToken, aFacebookAccessToken, "", "");
    }

    private void aldaTiaApiConnection(AuthCommandType authCommandType, String aOpenID, String aPlatform,
                                       String aAPNSToken, String aFacebookAccessToken, String aNPUid, String aPassword) {

        // While AuthHttpClient reports a request in flight, a new request is dropped without
        // notice. Any flag set for it stays set and the overlay stays as it is.
        if (AuthHttpClient.isNetWorking) {
            return;
        }

        aldaTiaApiConnection(authCommandType, aOpenID, aPlatform, aAPNSToken, aFacebookAccessToken, aNPUid, "",
                aPassword);
    }

    private void aldaTiaApiConnection(AuthCommandType authCommandType, String aOpenID, String aPlatform,
                                       String aAPNSToken, String aFacebookAccessToken, String aNPUid, String aAuthData, String aPassword) {

        if (AuthHttpClient.isNetWorking) {
            return;
        }

        aldaTiaApiConnection(authCommandType, aOpenID, aPlatform, aAPNSToken, aFacebookAccessToken, aNPUid, aAuthData,
                aPassword, "");
    }

    private void aldaTiaApiConnection(AuthCommandType authCommandType, String aOpenID, String aPlatform,
                                       String aAPNSToken, String aFacebookAccessToken, String aNPUid, String aAuthData, String aPassword,
                                       String aOpenIDWithSafe) {

        if (AuthHttpClient.isNetWorking) {
            return;
        }

        aldaTiaApiConnection(authCommandType, aOpenID, aPlatform, aAPNSToken, aFacebookAccessToken, aNPUid, aAuthData,
                aPassword, aOpenIDWithSafe, "", "");
    }

    private void aldaTiaApiConnection(AuthCommandType authCommandType, String aOpenID, String aPlatform,
                                       String aAPNSToken, String aFacebookAccessToken, String aNPUid, String aAuthData, String aPassword,
                                       String aOpenIDWithSafe, String aNPBirthYear, String aNPBirthMonth) {

        if (AuthHttpClient.isNetWorking) {
            return;
        }

        // The reply comes back through whichever listener below is registered for its command
        // type.
        authhttpclient.authHttpConnection(mAct, authCommandType, aOpenID, aPlatform, aAPNSToken, aFacebookAccessToken, aNPUid, aAuthData,
                aPassword, aOpenIDWithSafe, aNPBirthYear, aNPBirthMonth);
    }

    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    // Bind
    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    private void createSwitchBindingHttpClient() {
        // Registers the handler for bind, switch and their queries. Code 1 is success, 2 and 3 are
        // query answers, and any other code is a failure.
        Log.e(TAG, "createSwitchBindingHttpClient");

        // Creates the client only if createTransferHttpClient has not already made it, so both
        // listeners are set on one client.
        if (authhttpclient == null)
            authhttpclient = new AuthHttpClient(mAct);

        // 從此接收node server回應收的封包
        authhttpclient.setSwitchBindingHttpListener(new AuthHttpClient.OnSwitchBindingHttpListener() {
            /**
             * 從此接收node server回應收的封包
             * @param code 回調1為成功, 其餘都視為失敗
             */
            @Override
            public void onEvent(int code, String data, String msg, int authCommandType) {
                Log.i(TAG, "setBindingHttpListener");
                Log.i(TAG, "Code : " + code);

                // The same code means different things for different commands, so each case checks
                // authCommandType before acting.
                switch (code) {
                    case 1: {
                        // On bind or switch success a pending guest login status of "1" is cleared
                        // before the new account data is saved.
                        if (authCommandType == AuthCommandType.BindingOpenID.getIntValue()) {
                            // $(Token)
                            if (LocalData.getGuestLoginStatus(mAct, true).equals("1")) {
                                LocalData.clearGuestLoginStatus(mAct);
                            }
                            processAuthJsonData(msg, authCommandType);
                        } else if (authCommandType == AuthCommandType.SwitchOpenID.getIntValue()) {
                            // $(Token)
                            isSwitchAccount = false;
                            if (LocalData.getGuestLoginStatus(mAct, true).equals("1")) {
                                LocalData.clearGuestLoginStatus(mAct);
                            }

                            processAuthJsonData(msg, authCommandType);
                        }

                        break;
                    }
                    case 2: {
                        // For QueryOpenID, code 2 means this open id is already bound elsewhere:
                        // the failure dialog is shown and the bind ends.
                        if (authCommandType == AuthCommandType.QueryOpenID.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                public void run() {
                                    bindCustomDialog = new CustomDialogV4(mAct, 320, 200,
                                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    bindCustomDialog(1);
                                    bindCustomDialog.show();
                                }
                            });
                            isBindAccount = false;
                        } else if (authCommandType == AuthCommandType.QuerySwitchOpenID.getIntValue()) {
                            try {

                                // For QuerySwitchOpenID, code 2 carries the GameUID the open id
                                // already belongs to. A missing key or bad JSON ends in the toast
                                // below.
                                JSONObject resultJSON = new JSONObject(msg);
                                String NPGameUid = resultJSON.getString("GameUID");

                                // Same game uid as the one stored: nothing is sent, and the stored
                                // birth year and month are cleared. Otherwise the code goes on to
                                // SwitchOpenID.
                                if (LocalData.getNPGameUid(mAct, true).compareTo(NPGameUid) == 0) {
                                    isSwitchAccount = false;
                                    LocalData.clearBirthYear(mAct);
                                    LocalData.clearBirthMonth(mAct);
                                } else {
                                    // The switch request uses openID from the latest sign-in, not
                                    // bindingOpenID.
                                    aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, OpenIDChannel, "",
                                            "");
                                }
                            } catch (final Exception e) {
                                mAct.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mAct, "發生不可預期錯誤" + "(" + e.toString() + ")",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            mAct.runOnUiThread(new Runnable() {
                                public void run() {
                                    bindCustomDialog = new CustomDialogV4(mAct, 320, 200,
                                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    bindCustomDialog(1);
                                    bindCustomDialog.show();
                                }
                            });
                            isBindAccount = false;
                        }
                        break;
                    }
                    case 3: {
                        Log.i(TAG, "可綁(沒有uid)");

                        // Code 3 means the open id has no account yet, so a QueryOpenID continues
                        // to BindingOpenID and a QuerySwitchOpenID continues to SwitchOpenID.
                        if (authCommandType == AuthCommandType.QueryOpenID.getIntValue()) {
                            bindingGooglePlayAcc();
                            isBindAccount = false;
                        } else if (authCommandType == AuthCommandType.QuerySwitchOpenID.getIntValue()) {
                            aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, OpenIDChannel, "", "");
                        }
                        break;
                    }
                    default:
                        Log.i(TAG, "Code : " + code);
                        Log.i(TAG, "查詢or綁定or切換失敗回傳 : " + data);
                        // Any failure code clears the bind flag, whatever the command; the switch
                        // flag is cleared only for a SwitchOpenID failure.
                        isBindAccount = false;

                        if (authCommandType == AuthCommandType.QueryOpenID.getIntValue()) {

                            mAct.runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });

                        }

                        if (authCommandType == AuthCommandType.BindingOpenID.getIntValue()) {

                            mAct.runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                        }

                        // The overlay is not hidden here, so after a failed switch it stays
                        // visible.
                        if (authCommandType == AuthCommandType.SwitchOpenID.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                public void run() {
                                    isSwitchAccount = false;
                                }
                            });

                        }
                        break;
                }


            }
        });
    }

    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    // Migrate
    // ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    private void createTransferHttpClient() {
        // Registers the handler for migration replies. Only code 1 for AccountMigrateLogin is
        // acted on; every other code is only logged.
        Log.e(TAG, "createTransferHttpClient");

        if (authhttpclient == null)
            authhttpclient = new AuthHttpClient(mAct);


        // 從此接收node server回應收的封包
        authhttpclient.setTransferHttpListener(new AuthHttpClient.OnTransferHttpListener() {
            /**
             * @param code 回調1為成功, 其餘都視為失敗
             */
            @Override
            public void onEvent(int code, String data, String msg, int authCommandType) {
                // $()Response參數
                Log.i(TAG, "setTransferHttpListener");

                // The transfer listener ignores every command other than AccountMigrateLogin.
                switch (code) {
                    case 1: {
                        // Success goes to processAuthJsonData, which saves the account, reports
                        // result 3 and finishes.
                        if (authCommandType == AuthCommandType.AccountMigrateLogin.getIntValue()) {
                            processAuthJsonData(msg, authCommandType);
                        }
                        break;
                    }
                    default:
                        Log.i(TAG, "Code : " + code);
                        break;
                }
            }
        });
    }

    /**
     * Save Local Data and push SwitchData
     */
    private void processAuthJsonData(String json, int authCommandType) {
        // Parses a success reply, stores the session token, rewrites LocalData according to the
        // command, and reports the outcome. Any JSON error is caught at the end and logged to the
        // server.
        try {
            JSONObject resultJSON = new JSONObject(json);
            // The keys Account, Token, NPGameUID and NPUID are required. If any is missing,
            // getString throws and nothing is saved or reported.
            String account = resultJSON.getString("Account");
            String password = "";

            // A password is read only for GuestLogin replies; for other commands it stays empty
            // until the switch branch fills it.
            if (authCommandType == AuthCommandType.GuestLogin.getIntValue()) {

                if (resultJSON.getString("Password") != null) {
                    password = resultJSON.getString("Password");
                }
            }

            String token = resultJSON.getString("Token");

            // The token is stored in a static field of AuthHttpClient as the current session
            // token.
            AuthHttpClient.TOKEN_ID = token;

            String NPGameUid = resultJSON.getString("NPGameUID");
            Log.d(TAG, "gameUID : "+NPGameUid);

            String NPUid = resultJSON.getString("NPUID");
            Log.d(TAG, "NPUID : "+NPUid);

            String bindingOpenIDArray = "";
            boolean IsGooglePlayBinding = false;
            boolean IsFacebookBinding = false;
            // A missing or null BindingOpenIDArray leaves both binding flags false and saves an
            // empty array string.
            if (!resultJSON.isNull("BindingOpenIDArray")) {

                bindingOpenIDArray = resultJSON.getString("BindingOpenIDArray");

                JSONArray mJSONArray = new JSONArray(bindingOpenIDArray);
                for (int i = 0; i < mJSONArray.length(); i++) {
                    // For example, ["FB","GooglePlay"] sets both flags and keeps the array string,
                    // while ["FB"] sets only the Facebook flag.
                    if (mJSONArray.getString(i).compareTo(OpenIDChannel) == 0) {
                        IsGooglePlayBinding = true;
                    }
                    if (mJSONArray.getString(i).compareTo(FBIDChannel) == 0) {
                        IsFacebookBinding = true;
                    }
                }

                // The array is saved only when it contains GooglePlay; otherwise an empty string
                // is stored in its place.
                if (!IsGooglePlayBinding) {
                    bindingOpenIDArray = "";
                }
            }

            // The numeric cases follow the command values: 0 is login, 3 bind, 9 switch and 10
            // migration. Other commands save nothing here.
            switch (authCommandType) {
                case 0:// login
                    // 清除AuthLocalData
                    if (LocalData.getOpenID(mAct, false).compareTo("") == 0
                            || LocalData.getOpenID(mAct, false).length() == 0
                            || openID.compareTo(LocalData.getOpenID(mAct, true)) == 0) {

                    } else {
                        // OpenID online不同於本地,清除 current time and token
                        LocalData.clearCurrentTimeAndToken(mAct);
                    }

                    // Login replaces the stored auth data with the Google player and the server's
                    // uids.
                    LocalData.clearAuthLocalData(mAct);
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Google.toString(), NPUid, NPGameUid, account,
                            password, bindingOpenIDArray, playGameName, "");
                    if (!LocalData.isOpenIDLoginLocalDateExist(mAct)) {
                        Log.d(TAG, "save local data fail");
                    }
                    break;
                case 3: // bind
                    Log.d(TAG, "bind save OpenID");

                // The safety flag only picks which action-log event is sent. It is reset to false
                // on both paths so the next bind logs as a tool bind unless it is set again.
                if (NPMemberFragmentV4.isfromSafty){
                        Log.d(TAG, "bind OpenID SAFTY");
                        NPActionLog.sendActionLogToServer(mAct,ActionLogType.Category_BindOpenID.getLongValue()
                      ,ActionLogType.Event_BindOpenID_Safe.getLongValue()
                        , ActionLogType.Label_Success.getLongValue()
                        ,"");
                     NPMemberFragmentV4.isfromSafty = false;
                  }else{
                        Log.d(TAG, "bind OpenID TOOL");
                        NPActionLog.sendActionLogToServer(mAct,ActionLogType.Category_BindOpenID.getLongValue()
                        ,ActionLogType.Event_BindOpenID.getLongValue()
                       , ActionLogType.Label_Success.getLongValue()
                      ,"");
                        NPMemberFragmentV4.isfromSafty = false;
                       }


                    // 清除AuthLocalData
                    LocalData.clearAuthLocalData(mAct);
                    // save local date
                    LocalData.saveNPAuthData(mAct, bindingOpenID, NPPlayGameKeys.Google.toString(), NPUid, NPGameUid,
                            account, password, bindingOpenIDArray, playGameName, "");
                    if (!LocalData.isOpenIDLoginLocalDateExist(mAct)) {
                        Log.d(TAG, "save local data fail");
                    }
                    break;
                // A switch clears the stored auth data, current time and token, and Facebook info
                // before saving the new Google account.
                case 9:
                    Log.d(TAG, "switch save OpenID");
                    // 清除AuthLocalData
                    LocalData.clearAuthLocalData(mAct);
                    LocalData.clearCurrentTimeAndToken(mAct);
                    LocalData.clearFacebookInfo(mAct);

                    // password是空的時候就拿auth的值
                    if (password.equals("")) {
                        // An empty reply password is replaced by the platform password from
                        // LocalData.
                        password = LocalData.getPlatformPassword(mAct, true);
                    }

                    // save local date
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Google.toString(), NPUid, NPGameUid, account,
                            password, bindingOpenIDArray, playGameName, "");

                    if (!LocalData.isOpenIDLoginLocalDateExist(mAct)) {
                        Log.d(TAG, "save local data fail");
                    }

                    Log.i(TAG, "Send Firebasetoken");
                    Log.d("NPFirstLogin", "authCommandType 9");


                    // The push registration pairs the stored Firebase token with the new game uid
                    // and runs on its own thread, off the UI thread.
                    final String FirebaseToken = NPFirebaseLocalData.getFirebaseToken(mAct);
                    final String nptokenUid = NPGameUid;
                    NPGameLog.i(TAG, "LocalFirebaseToken = " + FirebaseToken);

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // $(Firebasetoken)
                            // push token給node server
                            NPPlayGameSDK.register(mAct, FirebaseToken, nptokenUid);
                        }
                    }).start();
                    break;
                // Migration clears the same local state as a switch, but keeps an empty password
                // and does no push registration.
                case 10:// AccountMigrateLogin

                    Log.d(TAG, "AccountMigrateLogin save OpenID");
                    // 清除AuthLocalData
                    LocalData.clearAuthLocalData(mAct);
                    LocalData.clearCurrentTimeAndToken(mAct);

                    LocalData.clearFacebookInfo(mAct);
                    // save local date
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Google.toString(), NPUid, NPGameUid, account,
                            password, bindingOpenIDArray, playGameName, "");
                    if (!LocalData.isOpenIDLoginLocalDateExist(mAct)) {
                        Log.d(TAG, "save local data fail");
                    }

                    break;
                default:
                    break;
            }

            // The payload returned to the caller under BUNDLE: game uid, token and the two binding
            // flags.
            Bundle bundleForPay = new Bundle();

            bundleForPay.putString(NPPlayGameKeys.NPGameUid.toString(), NPGameUid);
            bundleForPay.putString(NPPlayGameKeys.TOKEN.toString(), token);
            bundleForPay.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(), IsGooglePlayBinding);
            bundleForPay.putBoolean(NPPlayGameKeys.IsFacebookBinding.toString(), IsFacebookBinding);

            // result code 2:switch, 1:bind, 3:migrate
            if (authCommandType == AuthCommandType.SwitchOpenID.getIntValue()) {
                // Result codes: 2 for switch, 1 for bind and 3 for migrate. Switch and migrate
                // finish the activity.
                sendOnNPAuthToolSwitchBindFinished(2, bundleForPay);
                this.finish();

            } else if (authCommandType == AuthCommandType.BindingOpenID.getIntValue()) {
                Log.d("AuthToolresultCode","BindingOpenID suceesss 1");
                // A bind hides the overlay, tells the listener with event 1 and leaves the dialog
                // open.
                pauseLayoutRL.setVisibility(View.GONE);

                NPAuthToolActivity.this.switchBindResultListener
                        .event(1);

                // Bind cannot finish
                sendOnNPAuthToolSwitchBindFinished(1, bundleForPay);

            }else if(authCommandType == AuthCommandType.AccountMigrateLogin.getIntValue()){
                sendOnNPAuthToolSwitchBindFinished(3, bundleForPay);
                this.finish();
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception");
            Log.i(TAG,e.toString());

            // Parse failures are reported with the stored auth position, so the server log shows
            // which login state the failed reply hit.
            AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Facebook_Login", "aldaTiaApiConnection",
                    "Local AuthPosition = " + LocalData.getAuthPosition(mAct, true), "Log", e.toString());

        }
    }

    /**
     * Sends the BindingOpenID request for the player captured in onConnected, attaching it to the
     * stored account.
     */
    private void bindingGooglePlayAcc() {
        // All four values must be non-empty. If any is blank, nothing is sent and the bind ends
        // quietly, with the overlay still as it was.
        if (bindingOpenID.compareTo("") != 0 && bindingOpenIDChannel.compareTo("") != 0
                && LocalData.getAccount(mAct, false).compareTo("") != 0
                && LocalData.getNPUid(mAct, false).compareTo("") != 0) {
            // The stored account travels in the aAPNSToken argument and the stored NPUid in
            // aNPUid.
            aldaTiaApiConnection(AuthCommandType.BindingOpenID, bindingOpenID, bindingOpenIDChannel,
                    LocalData.getAccount(mAct, true), "", LocalData.getNPUid(mAct, true), "");
        }
    }

    /**
     * Debounce for bind clicks. With clicks at 1000 and 1500 ms the second is rejected (500 ms
     * gap) and lastClickTime stays 1000, so a click at 2100 ms passes with a 1100 ms gap.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The first click compares against 0 and so always passes. A gap of zero or less, as after
        // a clock change, also counts as a fresh click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }

        // Only accepted clicks move the reference time, so rejected ones do not extend the wait.
        lastClickTime = time;
        return false;
    }

    /**
     * 確認GooglePlay Store App是否安裝
     * 舊版判斷依據Boolean：com.google.market
     * 新版判斷依據Boolean：com.android.vending
     */
    private boolean checkGooglePlayAppInstalled() {

        // Scans every installed package and returns true at the first match of either Play Store
        // name.
        final PackageManager pkManager = getApplication().getPackageManager();
        // get All Pkg List
        List<PackageInfo> pkgAppsList = pkManager.getInstalledPackages(0);

        for (int i = 0; i < pkgAppsList.size(); i++) {
            PackageInfo pInfo = (PackageInfo) pkgAppsList.get(i);
            if (pInfo.packageName.equals(GooglePlayStorePackageNameOld)
                    || pInfo.packageName.equals(GooglePlayStorePackageNameNew)) {
                Log.i(TAG, "GooglePlayApp exist");
                return true;
            }
        }
        // When neither package is found, the miss is reported to the server as well as logged.
        NPDebugLogUtils.sendDebugLogToServer(mAct,"Google Auth" ,"checkGooglePlayAppInstalled","","Log","GooglePlayApp not exist");
        Log.i(TAG, "GooglePlayApp not exist");
        return false;
    }

    /**
     * 儲存橋接token
     */
    public static void checktoollistToken(Activity mAct) {
        // Replaces the stored toollist token with a fresh 15-character random string each time it
        // is called.
        LocalData.clear9StoollistToken(mAct);
        LocalData.save9StoollistToken(mAct, randomCall(15));
        Log.d(TAG, "Toollist token saved");
    }

    /**
     * len位數亂數
     */
    private static String randomCall(int len) {
        // SecureRandom picks each character independently from the 36-symbol alphabet, so 15
        // characters allow 36^15 possible tokens.
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(len);

        // The loop appends exactly len characters; a len of 0 gives an empty string.
        for (int i = 0; i < len; i++)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Only type 1 is handled: it hides the overlay, signs out of Google, and sets up the
     * bind-failure dialog, which the caller then shows.
     */
    private void bindCustomDialog(int type) {
        if (type == 1) {
            pauseLayoutRL.setVisibility(View.GONE);
            // Signing out after a failed bind leaves no Google session behind, so the next bind or
            // switch starts from a fresh sign-in.
            if (isSignedIn()) {
                signOut();
            }
            // The dialog is 320 by 200 with centred content. Its single centre button only
            // dismisses it.
            bindCustomDialog.setWidthHeight(320, 200).setDialogContentView(1).setContentAlign(
                    Gravity.CENTER).setTitle(NPUtil.getStringFromXml(mAct, "bind_dialog_title_fail"))
                            .setContent(NPUtil.getStringFromXml(mAct, "bind_dialog_prompt_fail"))
                            .setCenterListener(new CustomDialogV4.onCenterListener() {

                                @Override
                                public void onClick(View view) {
                                    bindCustomDialog.dismiss();
                                }
                            });
        }
    }

    /**
     * $(Event) onResume
     * 被其他畫面Block後再次回到最上層產生
     */
    @Override
    protected void onResume() {
        // The language is reapplied each time the activity returns to the front.
        super.onResume();

        if (Build.VERSION.SDK_INT >= 24) {
            NPToolUtils.settingToolListLanguage(this);
        }

        // The dialog closes whenever it resumes with no bookmarks, including right after onCreate
        // when the list was missing.
        if (NPPlayGameSDK.npBookMarkDataList == null || NPPlayGameSDK.npBookMarkDataList.size() == 0) {
            this.finish();
        }
    }

    /**
     * $(Event)
     * 當畫面暫時離開焦點（即將被其他畫面顯示時）產生可用來暫停與停止動畫與音訊播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // The static pages are reset so the next instance starts on its own extras or on the
        // default tab.
        mManualPage = 0;
        mInnerPage = 0;

        // The inflated root and the container are taken out of their parents before their
        // references are dropped.
        if(mAuthToolLayout != null){
            ViewGroup rl  = (ViewGroup) mAuthToolLayout.getParent();

            if(rl != null) {
                rl.removeView(mAuthToolLayout);
            }
        }

        mAuthToolLayout = null;

        if(contentFrameLayout != null){
            ViewGroup frl  = (ViewGroup) contentFrameLayout.getParent();

            if(frl != null) {
                frl.removeView(contentFrameLayout);
            }
        }

        // The stored bind type is cleared whenever this dialog is destroyed.
        LocalData.cleanBindType(mAct);
        // This line expects contentFrameLayout to be non-null, which initFragment ensures on every
        // onCreate.
        contentFrameLayout.removeAllViews();
        contentFrameLayout = null;

        // Dropping the fragment references means a new instance builds fresh ones.
        homeFragmentV4 = null;
        memberFragmentV4 = null;
        suggestFragment = null;
        bannerFragmentV4 = null;
        boardFragment = null;
        officialFragmentV5 = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled in turn: Google sign-in, the platform-change screen and
        // the board popup.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "resultCode = " + resultCode);

            // A sign-in result without data leaves the flags as they are and returns at once.
            if (data == null) {
                Log.d("NPError", "RC_SIGN_IN onActivityResult Intent data is null ");
                return;
            }
            // The legacy sign-in API gives the success status. The account itself is then read
            // through GoogleSignIn.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result != null && result.isSuccess()) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                try {
                    // getResult throws ApiException when the account cannot be read. In that case
                    // the error is logged to the server, the players client is cleared and a
                    // simple error alert is shown.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    Log.d("AuthToolresultCode","sendOnNPAuthToolSwitchBindFinished, GoogleSignInResult isSuccess");
                    onConnected(account);
                } catch (ApiException apiException) {
                    NPDebugLogUtils.sendDebugLogToServer(mAct,"Google Auth" ,"onActivityResult","","Exception",apiException.toString());
                    onDisconnected();
                    mAct.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mAct)
                                    .setMessage("err")
                                    .setNeutralButton(android.R.string.ok, null);
                            AlertDialog dialog = builder.show();
                        }
                    });
                }
            } else {
                NPDebugLogUtils.sendDebugLogToServer(mAct,"Google Auth" ,"onActivityResult","","Status",
                        result != null ? result.getStatus().toString() : "null");
                Log.d(TAG, "!=RESULT_OK");
                // A failed or cancelled sign-in during a bind just ends the bind.
                if (isBindAccount) {
                    isBindAccount = false;
                } else if (isSwitchAccount) {
                    // During a switch, the sign-in screen is opened again only if the stored
                    // position is Google; otherwise the switch is dropped.
                    if(LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0) {
                        signInIntent();
                    }else {
                        isSwitchAccount = false;
                    }
                } else {
                    // Outside bind and switch: if a stale session exists, the code signs out and
                    // retries sign-in; if not, it falls back to a guest login request.
                    if (isSignedIn()) {
                        NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Log",
                                "是登入狀態但登入失敗，登出在呼叫google登入");
                        Log.w(TAG, "是登入狀態但登入失敗");
                        signOut();
                        signInSilently();
                    } else {
                        Log.w(TAG, "登入取消OR失敗後快速註冊");
                        aldaTiaApiConnection(AuthCommandType.GuestLogin, "", "", "", "");

                    }
                }
            }
        }

        // Results from the platform-change screen carry a CODE extra. Code 1 is forwarded to the
        // member fragment, while -88 and any other code are ignored.
        if (requestCode == NPPlatformChangeActivity.NPPlatformChange_REQUEST) {
            if (data == null) {
                Log.d("NPError", "PlatformresultCode onActivityResult Intent data is null ");
                return;
            }
            Bundle bundle = data.getExtras();
            // The data's extras must be present here, since CODE is read from them directly.
            int pageresultCode = bundle.getInt(CODE);
            Log.d("PlatformresultCode","Platform resultCode = " +pageresultCode );
            switch (pageresultCode) {
                case -88:
                    break;
                case 1:
                    if(memberFragmentV4 != null){
                        memberFragmentV4.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    break;
            }
        }

        // Board popup results follow the same scheme: code 1 is forwarded to the home fragment,
        // and other codes are ignored.
        if (requestCode == NPBoardPopActivity.NPBoardPop_REQUEST) {
            if (data == null) {
                Log.d("NPError", "PopUPresultCode onActivityResult Intent data is null ");
                return;
            }
            Bundle bundle = data.getExtras();
            int pageresultCode = bundle.getInt(CODE);
            Log.d("PopUPresultCode","PopUP resultCode = " +pageresultCode );

            switch (pageresultCode) {
                case -88:
                    break;
                case 1:
                    if(homeFragmentV4 != null) {
                        homeFragmentV4.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
