package com.telneria.ristv.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.telneria.ristv.R;
import com.telneria.ristv.ServerUtilities;

public class PushGCM {
	private final Context ctx;
	 BroadcastReceiver mHandleMessageReceiver;
	 SharedPreferences sp;
	 public PushGCM(Context context,SharedPreferences s,BroadcastReceiver m) {
		 ctx=context;
		 sp=s;
		 mHandleMessageReceiver =m;
		 
	}

	 /**
	  * Asynchronous task used to register device in third-party server.
	  */
	 AsyncTask<Void, Void, String> mRegisterTask;
	 public void registerForPush(boolean ok)
	 {

		 // Make sure the device has the proper dependencies.
		 
		 checkNotNull("http://203.0.113.10/push/", "SERVER_URL");
		 checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
		 GCMRegistrar.checkDevice(ctx);
		 GCMRegistrar.checkManifest(ctx);

		 final String regId = GCMRegistrar.getRegistrationId(ctx);
		 Log.d("registeredforupdatedpush regId",regId);

		 if (regId.equals("")) {
			 // Not registered yet: register with GCM.
			 GCMRegistrar.register(ctx, "YOUR_GCM_SENDER_ID");

		 } else {
			 // Device is already registered on GCM: unregister it.
			 GCMRegistrar.unregister(ctx);
		 }
	 }
	 private void registerToServer(final String regId)
	 {
			mRegisterTask = new AsyncTask<Void, Void, String>() {
				 @Override
				 protected String doInBackground(Void... params) {
					 ServerUtilities.register(ctx, regId);
					 return null;
				 }
		
				 @Override
				 protected void onPostExecute(String result) {
					 mRegisterTask = null;
				 }
		
			 };
			 mRegisterTask.execute(null, null, null);
	 }
	 private void unregisterFromServer(final String regId)
	 {
		 mRegisterTask = new AsyncTask<Void, Void, String>() {
			 @Override
			 protected String doInBackground(Void... params) {
				 // Try to unregister the device
				 ServerUtilities.unregister(ctx, regId);
				 return null;
			 }
	
			 @Override
			 protected void onPostExecute(String result) {
				 mRegisterTask = null;
			 }
	
		 };
		 mRegisterTask.execute(null, null, null);
	 }
	 /**
	  * Checks whether the given argument is not null. If it is null, throw a
	  * NullPointerException.
	  */
	 private void checkNotNull(Object reference, String name) {
		 if (reference == null) {
			 throw new NullPointerException(ctx.getString(R.string.error_config, name));
		 }
	 }
}
