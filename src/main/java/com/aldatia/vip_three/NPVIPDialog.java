/*
 * Builds the whole dialog in code: a fixed frame with a close button and a scrollable container,
 * whose contents are swapped by the show*Page methods as the player moves on. Every text is read
 * from the Bundle by key, with an empty string when the key is missing. The phone page requests
 * the SMS code and binds the phone through one lazily created NPVIPHttpClient. That client's
 * listener, on the UI thread, decides whether to toast or to move to the gift page. A wrapper
 * around the dismiss listener stores the date whenever the dialog closes with the box ticked.
 */
package com.aldatia.vip_three;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPGenderList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The VIP invitation dialog, filled from the texts the SDK read into the Bundle.
 * Type 1 (gold VIP) shows the invitation (firstTitle, imageURL) and a button
 * (verificationBtnTxt) that opens the VIP page (webURL) in the browser.
 * Type 0 (VVIP) walks the player through binding a phone: the invitation, then the phone page
 * (area codes from "areaCode", number and SMS code, texts second*), where the code is requested
 * with CheckVerifyCode and the phone bound with BindPhoneAccount, then the gift page (fourth*,
 * GiftName, EventBNUrl).
 * Both show the "not today" box (checkBoxTxt): when it is ticked, closing the dialog stores today
 * as the VIP date, which the SDK reads to skip the dialog for the day. The listener hears
 * onEvent(1, ...) when the phone is bound or the VIP page is opened.
 */
public class NPVIPDialog extends Dialog {

    /**
     * This dialog only ever sends code 1, with a short message telling which success it was.
     */
    public interface OnVIPBindingListener {
        void onEvent(int code, String message);
    }

    private static final String TAG = "VIPClient";

    private final Activity mAct;
    private final int type;
    /**
     * Never null, so every getString below can rely on its default value.
     */
    private final Bundle texts;
    private final int orientation;
    private final OnVIPBindingListener listener;
    private final NPBitmapUtils bitmapUtils;
    /**
     * The only container that changes; the frame and the close button built in createBase stay for
     * the dialog's lifetime.
     */
    private LinearLayout page;
    /**
     * Kept after the invitation page is cleared, so a tick given there still counts when the
     * dialog is dismissed from the phone or gift page.
     */
    private CheckBox notTodayCheckBox;
    private NPVIPHttpClient vipHttpClient;
    /**
     * Set only by the spinner's selection callback, so it stays empty when the area list is empty.
     */
    private String selectAreaCode = "";
    /**
     * Area code plus number, captured when the code is requested; binding uses this stored value,
     * not the current field, and stays blocked while it is empty.
     */
    private String smsPhoneNumber = "";

    /**
     * isTestState is accepted for the SDK's call and not used by this dialog.
     */
    public NPVIPDialog(Activity activity, int type, boolean isTestState, Bundle bundle, int orientation,
                       int theme, OnVIPBindingListener listener) {
        super(activity, theme);
        this.mAct = activity;
        this.type = type;
        this.texts = bundle != null ? bundle : new Bundle();
        this.orientation = orientation;
        this.listener = listener;
        this.bitmapUtils = new NPBitmapUtils(activity);
        // Has to come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Creates page, which showInvitationPage needs, so this order cannot be swapped.
        setContentView(createBase());
        // Installs the wrapper, so the box is honoured even when the caller sets no listener.
        setOnDismissListener(null);
        showInvitationPage();
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        // The date is stored before the caller's listener runs, so that listener already sees
        // today's value.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (notTodayCheckBox != null && notTodayCheckBox.isChecked()) {
                    // Formats the date as four-digit year, month and day in the device's default
                    // time zone.
                    CharSequence today = DateFormat.format("yyyy-MM-dd",
                            Calendar.getInstance(TimeZone.getDefault()).getTime());
                    // Clearing first makes the saved date replace any earlier one.
                    LocalData.clearVIPDate(mAct);
                    LocalData.saveVIPDate(mAct, today.toString());
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    private View createBase() {
        DisplayMetrics dm = mAct.getResources().getDisplayMetrics();
        // Orientation 1 is portrait, as in the SDK's other dialogs.
        int width = orientation == 1 ? dm.widthPixels * 9 / 10 : dm.widthPixels * 6 / 10;
        // Converts 12 dp to pixels, for example 24 px at density 2.0.
        int pad = (int) (12 * dm.density);

        LinearLayout base = new LinearLayout(mAct);
        base.setOrientation(LinearLayout.VERTICAL);
        base.setBackgroundColor(Color.rgb(38, 50, 56));
        base.setPadding(pad, pad, pad, pad);
        base.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button close = new Button(mAct);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = android.view.Gravity.END;
        base.addView(close, closeParams);

        ScrollView scroll = new ScrollView(mAct);
        page = new LinearLayout(mAct);
        page.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(page);
        // Height 0 with weight 1 gives the scroll view the space left below the close button.
        base.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return base;
    }

    private void showInvitationPage() {
        page.removeAllViews();
        page.addView(text(texts.getString("firstTitle", ""), 20));
        addImage(texts.getString("imageURL", ""));
        notTodayCheckBox = new CheckBox(mAct);
        notTodayCheckBox.setText(texts.getString("checkBoxTxt", ""));
        notTodayCheckBox.setTextColor(Color.WHITE);
        page.addView(notTodayCheckBox);
        page.addView(button(texts.getString("verificationBtnTxt", ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than 1, including 0, goes to the phone page.
                if (type == 1) {
                    openVIPPage();
                } else {
                    showPhonePage();
                }
            }
        }));
    }

