/*
 * Hosts a two-tab screen inside the np_home_base_fl CardView, where one button shows an
 * NPBannerFragmentV4 child and the other an NPBoardFragment child. setUI reads bannerWidth,
 * bannerHeight and npToolListOrientation from the arguments, and each tab switch forwards them to
 * a freshly created child. Before every add, cleanfragment removes both children by tag so at most
 * one is committed into the container. The inbannerPage flag records the current tab and decides
 * which pressed and unpressed drawables each button's touch listener uses. progressbar and
 * refreshPage add and remove a spinner overlay, and a board popup result with code 1 switches to
 * the board tab.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.main.NPBoardPopActivity;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

public class NPHomeFragmentV4 extends Fragment {
    private static final String TAG = "ToollistHomePage";
    private View view;
    /**
     * Static, so it is shared by every instance of this class in the process. refreshPage sets it
     * back to true once it has torn down a WebView.
     */
    public static Boolean clickable = true;

    private Button np_notice_btn;
    private Button np_banner_btn;
    private NPBannerFragmentV4 bannerFragmentV4 = null;
    private NPBoardFragment boardFragment = null;
    private CardView np_home_base_fl;

    private Activity mAct;
    private ToolListHttpClient toollistHttpclient;

    private RelativeLayout baseLodingRelativeLayout = null;
    private RelativeLayout bannerFragmentLayout = null;
    private WebView mWebView = null;
    private ProgressBar progressBar = null;


    private int bannerWidth;
    private int bannerHeight;
    private int npToolListOrientation;
    /**
     * Both stay -1 only when the fragment has no arguments; otherwise setUI fills them from the
     * width and height.
     */
    private int bannershortside = -1;
    private int bannerlongside = -1;

    /**
     * True while the banner tab is shown. The touch listeners use it so the active tab keeps the
     * "s" drawables and the other tab keeps the "not_s" drawables.
     */
    private boolean inbannerPage = true;

    private int bindsuccess = 100;

    public NPHomeFragmentV4() {
        // Required empty public constructor
    }

    /**
     * From API 23 the platform delivers the host through this overload, and it keeps mAct only
     * when the context is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mAct = (Activity) context;
        }
    }

    /**
     * Below API 23 only this overload exists, so mAct is set here on those versions. From 23
     * onward the Context overload has already set it.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            mAct = activity;
        }
    }

    /**
     * Inflates the view once and caches it in view. On later calls the cached view is first
     * detached from its old parent, because a view with a parent cannot be added again. setUI runs
     * only on the first inflation, so listeners and the initial banner tab are set up once. mAct
     * is refreshed from getActivity on every call.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.np_banner_v4,container,false);
            setUI(view);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        mAct = getActivity();
        return view;
    }


    /**
     * Example: with orientation 1, width 300 and height 500, the short side is 300 and the long
     * side 500. With any other orientation the short side is 500 and the long side 300. The method
     * then wires both buttons and opens the banner tab.
     */
    private void setUI(View v){
        if (getArguments() != null) {
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            bannerHeight = getArguments().getInt("bannerHeight");
            bannerWidth = getArguments().getInt("bannerWidth");

            if (npToolListOrientation == 1) {
                bannershortside = bannerWidth;
                bannerlongside = bannerHeight;
            } else {
                bannershortside = bannerHeight;
                bannerlongside = bannerWidth;
            }
        }
        np_home_base_fl = v.findViewById(R.id.np_home_fl);

        np_banner_btn = (Button) v.findViewById((R.id.np_banner_btn));
        np_banner_btn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        intobannerPage();
                    }
                }
        );
        // Returns false so the event still reaches the click listener. It only swaps in the
        // pressed drawable on ACTION_DOWN and restores the resting one on ACTION_UP or
        // ACTION_CANCEL.
        np_banner_btn.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if(inbannerPage){
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                np_banner_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                np_banner_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
                            }
                        }else{
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                np_banner_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                np_banner_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
                            }
                        }

                        return false;
                    }
                }
        );

        np_notice_btn = (Button) v.findViewById((R.id.np_notice_btn));

        np_notice_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_notice_title"));
        np_notice_btn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        intoboardPage();
                    }
                }
        );
        np_notice_btn.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if(inbannerPage){
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                np_notice_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                np_notice_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
                            }
                        }else{
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                np_notice_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_click_bg_9p"));
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                                np_notice_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
                            }
                        }

                        return false;
                    }
                }
        );

        // Removes any children still registered under the two tags, then starts on the banner tab.
        cleanfragment();
        intobannerPage();
    }


    /**
     * Marks the banner tab active and clears old children. It then styles the banner button as
     * selected and the notice button as unselected, and adds a new NPBannerFragmentV4 built from
     * the same three argument values that setUI read. Each call creates a new child instance.
     */
    private void intobannerPage(){
        inbannerPage = true;
        cleanfragment();
        np_notice_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
        np_notice_btn.setTextColor(Color.WHITE);
        np_banner_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
        np_banner_btn.setTextColor(Color.BLACK);

        Bundle bundle = new Bundle();
        bundle.putInt("bannerWidth", bannerWidth);
        bundle.putInt("bannerHeight", bannerHeight);
        bundle.putInt("npToolListOrientation", npToolListOrientation);

        bannerFragmentV4 = new NPBannerFragmentV4();
        bannerFragmentV4.setArguments(bundle);
        // Only code 1 is handled; it reloads both button labels from string resources, and any
        // other code is ignored.
        bannerFragmentV4.setBannerListener(new NPBannerFragmentV4.onBannerListener() {
            @Override
            public void event(int code) {
                if(code == 1){
                    np_banner_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_home_title"));
                    np_notice_btn.setText(NPUtil.getStringFromXml(mAct, "toollist_notice_title"));
                }
            }
        });
        // Uses add rather than replace, so the tag-based removal in cleanfragment is what keeps a
        // single child in the container. Transactions are queued in commit order, so those
        // removals run before this add.
        FragmentTransaction trans = getFragmentManager().beginTransaction().add(np_home_base_fl.getId(), bannerFragmentV4, "NPBannerFragmentV4");
        trans.commit();
        np_home_base_fl.setVisibility(View.VISIBLE);
    }
    /**
     * Mirror of intobannerPage for the notice tab: it clears the flag, swaps the button styles the
     * other way and adds a new NPBoardFragment carrying the same three values.
     */
    private void intoboardPage(){
        inbannerPage = false;
        cleanfragment();
        np_banner_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
        np_banner_btn.setTextColor(Color.WHITE);
        np_notice_btn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_s_bt_bg_9p"));
        np_notice_btn.setTextColor(Color.BLACK);

        Bundle bundle = new Bundle();
        bundle.putInt("bannerWidth", bannerWidth);
        bundle.putInt("bannerHeight", bannerHeight);
        bundle.putInt("npToolListOrientation", npToolListOrientation);

        boardFragment = new NPBoardFragment();
        boardFragment.setArguments(bundle);

        FragmentTransaction trans = getFragmentManager().beginTransaction().add(np_home_base_fl.getId(), boardFragment, "NPBoardFragment");
        trans.commit();
        np_home_base_fl.setVisibility(View.VISIBLE);
    }

    /**
     * Each tag is looked up and removed in its own transaction; a tag with no fragment behind it
     * is skipped.
     */
    private void cleanfragment(){
        Fragment bannerfragment = getFragmentManager().findFragmentByTag("NPBannerFragmentV4");
        Fragment boardfragment = getFragmentManager().findFragmentByTag("NPBoardFragment");

        if(bannerfragment != null) {
            getFragmentManager().beginTransaction().remove(bannerfragment).commit();
        }
        if(boardfragment != null) {
            getFragmentManager().beginTransaction().remove(boardfragment).commit();
        }
    }



    /**
     * Builds a centered indeterminate spinner inside baseLodingRelativeLayout. It creates
     * bannerFragmentLayout and attaches it to np_home_base_fl only on the first call, then adds
     * the overlay into it. The overlay and spinner are added again on every call, so refreshPage
     * must remove them before the next call, or the add fails because the view already has a
     * parent.
     */
    public void progressbar(){
        if(progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }
        if(baseLodingRelativeLayout==null){
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        }
        LinearLayout.LayoutParams baseLodingRelativeLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        baseLodingRelativeLayoutparams.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(baseLodingRelativeLayoutparams);

        // Made on first use, over the tab's content in np_home_base_fl.
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
            np_home_base_fl.addView(bannerFragmentLayout);
        }
        bannerFragmentLayout.addView(baseLodingRelativeLayout);

        if(progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }
        // A new view id is generated each time the spinner is attached.
        progressBar.setId(ProgressBar.generateViewId());
        RelativeLayout.LayoutParams progressBarLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarLayoutparams);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        baseLodingRelativeLayout.addView(progressBar);
    }


    // 移除WebView
    public void refreshPage(){
        // Removes the spinner and its overlay, then nulls progressBar so the next progressbar call
        // makes a new one while reusing the overlay layout. The WebView part runs only when
        // mWebView is set, and it is the only path that resets clickable.
        if(progressBar != null ){
            baseLodingRelativeLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }

        if(mWebView == null  ){
            return ;
        }
        // Removes the WebView only if bannerFragmentLayout actually contains a view with its id.
        if(bannerFragmentLayout.findViewById(mWebView.getId()) != null ){
            bannerFragmentLayout.removeView(mWebView);

        }

        try {
            // Calls WebView.onPause through reflection. Any exception is logged at info level and
            // ignored, so destroy still runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);
        }catch (Exception e){
            Log.i(TAG, e.toString());
        }

        mWebView.destroy();
        mWebView = null;
        clickable = true;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }


    @SuppressWarnings( "deprecation" )
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the board popup's request code; other results end after the super call.
        if (requestCode == NPBoardPopActivity.NPBoardPop_REQUEST) {
            if (data == null) {
                Log.d("NPError", "PopUPresultCode onActivityResult Intent data is null ");
                return;
            }

            // Reads the int extra "code", which is 0 when the key is absent. A value of 1 switches
            // to the board tab.
            int basePopUPresultCode = data.getExtras().getInt("code");

            Log.d("PopUPresultCode","PopUP resultCode = " + basePopUPresultCode);

            if(basePopUPresultCode == 1){
                intoboardPage();
            }
        }

    }
}
