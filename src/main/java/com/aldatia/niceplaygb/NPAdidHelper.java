package com.aldatia.niceplaygb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Looks up the device's advertising id off the main thread and hands it to the listener on the
 * main thread; "None_advertising" when it cannot be had (as AuthHttpClient sends as DeviceID).
 */
public class NPAdidHelper {

    public interface OnAdIdListener {
        void onFinish(String deviceId);
    }

    private Context mContext;
    private OnAdIdListener mListener;

    public void setAdIdListener(Context context, OnAdIdListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void getAdId() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    return info == null || info.getId() == null ? "None_advertising" : info.getId();
                } catch (Exception e) {
                    Log.i("NPAdidHelper", e.toString());
                    return "None_advertising";
                }
            }

            @Override
            protected void onPostExecute(String deviceId) {
                if (mListener != null) {
                    mListener.onFinish(deviceId);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
