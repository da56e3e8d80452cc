package com.aldatia.vip_three;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinner shown while the tool list's VIP state and bookmarks load: a borderless dialog on a
 * transparent background holding one indeterminate progress bar.
 */
public class NPVIPProgressDialog extends Dialog {

    private NPVIPProgressDialog(Context context) {
        super(context);
    }

    public static NPVIPProgressDialog createDialog(Context context) {
        NPVIPProgressDialog dialog = new NPVIPProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
