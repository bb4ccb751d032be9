// Stand-in for the companion service app com.telneria.rosariservice (another program on the box):
// the broadcasts it answers for the launcher. Its data is already in stubs/service_shared_by_provider,
// so a request to grab or clear data is answered at once with the broadcasts the service sends when done.
package com.telneria.rosariservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class CompanionReceiver extends BroadcastReceiver {
	static final String P = "com.telneria.rosariservice.";
	/** Every broadcast the launcher sent to the service. */
	public final List<Intent> received = new ArrayList<>();

	/** Registers the stand-in as the box would have the service installed. */
	public static CompanionReceiver register(Context context) {
		CompanionReceiver receiver = new CompanionReceiver();
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "GRAB_DATA", "CLEAR_DATA", "UPDATE_PMS", "UPDATE_ROOM_ID", "ADD_AIRWAVESERVER",
				"IS_CHECKIN_AVAILABLE", "IS_CHECKIN_CONSUMED", "LAUNCHER_DATA_RECIEVED", "ACTIVATE_UPDATE" }) {
			filter.addAction(P + action);
		}
		context.registerReceiver(receiver, filter);
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		received.add(intent);
		String action = intent.getAction().substring(P.length());
		if (action.equals("GRAB_DATA")) {
			for (String done : new String[] { "mediaiconefinished", "gameiconfinished", "servicesfinshied", "services2finshied",
					"services3finshied", "souscatimageradiofinshied", "souscatimagevodfinshied", "questionfinshied",
					"appsapkfinished", "rssfinished", "bouquetschannelsfinished", "logofinished", "bgfinished" }) {
				context.sendBroadcast(new Intent(P + done));
			}
		} else if (action.equals("CLEAR_DATA")) {
			context.sendBroadcast(new Intent(P + "CLEAR_DATA_FINISHED"));
		}
	}
}
