/*
 * A short toast with a custom layout that shows the logged-in account name from UserInformation
 * near the top centre of the screen, 30 pixels down.
 */
package com.sylavik.sdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.Resource;

public class WelcomeToast extends Toast {
    private Context mContext;
    
    public WelcomeToast(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(Resource.getLayoutId(mContext, "ujoy_dialog_welcome"), null);
        TextView tvAccount = (TextView) view.findViewById(Resource.getId(mContext, "tvAccount"));
        // The account is read once, at construction, so a toast built before login shows whatever
        // UserInformation held then.
        tvAccount.setText(UserInformation.getInstance().getLoginAccount());
        tvAccount.setWidth(500);
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.TOP | Gravity.CENTER, 0, 30);
    }
}
