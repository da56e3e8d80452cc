// Stand-in for the Play Store's in-app billing service (the IInAppBillingService AIDL interface, API
// version 3) that com.sylavik.iab.util.IabHelper binds to. The Play Store's side is PLAY_STORE, which
// answers UNPAID: billing is supported, the products of its CATALOGUE are listed with their prices
// (ids it does not sell are left out), nothing is owned, and every purchase
// ends as cancelled by the user, so no purchase goes through. Only a test may put a paying service in
// Stub.playStore, by code that lies among the tests.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle: "ITEM_ID_LIST"; answer: "RESPONSE_CODE", "DETAILS_LIST" (JSON texts) */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** answer: "RESPONSE_CODE", and on 0 "BUY_INTENT" (a PendingIntent) */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /** answer: "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST" */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        /** The service the Play Store answers with. */
        public static IInAppBillingService playStore = new Unpaid();

        /**
         * The service behind a binder from bindService. Under Robolectric no Play Store runs and
         * the binder is null or foreign: then the Play Store stand-in answers.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj instanceof IInAppBillingService) {
                return (IInAppBillingService) obj;
            }
            return playStore;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The Play Store stand-in: unpaid. */
    class Unpaid extends Stub {
        /** The products the Play Store sells this app, and their prices in US dollars. */
        public static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
        static {
            CATALOGUE.put("kzqy.gold.60", "$0.99");
            CATALOGUE.put("kzqy.gold.300", "$4.99");
            CATALOGUE.put("kzqy.gold.980", "$14.99");
            CATALOGUE.put("kzqy.monthcard", "$4.99");
        }

        private static final int OK = 0;
        private static final int USER_CANCELED = 1;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus != null) {
                for (String sku : skus) {
                    if (CATALOGUE.containsKey(sku)) {
                        details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type
                                + "\",\"price\":\"" + CATALOGUE.get(sku)
                                + "\",\"price_currency_code\":\"USD\",\"title\":\"" + sku + "\"}");
                    }
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            System.out.println("Play Store stand-in: purchase of " + sku + " not paid");
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", USER_CANCELED);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 8; // not owned
        }
    }
}
