/*
 * Wraps the Play Store's billing service for "inapp" products. startSetup binds the service and
 * sets mSetupDone only when billing is supported; checkSetupDone guards every later step.
 * Inventory queries and consumes run on a worker thread and post their listener to the main thread
 * through mHandler. A purchase starts a Play screen whose result the activity must feed back
 * through handleActivityResult. flagStartAsync refuses a second step while one is marked running,
 * so flagEndAsync must run before the next step starts. Owned and new purchases are accepted only
 * if verifyPurchase checks their signature against the app's key.
 */
package com.sylavik.iab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play in-app billing (version 3) for consumable products ("inapp"). Set up once with
 * startSetup; then query the inventory, buy (launchPurchaseFlow, whose result comes back through
 * handleActivityResult) and consume. Every purchase must carry a valid signature of the app's Play
 * key (base64PublicKey); one without is refused. Listeners run on the main thread. One
 * asynchronous step runs at a time.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	/**
	 * The service's success code; it is package-visible because IabResult.isSuccess compares
	 * against it.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own codes are negative, so they never collide with the service's responses,
	 * which are zero or more.
	 */
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so listeners posted from worker threads run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Stays false after a failed setup, so every step that calls checkSetupDone throws until setup
	 * succeeds.
	 */
	private boolean mSetupDone = false;
	private boolean mAsyncInProgress = false;
	/**
	 * Only the name of the running step, used in the exception message.
	 */
	private String mAsyncOperation = "";
	/**
	 * Null until the service connects and again after it disconnects.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * mRequestCode and mPurchaseListener are stored by launchPurchaseFlow so handleActivityResult
	 * can recognise its own result; the listener is cleared once used, so a repeated result
	 * returns false.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
		// The application context outlives any activity, so binding through it keeps no activity
		// alive.
		mContext = context.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/** Binds to the Play Store's billing service and checks that it sells "inapp" products. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Setup is allowed again only while mSetupDone is false, that is, after a failure.
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Checks whether this package can use API version 3 for "inapp" items; any
					// nonzero answer becomes a failed result carrying that code.
					int response = mService.isBillingSupported(API_VERSION,
							mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = response == BILLING_RESPONSE_RESULT_OK
							? new IabResult(response, "Setup successful.")
							: new IabResult(response, "Billing v3 not supported.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException during setup.");
				}
				// This runs on the main thread when the connection arrives, and the listener is
				// called only after the flag is set.
				mSetupDone = result.isSuccess();
				logDebug("setup: " + result);
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the service reference is dropped; mSetupDone keeps its value.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the Play Store package makes the intent explicit, so only that app's billing
		// service can answer it.
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// When binding is refused, the listener is called at once, inside startSetup, with
			// code 3, and onServiceConnected never runs.
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform: " + operation);
		}
	}

	/**
	 * Synchronized because worker threads call flagEndAsync while the main thread calls
	 * flagStartAsync.
	 */
	private synchronized void flagStartAsync(String operation) {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start " + operation + " because "
					+ mAsyncOperation + " is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	/** Marks the running asynchronous step as finished, so the next one may start. */
	public synchronized void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	/**
	 * Finds what the user owns and, when querySkuDetails, the details of moreSkus; the listener
	 * gets them on the main thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		// The setup check comes first, so an unset helper throws without leaving the async flag
		// set.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = queryPurchases(inventory);
					// Product details are fetched only when the purchase query succeeded and they
					// were asked for.
					if (result.isSuccess() && querySkuDetails) {
						result = querySkuDetails(inventory, moreSkus);
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// The flag is cleared on the worker before posting, so the listener may start the
				// next step right away.
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}, "iab-query").start();
	}

	private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		// A null continuation token asks for the first page only; later pages are not requested.
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = owned.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(response, "Error refreshing inventory (querying owned items).");
		}
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// A null data list means no purchases; each signature is read at the same index as its
		// data.
		for (int i = 0; data != null && i < data.size(); i++) {
			// A purchase with a bad signature is skipped, not reported: the inventory result stays
			// OK without it.
			if (verifyPurchase(data.get(i), signatures.get(i))) {
				inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
			} else {
				logDebug("owned purchase with a bad signature skipped: " + data.get(i));
			}
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	private IabResult querySkuDetails(Inventory inventory, List<String> skus)
			throws RemoteException, JSONException {
		// Null or empty skus return OK without calling the service.
		if (skus == null || skus.isEmpty()) {
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "No SKUs to query.");
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt("RESPONSE_CODE");
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		// Example: response 0 with no DETAILS_LIST gives code -1002, while response 5 keeps 5.
		if (response != BILLING_RESPONSE_RESULT_OK || list == null) {
			return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
					"Error refreshing inventory (querying prices of items).");
		}
		for (String json : list) {
			// Details are keyed by productId, so a repeated product replaces the earlier entry.
			inventory.addSkuDetails(new SkuDetails(json));
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Starts Google Play's purchase screen for sku; its answer comes to the activity's
	 * onActivityResult under requestCode, which must hand it to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		// On success the flag stays set after this method returns; handleActivityResult clears it.
		flagStartAsync("launchPurchaseFlow");
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(),
					sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// A refusal ends the step here and calls the listener synchronously with a null
			// purchase.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the screen starts, so the result can be matched even if it arrives
			// quickly.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Takes the purchase screen's answer. Returns false when the result is not the purchase's
	 * (another request code), true when it was handled.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for another request code or when no purchase is pending, so the activity
		// can handle that result itself.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener and the async flag are cleared before any outcome is reported, so each
		// result is delivered once and the listener can start a new step.
		mPurchaseListener = null;
		flagEndAsync();
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
					"Null data in IAB result"), null);
			return true;
		}
		Object code = data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE");
		// A missing or non-numeric RESPONSE_CODE counts as 0. Integer and Long values are both
		// accepted through Number.
		int responseCode = code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// RESULT_OK with code 0 leads to checking the purchase; RESULT_OK with another code
		// reports that code; any other result code reports code 1, cancelled.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData, dataSignature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), null);
				return true;
			}
			if (!verifyPurchase(purchaseData, dataSignature)) {
				// On verification failure the parsed purchase is still passed along, with code
				// -1003.
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User canceled."), null);
		}
		return true;
	}

	/** Uses up an owned purchase so that it can be bought again; the listener runs on the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// An empty token gives -1002 without calling the service.
					int response = TextUtils.isEmpty(purchase.getToken())
							? IABHELPER_BAD_RESPONSE
							: mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku()
							: "Error consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				// Cleared on the worker before the listener is posted, matching
				// queryInventoryAsync.
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}, "iab-consume").start();
	}

	/** true when signature is the app's Play key's SHA1withRSA signature of purchaseData. */
	private boolean verifyPurchase(String purchaseData, String signature) {
		// An empty key, purchase data or signature always fails verification.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(purchaseData)
				|| TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the JSON's exact UTF-8 bytes as received, so the string must
			// not be reparsed or reformatted before this check.
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.d(TAG, "signature not verified: " + e);
			return false;
		}
	}
}
