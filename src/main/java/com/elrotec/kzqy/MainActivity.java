/*
 * Hosts the Unity player and bridges it to Android. It opens the photo picker and shows the picked
 * image in the system viewer, and it registers saved pictures with the media scanner. It stores
 * the player rid and the server address and port in shared preferences for NotificationService,
 * and forwards lifecycle callbacks and unhandled activity results to the SDKUjoy wrapper held in
 * sdk37. While the activity is visible its notifications are cleared and the polling service is
 * stopped, and when it stops polling is restarted so the service can fetch notifications in the
 * background.
 */
package com.elrotec.kzqy;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class MainActivity extends UnityPlayerActivity {
    public static final int PHOTOZOOM = 1;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    SDKUjoy sdk37;

    Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        // sdk37 is created and initialised here, before any lifecycle or GameSDK call forwards to
        // it, because SDKUjoy methods use the API object that Init creates.
        sdk37 = new SDKUjoy(this);
        sdk37.Init();
        CallAllNotification();
    }

    // 打开相册选择图片
    public void OpenAlbum() {
        // The picked image comes back through onActivityResult with request code PHOTOZOOM.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }

    // 返回App截图存放路径
    public String GetAlbumSavePath() {
        // Returns the DCIM folder under primary external storage, with no trailing slash.
        return Environment.getExternalStorageDirectory() + "/DCIM";
    }

    // 保存图片到ablum
    public void SendToAlbum(String aPath) {
        // Asks the media scanner to index the file at aPath so it shows up in gallery apps; the
        // file itself is not moved.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(aPath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    // 上传 playerrid
    public void SetPlayerRidToNotification(String rid) {
        Log.d("kaiser:", "" + rid);
        // rid must be a decimal number, because Long.valueOf throws NumberFormatException
        // otherwise; NotificationService later reads the stored value to build its sync URL.
        Long r = SharedPreferencesUtils.GetLong(this, SharedPreferencesUtils.PLAYERRID);
        if (r != Long.valueOf(rid))
            SharedPreferencesUtils.SetLong(this, SharedPreferencesUtils.PLAYERRID, Long.valueOf(rid));
    }

    // 上传 address port
    public void SetServiceAddress(String address, int port) {

        Log.d("kaiser:", "url = " + address);
        String s = SharedPreferencesUtils.GetString(this, SharedPreferencesUtils.ADDRESS);
        Log.d("kaiser:", "baseUrl = " + s);
        Log.d("kaiser:", "!url.equals(baseUrl) = " + (!address.equals(s)));
        // address must not be null, since equals is called on it; the preference is written only
        // when it differs from the stored value.
        if (!address.equals(s)) {
            SharedPreferencesUtils.SetString(this, SharedPreferencesUtils.ADDRESS, address);
        }

        Log.d("kaiser:", "port = " + port);
        int p = SharedPreferencesUtils.GetInt(this, SharedPreferencesUtils.PORT);
        Log.d("kaiser:", "basePort = " + p);
        if (p != port)
            SharedPreferencesUtils.SetInt(this, SharedPreferencesUtils.PORT, port);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick leaves data null, and returning here avoids calling getData on null;
        // PHOTOZOOM results never reach super or the SDK.
        if (data == null && requestCode == PHOTOZOOM) {
            return;
        }
        switch (requestCode) {
            case PHOTOZOOM:
                startPhotoZoom(data.getData());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                // Every other request code is offered first to the Unity activity and then to the
                // SDK.
                sdk37.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 用系统查看器打开图片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        startActivity(intent);
    }

    // 显示登陆
    public void GameSDKLogin(final int SDKType) {
        // The login view is shown on the UI thread because this method may be called from the
        // Unity thread; SDKType is not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk37.Login();
            }
        });
    }

    // 显示更换账号
    public void GameSDKChangeAccount(final int SDKType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    // 退出游戏接口
    public void GameSDKExitGame() {
        // Only notifies Unity's Main object; see SDKUjoy.ExitGame.
        sdk37.ExitGame();
    }

    // 创建角色接口
    public void GameSDKCreatRole(String json) {
    }

    // 等级提升接口
    public void GameSDKUpgradeData(final String json) {
    }


    @Override
    protected void onStart() {
        // Clearing notifications and stopping the polling service while the game is in the
        // foreground keeps background messages from appearing during play.
        CallAllNotification();
        PollingUtils.stopPollingService(this, NotificationService.class, "NotificationService");
        super.onStart();
        sdk37.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk37.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk37.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk37.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("kaiser:", "onStop");
        // Restarts background polling with an interval of 60 as PollingUtils interprets it;
        // NotificationService later reschedules with the time the server chooses.
        PollingUtils.startPollingService(this, 60, NotificationService.class, "NotificationService");
        super.onStop();
        sdk37.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk37.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk37.onNewIntent(intent);
    }

    public void CallAllNotification() {
        try {
            // A failure while cancelling is only printed, so start-up continues.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void StarService() {
        Intent i = new Intent();
        i.setAction("NotificationService");
        // Limiting the intent to this package lets the action resolve to the app's own service;
        // Android 5.0 and later reject implicit service intents.
        i.setPackage(getPackageName());
        startService(i);
    }
}
