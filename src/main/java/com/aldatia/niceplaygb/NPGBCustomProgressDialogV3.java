/*
 * Builds a non-cancelable progress dialog in code: a spinner and white message text side by side
 * on a dark grey panel, with a transparent window background so only the panel shows. Callers get
 * one from createDialog, set the message and show it; it has no button of its own, so the code
 * that shows it must also dismiss it.
 */
package com.aldatia.niceplaygb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The billing screens' progress dialog: a spinner and a message on a dark panel.
 */
public class NPGBCustomProgressDialogV3 extends Dialog {

    private final TextView messageView;

    private NPGBCustomProgressDialogV3(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.rgb(48, 48, 48));
        panel.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(pad, 0, 0, 0);
        panel.addView(messageView);
        setContentView(panel);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and touches outside cannot close it; only a dismiss call from code does.
        setCancelable(false);
    }

    public static NPGBCustomProgressDialogV3 createDialog(Context context) {
        return new NPGBCustomProgressDialogV3(context);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
