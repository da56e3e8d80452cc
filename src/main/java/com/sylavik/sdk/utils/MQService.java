/*
 * Bound service whose onBind hands every client the same Info.Stub binder; its getValue prints a
 * line to standard output and returns a new empty list on each call.
 */
package com.sylavik.sdk.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.sylavik.aidl.Info;

import java.util.ArrayList;
import java.util.List;

public class MQService extends Service {

	private static final String TAG = "MQService";
	
	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}
	
	Info.Stub stub = new Info.Stub() {
		
		@Override
		public List<String> getValue() throws RemoteException {
			System.out.println("getValue!!!");
			return new ArrayList<String>();
		}
	};

}
