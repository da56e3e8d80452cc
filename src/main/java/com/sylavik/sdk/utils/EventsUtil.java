/*
 * Singleton that forwards purchase events to the Facebook app events logger and conversion reports
 * to the AdWords conversion reporter. Both log methods use the static context captured by the
 * first getInstance call, so getInstance has to run first.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class EventsUtil {
	 private static EventsUtil mEvents;
	 private static Context mContext;


	private EventsUtil() {
		super();
	}
	/**
	 * DCL机制的单例模式
	 */
	public static EventsUtil getInstance(Context context) {
		if (mEvents == null) {
			synchronized (EventsUtil.class) {
				if (mEvents == null) {
					// Stores the application context rather than the one passed in, so the static
					// field does not keep an Activity alive; contexts passed on later calls are
					// ignored.
					mContext = context.getApplicationContext();
					mEvents = new EventsUtil();
				}
			}
		}
		return mEvents;
	}

	/**
	 * Log FB event
	 * 
	 * @param fb_currency
	 *            "USD"
	 * @param va
	 *            price*amount
	 * @param fb_name
	 *            AppEventsConstants.EVENT_NAME_PURCHASED
	 */
	public void initFBEvents(String fb_currency, double va, String fb_name) {
		// fb
		AppEventsLogger mLogger = AppEventsLogger.newLogger(mContext);
		Bundle params = new Bundle();
		// The currency travels as an event parameter, while va becomes the event's summed value.
		params.putString("fb_currency", fb_currency);
		mLogger.logEvent(fb_name, va, params);

	}

	/**
	 * Log Google Event
	 * @param eventCode Google event code
	 * @param eventValue price_amount
	 */
	public void initGoogleEvents(String eventCode, String eventValue) {
		// google
		AdWordsConversionReporter.reportWithConversionId(mContext.getApplicationContext(),
				mContext.getString(Resource.getStringId(mContext, "Adwords_app_id")), eventCode,
				eventValue, true);
	}

}
