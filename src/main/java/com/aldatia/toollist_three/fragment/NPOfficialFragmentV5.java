package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

public class NPOfficialFragmentV5 extends Fragment {
    private static final String TAG = "NPofficialFragmentV4";
    private View view;
    /**
     * Static, so it is shared by every instance of this class; both dialog buttons set it back to
     * true.
     */
    public static Boolean clickable = true;

    private Button btnNPwebsite;
    private NPBannerFragmentV4 bannerFragmentV4 = null;
    private CardView np_official_base_fl;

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
     * Stays "" when there are no arguments; getString returns null when the arguments lack the
     * key.
     */
    private String officialUrl = "";

    private int bannershortside = -1;
    private int bannerlongside = -1;
    private int bindsuccess = 100;

    public NPOfficialFragmentV5() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mAct = (Activity) context;
        }
    }

    /**
     * Below API 23 only this overload exists, so mAct is set here on those versions; from 23 the
     * Context overload has already set it.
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
     * Runs after onAttach, so mAct is available when webcheck builds the dialog. Example: with
     * orientation 1, width 300 and height 500, the short side is 300 and the long side 500;
     * otherwise it is 500 and 300. The prompt opens only when savedInstanceState is null, so
     * recreating the fragment from saved state does not show it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            officialUrl = getArguments().getString("officialUrl");
            Log.d(TAG,"officialUrl = " + officialUrl);
            bannerWidth = getArguments().getInt("bannerWidth");
            bannerHeight = getArguments().getInt("bannerHeight");
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            Log.d(TAG,"bannerWidth = " + bannerWidth + ", bannerHeight = " + bannerHeight);
            if (npToolListOrientation == 1) {
                bannershortside = bannerWidth;
                bannerlongside = bannerHeight;
            } else {
                bannershortside = bannerHeight;
                bannerlongside = bannerWidth;
            }
        }
        if (savedInstanceState == null) {
            webcheck(officialUrl);
        }
    }

    /**
     * Inflates the view once and caches it. Later calls detach the cached view from its previous
     * parent before returning it, and setUI runs only on the first inflation.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.np_official_main_v4 , container, false);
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
     * Recomputes the same dimension values that onCreate derived from the arguments, then wires
     * the website button so each click reopens the browser prompt.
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
        np_official_base_fl = (CardView) v.findViewById(R.id.np_official_fl);

        btnNPwebsite = (Button) v.findViewById(R.id.np_official_website_btn);
        btnNPwebsite.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webcheck(officialUrl);
                    }
                }
        );
        // Always uses the unselected drawables: pressed on ACTION_DOWN, resting on ACTION_UP or
        // ACTION_CANCEL. Returning false lets the click listener still fire.
        btnNPwebsite.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            btnNPwebsite.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_click_bg_9p"));
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                            btnNPwebsite.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_not_s_bt_bg_9p"));
                        }

                        return false;
                    }
                }
        );
    }

    /**
     * Requires bannerFragmentLayout to exist already; this method does not create it. The overlay
     * and spinner are added on every call, so they must be removed before the next call.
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

        bannerFragmentLayout.addView(baseLodingRelativeLayout);

        if(progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }
        progressBar.setId(ProgressBar.generateViewId());
        RelativeLayout.LayoutParams progressBarLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarLayoutparams);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        baseLodingRelativeLayout.addView(progressBar);
    }


    private void webcheck(final String weburl) {    //確認是否要開啟瀏覽器網頁
        // Clears any spinner before prompting. If bannerFragmentLayout was never created, an empty
        // one is made so the removals have a target, and progressBar is nulled.
        if(progressBar != null ) {
            if(bannerFragmentLayout == null ){
                bannerFragmentLayout =  new RelativeLayout(mAct);
            }
            bannerFragmentLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }

        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
        bundle.putString("leftbtn",  NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
        npDialogFragment.setArguments(bundle);
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button resets clickable.
        npDialogFragment.setCancelable(false);

        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickable = true;
                npDialogFragment.dismiss();
            } });
        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = weburl;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                clickable = true;
                // ACTION_VIEW with the parsed URI lets the system choose an app that can open the
                // link.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
                npDialogFragment.dismiss();
            } });
        // Shown through the host activity's fragment manager under the tag "TAG", using the mAct
        // that onAttach stored.
        npDialogFragment.show(mAct.getFragmentManager(), "TAG");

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

    }

}
