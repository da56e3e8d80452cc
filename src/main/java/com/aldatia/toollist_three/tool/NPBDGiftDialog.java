/*
 * The constructor builds the whole view at once through createView and then installs the dismiss
 * wrapper. setOnDismissListener is overridden so that any listener a caller sets is chained behind
 * rememberNotShow instead of replacing it. Because every way of closing the dialog goes through
 * that wrapper, the checkbox is read on each close. The layout is a header with the close button,
 * a scrolling body with the texts and the code row, and the checkbox at the foot, all in a box
 * whose width depends on the orientation.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.authclient_three.LocalData;

import java.util.Calendar;

/**
 * The birthday gift dialog. It shows the service's texts (Bundle keys BirthdayText1, BirthdayText2,
 * GiftTitle, GiftName, BirthdayText4, BirthdayText5), the gift code ("Gift") with a copy button
 * ("copy") and a "don't show again" box ("Checknotshow"). When the box is ticked, closing the
 * dialog stores this year and month, and the SDK then skips the dialog until next month. Copying
 * the code reports onEvent(1, ...) to the listener.
 */
public class NPBDGiftDialog extends Dialog {
    /**
     * Only the portrait value is tested, so any other value gets the landscape width.
     */
    public static final int NP_PORTRAIT_ORIENTATION = 1;
    public static final int NP_LANDSCAPE_ORIENTATION = 2;

    public interface OnBDGiftListener {
        void onEvent(int code, String message);
    }

    private final Activity mAct;
    private final Bundle texts;
    private final int orientation;
    private final OnBDGiftListener listener;
    /**
     * Set by createView and read by rememberNotShow when the dialog closes.
     */
    private CheckBox notShowCheckBox;

    /**
     * type and isTestState are accepted for the SDK's call and not used by this dialog.
     */
    public NPBDGiftDialog(Activity activity, int type, boolean isTestState, Bundle bundle, int orientation,
                          int theme, OnBDGiftListener listener) {
        // The no-title feature is requested before setContentView, because Android refuses window
        // features once content has been set.
        super(activity, theme);
        this.mAct = activity;
        // A null bundle becomes an empty one, so every text falls back to "".
        this.texts = bundle != null ? bundle : new Bundle();
        this.orientation = orientation;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createView());
        // Installs the wrapper, so the box is honoured even when the caller sets no listener.
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        // The wrapper runs rememberNotShow first and then the caller's listener; passing null
        // keeps only the store.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rememberNotShow();
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    private void rememberNotShow() {
        if (notShowCheckBox != null && notShowCheckBox.isChecked()) {
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1: March is saved as "3". Both values
            // are saved as strings.
            LocalData.saveBirthGiftYear(mAct, Integer.toString(c.get(Calendar.YEAR)));
            LocalData.saveBirthGiftMonth(mAct, Integer.toString(c.get(Calendar.MONTH) + 1));
        }
    }

    private View createView() {
        DisplayMetrics dm = mAct.getResources().getDisplayMetrics();
        // For example, a 1080 px wide portrait screen gives 972 px, and a 1920 px wide landscape
        // screen gives 1152 px.
        int width = orientation == NP_PORTRAIT_ORIENTATION ? dm.widthPixels * 9 / 10 : dm.widthPixels * 6 / 10;
        // 12 dp converted to pixels; at density 2.0 it is 24 px.
        int pad = (int) (12 * dm.density);

        LinearLayout base = new LinearLayout(mAct);
        base.setOrientation(LinearLayout.VERTICAL);
        base.setBackgroundColor(Color.rgb(38, 50, 56));
        base.setPadding(pad, pad, pad, pad);
        base.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout top = new LinearLayout(mAct);
        top.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = text(texts.getString("BirthdayText1", ""), 20);
        // Zero width with weight 1 gives the title all the room left of the close button.
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(mAct);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        top.addView(close);
        base.addView(top);

        LinearLayout body = new LinearLayout(mAct);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(text(texts.getString("BirthdayText2", ""), 16));
        body.addView(text(texts.getString("GiftTitle", ""), 16));
        body.addView(text(texts.getString("GiftName", ""), 18));
        body.addView(text(texts.getString("BirthdayText4", ""), 14));

        // Declared final so the copy button's listener can read it.
        final String gift = texts.getString("Gift", "");
        LinearLayout codeRow = new LinearLayout(mAct);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView code = text(gift, 18);
        code.setBackgroundColor(Color.rgb(236, 239, 241));
        code.setTextColor(Color.BLACK);
        code.setPadding(pad, pad / 2, pad, pad / 2);
        // The code takes the row's remaining width, and the copy button sits at its end.
        codeRow.addView(code, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button copy = new Button(mAct);
        copy.setText(texts.getString("copy", ""));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                // The code goes to the clipboard under the label "Gift"; then a toast confirms it
                // and code 1 is reported.
                cm.setPrimaryClip(ClipData.newPlainText("Gift", gift));
                Toast.makeText(mAct, NPToolUtils.getStringFromXml(mAct, "copy_success"), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onEvent(1, "Copy gift code");
                }
            }
        });
        codeRow.addView(copy);
        body.addView(codeRow);
        body.addView(text(texts.getString("BirthdayText5", ""), 14));

        ScrollView scroll = new ScrollView(mAct);
        scroll.addView(body);
        // Zero height with weight 1 gives the scrolling body the height that remains, so the
        // checkbox stays below it.
        base.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        notShowCheckBox = new CheckBox(mAct);
        notShowCheckBox.setText(texts.getString("Checknotshow", ""));
        notShowCheckBox.setTextColor(Color.WHITE);
        base.addView(notShowCheckBox);
        return base;
    }

    private TextView text(String s, int sp) {
        // setTextSize(float) takes sp, so sizes scale with the user's font setting.
        TextView tv = new TextView(mAct);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        return tv;
    }
}
