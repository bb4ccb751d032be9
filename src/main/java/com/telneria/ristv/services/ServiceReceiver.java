package com.telneria.ristv.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {	
	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // The data URI of a package broadcast has the form package:<name>, so its scheme-specific
        // part is the package name. Every added package is logged, but only installing
        // com.telneria.rosariservice starts its service.
        if ( action.equals("android.intent.action.PACKAGE_ADDED") ) {
        	Log.d("package", intent.getData().getSchemeSpecificPart());
        	if (intent.getData().getSchemeSpecificPart().equalsIgnoreCase("com.telneria.rosariservice")) {
        		//start service
    			Intent i = new Intent();
    			i.setComponent(new ComponentName("com.telneria.rosariservice", "com.telneria.rosariservice.rosariservice"));
    			context.startService(i); 
        	}
        } else if ( action.equals("android.intent.action.PACKAGE_REMOVED") ) {
        	// nothing to do on removal
        }
	}
}
