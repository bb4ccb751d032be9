/*
 * Starts a service in another package by naming its component explicitly, so callers need only
 * pass a Context.
 */
package com.telneria.ristv.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class RosaritvService {
	public void startRisService(Context con) {  
		Intent serv = new Intent();
		// start the service from the rosariservice package
		serv.setComponent(new ComponentName("com.telneria.rosariservice", "com.telneria.rosariservice.rosariservice"));
		con.startService(serv); 
	}	
}
