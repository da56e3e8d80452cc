/*
 * Shows a dimmed, centered tool menu whose tabs come from the static bookmark list in
 * NPPlayGameSDK. StartCount sizes everything from the screen, initFragment creates one fragment
 * per known bookmark type and adds the first one, and portraitUI or landScapeUI builds a matching
 * tab strip whose buttons carry their list index as a tag. Touches swap button bitmaps through
 * touchlab, clicks go through changeTab, which swaps the fragment and clears red dots, and
 * mTabSelect records the current tab between these steps. The activity also asks the shared
 * ToolListHttpClient for mail read status, creates a random tool-list token, and passes QR scan
 * results to the member fragment.
 */
package com.aldatia.toollist_three.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.fragment.NPBannerFragmentV4;
import com.aldatia.toollist_three.fragment.NPBoardFragment;
import com.aldatia.toollist_three.fragment.NPMemberFragmentV4;
import com.aldatia.toollist_three.fragment.NPMemberinfoFragmentV4;
import com.aldatia.toollist_three.fragment.NPSuggestFragmentV2;
import com.aldatia.toollist_three.fragment.NPVIPFragment;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.fragment.NPNoticeFragmentV5;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views are built in code with no layout resource, so the buttons, fragments and red dots live
 * in fields that the builders fill and onDestroy clears.
 */
public class NPToolListActivity extends Activity {

    private static final String TAG = "ToolMenu";
    public final static int REQUEST_CODE_SCAN_GALLERY = 0x13fa;//接收scangallery傳過來的結果
    /**
     * Request code that onActivityResult and parseActivityResult check for; for any other code the
     * activity does nothing beyond calling super.
     */
    public static final int TOOLLIST_QRCODE = 120374;

    /**
     * Alphabet used by randomCall: ten digits and 26 lowercase letters, 36 characters in all, so
     * each token character is one of 36 choices.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Holds the fragment of the current tab. initFragment creates it and gives it a generated ID
     * that every fragment transaction targets, and one of the two layout builders then places it
     * in the view tree.
     */
    private FrameLayout contentFrameLayout = null;
    /**
     * Each button is created only when its bookmark type appears in the list, so a null field
     * means that tab is absent, and the touch and click listeners check for null before comparing
     * IDs.
     */
    private Button bannerBtn, boardBtn, memberBtn, suggestBtn, vipBtn, memberinfoBtn;
    private Button officalBtn;
    /**
     * Pixel sizes set by StartCount. initFragment copies the banner sizes into fragment arguments
     * and the layout builders read all of them, so StartCount must run first.
     */
    private int menuListWidth,menuListHeight, bannerWidth, bannerHeight , barWidth , barHeight, baseDialogWidth, baseDialogHeight ,cancelBtnWidth;

    /**
     * Current tab, always one of the base IDs 0 to 5 or 24. It stays at its default of 0
     * (TAB_BANNER) when the first bookmark matches none of the types initFragment knows.
     */
    int mTabSelect;
    /**
     * Base IDs 0 to 5 name the tabs and are what mTabSelect and changeTab use. In touchlab the
     * same values pick the Touched bitmap, which is shown while a finger is down on a tab that is
     * not selected.
     */
    final int TAB_BANNER = 0;
    final int TAB_BOARD = 1;
    final int TAB_MEMBER = 2;
    final int TAB_SUGGEST = 3;
    final int TAB_VIP = 4;
    final int TAB_MEMBERINFO = 5;
    /**
     * IDs 6 to 11 make touchlab restore the Release bitmap when a finger lifts from a tab that is
     * not selected.
     */
    final int TAB_BANNER_TOUCH = 6;
    final int TAB_BOARD_TOUCH = 7;
    final int TAB_MEMBER_TOUCH = 8;
    final int TAB_SUGGEST_TOUCH = 9;
    final int TAB_VIP_TOUCH = 10;
    final int TAB_MEMBERINFO_TOUCH = 11;
    /**
     * IDs 12 to 17 make touchlab show the Pressed bitmap, the same image the builders and
     * changeTab use to mark the selected tab.
     */
    final int TAB_BANNER_SELECT = 12;
    final int TAB_BOARD_SELECT = 13;
    final int TAB_MEMBER_SELECT = 14;
    final int TAB_SUGGEST_SELECT = 15;
    final int TAB_VIP_SELECT = 16;
    final int TAB_MEMBERINFO_SELECT = 17;
    /**
     * IDs 18 to 23 make touchlab show the SelectTouched bitmap while a finger is down on the tab
     * that is already selected.
     */
    final int TAB_BANNER_TOUCH_SELECT = 18;
    final int TAB_BOARD_TOUCH_SELECT = 19;
    final int TAB_MEMBER_TOUCH_SELECT = 20;
    final int TAB_SUGGEST_TOUCH_SELECT = 21;
    final int TAB_VIP_TOUCH_SELECT = 22;
    final int TAB_MEMBERINFO_TOUCH_SELECT = 23;
    /**
     * The Official tab's four states follow the same pattern as the groups above: 24 base, 25
     * touch, 26 select and 27 touch-select.
     */
    final int TAB_OFFICAL = 24;
    final int TAB_OFFICAL_TOUCH = 25;
    final int TAB_OFFICAL_SELECT = 26;
    final int TAB_OFFICAL_TOUCH_SELECT = 27;
    /**
     * 0=>Banner fragment
     * 1=>Board fragment
     * 2=>Member fragment
     * 3=>Suggest fragment
     * 4=>VIP fragment
     * 5=>會員資訊fragment
     * 6=>Banner touch
     * 7=>Board touch
     * 8=>Member touch
     * 9=>Suggest touch
     * 10=>VIP touch
     * 11=>MemberInfo touch
     **/

    private NPBannerFragmentV4 bannerFragment = null;
    /**
     * One field per tab type, set in initFragment. The Official bookmark also stores its
     * NPSuggestFragmentV2 in suggestFragment, so both the 9sCs and Official tabs show whatever
     * fragment that field last received.
     */
    private NPBoardFragment boardFragment = null;
    private NPMemberFragmentV4 memberFragment = null;
    private NPNoticeFragmentV5 mailCheckFragment = null;
    private NPSuggestFragmentV2 suggestFragment = null;
    private NPVIPFragment vipFragment = null;
    private NPMemberinfoFragmentV4 infoFragment = null;

    private String roleID = "";
    private String serverID = "";

    /**
     * Stays at -1 until getConfigurationOrientation runs, and is passed to every fragment through
     * the shared argument Bundle.
     */
    private int npToolListOrientation = -1;
    /**
     * Public static text filled from the server response by processMailIsCheckJsonData. It starts
     * empty and keeps its earlier value whenever parsing fails.
     */
    public static String isRead = "";
    /**
     * Shared by every instance of the activity. It is created lazily by createMailIsReadHttpClient
     * and set back to null in onDestroy, so the next activity builds a new client.
     */
    private static ToolListHttpClient toollistHttpclient;
    /**
     * Set in onCreate to match the layout that was built; it keeps its initial true when the
     * orientation is neither landscape nor portrait.
     */
    public boolean islandscape = true;

    /**
     * A red dot is created only when the matching NPToolList flag is set while the strip is built;
     * changeTab hides it the first time its tab is opened.
     */
    private ImageView redDotNewGroup = null, redDotNewVIP = null, redDotNewMember = null;


    /**
     * Public static helper that every onCreate replaces with one bound to the newest instance.
     */
    public static NPBitmapUtils npBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window's dim settings are applied first, before any content view is set.
        setBackgrandAlpha();
        // The client is static, so the instance created on the first call is reused by later calls
        // from this activity instance.
        createMailIsReadHttpClient();
        Log.d(TAG, "NPToolListActivity onCreate");
        npBitmapUtils = new NPBitmapUtils(this);

