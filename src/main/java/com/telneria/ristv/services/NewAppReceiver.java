/*
 * Counts down RisActivity.totalnumberofapps once per broadcast received. When the count reaches
 * zero it flags the setup task as done, removes the waiting dialog and starts the external service
 * through RosaritvService.
 */
package com.telneria.ristv.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telneria.ristv.RisActivity;

public class NewAppReceiver extends BroadcastReceiver {
	private static final String TAG = "NewAppReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		// A count already at zero or below is left unchanged, so any broadcast after the last
		// expected one does nothing.
		if (RisActivity.totalnumberofapps > 0) {
			RisActivity.totalnumberofapps -= 1;
			Log.d(TAG, "totalnumberofapps number of apps :" + RisActivity.totalnumberofapps);
			if (RisActivity.totalnumberofapps==0) {
				Log.d(TAG, "totalnumberofapps number of apps : 00000");
				RisActivity.removedialogsetuptask = true;
				RisActivity.removeWaitingDialog(TAG);
				RosaritvService rs = new RosaritvService(); 
				rs.startRisService(context);
			}else {
				Log.d(TAG, "number of apps :" + RisActivity.totalnumberofapps);	
			}
		} 				
	}
}
