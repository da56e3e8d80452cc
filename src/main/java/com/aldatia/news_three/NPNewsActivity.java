/*
 * Shows the daily news page as a dialog-like activity: it turns off the title, dims what lies
 * behind, sizes the VIP news page from the banner ratios of the screen and centres it. Any event
 * from the page ends the activity, and each creation saves the current date as the news date.
 */
package com.aldatia.news_three;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.view.NPVIPNewsPage;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily news window the SDK opens (showNewsDialog): the VIP news page centred over a dimmed
 * screen, sized like the tool list's banner area. Opening it stores today as the news date, so
 * the SDK shows it once a day; the page's back button closes it.
 */
public class NPNewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.dimAmount = 0.5f;
        getWindow().setAttributes(windowParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Using the longer and shorter screen side makes the computed sizes the same in either
        // rotation.
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        Bundle sizes = NPResolutionCounter.countbannerratio("", longSide, shortSide);
        int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? NPVIPNewsPage.NP_PORTRAIT_ORIENTATION : NPVIPNewsPage.NP_LANDSCAPE_ORIENTATION;

        // The banner's short side is passed before its long side, matching the parameter order of
        // the news page.
        NPVIPNewsPage newsPage = new NPVIPNewsPage(this, orientation, sizes.getInt("bannershortside"),
                sizes.getInt("bannerlongside"), NPToolUtils.getStringFromXml(this, "np_news_title"),
                new NPVIPNewsPage.OnNewsWindowsStateListener() {
                    @Override
                    public void onEvent(int type, String msg) {
                        // Every event closes the window; type and message are not read.
                        finish();
                    }
                });
        View page = newsPage.createNewsView();
        // The cast expects createNewsView to have given the page RelativeLayout parameters; the
        // centring rule is then added to those same parameters.
        RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) page.getLayoutParams();
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout base = new RelativeLayout(this);
        base.setBackgroundColor(Color.TRANSPARENT);
        base.addView(page, pageParams);
        setContentView(base);

        // A zero-padded year-month-day string in the device's time zone; it is saved on every
        // onCreate, including a recreation after rotation.
        CharSequence today = DateFormat.format("yyyy-MM-dd", Calendar.getInstance(TimeZone.getDefault()).getTime());
        LocalData.saveNewsDate(this, today.toString());
    }
}
