/*
 * Updates a status label, and optionally a continue button, when a connectivity broadcast arrives.
 * Each broadcast makes the label visible. It then shows the connected or waiting text from string
 * resources, depending on the network info the intent carries.
 */
package com.telneria.ristv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConnReceiver extends BroadcastReceiver{

	
	TextView status;
	Button continuetoroomnumber;
	
	
	/**
	 * The status label must be non-null; the button may be null, in which case only the label is
	 * updated.
	 */
	public ConnReceiver(TextView mStatus, Button continuetoroomnumber) {
		status=mStatus;
		this.continuetoroomnumber=continuetoroomnumber;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		 boolean noConnectivity =
				 intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				 String reason =
				 intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
				 boolean isFailover =
				 intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
				 NetworkInfo currentNetworkInfo =
				 intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				 NetworkInfo otherNetworkInfo =
				 intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

				status.setVisibility(View.VISIBLE);
		
				 
				 // The outcome rests on EXTRA_NETWORK_INFO alone. A later disconnect shows the
				 // waiting text but leaves an already enabled button enabled.
				 if(currentNetworkInfo.isConnected()){
					 	
					 status.setText(context.getResources().getString(R.string.connectionestablished));
					if(continuetoroomnumber!=null)
					{
					continuetoroomnumber.setEnabled(true);
					// Enabling the button also sets its background to holo_blue_light.
					continuetoroomnumber.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
					}
				}
				 else{
					 status.setText(context.getResources().getString(R.string.waitingconnection));
					 
				 }
		
	}

}
