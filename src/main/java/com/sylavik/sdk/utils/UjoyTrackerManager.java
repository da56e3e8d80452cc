/*
 * Wires several ad and analytics SDKs into an activity's lifecycle, with public methods named
 * after the activity callbacks that each pass the event on to the SDKs. onCreate starts the SDKs
 * from string resources, sets the first-run flag and starts a background install report to the
 * game server that retries on error. onStart counts calendar days since the first recorded launch
 * and, on day one or two, sends a retention event that goes out only once. Shared state lives in
 * UserInformation and in SharedPreferences, so the stored first-start flag, advertising id and
 * first-launch time persist across runs.
 */
package com.sylavik.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;
import com.sylavik.sdk.data.OriginAdData;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UjoyTrackerManager {
	/**
	 * Every SDK call, resource lookup and preferences read uses this activity as its context, so
	 * the manager is tied to one activity instance.
	 */
	private Activity mActivity;
	
	public UjoyTrackerManager(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Each SDK key, id or signature is read from a string resource looked up by name through
	 * Resource.getStringId.
	 */
	public void onCreate(){
		InMobi.initialize(mActivity, mActivity.getString(Resource.getStringId(mActivity, "Inmobi_app_id")));
	    //启用Debug模式
		InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		//启动Chartboost
		Chartboost.startWithAppId(mActivity, mActivity.getString(Resource.getStringId(mActivity, "Chartboost_app_id")), mActivity.getString(Resource.getStringId(mActivity, "Chartboost_app_signature")));
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		//激活应用程序链接插页式广告等事件
		Chartboost.onCreate(mActivity);
		//启动AppFlyer
		AppsFlyerLib.setAppsFlyerKey(mActivity.getString(Resource.getStringId(mActivity, "AppFlyer_key")));
		// AppsFlyer gets the custom user id as it stands in UserInformation at this moment, so the
		// id has to be set before onCreate to be attached.
		AppsFlyerLib.setAppUserId(UserInformation.getInstance().getCustomUserId());
		AppsFlyerLib.sendTracking(mActivity.getApplicationContext());
		//启动Adwords
		AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(mActivity.getApplicationContext(), mActivity.getString(Resource.getStringId(mActivity, "Adwords_app_id")));
		// Reports one conversion for the AdWords id and label with a value of "0.00". The final
		// true marks it as repeatable, so it is reported on each onCreate rather than once.
		AdWordsConversionReporter.reportWithConversionId(mActivity, mActivity.getString(Resource.getStringId(mActivity, "Adwords_app_id")), mActivity.getString(Resource.getStringId(mActivity, "Adwords_app_label")), "0.00", true);
		//启动Adwords
		AdWordsRemarketingReporter.reportWithConversionId(mActivity, mActivity.getString(Resource.getStringId(mActivity, "Adwords_app_id")),null);
		//启动Google_Analytics
		if(StringVerifyUtil.isNotEmpty(mActivity.getString(Resource.getStringId(mActivity, "ga_user_id")))){
			// Google Analytics starts only when the ga_user_id resource is non-empty. The tracker
			// then sends one app-view hit whose screen name is the GameCode resource.
			GoogleAnalytics mAnalytics = GoogleAnalytics.getInstance(mActivity);
			mAnalytics.getLogger().setLogLevel(0);
			Tracker mTracker = mAnalytics.newTracker(mActivity.getString(Resource.getStringId(mActivity, "ga_user_id")));
			mTracker.setScreenName(mActivity.getString(Resource.getStringId(mActivity, "GameCode")));
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		}
		// The stored flag becomes true only after the server accepts an install report with result
		// 1. Until then the first-run flag is 1 on every launch, and 0 afterwards. It is set
		// before startGMTracker because the worker reads it when building the report.
		boolean isFirst = ApplicationPrefUtils.getFirstStartFlag(mActivity);
		if(!isFirst){
			UserInformation.getInstance().setFirstRunFlag(1);
		}else{
			UserInformation.getInstance().setFirstRunFlag(0);
		}
		startGMTracker(1);
	}

	/**
	 * Sends the install report on a pooled background thread. requestCount counts attempts:
	 * onCreate passes 1 and each error callback calls again with one more. A report that keeps
	 * failing is tried with counts 1, 2 and 3, and the call with 4 returns without sending.
	 */
	private void startGMTracker(final int requestCount) {
		if(requestCount > 3) return;
		ExecutorService mThreadPool = Executors.newCachedThreadPool();
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String timeStamp = CommonUtil.getTime();
				// The advertising id is cached in preferences. Only when the cached value is empty
				// is it fetched again through CommonUtil and stored, so later launches reuse it.
				String gpid = ApplicationPrefUtils.getGoogleAdveriseId(mActivity);
				if(StringVerifyUtil.isEmpty(gpid)){
					gpid = CommonUtil.getGoogleAdvertisingId(mActivity);
					ApplicationPrefUtils.setGoogleAdveriseId(mActivity, gpid);
				}
				UserInformation.getInstance().setGpid(gpid);
				String loginAccount = UserInformation.getInstance().getLoginAccount();
				String gameid = UserInformation.getInstance().getGameId();
				String gameCode = UserInformation.getInstance().getGameCode();
				int isFirst = UserInformation.getInstance().getFirstRunFlag();
				int isDeeplink = UserInformation.getInstance().getDeeplinkFlag();
				
				// The signature is the MD5 of game id, game code, timestamp and the shared secret,
				// concatenated in that order. The same timeStamp travels in the report alongside
				// the sign.
				String sign = CommonUtil.getMd5Str(String.valueOf(gameid)+ gameCode + timeStamp +Constant.PHP_SECRETKEY);
				final OriginAdData organicAdData = new OriginAdData("", isDeeplink, loginAccount, isFirst, timeStamp, sign);
				
				NetUtil.DataCallback<JSONObject> mSendCallback = new NetUtil.DataCallback<JSONObject>() {

					@Override
					public void callbackError(String error) {
						// A failed request starts a fresh attempt through startGMTracker, and the
						// count check at its top ends the chain.
						startGMTracker(requestCount + 1);
					}

					@Override
					public void callbackSuccess(JSONObject reply) {
						// Only a result of 1 stores the first-start flag. Any other reply is
						// neither retried nor recorded, so the next onCreate again reports a first
						// run.
						int retValue = reply.optInt("result");
						if(retValue == 1){
							ApplicationPrefUtils.setFirstStartFlag(mActivity, true);
						}
					}
					
				};
				DoRequestUtils.doRequest(mActivity, mSendCallback,
						new RequestModel(Constant.PHP_SERVER_URL+"installInfo", mActivity, organicAdData));
			}
		});
	}
	
	/**
	 * The first call ever stores the current time under first_lunch. Later calls compare calendar
	 * days from that time to now and send each retention event at most once. Each event is guarded
	 * by its own boolean in the same inmobi_data preferences.
	 */
	public void onStart(){
		//获取当前系统启动时间的时间戳
        SharedPreferences sp = mActivity.getSharedPreferences("inmobi_data",0);
        String firstLunchTime = sp.getString("first_lunch","");
        if (firstLunchTime.equals("")){
            SharedPreferences.Editor editor = sp.edit();
            String tickTime=CommonUtil.getTime();
            editor.putString("first_lunch", tickTime);
            Log.i("ujoy_inmobi","firstLunchTime:"+ tickTime);
            editor.commit();
        }else {
            String curSTime=CommonUtil.getTime();
            // Both strings go through Long.parseLong and are read by Date as milliseconds.
            // CommonUtil.getTime therefore has to return a whole-number millisecond string;
            // anything else throws NumberFormatException here.
            Date curDate=new Date(Long.parseLong(curSTime));
            Date firstDate=new Date(Long.parseLong(firstLunchTime));
            int dateCount = getDay(firstDate,curDate);
            Map<String, String> reportEvent=new HashMap<String, String>();
            switch (dateCount){
                case 1:
                    // The sent flag is committed before the events go out, so each event is
                    // attempted at most once even if a report call fails. Day one also logs a
                    // Facebook event through EventsUtil.
                    if (!sp.getBoolean("send_rate1day_flag", false)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("send_rate1day_flag", true);
                        editor.commit();
                        Log.i("ujoy_inmobi", "dateCount==1  send  tracker  event");
                        reportEvent.put("company",UserInformation.getInstance().getPtcode());
                        reportEvent.put("gameCode",UserInformation.getInstance().getGameCode());
                        reportEvent.put("Retention", "1day");
                        InMobiAnalytics.tagEvent("ujoy_Retention1", reportEvent);
                        InMobiAnalytics.reportCustomGoal("ujoy_Retention1");
                        EventsUtil.getInstance(mActivity).initFBEvents("ret", 1.0, "Retention");
                    }else{
                        Log.i("ujoy_inmobi", "already send message!(send_rate1day_flag)");
                    }
                    break;
                case 2:
                    // A gap of two calendar days sends the event labelled 3day, guarded by
                    // send_rate3day_flag.
                    if (!sp.getBoolean("send_rate3day_flag", false)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("send_rate3day_flag", true);
                        editor.commit();
                        Log.i("ujoy_inmobi", "dateCount==2 send  tracker  event");
                        reportEvent.put("company",UserInformation.getInstance().getPtcode());
                        reportEvent.put("gameCode",UserInformation.getInstance().getGameCode());
                        reportEvent.put("Retention", "3day");
                        InMobiAnalytics.tagEvent("ujoy_Retention3", reportEvent);
                        InMobiAnalytics.reportCustomGoal("ujoy_Retention3");
                    }else{
                        Log.i("ujoy_inmobi", "already send message!(send_rate3day_flag)");
                    }
                    break;
                // Day zero, gaps of three days or more, and negative gaps from a clock set back
                // all send nothing.
                default:
                    Log.i("ujoy_inmobi","default-----no send message!");
                    break;
            }
        }
		// Chartboost.onStart runs on every call, whichever retention branch was taken.
		Chartboost.onStart(mActivity);
	}
	
	public void onResume(){
		// Facebook app activation reads the Facebook_app_id resource on each resume. onPause
		// deactivates it.
		AppEventsLogger.activateApp(mActivity, mActivity.getString(Resource.getStringId(mActivity, "Facebook_app_id")));
	}
	
	public void onPause(){
		AppEventsLogger.deactivateApp(mActivity);
	}
	
	public void onStop(){
		//停止Chartboost
		Chartboost.onStop(mActivity);
	}

	public void onDestroy(){
		Chartboost.onDestroy(mActivity);
	}
	
	/**
     * 激活Chartboost返回按钮
     */
    public boolean onBackPressed() {
    	// Passes the back press to Chartboost and returns its boolean unchanged.
    	return Chartboost.onBackPressed();
    }
    
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The result goes to the active Facebook Session only when one exists. With none, the call
		// does nothing.
		if (Session.getActiveSession() != null){
			Session.getActiveSession().onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}
	
	/**
	 * Counts whole calendar days between two instants in the default time zone. It moves both to
	 * local midnight and divides the difference by 86,400,000 ms. Example: a first launch at 23:50
	 * and a check at 00:10 the next day are 20 minutes apart but give 1.
	 */
	private int getDay(Date calendarStart,Date calendarNow) {  
        Calendar fromCalendar = Calendar.getInstance();  
        fromCalendar.setTime(calendarStart);  
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);  
        fromCalendar.set(Calendar.MINUTE, 0);  
        fromCalendar.set(Calendar.SECOND, 0);  
        fromCalendar.set(Calendar.MILLISECOND, 0);  

        Calendar toCalendar = Calendar.getInstance();  
        toCalendar.setTime(calendarNow);  
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);  
        toCalendar.set(Calendar.MINUTE, 0);  
        toCalendar.set(Calendar.SECOND, 0);  
        toCalendar.set(Calendar.MILLISECOND, 0);  

        // Math.round absorbs daylight-saving shifts. Midnight to midnight across a change is 23 or
        // 25 hours, about 0.96 or 1.04 days, and both round to 1.
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24));  
    }  
	
}
