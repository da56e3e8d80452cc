/*
 * createBindingView renders the page into one RelativeLayout that it reuses on every call, sized
 * from the orientation chosen in the constructor. Tapping the register button opens the target,
 * notifies both listeners, and re-renders the same layout in the "sent" state. The caller passes
 * the PreLoginModal reply body as bindData.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPToolUtils;

import org.json.JSONObject;

/**
 * The pre-registration page that a banner of link type 4 opens in the banner area. It shows the
 * page data of the PreLoginModal reply ("Data": Title, Content, PicUrl, Url) and the player's
 * state: 1 already pre-registered, 0 not yet (with a button that opens the pre-registration page,
 * Url or else the store page of the app preAppId, and tells the game's listener), 100 just sent
 * to pre-register. The back button reports onEvent(0, ...) to the page's owner, which removes it;
 * the game's listener (NPGameInfo.toollistPreListener) hears onEvent(1, preAppId) when the player
 * goes to pre-register.
 */
public class NPPreRegistrationPage {
    /**
     * Orientation value that means portrait in the constructor. Any other value is treated as
     * landscape.
     */
    private static final int NP_PORTRAIT_ORIENTATION = 1;

    public interface OnPreRegListener {
        void onEvent(int code, String msg);
    }

    /**
     * preListener is the game's listener and may be null. listener is the page owner's and
     * receives the close and opened events.
     */
    private final Activity mAct;
    private final int bannerWidth, bannerHeight;
    private final OnPreRegListener preListener;
    private final OnPreRegListener listener;
    private RelativeLayout baseRelativeLayout;

    /**
     * Portrait uses the short side as width. With shortside 720 and longside 1280, portrait gives
     * 720×1280 and any other orientation gives 1280×720.
     */
    public NPPreRegistrationPage(Activity activity, int orientation, int shortside, int longside,
                                 OnPreRegListener preListener, OnPreRegListener listener) {
        this.mAct = activity;
        this.preListener = preListener;
        this.listener = listener;
        if (orientation == NP_PORTRAIT_ORIENTATION) {
            bannerWidth = shortside;
            bannerHeight = longside;
        } else {
            bannerWidth = longside;
            bannerHeight = shortside;
        }
    }

    public View createBindingView(int bindSuccess, final String bindData, final String preAppId) {
        // The base layout is created once and cleared on every call, so re-rendering from the
        // button swaps the contents of the View the owner already attached.
        if (baseRelativeLayout == null) {
            baseRelativeLayout = new RelativeLayout(mAct);
            baseRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
            baseRelativeLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
        baseRelativeLayout.removeAllViews();

        JSONObject data = new JSONObject();
        try {
            JSONObject reply = new JSONObject(bindData);
            // "Data" may be a JSON object or a string holding JSON. A missing "Data" parses "{}",
            // and unparsable input leaves data empty, so every text is blank and Url is "".
            data = reply.optJSONObject("Data") != null ? reply.optJSONObject("Data") : new JSONObject(reply.optString("Data", "{}"));
        } catch (Exception e) {
            Log.i("NPPreRegistration", "bindData : " + e);
        }
        final String url = data.optString("Url", "");

        LinearLayout column = new LinearLayout(mAct);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        baseRelativeLayout.addView(column, new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));

        RelativeLayout titleBar = new RelativeLayout(mAct);
        // The title bar is one eighth of the height, for example 160 for a height of 1280, and the
        // back button is a square of that size.
        int barHeight = bannerHeight / 8;
        ImageButton back = new ImageButton(mAct);
        back.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_prev"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(0, "close pre-registration");
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(back, backParams);
        TextView title = text(data.optString("Title", ""), 20);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        column.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        LinearLayout content = new LinearLayout(mAct);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        String picUrl = data.optString("PicUrl", "");
        if (picUrl.length() != 0) {
            ImageView picture = new ImageView(mAct);
            picture.setAdjustViewBounds(true);
            // The picture is nine tenths of the banner width, for example 648 for a width of 720.
            // setAdjustViewBounds lets the height follow the image's aspect ratio.
            content.addView(picture, new LinearLayout.LayoutParams(bannerWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));
            new NPBitmapUtils(mAct).disPlay(picture, picUrl);
        }
        content.addView(text(data.optString("Content", ""), 16));

        if (bindSuccess == 0) {
            Button register = new Button(mAct);
            register.setText(NPToolUtils.getStringFromXml(mAct, "np_pre_registration_btn"));
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty Url falls back to the store details link built from preAppId.
                    String target = url.length() != 0 ? url : "market://details?id=" + preAppId;
                    try {
                        // A failed launch is only logged. Both listeners are still notified and
                        // the page still moves to the sent state.
                        mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    } catch (Exception e) {
                        Log.i("NPPreRegistration", target + " : " + e);
                    }
                    if (preListener != null) {
                        preListener.onEvent(1, preAppId);
                    }
                    listener.onEvent(1, "pre-registration opened");
                    // Re-renders with 100, which takes the final branch below and replaces the
                    // button with the sent message.
                    createBindingView(100, bindData, preAppId);
                }
            });
            content.addView(register);
        } else if (bindSuccess == 1) {
            content.addView(text(NPToolUtils.getStringFromXml(mAct, "np_pre_registration_done"), 16));
        } else {
            content.addView(text(NPToolUtils.getStringFromXml(mAct, "np_pre_registration_sent"), 16));
        }
        ScrollView scroll = new ScrollView(mAct);
        scroll.addView(content);
        // Zero height with weight 1 makes the scroll area fill whatever the title bar leaves.
        column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return baseRelativeLayout;
    }

    private TextView text(String s, int sp) {
        TextView tv = new TextView(mAct);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
