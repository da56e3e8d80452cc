package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can stop its children from getting taps, for example while a dialog opened
 * from one of its rows is showing. Children are clickable until setChildClickable(false).
 */
public class NPChildClickableLinearLayout extends LinearLayout {
    private boolean childClickable = true;

    public NPChildClickableLinearLayout(Context context) {
        super(context);
    }

    public void setChildClickable(boolean clickable) {
        childClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting keeps the events away from the children; the layout itself ignores them.
        return !childClickable || super.onInterceptTouchEvent(ev);
    }
}
