/*
 * Callers configure the singleton first (setIcon, and optionally setFunctionList and
 * setChatBundle), then call show(), which builds the icon views, attaches them to the activity's
 * decor view and puts a DragListener on the image. Every tap and drag goes through that listener.
 * State is shared through static fields: checkNewMessage sets the three news flags on each show
 * and updateToollistDot reads them, while a finished drag writes the position to
 * NPPlayGameSDK.wmX/wmY so the next show reuses it. toolListOnDestory detaches and drops the views
 * but keeps the configuration, so a later show() builds them again.
 */
package com.aldatia.toollist_three.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.tool.NPToolUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating tool-list icon laid over the game's activity. A tap opens the tool list, or, when
 * the service also offers the chat room, a small bar to choose between the two (the icon then
 * shows its popup picture). The icon sits on the left, or on the right when
 * NPPlayGameSDK.toollistPosition is 1, at the height given to setIcon, and can be dragged; its
 * last place is kept in NPPlayGameSDK.wmX/wmY. A red dot shows while the board, VIP or member
 * bookmark has news: its log date from the service differs from the one stored when the player
 * last opened that tab (LocalData's tool-list log dates).
 */
public class NPToolList {
    private static final String TAG = "NPToolList";
    /**
     * Created on the first getInstance call and then reused; the views it builds belong to
     * whichever activity setIcon last gave.
     */
    private static NPToolList instance;

    /**
     * Only checkNewMessage sets these, once per show. Being public, they can also be changed from
     * outside, but the dot reflects them only when updateToollistDot runs.
     */
    public static boolean isGroupNewMessage = false;
    public static boolean isVIPNewMessage = false;
    public static boolean isMemberNewMessage = false;

    private Activity mAct;
    private Bitmap iconBitmap, popupBitmap;
    /**
     * The top margin used when no dragged position is stored.
     */
    private int yAxis;
    /**
     * The names "Toollist" and "Chatroom" decide what a tap does. The list starts empty, so by
     * default a tap opens the tool list.
     */
    private List<String> functionList = new ArrayList<String>();
    private Bundle chatBundle;

    private FrameLayout iconLayout;
    private ImageView iconView;
    private View redDot;
    /**
     * Non-null exactly while the chooser bar is open; toggleFunctionBar uses this to know which
     * way to switch.
     */
    private LinearLayout functionBar;

    public static NPToolList getInstance() {
        if (instance == null) {
            instance = new NPToolList();
        }
        return instance;
    }

    /**
     * Only stores the values. show() does nothing until mAct is set, and an icon that is already
     * showing keeps its old bitmap and place.
     */
    public void setIcon(Activity activity, Bitmap icon, Bitmap popupIcon, int y) {
        mAct = activity;
        iconBitmap = icon;
        popupBitmap = popupIcon;
        yAxis = y;
    }

    public void setFunctionList(List<String> list) {
        // A null list becomes an empty one, so the contains checks in onIconClick never see null.
        functionList = list != null ? list : new ArrayList<String>();
    }

    public void setChatBundle(Bundle bundle) {
        chatBundle = bundle;
    }

    public boolean isShowing() {
        // A layout that exists but has been detached counts as not showing, so show() then builds
        // a fresh one.
        return iconLayout != null && iconLayout.getParent() != null;
    }

    public void show() {
        if (mAct == null || isShowing()) {
            return;
        }
        // The flags are refreshed before the dot is built, so updateToollistDot below sees the
        // current dates.
        checkNewMessage();
        // One eighth of the shorter screen side; for example, 1080x1920 gives a 135 px icon and a
        // 33 px dot (135 / 4, rounded down).
        int side = Math.min(mAct.getResources().getDisplayMetrics().widthPixels,
                mAct.getResources().getDisplayMetrics().heightPixels) / 8;

        iconLayout = new FrameLayout(mAct);
        iconView = new ImageView(mAct);
        iconView.setImageBitmap(iconBitmap);
        iconLayout.addView(iconView, new FrameLayout.LayoutParams(side, side));

        redDot = new View(mAct);
        redDot.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "reddot"));
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(side / 4, side / 4, Gravity.TOP | Gravity.END);
        iconLayout.addView(redDot, dotParams);
        updateToollistDot();

        iconView.setOnTouchListener(new DragListener());

        ViewGroup decor = (ViewGroup) mAct.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // A stored drag position wins. If either coordinate is negative, the default place is used
        // instead.
        if (NPPlayGameSDK.wmX >= 0 && NPPlayGameSDK.wmY >= 0) {
            params.leftMargin = NPPlayGameSDK.wmX;
            params.topMargin = NPPlayGameSDK.wmY;
        } else {
            // Screen width minus the icon side puts the icon's right edge on the screen edge, for
            // example 1080 - 135 = 945.
            params.leftMargin = NPPlayGameSDK.toollistPosition == 1
                    ? mAct.getResources().getDisplayMetrics().widthPixels - side : 0;
            params.topMargin = yAxis;
        }
        decor.addView(iconLayout, params);
    }

    public void updateToollistDot() {
        if (redDot != null) {
            redDot.setVisibility(isGroupNewMessage || isVIPNewMessage || isMemberNewMessage ? View.VISIBLE : View.GONE);
        }
    }

    public void toolListOnDestory() {
        if (iconLayout != null && iconLayout.getParent() != null) {
            ((ViewGroup) iconLayout.getParent()).removeView(iconLayout);
        }
        // Only the views are dropped. Clearing functionBar as well keeps the next icon's first tap
        // from trying to remove a bar from the old layout.
        iconLayout = null;
        iconView = null;
        redDot = null;
        functionBar = null;
    }

    /**
     * The stored JSON is read once to test for an empty value and again to parse it. If it is
     * empty or fails to parse, stored stays empty, so every tab that has a service date counts as
     * new.
     */
    private void checkNewMessage() {
        JSONObject stored = new JSONObject();
        try {
            if (!LocalData.getToollistLogdate(mAct, false).equals("")) {
                stored = new JSONObject(LocalData.getToollistLogdate(mAct, true));
            }
        } catch (Exception e) {
            Log.d(TAG, "ToollistLogdate : " + e);
        }
        isGroupNewMessage = isNew(NPPlayGameSDK.boardLogdate, stored.optString("NP9SGROUPLOGDATE", ""));
        isVIPNewMessage = isNew(NPPlayGameSDK.vipLogdate, stored.optString("NP9SVIPLOGDATE", ""));
        isMemberNewMessage = isNew(NPPlayGameSDK.memberLogdate, stored.optString("NP9SMEMBERLOGDATE", ""));
    }

    /**
     * Examples: service "a" with stored "" gives true; service "a" with stored "a" gives false; a
     * null or empty service date gives false whatever is stored.
     */
    private static boolean isNew(String serviceLogdate, String storedLogdate) {
        return serviceLogdate != null && serviceLogdate.length() != 0 && !serviceLogdate.equals(storedLogdate);
    }

    private void onIconClick() {
        // Both names open the chooser, and only "Chatroom" opens the chat room. Anything else,
        // including an empty list or only "Toollist", opens the tool list.
        if (functionList.contains("Toollist") && functionList.contains("Chatroom")) {
            toggleFunctionBar();
        } else if (functionList.contains("Chatroom")) {
            openChatroom();
        } else {
            openToollist();
        }
    }

    private void toggleFunctionBar() {
        if (functionBar != null) {
            iconLayout.removeView(functionBar);
            functionBar = null;
            iconView.setImageBitmap(iconBitmap);
            return;
        }
        // Falls back to the normal icon when no popup picture was given.
        iconView.setImageBitmap(popupBitmap != null ? popupBitmap : iconBitmap);
        functionBar = new LinearLayout(mAct);
        functionBar.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xEE263238);
        background.setCornerRadius(12);
        functionBar.setBackground(background);
        functionBar.addView(functionButton("np_toollist_icon_toollist", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is non-null here, so this call closes it and restores the icon before
                // the tool list opens.
                toggleFunctionBar();
                openToollist();
            }
        }));
        functionBar.addView(functionButton("np_toollist_icon_chatroom", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFunctionBar();
                openChatroom();
            }
        }));
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Offsets the bar by the icon's height (side) so it sits under the icon instead of over it
        // at the frame's top-left.
        barParams.topMargin = iconView.getLayoutParams().height;
        iconLayout.addView(functionBar, barParams);
    }

    private Button functionButton(String label, View.OnClickListener onClick) {
        Button button = new Button(mAct);
        // The label is a string resource name, resolved through NPToolUtils.
        button.setText(NPToolUtils.getStringFromXml(mAct, label));
        button.setOnClickListener(onClick);
        return button;
    }

    private void openToollist() {
        NPPlayGameSDK.getInstance().showToolList(mAct);
    }

    private void openChatroom() {
        try {
            // The chat activity's class name comes from npMapClassPath under "Chatroom". If that
            // class is not found, the error is logged and the tap does nothing.
            Intent intent = new Intent(mAct, Class.forName(NPPlayGameSDK.npMapClassPath.get("Chatroom")));
            if (chatBundle != null) {
                intent.putExtras(chatBundle);
            }
            mAct.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "Chatroom class not found");
        }
    }

    /**
     * Moves the icon with the finger; a touch that hardly moved counts as a tap.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Reset on each ACTION_DOWN; they hold one gesture's start point and starting margins.
         */
        private float downX, downY;
        private int startLeft, startTop;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The same params object that was given to the decor view, so changing its margins
            // moves the icon.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startLeft = params.leftMargin;
                    startTop = params.topMargin;
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used, so moving the view during the drag does not
                    // shift the reference point.
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    // A 10 px slop. Once it is passed, the gesture stays a drag: dx 6 is still a
                    // tap, dx 12 drags, and coming back near the start does not turn it into a
                    // tap.
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        moved = true;
                    }
                    if (moved) {
                        // The margins are kept at zero or more, so the icon cannot pass the left
                        // or top edge.
                        params.leftMargin = Math.max(0, startLeft + dx);
                        params.topMargin = Math.max(0, startTop + dy);
                        iconLayout.setLayoutParams(params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only a dragged gesture stores its position; a touch that never passed the
                    // slop counts as a tap.
                    if (moved) {
                        NPPlayGameSDK.wmX = params.leftMargin;
                        NPPlayGameSDK.wmY = params.topMargin;
                    } else {
                        onIconClick();
                    }
                    return true;
                default:
                    // Other actions are not consumed.
                    return false;
            }
        }
    }
}
