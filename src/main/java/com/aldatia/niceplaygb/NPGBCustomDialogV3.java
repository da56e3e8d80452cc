/*
 * Builds a titleless message dialog in code, with no layout resource: a white vertical panel
 * holding black message text and an OK button. The button's own click handler closes the dialog
 * and then hands the click to whatever listener setCustomDialogConfirmListener last stored, so
 * callers set the message and the listener, then show it.
 */
package com.aldatia.niceplaygb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The billing screens' message dialog: a message and a confirm button, which closes the dialog
 * and then runs the confirm listener.
 */
public class NPGBCustomDialogV3 extends Dialog {

    private final TextView messageView;
    /**
     * Null until it is set; a click with no listener still closes the dialog.
     */
    private View.OnClickListener confirmListener;

    public NPGBCustomDialogV3(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Sixteen density-independent pixels in physical pixels; at density 2.0 this is 32, used
        // for the panel's edges and the gap under the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setPadding(0, 0, 0, pad);
        panel.addView(messageView);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means a listener that opens another dialog
                // or finishes the activity does so with this one already closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        panel.addView(confirm);
        setContentView(panel);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCustomDialogConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
