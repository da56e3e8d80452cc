/*
 * Builds a fixed-size news panel for an Activity: a title bar with a back button and an ellipsized
 * title, above an area that first shows a spinner and then a pull-to-refresh list of news cards.
 * createNewsView installs an HTTP listener, starts the request and returns the panel shell at
 * once. When the listener reports code 1, the JSON "Data" array is parsed into NPVIPData items and
 * NewsView swaps the spinner for the list. Pull-to-refresh repeats the request, and isRefresh,
 * swipeRefreshLayout and baseLodingRelativeLayout are shared by the listener, the parser and the
 * list builder.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.data.NPVIPData;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPToolListVIPType;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPVIPNewsPage {
    public static int NP_PORTRAIT_ORIENTATION = 1;
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    private static int DefaultScreenOrientation = NP_LANDSCAPE_ORIENTATION;

    private Activity mAct;
    private boolean isTestState = false;
    private int bannerlongside = -1;
    private int bannershortside = -1;

    private int vip_dialog_Height = -1;
    private int vip_dialog_Width = -1;
    private float titleTextHeight = 0f;
    private float qTextHeight = 0f;
    private float btnTextHeight = 0f;


    private RelativeLayout baseRelativeLayout = null;
    private LinearLayout baseLinearLayout = null;
    private RelativeLayout baseContentRelativeLayout = null;

    /**
     * Compared against the two orientation constants to pick which banner side scales the title
     * bar, close button, fonts, padding and margins.
     */
    private int vipNewsOrientation;
    private String vipTitle = "";
    /**
     * Created lazily and kept, so refresh requests reuse the same client and the listener set on
     * it.
     */
    private ToolListHttpClient toolListHttpClient = null;

    private String bindedPhoneNumber = "";
    private boolean isLoading = false;
    /**
     * Weighted area under the title bar that holds the progress bar first and later the
     * SwipeRefreshLayout with the cards.
     */
    private RelativeLayout baseLodingRelativeLayout = null;

    private ProgressBar progressBar = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private boolean isRefresh = false;
    private NPChildClickableLinearLayout firstVIPContentLinearLayout = null;

    /**
     * Replaced by a new list on each successful reply and stays null until the first one arrives.
     */
    private List<NPVIPData> npVIPDataList = null;

    private OnNewsWindowsStateListener mlistener;

    /**
     * Pixel size of the whole panel, fixed once in the constructor from the two sides and the
     * orientation.
     */
    private int bannerWidth, bannerHeight;

    public NPVIPNewsPage(Activity activity,int orientation,int shortside,int longside,String pageTitle,OnNewsWindowsStateListener listener){
        this.mAct = activity;
        vipNewsOrientation = orientation;
        mlistener = listener;
        vipTitle = pageTitle;
        bannershortside = shortside;
        bannerlongside = longside;


        // Portrait puts the short side across: shortside 720 and longside 1280 give a 720x1280
        // panel, while any other orientation value gives 1280x720.
        if(vipNewsOrientation == NP_PORTRAIT_ORIENTATION){
            bannerWidth = bannershortside;
            bannerHeight = bannerlongside;
        }
        else {
            bannerWidth = bannerlongside;
            bannerHeight = bannershortside;
        }
    }


    // Requests the news data and returns the page view
    public View createNewsView() {
        // The listener is installed before the request is issued, so the reply is routed to
        // processVIPNewsPageJsonData.
        createVIPNewsHttpClient();
        toolListHttpClient.getGameToolsVVIPNewDiscountInfo();

        // NewsView later adds the list into baseLodingRelativeLayout, which is created by this
        // call.
        return initMainUI(NPToolListVIPType.VIP_NEWS);
    }

    private void createVIPNewsHttpClient() {
        Log.e("", "createVIPHttpClient");
        if (toolListHttpClient == null) {
            toolListHttpClient = new ToolListHttpClient(mAct);
        }

        // Each call replaces the listener on the shared client, so only the latest handler
        // receives replies.
        toolListHttpClient.setToolVIPHttpListener(new ToolListHttpClient.OnToolVIPListener() {
            @Override
            public void onEvent(int code, String msg, String text, int menu_or_page) {
                Log.e("NPVIPLog","Code = " + code);

                // Only code 1 is handled as data. Any other code shows msg in a toast and returns,
                // so the progress bar stays on screen. A running refresh spinner is stopped.
                if (code != 1) {
                    // The toast and the swipe spinner are views, so this work is posted to the UI
                    // thread.
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                isRefresh = false;
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                } else {
                    // Only text is used by the parser; menu_or_page is passed along but not read
                    // there.
                    processVIPNewsPageJsonData(text, menu_or_page);
                }
            }
        });
    }

    private void processVIPNewsPageJsonData(String jsonStr, int type) {
        // A fresh list per reply makes a refresh replace the cards instead of appending to the old
        // ones.
        npVIPDataList = null;
        npVIPDataList = new ArrayList<NPVIPData>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // getString returns the value's text, which is parsed again as an array, so "Data" may
            // be a nested array or a JSON-encoded string.
            JSONArray jsonList = new JSONArray(jsonObj.getString("Data"));

            for (int i = 0; i < jsonList.length(); i++) {
                NPVIPData npVIPData = new NPVIPData();
                String m = "";

                m = jsonList.getJSONObject(i).getString("ServiceContent");
                npVIPData.setVIPMessage(m);

                m = jsonList.getJSONObject(i).getString("StartTime");
                npVIPData.setVIPStartTime(m);

                m = jsonList.getJSONObject(i).getString("Sort");
                // Sort is read as text and converted, so a value that is not an integer throws and
                // ends the loop.
                npVIPData.setVIPSort(Integer.parseInt(m));

                npVIPDataList.add(npVIPData);
            }
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception");
            Log.i("NPGameLog", e.toString());
        }

        // On a refresh the old SwipeRefreshLayout and everything in the loading area are
        // discarded, so NewsView rebuilds the list from scratch instead of stacking a second one.
        if (isRefresh) {
            Log.d("NPGameLog", "setRefreshing(false)");
            isRefresh = false;
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.removeAllViews();

            swipeRefreshLayout = null;
            baseLodingRelativeLayout.removeAllViews();
        }

        Log.e("NPVIPLog","0");
        // Runs after every code 1 reply, on first load and on refresh alike.
        NewsView();

    }

    public View initMainUI(NPToolListVIPType type) {
        if (baseRelativeLayout == null) {
            baseRelativeLayout = new RelativeLayout(mAct);
        }

        RelativeLayout.LayoutParams baselp = new RelativeLayout.LayoutParams(bannerWidth,bannerHeight);
        baseRelativeLayout.setLayoutParams(baselp);
        baseRelativeLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));

        // [baseRelativeLayout] - [LinearLayout]
        LinearLayout contentLinearLayout = new LinearLayout(mAct);

            // The content column is centred and 90% of the panel width: a 1280 px banner gives
            // 1280 - 128 = 1152 px.
            RelativeLayout.LayoutParams contentlp = new RelativeLayout.LayoutParams(bannerWidth - bannerWidth / 10 , bannerHeight);
            contentlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        contentLinearLayout.setLayoutParams(contentlp);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);

        baseRelativeLayout.addView(contentLinearLayout);

        // [LinearLayout] - [titleLayout]
        RelativeLayout relativeLayout;

        relativeLayout = new RelativeLayout(mAct);

        int titieimg = NPToolUtils.getIDFromDrawable(mAct,"titie");
        relativeLayout.setBackgroundResource(titieimg);

        RelativeLayout.LayoutParams lp = null;
        if(vipNewsOrientation==NP_LANDSCAPE_ORIENTATION){
            // Both branches use the short side, since bannerHeight is short in landscape and
            // bannerWidth is short in portrait: 720 * 2 / 11 = 130 px of title bar.
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight * 2 / 11);
        }
        else if(vipNewsOrientation==NP_PORTRAIT_ORIENTATION){
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerWidth * 2 / 11);
        }
        
        relativeLayout.setLayoutParams(lp);
        contentLinearLayout.addView(relativeLayout);

        // close button
        ImageButton closeImgBtn = new ImageButton(mAct);

        int backImg = NPToolUtils.getIDFromDrawable(mAct,"btn_prev");
        closeImgBtn.setBackgroundResource(backImg);

        if(vipNewsOrientation==NP_LANDSCAPE_ORIENTATION){
            // The close button is a square of 2/23 of the short side: 720 * 2 / 23 = 62 px.
            lp = new RelativeLayout.LayoutParams(bannerHeight * 2 / 23, bannerHeight * 2 / 23);
        } else if(vipNewsOrientation==NP_PORTRAIT_ORIENTATION){
            lp = new RelativeLayout.LayoutParams(bannerWidth * 2 / 23, bannerWidth * 2 / 23);
        }

        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeImgBtn.setLayoutParams(lp);

        closeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlistener != null) {
                    // The panel only reports the click as type 0 with "close windows", so the host
                    // decides how to close it.
                    mlistener.onEvent(0, "close windows");
                }
            }
        });
        relativeLayout.addView(closeImgBtn);

        // title text
        TextView tv = new TextView(mAct);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        if(vipNewsOrientation==NP_LANDSCAPE_ORIENTATION){
            // Both orientations cap the title at two-thirds of the panel width, and longer titles
            // end in an ellipsis on one line.
            tv.setMaxWidth(bannerWidth * 2 / 3);
        } else if(vipNewsOrientation==NP_PORTRAIT_ORIENTATION){
            tv.setMaxWidth(bannerWidth * 2 / 3);
        }

        // 53 sp is only the starting size, which adjustTvTextHeightSize shrinks until the line
        // fits 1/11 of the short side.
        tv.setTextSize(53);

        float fontSize = 0;

        if(vipNewsOrientation==NP_LANDSCAPE_ORIENTATION){
            fontSize = adjustTvTextHeightSize(tv,bannerHeight / 11,vipTitle);
        }
        else if(vipNewsOrientation==NP_PORTRAIT_ORIENTATION){
            fontSize = adjustTvTextHeightSize(tv,bannerWidth / 11,vipTitle);
        }

        // The computed size comes from TextPaint measurements in pixels, so it is applied in px
        // rather than sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tv.setText(vipTitle);
        tv.setTextColor(Color.parseColor("#2E2E2E"));

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(lp);

        relativeLayout.addView(tv);

        // [LinearLayout] - [BaseLodingRelativeLayout]
        if (baseLodingRelativeLayout == null) {
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        }

        LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the loading area take all the height left under the title bar.
        linearLp.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(linearLp);

        contentLinearLayout.addView(baseLodingRelativeLayout);

        // [BaseLodingRelativeLayout] - [progressBar]
        if (progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }
        // A generated id lets NewsView find the bar with findViewById before removing it.
        progressBar.setId(View.generateViewId());

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        progressBar.setLayoutParams(lp);

        // The spinner graphic is looked up by resource name through NPToolUtils.
        Drawable d1 = mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round"));
        progressBar.setIndeterminateDrawable(d1);

        baseLodingRelativeLayout.addView(progressBar);


        return baseRelativeLayout;
    }

    private void NewsView(){
        // Replace the loading indicator with the pull-to-refresh news list
        if (progressBar != null && baseLodingRelativeLayout.findViewById(progressBar.getId()) != null) {
            baseLodingRelativeLayout.removeView(progressBar);
            progressBar = null;
        }

        swipeRefreshLayout = null;
        swipeRefreshLayout = new SwipeRefreshLayout(mAct);
        LinearLayout.LayoutParams linearLayoutP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutP.weight = 1;
        swipeRefreshLayout.setLayoutParams(linearLayoutP);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag tells the listener and the parser to stop the spinner and to tear down
                // the old list before the rebuild.
                isRefresh = true;
                toolListHttpClient.getGameToolsVVIPNewDiscountInfo();
            }
        });
        baseLodingRelativeLayout.addView(swipeRefreshLayout);

        ScrollView firstVIPContentScrollView = new ScrollView(mAct);
        firstVIPContentScrollView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        firstVIPContentScrollView.setLayoutParams(p);
        swipeRefreshLayout.addView(firstVIPContentScrollView);

        // [ScrollView] - [NPVIPContentLinearLayout]
        firstVIPContentLinearLayout = null;
        firstVIPContentLinearLayout = new NPChildClickableLinearLayout(mAct);
        firstVIPContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayoutP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        firstVIPContentLinearLayout.setLayoutParams(linearLayoutP);
        firstVIPContentScrollView.addView(firstVIPContentLinearLayout);


        TextView textView = new TextView(mAct);
        textView.setTextSize(50);

        float fontSize = 0;

        if(vipNewsOrientation==NP_LANDSCAPE_ORIENTATION){
            // A two-character sample sets one font size for all start-time labels, fitted to 1/14
            // of the short side: 720 / 14 = 51 px before padding.
            fontSize = NPToolUtils.adjustTvTextHeightSize(textView, bannerHeight / 14, "猜猜");
        }
        else if(vipNewsOrientation==NP_PORTRAIT_ORIENTATION){
            fontSize = NPToolUtils.adjustTvTextHeightSize(textView, bannerWidth / 14, "猜猜");
        }

        int i = 0;
        Log.e("NPVIPLog","npVIPDataList.size = " + npVIPDataList.size());
        for(NPVIPData vipData : npVIPDataList){
            LinearLayout line = new LinearLayout(mAct);
            line.setOrientation(LinearLayout.VERTICAL);
            line.setGravity(Gravity.CENTER_VERTICAL);

            int idFromDrawable = NPUtil.getIDFromDrawable(mAct, "np_toollist_vip_border");

            line.setBackgroundResource(idFromDrawable);
            // The tag holds the card's zero-based position in npVIPDataList.
            line.setTag(i);
            i++;

            LinearLayout.LayoutParams LLP = null;


            if(vipNewsOrientation==NP_LANDSCAPE_ORIENTATION){
                LLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Both branches scale with the long side: 1280 / 60 = 21 px side and bottom
                // padding, 1280 / 48 = 26 px top padding and 1280 / 80 = 16 px vertical margins.
                line.setPadding(bannerWidth / 60, bannerWidth / 48, bannerWidth / 60, bannerWidth / 60);
                LLP.setMargins(0, bannerWidth / 80, 0, bannerWidth / 80);
            }
            else if(vipNewsOrientation==NP_PORTRAIT_ORIENTATION){
                LLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                line.setPadding(bannerHeight / 60, bannerHeight / 48, bannerHeight / 60, bannerHeight/ 60);
                LLP.setMargins(0, bannerHeight / 80, 0, bannerHeight / 80);
            }

            line.setLayoutParams(LLP);

            WebView webView = new WebView(mAct);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setFocusable(false);
            LLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(LLP);
            webView.getSettings().setJavaScriptEnabled(true);

            // ServiceContent is treated as an HTML fragment in UTF-8 with no base URL, and
            // JavaScript is enabled for it.
            webView.loadDataWithBaseURL(null,vipData.getVIPMessage() , "text/html", "utf-8", null);

            line.addView(webView);

            // RelativeLayout
            RelativeLayout r = new RelativeLayout(mAct);
            LLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            r.setLayoutParams(LLP);
            line.addView(r);
            // startTxt
            TextView startTxt = new TextView(mAct);
            startTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            startTxt.setText(vipData.getVIPStartTime());

            RelativeLayout.LayoutParams RLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligned right, the start time sits at the end of its own row below the web content.
            RLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            startTxt.setLayoutParams(RLP);

            r.addView(startTxt);
            firstVIPContentLinearLayout.addView(line);
        }
    }

    /**
     * Shrinks the view's text in 2 px steps until txt fits the width minus the horizontal padding
     * and 10 px, then applies the size, so width 300 with no padding must fit in 290 px.
     */
    public static void adjustTvTextWidthSize(TextView tv, int width, String txt) {
        width = width - tv.getPaddingLeft() - tv.getPaddingRight() - 10;
        if (width <= 0)
            return;

        TextPaint tp = new TextPaint(tv.getPaint());
        float currentSize = tp.getTextSize();
        String str = txt;

        // Each pass measures with the reduced size, because setTextSize changes only the copied
        // TextPaint and not the view.
        while (tp.measureText(str) > width) {
            currentSize -= 2;
            tp.setTextSize(currentSize);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
    }

    /**
     * Returns a pixel size without applying it, starting from the view's current text size, and
     * gives 20 when the usable height is zero or less; a height of 65 with no padding must fit 55
     * px.
     */
    public static float adjustTvTextHeightSize(TextView tv, int height, String txt) {
        float fontSize;
        height = height - tv.getPaddingTop() - tv.getPaddingBottom() - 10;
        if (height <= 0)
            return 20;

        TextPaint tp = new TextPaint(tv.getPaint());
        float currentSize = tp.getTextSize();

        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        // Line height is descent minus ascent, since ascent is negative, and it is measured again
        // after each 2 px step.
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        while (fontHeight > height) {
            currentSize -= 2;
            tp.setTextSize(currentSize);

            fontMetrics = tp.getFontMetrics();
            fontHeight = fontMetrics.descent - fontMetrics.ascent;
        }
        fontSize=currentSize;

        return fontSize;
    }


    /**
     * Implemented by the host, which gets type 0 when the back button is pressed.
     */
    public interface OnNewsWindowsStateListener {
        void onEvent(int type, String msg);
    }

}
