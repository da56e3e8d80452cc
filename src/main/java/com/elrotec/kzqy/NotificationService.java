/*
 * Runs in the background while the game is stopped and pulls notification text and polling
 * schedules from the game server. Each start command builds the notification objects and launches
 * a MessageThread. The thread reads the stored flag and either asks for the next schedule (flag 0)
 * or fetches and shows the message for that flag and then asks for the schedule. SyncNotification
 * posts to a URL built from the rid, address and port that MainActivity saved. GetNextRequireTime
 * picks the soonest entry from the reply, and SynServerData stores that flag and time and
 * reschedules polling through PollingUtils.
 */
package com.elrotec.kzqy;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NotificationService extends Service{

	private MessageThread messageThread = null;

	private Notification.Builder builder = null;
	private NotificationManager messageNotificatioManager = null;

	/**
	 * Both timeouts are in milliseconds, as HttpURLConnection takes them.
	 */
	private int connectTimeout = 300;
	
	private int readTimeout = 300;
	
	   private Intent messageIntent = null;  
	   private PendingIntent messagePendingIntent = null;
	    // 通知ID
	    private int messageNotificationID = 1000;
	   
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The builder, the manager and the pending intent are set here, so ShowNotification works
		// only after onStartCommand has run.
		builder = new Notification.Builder(NotificationService.this);
		messageNotificatioManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    
		messageIntent = new Intent(NotificationService.this, MainActivity.class);  
		// Tapping the notification opens MainActivity.
		messagePendingIntent = PendingIntent.getActivity(NotificationService.this, 0, messageIntent, 0);
		
		// A new thread is started on every start command, which keeps the network work off the
		// main thread.
		messageThread = new MessageThread(this);
	    messageThread.start();
	    Log.d("kaiser:","onStartCommand");
	    // START_STICKY asks the system to recreate the service if it is killed.
	    return Service.START_STICKY;  
	}
	
	// 同步服务器
	HttpResponse SyncNotification(int flag){

		HttpResponse response = null;
		
		HttpRequester request = new HttpRequester();
		
        request.setContentEncoding("utf-8");

		Long rid = SharedPreferencesUtils.GetLong(this, SharedPreferencesUtils.PLAYERRID);
		String address = SharedPreferencesUtils.GetString(this, SharedPreferencesUtils.ADDRESS);
		int port = SharedPreferencesUtils.GetInt(this, SharedPreferencesUtils.PORT);

		// Returns null without any request until MainActivity has stored a rid, an address and a
		// port; 0 and null count as unset.
		if ( 0 == rid || null == address || 0 == port ){
			Log.d("kaiser :","" + rid + " address = " +  address + " port = " +  port );
			return response;
		}
		
		String urlString = StringUtil.SynPlayerInfoUrl(address, port, rid, flag);
		
	    try {
	        URL url = new URL(urlString);
	        HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
	        urlCon.setConnectTimeout(connectTimeout);
	        urlCon.setReadTimeout(readTimeout);

		    // HttpRequester sends the request; any exception is logged and also gives null.
		    response = request.sendPost(urlString);
	    } catch (Exception e) {  
	        Log.v("Error:", "error = " + e);  
	    } 
	    
	    return response;
	}

	@SuppressLint("NewApi")
	void ShowNotification(HttpResponse response){
		// the server's answer for a flag: {"res":0, "flag":..., "msg":"the notification's text"}
		if (null == response){
			return;
		}
		try {
			JSONObject jsObject = new JSONObject(response.getContent());
			// A notification is posted only when res is 0, and it reuses messageNotificationID, so
			// a new message replaces the previous one.
			if (0 == jsObject.getInt("res")){
				builder.setSmallIcon(R.drawable.app_icon)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(jsObject.getString("msg"))
					.setContentIntent(messagePendingIntent)
					.setAutoCancel(true);
				messageNotificatioManager.notify(messageNotificationID, builder.build());
			}
		} catch (Exception e) {
			Log.d("kaiser:","ShowNotification error = " + e);
		}
	}
	
	// 同步数据到服务器
	void SynServerData(int flag, Context context){
		HttpResponse h = SyncNotification(flag);
		if (null == h){
			Log.d("kaiser:","SyncNotification res is null " );
		}else{
			Log.d("kaiser:","SynServerData res = " + h.getContent() );
			
			// 获取将要等待的时间 根据服务器来决定这次的等待时间
			Map<String,Object> Tmap = GetNextRequireTime(h.getContent());
			
			if (null != Tmap){
				// The flag key and time come back as strings and are parsed here, so a non-numeric
				// key makes parseInt throw out of this method.
				int flag_ = Integer.parseInt((String) Tmap.get("flag"));
				int time_ = Integer.parseInt((String) Tmap.get("time"));
				
				Log.d("kaiser:","flag = " + flag_ );
				Log.d("kaiser:","time = " + time_ );
				
				SharedPreferencesUtils.SetInt(context, "flag", flag_);
				SharedPreferencesUtils.SetInt(context, "time", time_);
				
				// Polling is rescheduled with the server's interval, so the next run uses the
				// chosen flag.
				PollingUtils.startPollingService(context, time_, NotificationService.class, "NotificationService");
				
			}
			
		}
	}
	
	// 根据之前的响应获取下次联网时间 返回 map flag time 
	Map<String, Object> GetNextRequireTime(String js){
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject jsObject = new JSONObject(js);
			int hhh = jsObject.getInt("res");
			int flag = jsObject.getInt("flag");
			Log.d("kaiser:","res = " + hhh);
			Log.d("kaiser:","flag = " + flag);
			// A schedule is read only when both res and flag are 0; any other reply, an empty
			// timeArray or a parse error yields null.
			if (0 == hhh && 0==flag ){
				String key = null;
				int value = 0;
				JSONObject jsObjectTime = jsObject.getJSONObject("timeArray");
				Iterator<String> iter = jsObjectTime.keys();
				if (iter.hasNext()){
					while(iter.hasNext()){
						String tempKey = iter.next().toString();
						int tempvalue = jsObjectTime.getInt(tempKey);
						Log.d("kaiser:","tempKey = " + tempKey);
						Log.d("kaiser:","tempvalue = " + tempvalue);
						// Keeps the entry with the smallest value, and the first entry is always
						// taken because key is still null. For timeArray {"3":120,"5":60} the loop
						// first sets key "3" and value 120, then 60 < 120 switches to key "5",
						// giving flag "5" and time "60". On equal values the earlier key wins.
						if(tempvalue < value || null == key){
							value = tempvalue;
							key = tempKey;
						}
						
		            }
					map.put("flag", key);
					map.put("time"  , String.valueOf(value));
					
				}else{
					Log.d("kaiser:","timeArray is null");
					map = null;
				}
			}else{
				map = null;
			}
			return map;
			
		} catch (Exception e) {
			Log.d("kaiser:","GetNextRequireTime error");
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 消息线程
	 * <p>
	 * 功能：获取服务器消息
	 */
	class MessageThread extends Thread {
		Context context;
		
		public MessageThread(Context C){
			this.context = C;
		}
		
		public void run() {
			// Syncs only when the app is not running or the screen is off; otherwise the thread
			// ends without contacting the server.
			if ( !CommonUtils.isAppRunning(NotificationService.this) || !CommonUtils.isScreenOn(NotificationService.this)){
				
				int flag = SharedPreferencesUtils.GetInt(context, "flag");		
				Log.d("kaiser:","flag = " + flag);
				
				if (0 == flag){
					SynServerData(flag,context);
				}
				else{
					
					HttpResponse res = SyncNotification(flag);
					Log.d("kaiser:","flag != 0 res = " + (null == res ? null : res.getContent()));
					ShowNotification(res);
					
					// After showing the message the thread asks for a new schedule with flag 0,
					// which stores the next flag and restarts polling.
					SynServerData(0,context);
				}
			}
	    }
			
	}

}