    private void openVIPPage() {
        String url = texts.getString("webURL", "");
        try {
            // If the URL cannot be opened, the exception is only logged and the listener is not
            // told.
            mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            listener.onEvent(1, "Open gold VIP page");
        } catch (Exception e) {
            Log.i(TAG, "webURL " + url + " : " + e);
        }
        // Runs whether or not the page opened, so the not-today date is still handled by the
        // dismiss wrapper.
        dismiss();
    }

    private void showPhonePage() {
        page.removeAllViews();
        page.addView(text(texts.getString("secondTitle", ""), 20));
        page.addView(text(texts.getString("secondContentTitle", ""), 16));
        page.addView(text(texts.getString("secondPhoneTitle", ""), 14));

        final Spinner areaSpinner = new Spinner(mAct);
        List<NPGenderList> areas = new ArrayList<NPGenderList>();
        try {
            // The "[]" default yields an empty list; a malformed entry stops parsing, keeping only
            // the entries read before it.
            JSONArray areaCodes = new JSONArray(texts.getString("areaCode", "[]"));
            for (int i = 0; i < areaCodes.length(); i++) {
                JSONObject area = areaCodes.getJSONObject(i);
                // Key is the bare code and the label adds the area, for example Area "X" and
                // AreaCode "81" show "X +81" with key "81".
                areas.add(new NPGenderList(area.getString("AreaCode"),
                        area.getString("Area") + " +" + area.getString("AreaCode")));
            }
        } catch (Exception e) {
            Log.i(TAG, "areaCode : " + e);
        }
        // Layouts are looked up by name in the host app's package rather than through generated
        // resource ids.
        ArrayAdapter<NPGenderList> adapter = new ArrayAdapter<NPGenderList>(mAct,
                layout("np_memberinfo_spinner_item"), areas);
        adapter.setDropDownViewResource(layout("np_drop_down_item"));
        areaSpinner.setAdapter(adapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selected item instead of using position, so the key always matches
                // what the spinner shows.
                selectAreaCode = ((NPGenderList) areaSpinner.getSelectedItem()).getKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        page.addView(areaSpinner);

        final EditText phone = edit(texts.getString("TextBox_Placeholder1", ""), InputType.TYPE_CLASS_PHONE);
        page.addView(phone);
        page.addView(button(texts.getString("phoneBtnTxt", ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString().trim();
                // An empty number is ignored without any message.
                if (number.length() == 0) {
                    return;
                }
                // Joined with no plus sign or separator, for example "81" and "9012345678" give
                // "819012345678".
                smsPhoneNumber = selectAreaCode + number;
                // The reply comes back through client(); on success only the server's message is
                // toasted.
                client().vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode,
                        LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber, "", "", "");
            }
        }));

        page.addView(text(texts.getString("secondSmsTitle", ""), 14));
        final EditText smsCode = edit(texts.getString("TextBox_Placeholder2", ""), InputType.TYPE_CLASS_NUMBER);
        page.addView(smsCode);
        page.addView(button(texts.getString("verificationPhoneBtnTxt", ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = smsCode.getText().toString().trim();
                // Binding requires that a code has been requested first and that a code has been
                // typed.
                if (smsPhoneNumber.length() == 0 || code.length() == 0) {
                    return;
                }
                client().vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount,
                        LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber, code, "7", "");
            }
        }));
    }

    private void showGiftPage() {
        page.removeAllViews();
        page.addView(text(texts.getString("fourthContentTitle", ""), 20));
        addImage(texts.getString("EventBNUrl", ""));
        page.addView(text(texts.getString("fourthGiftTxt", ""), 16));
        page.addView(text(texts.getString("GiftName", ""), 18));
        page.addView(button(texts.getString("fourthCloseBtnTxt", ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
    }

    /**
     * Created once per dialog, so both phone-page buttons share one client and one listener.
     */
    private NPVIPHttpClient client() {
        if (vipHttpClient == null) {
            vipHttpClient = new NPVIPHttpClient(mAct);
            vipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
                @Override
                public void onEvent(int code, String msg, String data, int commandType) {
                    // Any code other than 1, including the client's own negative transport codes,
                    // is shown with its code; successful replies to other commands are ignored.
                    if (code != 1) {
                        Toast.makeText(mAct, "(" + code + ") " + msg, Toast.LENGTH_LONG).show();
                    } else if (commandType == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                        Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
                    } else if (commandType == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                        // The caller is told before the page changes to the gift page.
                        listener.onEvent(1, "VIP phone bound");
                        showGiftPage();
                    }
                }
            });
        }
        return vipHttpClient;
    }

    private void addImage(String url) {
        // Pages whose image key is missing or empty get no image view at all.
        if (url == null || url.length() == 0) {
            return;
        }
        ImageView image = new ImageView(mAct);
        image.setAdjustViewBounds(true);
        page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is added before loading starts, so the image keeps its place in the page order.
        bitmapUtils.disPlay(image, url);
    }

    private TextView text(String s, int sp) {
        TextView tv = new TextView(mAct);
        tv.setText(s);
        // The int is taken as sp, so these sizes scale with the user's font setting.
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        return tv;
    }

    private EditText edit(String hint, int inputType) {
        EditText et = new EditText(mAct);
        et.setHint(hint);
        et.setInputType(inputType);
        et.setTextColor(Color.BLACK);
        et.setHintTextColor(Color.GRAY);
        et.setBackgroundColor(Color.rgb(236, 239, 241));
        return et;
    }

    private Button button(String label, View.OnClickListener onClick) {
        Button b = new Button(mAct);
        b.setText(label);
        b.setOnClickListener(onClick);
        return b;
    }

    private int layout(String name) {
        // Returns 0 when the host app has no layout with that name.
        return mAct.getResources().getIdentifier(name, "layout", mAct.getPackageName());
    }
}
