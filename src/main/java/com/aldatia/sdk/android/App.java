package com.aldatia.sdk.android;

import android.app.Application;
import android.util.Log;

import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The program's Application. On creation it registers the SDK (initPlayGameServices, which hooks
 * the SDK into every activity's lifecycle) with the app id and key of the string resources
 * aldatia_app_name and aldatia_app_id (LaunchActivity reads them the same way), and with
 * LaunchActivity as the game's main activity. It also asks Firebase Messaging for the push token,
 * holds it for nsNewClient_GetFirebaseToken and stores a new one (status "0") for the SDK to
 * register with its push service at the next sign-in.
 */
public class App extends Application {

	private static final String TAG = "AldaTiaApp";
	private static App instance;

	/** The push (FCM) token stored on this device, "" when none has been received. */
	public String mFirebaseToken = "";
	/** 1 when a push token is available, 0 otherwise. */
	public int getFirebaseStatusCode = 0;

	public static App getIntance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		String appId = getString(getResources().getIdentifier("aldatia_app_name", "string", getPackageName()));
		String appKey = getString(getResources().getIdentifier("aldatia_app_id", "string", getPackageName()));
		NPPlayGameSDK.getInstance().initPlayGameServices(this, appId, appKey, "", LaunchActivity.class.getName());

		mFirebaseToken = NPFirebaseLocalData.getFirebaseToken(this);
		getFirebaseStatusCode = mFirebaseToken.length() > 0 ? 1 : 0;
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					Log.w(TAG, "no push token: " + task.getException());
					return;
				}
				mFirebaseToken = task.getResult();
				getFirebaseStatusCode = 1;
				if (!mFirebaseToken.equals(NPFirebaseLocalData.getFirebaseToken(App.this))) {
					NPFirebaseLocalData.saveFirebaseToken(App.this, mFirebaseToken);
					NPFirebaseLocalData.saveTokenStatus(App.this, "0");
				}
			}
		});
		Log.d(TAG, "SDK registered for " + appId);
	}
}