        // StartCount must come before initFragment, because the fragment arguments copy the banner
        // sizes, and before the layout builders, which read every size field.
        StartCount();
        // The orientation decides both which layout is built and the value passed to the
        // fragments, so it is read before initFragment.
        getConfigurationOrientation();
        // initFragment runs before setContentView. This works because commit only queues the
        // transaction, and the queued work runs after contentFrameLayout has been added to the
        // view tree.
        initFragment(savedInstanceState);

        try {
            // ORIENTATION_LANDSCAPE puts the tab strip on the left, ORIENTATION_PORTRAIT puts it
            // along the bottom, and any other value leaves the activity with no content view.
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(landScapeUI());
                islandscape = true;
            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(portraitUI());
                islandscape = false;
            } else {
                Log.i(TAG, "Orientation = " + npToolListOrientation);
            }
        } catch (IllegalStateException i) {
            Log.i(TAG, "IllegalStateException = " + i.toString());
            finish();
        }
    }

    /**
     * Dims whatever is behind the window to half strength. dimAmount only takes effect once
     * FLAG_DIM_BEHIND is added.
     */
    private void setBackgrandAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initFragment(Bundle savedInstanceState) {
        // The frame is kept if it already exists, but it gets a fresh generated ID on every call
        // so that its ID cannot clash with IDs generated for the buttons.
        if (contentFrameLayout == null) {
            contentFrameLayout = new FrameLayout(this);
        }
        contentFrameLayout.setId(FrameLayout.generateViewId());
        Log.d(TAG, "contentFrameLayout ID = " + contentFrameLayout.getId());

        //首頁秀banner
        if(NPPlayGameSDK.npBookMarkDataList == null){
            Log.d(TAG, "npBookMarkDataList is null");
            return;
        }
        // All fragments receive this same Bundle. Apart from the three size keys, it maps each
        // bookmark type to its title, so when a type appears twice the later title replaces the
        // earlier one.
        Bundle bannerArg = new Bundle();
        bannerArg.putInt("bannerWidth", bannerWidth);
        bannerArg.putInt("bannerHeight", bannerHeight);
        bannerArg.putInt("npToolListOrientation", npToolListOrientation);
        for(int l = 0; l<NPPlayGameSDK.npBookMarkDataList.size(); l++) {
            bannerArg.putString(NPPlayGameSDK.npBookMarkDataList.get(l).getBookmarkType(), NPPlayGameSDK.npBookMarkDataList.get(l).getBookmarkTitle());
        }

        // Creates a fragment for each recognized type, but only the bookmark at index 0 is added
        // to the container. The others wait until changeTab replaces the current fragment with
        // them. Type names are matched without regard to case.
        for(int k = 0; k<NPPlayGameSDK.npBookMarkDataList.size(); k++) {
            String bookmark = NPPlayGameSDK.npBookMarkDataList.get(k).getBookmarkType();
            if (bookmark.equalsIgnoreCase("Banner")) {
                // Each match calls createMailIsReadHttpClient again, which registers a new
                // listener on the shared client and asks for the mail data again.
                createMailIsReadHttpClient();
                bannerFragment = new NPBannerFragmentV4();
                bannerFragment.setArguments(bannerArg);
                // Only the first bookmark's fragment is shown at start, and mTabSelect is set to
                // its tab so that changeTab can later reset that button's image.
                if (k == 0) {
                    getFragmentManager().beginTransaction().add(contentFrameLayout.getId(), bannerFragment).commit();
                    mTabSelect = TAB_BANNER;
                }
            } else if (bookmark.equalsIgnoreCase("9sGroup")) {
                createMailIsReadHttpClient();
                boardFragment = new NPBoardFragment();
                boardFragment.setArguments(bannerArg);
                if (k == 0) {
                    getFragmentManager().beginTransaction().add(contentFrameLayout.getId(), boardFragment).commit();
                    mTabSelect = TAB_BOARD;
                }
            } else if (bookmark.equalsIgnoreCase("Account")) {
                createMailIsReadHttpClient();
                memberFragment = new NPMemberFragmentV4();
                memberFragment.setArguments(bannerArg);
                if (k == 0) {
                    getFragmentManager().beginTransaction().add(contentFrameLayout.getId(), memberFragment).commit();
                    mTabSelect = TAB_MEMBER;
                }
            } else if (bookmark.equalsIgnoreCase("9sCs")) {
                createMailIsReadHttpClient();
                suggestFragment = new NPSuggestFragmentV2();
                suggestFragment.setArguments(bannerArg);
                if (k == 0) {
                    getFragmentManager().beginTransaction().add(contentFrameLayout.getId(), suggestFragment).commit();
                    mTabSelect = TAB_SUGGEST;
                }
            } else if (bookmark.equalsIgnoreCase("VIP")) {
                createMailIsReadHttpClient();
                vipFragment = new NPVIPFragment();
                vipFragment.setArguments(bannerArg);
                if (k == 0) {
                    getFragmentManager().beginTransaction().add(contentFrameLayout.getId(), vipFragment).commit();
                    mTabSelect = TAB_VIP;
                }
            } else if (bookmark.equalsIgnoreCase("Active6")) {
                createMailIsReadHttpClient();
                infoFragment = new NPMemberinfoFragmentV4();
                infoFragment.setArguments(bannerArg);
                if (k == 0) {
                    getFragmentManager().beginTransaction().add(contentFrameLayout.getId(), infoFragment).commit();
                    mTabSelect = TAB_MEMBERINFO;
                }
            } else if (bookmark.equalsIgnoreCase("Active7")) {

            } else if (bookmark.equalsIgnoreCase("Official")) {
                createMailIsReadHttpClient();
                suggestFragment = new NPSuggestFragmentV2();
                suggestFragment.setArguments(bannerArg);
                if (k == 0) {
                    getFragmentManager().beginTransaction().add(contentFrameLayout.getId(), suggestFragment).commit();
                    mTabSelect = TAB_OFFICAL;
                }
            }
        }
    }

    /**
     * Portrait layout: a centered dialog with a title bar holding the close button, then a light
     * grey panel with the content frame above a horizontally scrolling tab strip.
     */
    private View portraitUI(){
        //默認是fill_parent、fill_parent
        RelativeLayout parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if(parentLayout.getParent() != null){
            ((ViewGroup)parentLayout.getParent()).removeView(parentLayout);
        }

        // The dialog box is baseDialogWidth by baseDialogHeight and centered in the full-screen
        // parent, so the dimmed window shows around it.
        LinearLayout mainLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams mainPropertiesTitle = new RelativeLayout.LayoutParams(baseDialogWidth, baseDialogHeight);
        mainPropertiesTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(mainPropertiesTitle);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.addView(mainLayout);

        RelativeLayout titleBar = new RelativeLayout(this);
        // In portrait, StartCount sets barHeight to the dialog height minus the banner and strip
        // heights, so the title bar, content and strip together fill baseDialogHeight exactly.
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(barWidth, barHeight));
        mainLayout.addView(titleBar);

        //右上角的叉叉按扭
        final Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "toollist_btn_close"));
        RelativeLayout.LayoutParams btnSub = new RelativeLayout.LayoutParams(cancelBtnWidth,cancelBtnWidth);
        btnSub.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btnSub.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(btnSub);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Swaps the close image while the finger is down and restores it on release. Returning
        // false lets the button's normal handling go on, so the click still fires and finish runs.
        cancelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPToolListActivity.this, "toollist_btn_close_click"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPToolListActivity.this, "toollist_btn_close"));
                }

                return false;
            }
        });
        titleBar.addView(cancelBtn);

        //上下 下方所有工具區塊
        LinearLayout parntLayout  = new LinearLayout(this);
        parntLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // The panel is bannerHeight plus menuListHeight tall, which leaves exactly enough room for
        // the content frame stacked over the strip.
        parntLayout.setLayoutParams(new LinearLayout.LayoutParams(baseDialogWidth, bannerHeight + menuListHeight));
        parntLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(parntLayout);

        //上方的FragmentLayout
        RelativeLayout.LayoutParams mainPropertiesA = new RelativeLayout.LayoutParams(bannerWidth,bannerHeight);
        // The content frame is added before the strip, so it sits above the strip in this vertical
        // panel.
        contentFrameLayout.setLayoutParams(mainPropertiesA);
        parntLayout.addView(contentFrameLayout);

        //底下工具列的HorizontalScrollView
        HorizontalScrollView toolListHorScrollView = new HorizontalScrollView(this);
        // The strip scrolls sideways when the tabs are wider than menuListWidth, which StartCount
        // sets equal to the banner width in portrait.
        toolListHorScrollView.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "left_tab_bg"));
        toolListHorScrollView.setHorizontalScrollBarEnabled(true);
        toolListHorScrollView.setLayoutParams(new LinearLayout.LayoutParams(menuListWidth, menuListHeight));
        parntLayout.addView(toolListHorScrollView);

        //HorizontalScrollView底下橫向的布局
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, menuListHeight));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolListHorScrollView.addView(linearLayout);

        // With a null list the dialog is returned with an empty strip; onResume then closes the
        // activity.
        if(NPPlayGameSDK.npBookMarkDataList == null) {
            Log.d(TAG, "npBookMarkDataList is null");
            return parentLayout;
        }

        // Every bookmark gets a square cell of side menuListHeight with a margin of one tenth of
        // that on each side. For example, with menuListHeight 150 each cell has 15 px on each side
        // and takes 180 px of strip width.
        for(int i = 0; i<NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            RelativeLayout bannerBtnLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = menuListHeight/10;
            layoutParams.rightMargin = menuListHeight/10;
            bannerBtnLayout.setLayoutParams(layoutParams);
            linearLayout.addView(bannerBtnLayout);

            //下方工具列的分頁按鈕
            String bookmark = NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType();
            if(bookmark.equalsIgnoreCase("Banner")) {
                // A button is created only if its field is still null, so a second bookmark of the
                // same type reuses the same Button object.
                if(bannerBtn == null) {
                    bannerBtn = new Button(this);
                }
                // The button gets a new generated ID, and both listeners find which tab was
                // touched by comparing IDs against these fields.
                bannerBtn.setId(Button.generateViewId());
                // The tag holds the bookmark's index in the list. touchlab and changeTab read it
                // to fetch that bookmark's bitmaps, so it must stay an Integer.
                bannerBtn.setTag(i);
                // Index 0 starts with the Pressed image, which marks it as selected and matches
                // the fragment that initFragment added first.
                if(i == 0) {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
                btnLayout.gravity = Gravity.CENTER_HORIZONTAL;
                bannerBtn.setLayoutParams(btnLayout);
                bannerBtn.setOnTouchListener(onTouchListener);
                bannerBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(bannerBtn);
            } else if(bookmark.equalsIgnoreCase("9sGroup")) {
                if(boardBtn == null) {
                    boardBtn = new Button(this);
                }
                boardBtn.setId(Button.generateViewId());
                boardBtn.setTag(i);
                if(i == 0) {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
                btnLayout.gravity = Gravity.CENTER_HORIZONTAL;
                boardBtn.setLayoutParams(btnLayout);
                boardBtn.setOnTouchListener(onTouchListener);
                boardBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(boardBtn);

                // The red dot is added only when NPToolList reports new group messages; changeTab
                // hides it and clears the flag when the tab is opened.
                if (NPToolList.isGroupNewMessage) {
                    redDotNewGroup = null;
                    redDotNewGroup = new ImageView(this);
                    redDotNewGroup.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "reddot"));
                    // The dot is one fifth of the cell, aligned right and centered vertically with
                    // a right margin of one tenth. With menuListHeight 150 that is a 30 px dot set
                    // 15 px in from the cell's right edge.
                    RelativeLayout.LayoutParams red_paramater = new RelativeLayout.LayoutParams(menuListHeight / 5, menuListHeight / 5);
                    red_paramater.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    red_paramater.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    red_paramater.setMargins(0, 0, menuListHeight / 10, 0);
                    redDotNewGroup.setLayoutParams(red_paramater);
                    bannerBtnLayout.addView(redDotNewGroup);
                }
            } else if(bookmark.equalsIgnoreCase("Account")) {
                if(memberBtn == null) {
                    memberBtn = new Button(this);
                }
                memberBtn.setId(Button.generateViewId());
                memberBtn.setTag(i);
                if(i == 0) {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
                btnLayout.gravity = Gravity.CENTER_HORIZONTAL;
                memberBtn.setLayoutParams(btnLayout);
                memberBtn.setOnTouchListener(onTouchListener);
                memberBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(memberBtn);
            } else if(bookmark.equalsIgnoreCase("9sCs")) {
                if(suggestBtn == null) {
                    suggestBtn = new Button(this);
                }
                suggestBtn.setId(Button.generateViewId());
                suggestBtn.setTag(i);
                if(i == 0) {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
                btnLayout.gravity = Gravity.CENTER_HORIZONTAL;
                suggestBtn.setLayoutParams(btnLayout);
                suggestBtn.setOnTouchListener(onTouchListener);
                suggestBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(suggestBtn);
            } else if(bookmark.equalsIgnoreCase("VIP")) {
                // The VIP button is built only for VIP players. Otherwise the cell stays empty,
                // vipBtn stays null and both listeners skip the VIP case, even though initFragment
                // may still have created vipFragment.
                if (NPPlayGameSDK.isVIPPlayer) {
                    if(vipBtn == null) {
                        vipBtn = new Button(this);
                    }
                    vipBtn.setId(Button.generateViewId());
                    vipBtn.setTag(i);
                    if(i == 0) {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                    } else {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                    }
                    LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
                    btnLayout.gravity = Gravity.CENTER_HORIZONTAL;
                    vipBtn.setLayoutParams(btnLayout);
                    vipBtn.setOnTouchListener(onTouchListener);
                    vipBtn.setOnClickListener(onClickListener);

                    bannerBtnLayout.addView(vipBtn);

                    // Same red-dot placement as the group tab, driven by the VIP new-message flag.
                    if (NPToolList.isVIPNewMessage) {
                        redDotNewVIP = null;
                        redDotNewVIP = new ImageView(this);
                        redDotNewVIP.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "reddot"));
                        RelativeLayout.LayoutParams red_paramater = new RelativeLayout.LayoutParams(menuListHeight / 5, menuListHeight / 5);
                        red_paramater.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        red_paramater.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        red_paramater.setMargins(0, 0, menuListHeight / 10, 0);
                        redDotNewVIP.setLayoutParams(red_paramater);
                        bannerBtnLayout.addView(redDotNewVIP);
                    }
                }
            } else if(bookmark.equalsIgnoreCase("Active6")) {
                if(memberinfoBtn == null) {
                    memberinfoBtn = new Button(this);
                }
                memberinfoBtn.setId(Button.generateViewId());
                memberinfoBtn.setTag(i);
                if(i == 0) {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
                btnLayout.gravity = Gravity.CENTER_HORIZONTAL;
                memberinfoBtn.setLayoutParams(btnLayout);
                memberinfoBtn.setOnTouchListener(onTouchListener);
                memberinfoBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(memberinfoBtn);

                // Same red-dot placement, driven by the member new-message flag. It sits on the
                // Active6 tab, and changeTab's TAB_MEMBERINFO case is the one that clears it.
                if (NPToolList.isMemberNewMessage) {
                    redDotNewMember = null;
                    redDotNewMember = new ImageView(this);
                    redDotNewMember.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "reddot"));
                    RelativeLayout.LayoutParams red_paramater = new RelativeLayout.LayoutParams(menuListHeight / 5, menuListHeight / 5);
                    red_paramater.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    red_paramater.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    red_paramater.setMargins(0, 0, menuListHeight / 10, 0);
                    redDotNewMember.setLayoutParams(red_paramater);
                    bannerBtnLayout.addView(redDotNewMember);
                }
            } else if(bookmark.equalsIgnoreCase("Active7")) {

            } else if(bookmark.equalsIgnoreCase("Official")) {
                // The Official tab gets no red dot; otherwise it is built like the other tabs.
                if(officalBtn == null) {
                    officalBtn = new Button(this);
                }
                officalBtn.setId(Button.generateViewId());
                officalBtn.setTag(i);
                if(i == 0) {
                    officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(menuListHeight, menuListHeight);
                btnLayout.gravity = Gravity.CENTER_HORIZONTAL;
                officalBtn.setLayoutParams(btnLayout);
                officalBtn.setOnTouchListener(onTouchListener);
                officalBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(officalBtn);
            }
        }

        // The finished dialog is returned for setContentView; the fragment queued in initFragment
        // attaches to contentFrameLayout once the transaction runs.
        return parentLayout;
    }

    /**
     * Landscape layout: a transparent centered dialog with a title bar, then a horizontal panel
     * with a dark, vertically scrolling tab strip on the left and the content frame on the right.
     */
    private View landScapeUI(){
        //默認是fill_parent、fill_parent
        RelativeLayout parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if(parentLayout.getParent() != null){
            ((ViewGroup)parentLayout.getParent()).removeView(parentLayout);
        }

        LinearLayout mainLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams mainPropertiesTitle = new RelativeLayout.LayoutParams(baseDialogWidth, baseDialogHeight);
        mainPropertiesTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.setLayoutParams(mainPropertiesTitle);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.addView(mainLayout);

        RelativeLayout titleBar = new RelativeLayout(this);
        // In landscape, StartCount sets barHeight to the dialog height minus bannerHeight, because
        // the strip sits beside the content instead of below it.
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(barWidth, barHeight));
        mainLayout.addView(titleBar);

        //右上角的叉叉按扭
        final Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "toollist_btn_close"));
        RelativeLayout.LayoutParams btnSub = new RelativeLayout.LayoutParams(cancelBtnWidth, cancelBtnWidth);
        btnSub.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btnSub.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(btnSub);
        titleBar.addView(cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPToolListActivity.this, "toollist_btn_close_click"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPToolListActivity.this, "toollist_btn_close"));
                }

                return false;
            }
        });


        //左右 工具列與內容區塊
        LinearLayout parntLayout  = new LinearLayout(this);
        parntLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // The panel is only bannerHeight tall; the strip shares that height because StartCount
        // sets menuListHeight equal to bannerHeight in landscape.
        parntLayout.setLayoutParams(new LinearLayout.LayoutParams(baseDialogWidth, bannerHeight));
        parntLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(parntLayout);

        //左側工具列的ScrollView
        ScrollView toolListHorScrollView = new ScrollView(this);
        toolListHorScrollView.setVerticalScrollBarEnabled(true);
        // Turning off scrollbar fading keeps the vertical scrollbar visible, showing that more
        // tabs may lie below.
        toolListHorScrollView.setScrollbarFadingEnabled(false);
        toolListHorScrollView.setBackgroundColor(Color.parseColor("#2E2E2E"));
        toolListHorScrollView.setLayoutParams(new LinearLayout.LayoutParams(menuListWidth, menuListHeight));
        parntLayout.addView(toolListHorScrollView);

        //ScrollView底下直向的布局
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(menuListWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        toolListHorScrollView.addView(linearLayout);

        if(NPPlayGameSDK.npBookMarkDataList == null) {
            Log.d(TAG, "npBookMarkDataList is null");
            return parentLayout;
        }

        // Each cell is a square of side menuListWidth with a top margin of one tenth. For example,
        // a width of 120 gives 12 px gaps, so each tab takes 132 px of strip height.
        for(int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            RelativeLayout bannerBtnLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(menuListWidth, menuListWidth);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = menuListWidth/10;
            bannerBtnLayout.setLayoutParams(layoutParams);
            linearLayout.addView(bannerBtnLayout);

            //左側工具列的分頁按鈕
            String bookmark = NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType();
            if(bookmark.equalsIgnoreCase("Banner")) {
                if(bannerBtn == null) {
                    bannerBtn = new Button(this);
                }
                bannerBtn.setId(Button.generateViewId());
                Log.d(TAG, "bannerBtn setId = " + Button.generateViewId());
                Log.d(TAG, "bannerBtn getId = " + bannerBtn.getId());
                // In landscape, building each of these tabs also calls createMailIsReadHttpClient,
                // which sends one more mail-status request through the shared client.
                createMailIsReadHttpClient();
                bannerBtn.setTag(i);

                if(i == 0) {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                // RelativeLayout parameters are used because the button's direct parent is the
                // RelativeLayout cell that may also hold a red dot.
                RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(menuListWidth, menuListWidth);
                bannerBtn.setLayoutParams(btnLayout);
                bannerBtn.setOnTouchListener(onTouchListener);
                bannerBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(bannerBtn);
            } else if(bookmark.equalsIgnoreCase("9sGroup")) {
                if(boardBtn == null) {
                    boardBtn = new Button(this);
                }
                boardBtn.setId(Button.generateViewId());
                Log.d(TAG, "boardBtn setId = " + Button.generateViewId());
                Log.d(TAG, "boardBtn getId = " + boardBtn.getId());
                createMailIsReadHttpClient();
                boardBtn.setTag(i);

                if(i == 0) {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(menuListWidth, menuListWidth);
                boardBtn.setLayoutParams(btnLayout);
                boardBtn.setOnTouchListener(onTouchListener);
                boardBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(boardBtn);

                if (NPToolList.isGroupNewMessage) {
                    redDotNewGroup = null;
                    redDotNewGroup = new ImageView(this);
                    redDotNewGroup.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "reddot"));
                    RelativeLayout.LayoutParams red_paramater = new RelativeLayout.LayoutParams(menuListWidth / 5, menuListWidth / 5);
                    red_paramater.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    red_paramater.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    red_paramater.setMargins(0, 0, menuListWidth / 10, 0);
                    redDotNewGroup.setLayoutParams(red_paramater);
                    bannerBtnLayout.addView(redDotNewGroup);
                }
            } else if(bookmark.equalsIgnoreCase("Account")) {
                if(memberBtn == null) {
                    memberBtn = new Button(this);
                }
                memberBtn.setId(Button.generateViewId());
                Log.d(TAG, "memberBtn setId = " + Button.generateViewId());
                Log.d(TAG, "memberBtn getId = " + memberBtn.getId());
                createMailIsReadHttpClient();
                memberBtn.setTag(i);

                if(i == 0) {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(menuListWidth, menuListWidth);
                memberBtn.setLayoutParams(btnLayout);
                memberBtn.setOnTouchListener(onTouchListener);
                memberBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(memberBtn);
            } else if(bookmark.equalsIgnoreCase("9sCs")) {
                if(suggestBtn == null) {
                    suggestBtn = new Button(this);
                }
                suggestBtn.setId(Button.generateViewId());
                Log.d(TAG, "suggestBtn setId = " + Button.generateViewId());
                Log.d(TAG, "suggestBtn getId = " + suggestBtn.getId());
                createMailIsReadHttpClient();
                suggestBtn.setTag(i);

                if(i == 0) {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(menuListWidth, menuListWidth);
                suggestBtn.setLayoutParams(btnLayout);
                suggestBtn.setOnTouchListener(onTouchListener);
                suggestBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(suggestBtn);
            } else if(bookmark.equalsIgnoreCase("VIP")) {
                // As in portrait, the VIP tab is built only for VIP players, so vipBtn stays null
                // for everyone else.
                if (NPPlayGameSDK.isVIPPlayer) {
                    if(vipBtn == null) {
                        vipBtn = new Button(this);
                    }
                    vipBtn.setId(Button.generateViewId());
                    Log.d(TAG, "vipBtn setId = " + Button.generateViewId());
                    Log.d(TAG, "vipBtn getId = " + vipBtn.getId());
                    createMailIsReadHttpClient();
                    vipBtn.setTag(i);

                    if(i == 0) {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                    } else {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                    }

                    RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(menuListWidth, menuListWidth);
                    vipBtn.setLayoutParams(btnLayout);
                    vipBtn.setOnTouchListener(onTouchListener);
                    vipBtn.setOnClickListener(onClickListener);

                    bannerBtnLayout.addView(vipBtn);

                    if (NPToolList.isVIPNewMessage) {
                        redDotNewVIP = null;
                        redDotNewVIP = new ImageView(this);
                        redDotNewVIP.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "reddot"));
                        RelativeLayout.LayoutParams red_paramater = new RelativeLayout.LayoutParams(menuListWidth / 5, menuListWidth / 5);
                        red_paramater.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        red_paramater.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        red_paramater.setMargins(0, 0, menuListWidth / 10, 0);
                        redDotNewVIP.setLayoutParams(red_paramater);
                        bannerBtnLayout.addView(redDotNewVIP);
                    }
                }
            } else if(bookmark.equalsIgnoreCase("Active6")) {
                if(memberinfoBtn == null) {
                    memberinfoBtn = new Button(this);
                }
                memberinfoBtn.setId(Button.generateViewId());
                memberinfoBtn.setTag(i);
                if(i == 0) {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(menuListWidth ,menuListWidth);
                memberinfoBtn.setLayoutParams(btnLayout);
                memberinfoBtn.setOnClickListener(onClickListener);
                memberinfoBtn.setOnTouchListener(onTouchListener);

                bannerBtnLayout.addView(memberinfoBtn);

                if (NPToolList.isMemberNewMessage) {
                    redDotNewMember = null;
                    redDotNewMember = new ImageView(this);
                    redDotNewMember.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "reddot"));
                    RelativeLayout.LayoutParams red_paramater = new RelativeLayout.LayoutParams(menuListWidth / 5, menuListWidth / 5);
                    red_paramater.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    red_paramater.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    red_paramater.setMargins(0, 0, menuListWidth / 10, 0);
                    redDotNewMember.setLayoutParams(red_paramater);
                    bannerBtnLayout.addView(redDotNewMember);
                }
            } else if(bookmark.equalsIgnoreCase("Active7")) {

            } else if(bookmark.equalsIgnoreCase("Official")) {
                if(officalBtn == null) {
                    officalBtn = new Button(this);
                }
                officalBtn.setId(Button.generateViewId());
                Log.d(TAG, "suggestBtn setId = " + Button.generateViewId());
                Log.d(TAG, "suggestBtn getId = " + officalBtn.getId());
                createMailIsReadHttpClient();
                officalBtn.setTag(i);

                if(i == 0) {
                    officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapPressed()));
                } else {
                    officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkBitmapRelease()));
                }

                RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(menuListWidth, menuListWidth);
                officalBtn.setLayoutParams(btnLayout);
                officalBtn.setOnTouchListener(onTouchListener);
                officalBtn.setOnClickListener(onClickListener);

                bannerBtnLayout.addView(officalBtn);
            }
        }

        //右側的FragmentLayout
        RelativeLayout.LayoutParams mainPropertiesA = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        contentFrameLayout.setLayoutParams(mainPropertiesA);
        parntLayout.addView(contentFrameLayout);

        return parentLayout;
    }

    /**
     * Keeps the tab images in step with the finger. Each event is matched to a button by view ID,
     * and touchlab is asked for the image that fits the event and whether that tab is the current
     * one.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int _id = v.getId();
            Log.d(TAG,"getID = "+ _id);

            // On finger down, the selected tab shows its SelectTouched image and any other tab
            // shows its Touched image.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(bannerBtn!=null && _id == bannerBtn.getId()){
                    Log.d(TAG, "bannerBtn.getId() = " + bannerBtn.getId());
                    if (mTabSelect == TAB_BANNER) {
                        touchlab(TAB_BANNER_TOUCH_SELECT);
                    } else {
                        touchlab(TAB_BANNER);
                    }
                } else if(boardBtn!=null && _id == boardBtn.getId()){
                    Log.d(TAG, "boardBtn.getId() = " + boardBtn.getId());
                    if (mTabSelect == TAB_BOARD) {
                        touchlab(TAB_BOARD_TOUCH_SELECT);
                    } else {
                        touchlab(TAB_BOARD);
                    }
                } else if(memberBtn!=null && _id == memberBtn.getId()){
                    Log.d(TAG, "memberBtn.getId() = " + memberBtn.getId());
                    if (mTabSelect == TAB_MEMBER) {
                        touchlab(TAB_MEMBER_TOUCH_SELECT);
                    } else {
                        touchlab(TAB_MEMBER);
                    }
                } else if(suggestBtn!=null && _id == suggestBtn.getId()){
                    Log.d(TAG, "suggestBtn.getId() = " + suggestBtn.getId());
                    if (mTabSelect == TAB_SUGGEST) {
                        touchlab(TAB_SUGGEST_TOUCH_SELECT);
                    } else {
                        touchlab(TAB_SUGGEST);
                    }
                } else if(vipBtn!=null && _id == vipBtn.getId()){
                    Log.d(TAG, "vipBtn.getId() = " + vipBtn.getId());
                    if (mTabSelect == TAB_VIP) {
                        touchlab(TAB_VIP_TOUCH_SELECT);
                    } else {
                        touchlab(TAB_VIP);
                    }
                } else if(memberinfoBtn!=null && _id == memberinfoBtn.getId()){
                    Log.d(TAG, "vipBtn.getId() = " + memberinfoBtn.getId());
                    if (mTabSelect == TAB_MEMBERINFO) {
                        touchlab(TAB_MEMBERINFO_TOUCH_SELECT);
                    } else {
                        touchlab(TAB_MEMBERINFO);
                    }
                } else if(officalBtn!=null && _id == officalBtn.getId()){
                    Log.d(TAG, "suggestBtn.getId() = " + officalBtn.getId());
                    if (mTabSelect == TAB_OFFICAL) {
                        touchlab(TAB_OFFICAL_TOUCH_SELECT);
                    } else {
                        touchlab(TAB_OFFICAL);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if(bannerBtn!=null && _id == bannerBtn.getId()){
                    Log.d(TAG, "bannerBtn.getId() = " + bannerBtn.getId());
                    if (mTabSelect == TAB_BANNER) {
                        touchlab(TAB_BANNER_SELECT);
                    } else {
                        touchlab(TAB_BANNER_TOUCH);
                    }
                } else if(boardBtn!=null && _id == boardBtn.getId()){
                    Log.d(TAG, "boardBtn.getId() = " + boardBtn.getId());
                    if (mTabSelect == TAB_BOARD) {
                        touchlab(TAB_BOARD_SELECT);
                    } else {
                        touchlab(TAB_BOARD_TOUCH);
                    }
                } else if(memberBtn!=null && _id == memberBtn.getId()){
                    Log.d(TAG, "memberBtn.getId() = " + memberBtn.getId());
                    if (mTabSelect == TAB_MEMBER) {
                        touchlab(TAB_MEMBER_SELECT);
                    } else {
                        touchlab(TAB_MEMBER_TOUCH);
                    }
                } else if(suggestBtn!=null && _id == suggestBtn.getId()){
                    Log.d(TAG, "suggestBtn.getId() = " + suggestBtn.getId());
                    if (mTabSelect == TAB_SUGGEST) {
                        touchlab(TAB_SUGGEST_SELECT);
                    } else {
                        touchlab(TAB_SUGGEST_TOUCH);
                    }
                } else if(vipBtn!=null && _id == vipBtn.getId()){
                    Log.d(TAG, "vipBtn.getId() = " + vipBtn.getId());
                    if (mTabSelect == TAB_VIP) {
                        touchlab(TAB_VIP_SELECT);
                    } else {
                        touchlab(TAB_VIP_TOUCH);
                    }
                } else if(memberinfoBtn!=null && _id == memberinfoBtn.getId()){
                    Log.d(TAG, "vipBtn.getId() = " + memberinfoBtn.getId());
                    if (mTabSelect == TAB_MEMBERINFO) {
                        touchlab(TAB_MEMBERINFO_SELECT);
                    } else {
                        touchlab(TAB_MEMBERINFO_TOUCH);
                    }
                } else if(officalBtn!=null && _id == officalBtn.getId()){
                    Log.d(TAG, "officalBtn.getId() = " + officalBtn.getId());
                    if (mTabSelect == TAB_OFFICAL) {
                        touchlab(TAB_OFFICAL_SELECT);
                    } else {
                        touchlab(TAB_OFFICAL_TOUCH);
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the button's own handling still runs
            // the click listener after ACTION_UP.
            return false;
        }
    };

    /**
     * Switches tabs on click and records analytics. The matching button decides the tab ID passed
     * to changeTab and the numbers placed in the event bundles.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int _id = v.getId();
            Log.d(TAG,"getID = "+ _id);

            Log.d(TAG,"Toollist token  = " + LocalData.get9StoollistToken(NPToolListActivity.this, true));

            // A new event logger is made for each click and used for every event that click sends.
            AldaTiaEvent toolEvent = new AldaTiaEvent(NPToolListActivity.this);

            if(bannerBtn!=null && _id == bannerBtn.getId()){
                Log.d(TAG, "bannerBtn.getId() = " + bannerBtn.getId());
                // changeTab runs before any event is logged, so the new fragment is chosen even if
                // logging fails later.
                changeTab(TAB_BANNER);
                //點擊事件統計
                Bundle clickBundle = new Bundle();
                // The tracking event's Type follows the tab order, from 1 for Banner to 5 for VIP,
                // with SubType always 0 in these branches.
                clickBundle.putString("Appid", AuthHttpClient.AppID);
                clickBundle.putString("Type", "1");
                clickBundle.putString("SubType", "0");
                toolEvent.logEvent("EventToollistTrackClick", clickBundle);

                //點擊page,按Button統計
                Bundle clickBundle9S = new Bundle();
                clickBundle9S.putString("PageID", "1");
                clickBundle9S.putString("ButtonID", "0");
                clickBundle9S.putString("ButtonName", "page");
                clickBundle9S.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                toolEvent.logEvent("EventToolClick", clickBundle9S, true);
            } else if(boardBtn!=null && _id == boardBtn.getId()){
                Log.d(TAG, "boardBtn.getId() = " + boardBtn.getId());
                changeTab(TAB_BOARD);
                //點擊事件統計
                Bundle clickBundle = new Bundle();
                clickBundle.putString("Appid", AuthHttpClient.AppID);
                clickBundle.putString("Type", "2");
                clickBundle.putString("SubType", "0");
                toolEvent.logEvent("EventToollistTrackClick", clickBundle);

                //點擊page,按Button統計
                Bundle clickBundle9S = new Bundle();
                clickBundle9S.putString("PageID", "2");
                clickBundle9S.putString("ButtonID", "0");
                clickBundle9S.putString("ButtonName", "page");
                clickBundle9S.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                toolEvent.logEvent("EventToolClick", clickBundle9S, true);
            } else if(memberBtn!=null && _id == memberBtn.getId()){
                Log.d(TAG, "memberBtn.getId() = " + memberBtn.getId());
                changeTab(TAB_MEMBER);
                //點擊事件統計
                Bundle clickBundle = new Bundle();
                clickBundle.putString("Appid", AuthHttpClient.AppID);
                clickBundle.putString("Type", "3");
                clickBundle.putString("SubType", "0");
                toolEvent.logEvent("EventToollistTrackClick", clickBundle);

                //點擊page,按Button統計
                Bundle clickBundle9S = new Bundle();
                clickBundle9S.putString("PageID", "3");
                clickBundle9S.putString("ButtonID", "0");
                clickBundle9S.putString("ButtonName", "page");
                clickBundle9S.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                toolEvent.logEvent("EventToolClick", clickBundle9S, true);
            } else if(suggestBtn!=null && _id == suggestBtn.getId()){
                Log.d(TAG, "suggestBtn.getId() = " + suggestBtn.getId());
                changeTab(TAB_SUGGEST);
                //點擊事件統計
                Bundle clickBundle = new Bundle();
                clickBundle.putString("Appid", AuthHttpClient.AppID);
                clickBundle.putString("Type", "4");
                clickBundle.putString("SubType", "0");
                toolEvent.logEvent("EventToollistTrackClick", clickBundle);

                //點擊page,按Button統計
                Bundle clickBundle9S = new Bundle();
                clickBundle9S.putString("PageID", "4");
                clickBundle9S.putString("ButtonID", "0");
                clickBundle9S.putString("ButtonName", "page");
                clickBundle9S.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                toolEvent.logEvent("EventToolClick", clickBundle9S, true);
            } else if(vipBtn!=null && _id == vipBtn.getId()){
                Log.d(TAG, "vipBtn.getId() = " + vipBtn.getId());
                // The VIP branch sends only the EventToollistTrackClick event and no page event.
                changeTab(TAB_VIP);
                //點擊事件統計
                Bundle clickBundle = new Bundle();
                clickBundle.putString("Appid", AuthHttpClient.AppID);
                clickBundle.putString("Type", "5");
                clickBundle.putString("SubType", "0");
                toolEvent.logEvent("EventToollistTrackClick", clickBundle);
            } else if(memberinfoBtn!=null && _id == memberinfoBtn.getId()){
                Log.d(TAG, "vipBtn.getId() = " + memberinfoBtn.getId());
                // The member-info branch sends only the page event, with PageID 5, and no
                // EventToollistTrackClick.
                changeTab(TAB_MEMBERINFO);
                //點擊page,按Button統計
                Bundle clickBundle9S = new Bundle();
                clickBundle9S.putString("PageID", "5");
                clickBundle9S.putString("ButtonID", "0");
                clickBundle9S.putString("ButtonName", "page");
                clickBundle9S.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                toolEvent.logEvent("EventToolClick", clickBundle9S, true);
            } else if(officalBtn!=null && _id == officalBtn.getId()){
                Log.d(TAG, "officalBtn.getId() = " + officalBtn.getId());
                // The Official tab switches fragments but logs no events.
                changeTab(TAB_OFFICAL);
            }
        }
    };

    /**
     * Stores the current configuration's orientation, usually ORIENTATION_LANDSCAPE or
     * ORIENTATION_PORTRAIT, for onCreate and the fragment arguments.
     */
    private void getConfigurationOrientation() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //獲取設置的配置信息
        npToolListOrientation = mConfiguration.orientation;
    }

    /**
     * Ensures the shared client exists, registers a callback that parses mail read status, and
     * requests the data. It is called from onCreate, from initFragment and from landScapeUI, and
     * each call replaces the previous listener.
     */
    public void createMailIsReadHttpClient() {

        // The client is static, so later calls and later instances reuse it until onDestroy sets
        // it to null.
        if(toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(this);
        }
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
            @Override
            public void onEvent(int callbackCode, String input, String event, int tag) {
                // Code 1 passes the response to the parser, -99 is ignored without logging, and
                // any other code is only logged.
                switch (callbackCode) {
                    case -99:
                        break;
                    case 1:
                        // The event text is treated as the JSON body and the tag as a status code;
                        // the parser does not read the status code.
                        processMailIsCheckJsonData(event, tag);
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
     * Expects a body like {"ResultObj":[{"isRead":"3"}]} and copies the first element's isRead
     * text into the static isRead field, so that example gives "3".
     */
    private static void processMailIsCheckJsonData(String input, int statuscode) {
        try {
            JSONObject obj = new JSONObject(input);
            JSONArray objarry = obj.getJSONArray("ResultObj");
            JSONObject memobj;
            // An empty ResultObj array makes getJSONObject(0) throw; the catch logs it and isRead
            // keeps its earlier value.
            memobj = objarry.getJSONObject(0);
            isRead = memobj.getString("isRead");
            Log.i("ToolClient", "isRead num = " + isRead);
        } catch (Exception e) {
            Log.d("ToolClient", e.toString());
        }
    }

    /**
     * Works out every size from the screen. The taller side decides portrait or landscape, and
     * NPResolutionCounter turns the two sides into a Bundle of banner, dialog and button sizes.
     */
    private void StartCount() {
        //屏幕長寬
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int iShortSide = metrics.heightPixels;
        int iLongSide = metrics.widthPixels;

        // Portrait case. The tab strip's height comes from titlebutton and the banner is as wide
        // as the short banner side. For example, with a dialog height of 1500, a banner height of
        // 1100 and a strip height of 160, the title bar gets 240 px.
        if(iShortSide > iLongSide) {
            Bundle bannerbundle = NPResolutionCounter.countbannerratio("", iShortSide, iLongSide);
            menuListHeight = bannerbundle.getInt("titlebutton");
            bannerWidth = bannerbundle.getInt("bannershortside");
            bannerHeight = bannerbundle.getInt("bannerlongside");
            menuListWidth = bannerWidth;
            baseDialogWidth = bannerbundle.getInt("webviewshortport");
            baseDialogHeight = bannerbundle.getInt("webviewlongport");
            barHeight = baseDialogHeight - bannerHeight - menuListHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = bannerbundle.getInt("cancelbutton");
        } else {
            // Landscape case, with the two sides passed in the other order. The strip's width
            // comes from titlebutton and its height equals the banner's, so the strip and the
            // content sit side by side.
            Bundle bannerbundle = NPResolutionCounter.countbannerratio("", iLongSide, iShortSide);
            menuListWidth = bannerbundle.getInt("titlebutton");
            bannerWidth = bannerbundle.getInt("bannerlongside");
            bannerHeight = bannerbundle.getInt("bannershortside");
            menuListHeight = bannerHeight;
            baseDialogWidth = bannerbundle.getInt("webviewlongland");
            baseDialogHeight = bannerbundle.getInt("webviewshortland");
            // Only the banner is subtracted here. For example, a dialog height of 900 with a
            // banner height of 780 leaves a 120 px title bar.
            barHeight = baseDialogHeight - bannerHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = bannerbundle.getInt("cancelbutton");
        }
        Log.i(TAG, "menuListWidth = " + menuListWidth);
        Log.i(TAG, "menuListHeight = " + menuListHeight);
    }

    /**
     * Static, so other activities can call it. It clears the stored token and saves a fresh
     * 15-character random one, which the click listener later sends with each page event.
     */
    public static void checktoollistToken(Activity activity) {
        LocalData.clear9StoollistToken(activity);
        LocalData.save9StoollistToken(activity, randomCall(15));
        Log.d(TAG,"Toollist token  = " + LocalData.get9StoollistToken(activity, true));
    }

    // method used for pseudo-random String, returns String
    private static String randomCall(int randomTextSize) {
        // SecureRandom picks each character. nextInt(36) returns 0 to 35, so every character of
        // the alphabet can be drawn, with equal chance.
        SecureRandom r = new SecureRandom();
        // The builder starts with capacity for exactly randomTextSize characters; a size of 0
        // gives an empty string.
        StringBuilder sb = new StringBuilder(randomTextSize); // initialize buffer
        // Build pseudo-random String, using chars from ALLOWED_CHARACTERS
        for (int i=0; i < randomTextSize; i++)
            sb.append(ALLOWED_CHARACTERS.charAt(r.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Sets one button's image from its tab-state ID. The button comes from the ID group and the
     * bitmap from its bookmark index tag. The caller must pass only IDs whose button is non-null,
     * which the touch listener ensures.
     */
    private void touchlab(int i) {
        switch (i) {
            case TAB_BANNER:
                // The tag is unboxed with an Integer cast and used as the list index, so the list
                // must not have changed since the strip was built.
                bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)bannerBtn.getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_BOARD:
                boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)boardBtn.getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_MEMBER:
                memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberBtn.getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_SUGGEST:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)suggestBtn.getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_VIP:
                vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)vipBtn.getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_MEMBERINFO:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberinfoBtn.getTag()).getBookmarkBitmapTouched()));
                break;
            // Touch group: the finger left a tab that is not selected, so its plain Release image
            // returns.
            case TAB_BANNER_TOUCH:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)bannerBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_BOARD_TOUCH:
                boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)boardBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBER_TOUCH:
                memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_SUGGEST_TOUCH:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)suggestBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_VIP_TOUCH:
                vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)vipBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBERINFO_TOUCH:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberinfoBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            // Select group: the finger left the selected tab, so its Pressed image, the selected
            // look, returns.
            case TAB_BANNER_SELECT:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)bannerBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_BOARD_SELECT:
                boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)boardBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_MEMBER_SELECT:
                memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_SUGGEST_SELECT:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)suggestBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_VIP_SELECT:
                vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)vipBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_MEMBERINFO_SELECT:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberinfoBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            // Touch-select group: the finger is down on the selected tab, so it shows the
            // SelectTouched image.
            case TAB_BANNER_TOUCH_SELECT:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)bannerBtn.getTag()).getBookmarkBitmapSelectTouched()));
                break;
            case TAB_BOARD_TOUCH_SELECT:
                boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)boardBtn.getTag()).getBookmarkBitmapSelectTouched()));
                break;
            case TAB_MEMBER_TOUCH_SELECT:
                memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberBtn.getTag()).getBookmarkBitmapSelectTouched()));
                break;
            case TAB_SUGGEST_TOUCH_SELECT:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)suggestBtn.getTag()).getBookmarkBitmapSelectTouched()));
                break;
            case TAB_VIP_TOUCH_SELECT:
                vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)vipBtn.getTag()).getBookmarkBitmapSelectTouched()));
                break;
            case TAB_MEMBERINFO_TOUCH_SELECT:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberinfoBtn.getTag()).getBookmarkBitmapSelectTouched()));
                break;
            // The Official tab's four states map to the same four bitmaps as the other tabs.
            case TAB_OFFICAL:
                officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)officalBtn.getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_OFFICAL_TOUCH:
                officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)officalBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_OFFICAL_SELECT:
                officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)officalBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_OFFICAL_TOUCH_SELECT:
                officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)officalBtn.getTag()).getBookmarkBitmapSelectTouched()));
                break;
        }
    }

    /**
     * Makes tab id the current tab. It resets the old tab's image, marks the new one, clears its
     * red dot once, then either reloads or replaces the fragment, and finally records id in
     * mTabSelect.
     */
    private void changeTab(int id) {
        // The previous tab goes back to its Release image first. When id equals mTabSelect, the
        // next switch sets the same button back to Pressed.
        switch (mTabSelect) {
            case TAB_BANNER:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)bannerBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_BOARD:
                boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)boardBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBER:
                memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_SUGGEST:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)suggestBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_VIP:
                vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)vipBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBERINFO:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberinfoBtn.getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_OFFICAL:
                officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)officalBtn.getTag()).getBookmarkBitmapRelease()));
                break;
        }

        Button backBtn = bannerBtn;
        // Defaults to the banner fragment when id matches no case below.
        Fragment backFrag = bannerFragment;
        switch (id) {
            case TAB_BANNER:
                backBtn = bannerBtn;
                backFrag = bannerFragment;
                bannerBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)bannerBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_BOARD:
                backBtn = boardBtn;
                backFrag = boardFragment;
                boardBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)boardBtn.getTag()).getBookmarkBitmapPressed()));
                // Runs only the first time the tab is opened while the flag is set. It hides the
                // dot, saves the latest board log date, and clears the flag so later clicks skip
                // this block.
                if (NPToolList.isGroupNewMessage && redDotNewGroup != null) {
                    redDotNewGroup.setVisibility(View.GONE);
                    // The date is stored under its own key in the shared JSON record, so the VIP
                    // and member dates saved under other keys are kept.
                    updateLocalToollistLogdate("NP9SGROUPLOGDATE", NPPlayGameSDK.boardLogdate.toString());
                    Log.d(TAG, "save9SGroupLogdate = "+ NPPlayGameSDK.boardLogdate.toString());
                    NPToolList.isGroupNewMessage = false;

                    // Once all three new-message flags are false, NPToolList is asked to update
                    // its own dot.
                    if (!NPToolList.isGroupNewMessage && !NPToolList.isVIPNewMessage && !NPToolList.isMemberNewMessage) {
                        NPToolList.getInstance().updateToollistDot();
                    }
                }
                break;
            case TAB_MEMBER:
                backBtn = memberBtn;
                backFrag = memberFragment;
                memberBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_SUGGEST:
                backBtn = suggestBtn;
                backFrag = suggestFragment;
                suggestBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)suggestBtn.getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_VIP:
                backBtn = vipBtn;
                backFrag = vipFragment;
                vipBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)vipBtn.getTag()).getBookmarkBitmapPressed()));
                if (NPToolList.isVIPNewMessage && redDotNewVIP != null) {
                    redDotNewVIP.setVisibility(View.GONE);
                    updateLocalToollistLogdate("NP9SVIPLOGDATE", NPPlayGameSDK.vipLogdate.toString());
                    Log.d(TAG, "save9SGroupLogdate = "+ NPPlayGameSDK.vipLogdate.toString());
                    NPToolList.isVIPNewMessage = false;
                    if (!NPToolList.isGroupNewMessage && !NPToolList.isVIPNewMessage && !NPToolList.isMemberNewMessage) {
                        NPToolList.getInstance().updateToollistDot();
                    }
                }
                break;
            case TAB_MEMBERINFO:
                backBtn = memberinfoBtn;
                backFrag = infoFragment;
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)memberinfoBtn.getTag()).getBookmarkBitmapPressed()));
                if (NPToolList.isMemberNewMessage && redDotNewMember != null) {
                    redDotNewMember.setVisibility(View.GONE);
                    updateLocalToollistLogdate("NP9SMEMBERLOGDATE", NPPlayGameSDK.memberLogdate.toString());
                    Log.d(TAG, "save9SMemberLogdate = "+ NPPlayGameSDK.memberLogdate.toString());
                    NPToolList.isMemberNewMessage = false;
                    if (!NPToolList.isGroupNewMessage && !NPToolList.isVIPNewMessage && !NPToolList.isMemberNewMessage) {
                        NPToolList.getInstance().updateToollistDot();
                    }
                }
                break;
            case TAB_OFFICAL:
                backBtn = officalBtn;
                backFrag = suggestFragment;
                officalBtn.setBackground(new BitmapDrawable(getResources(),NPPlayGameSDK.npBookMarkDataList.get((Integer)officalBtn.getTag()).getBookmarkBitmapPressed()));
                break;
        }

        // Tapping the tab that is already open detaches and reattaches its fragment, which
        // rebuilds its view, and then asks the fragment to refresh or, for member info, to go back
        // to its main page.
        if (mTabSelect == id) {
            getFragmentManager().beginTransaction().detach(backFrag).attach(backFrag).commit();
            if (id == TAB_BANNER) {
                bannerFragment.refreshPage();
            } else if (id == TAB_BOARD) {
                boardFragment.refreshPage();
            } else if (id == TAB_VIP) {
                vipFragment.refreshPage();
            } else if (id == TAB_MEMBERINFO) {
                infoFragment.backtoMainPage();
            }
        } else {
            // Switching to another tab replaces whatever fragment the container holds with the new
            // one.
            getFragmentManager().beginTransaction().replace(contentFrameLayout.getId(), backFrag).commit();
        }
        // mTabSelect is updated last, because the reset step above and the reload check both need
        // the previous tab.
        mTabSelect = id;
    }

    /**
     * Builds a two-state background: Resid while pressed, selectResid otherwise.
     */
    public void Btnselector(Button button ,int Resid, int selectResid){
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_pressed },
                getResources().getDrawable(Resid));
        // The empty state set matches any state, so it must be added after the pressed state;
        // states are checked in the order they were added.
        bg.addState(new int[] {},
                getResources().getDrawable(selectResid));
        button.setBackgroundDrawable(bg);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On API level N and above the tool-list language is applied each time the activity
        // resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NPToolUtils.settingToolListLanguage(this);
        }

        // Closes the menu when there is no bookmark to show, covering both a null list and an
        // empty one.
        if (NPPlayGameSDK.npBookMarkDataList == null || NPPlayGameSDK.npBookMarkDataList.size() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Removes the fragment views and drops the view and fragment references so they are not
        // kept after the activity is gone.
        contentFrameLayout.removeAllViews();
        contentFrameLayout = null;
        bannerFragment = null;
        boardFragment = null;
        memberFragment = null;
        suggestFragment = null;
        infoFragment = null;
        vipFragment = null;
        redDotNewGroup = null;
        redDotNewVIP = null;
        redDotNewMember = null;
        bannerBtn = null;
        boardBtn = null;
        memberBtn = null;
        suggestBtn = null;
        vipBtn = null;
        memberinfoBtn = null;
        // Setting the static client to null makes the next createMailIsReadHttpClient call build a
        // new client bound to the new activity.
        toollistHttpclient = null;
    }

    /**
     * 解析掃描的回傳結果
     */
    private NPQRCodeResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        // Turns a scan result into an NPQRCodeResult. Other request codes give null, a result
        // other than RESULT_OK gives an empty result, and RESULT_OK reads each SCAN_RESULT extra
        // from the intent.
        if (requestCode == TOOLLIST_QRCODE) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                byte[] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
                int intentOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                // Integer.MIN_VALUE is used as the default, so a missing orientation extra becomes
                // null.
                Integer orientation = (intentOrientation == Integer.MIN_VALUE) ? null : intentOrientation;
                String errorCorrectionLevel = intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                String imagePath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                return new NPQRCodeResult(contents,
                        formatName,
                        rawBytes,
                        orientation,
                        errorCorrectionLevel,
                        imagePath);
            }
            return new NPQRCodeResult();
        }
        return null;
    }

    //回傳結果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        Log.d(TAG, "requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " +data);

        // Only scan results are handled here; they go to memberFragment.
        if(requestCode == TOOLLIST_QRCODE) {
            NPQRCodeResult scanningResult = parseActivityResult(requestCode, resultCode, data);
            try {
                // If memberFragment is null or processing throws, the error is only logged and the
                // activity stays open.
                memberFragment.prcessScanningResult(scanningResult);
            } catch (Exception e) {
                Log.e(TAG, "ScanningResult Fail");
            }
        }
    }

    /**
     * Saves update_date under idName in the stored JSON record. Other keys already in the record
     * are kept, and a missing or empty record starts a new object.
     */
    private void updateLocalToollistLogdate(String idName, String update_date) {
        // The empty check decides between merging into the existing record and writing a new
        // object with a single key.
        if (!LocalData.getToollistLogdate(NPToolListActivity.this,false).equals("")) {
            try {
                JSONObject obj = new JSONObject(LocalData.getToollistLogdate(NPToolListActivity.this,true));
                obj.put(idName, update_date);
                LocalData.saveToollistLogdate(NPToolListActivity.this, obj.toString());
            } catch (JSONException e) {
                Log.d(TAG, "JSONException = " + e.toString());
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(idName, update_date);
                LocalData.saveToollistLogdate(NPToolListActivity.this, jsonObject.toString());
            } catch (JSONException e) {
                Log.d(TAG, "JSONException = " + e.toString());
            }
        }
        // Logs the record as now stored, including a record that was left unchanged because saving
        // failed.
        Log.d(TAG, "LocalToollistLogdate = " + LocalData.getToollistLogdate(NPToolListActivity.this,true));
    }

    /**
     * Uses the default back handling, which closes the activity the same way the close button
     * does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
