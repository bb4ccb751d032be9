/*
 * Builds one row view per list position by reading the same index from three parallel lists of
 * maps, each holding its value under "key": the network name, its capabilities text, and an
 * Integer signal level. The constructor hands only wifis to ArrayAdapter, so that list sets the
 * row count. The other two lists must be at least as long, or get(position) throws.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MonAdaptateurDeListe extends ArrayAdapter<String> {
	private final Activity context;
	private final ArrayList wifis;
	private final ArrayList arraylistitemcapabilities;
	private final ArrayList arraylistitemlevel;
	HashMap wifi;
	HashMap wifiarraylistitemcapabilitie;
	HashMap wifiarraylistitemlevel;
	WifiManager wifimanager;
	private final int lastPosition = -1;

	public MonAdaptateurDeListe(Activity context, ArrayList wifis,ArrayList arraylistitemcapabilities,ArrayList arraylistitemlevel,WifiManager wifimanager) {
		super(context, R.layout.rowlayout, wifis);
		this.context = context;
		this.wifis = wifis;
		this.wifi = wifi;
		this.arraylistitemcapabilities = arraylistitemcapabilities;
		this.arraylistitemlevel = arraylistitemlevel;
		this.wifimanager = wifimanager;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();

		// A new row is inflated on every call, so the passed-in view is never reused.
		View rowView = inflater.inflate(R.layout.rowlayout, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.wifi);
		TextView txtcapa = (TextView) rowView.findViewById(R.id.wificapa);
		ImageView imglevel = (ImageView) rowView.findViewById(R.id.wifilevel);

		txtTitle.setTextColor(Color.parseColor("#000000"));
		// Each element must be a HashMap; any other type fails the cast with ClassCastException.
		wifi = (HashMap) wifis.get(position);
		wifiarraylistitemcapabilitie = (HashMap) arraylistitemcapabilities
				.get(position);
		wifiarraylistitemlevel = (HashMap) arraylistitemlevel.get(position);

		txtTitle.setText((String) wifi.get("key"));

		txtcapa.setText((String) wifiarraylistitemcapabilitie.get("key"));
		
		Log.d("signal",""+wifiarraylistitemlevel.get("key"));
		// The level is unboxed, so a missing value throws NullPointerException. The bands are
		// under 30 weak, 30–59 medium, 60–84 good, and 85 or more high; for example, 72 shows
		// signal_good.
		if((Integer)wifiarraylistitemlevel.get("key")<30){
			imglevel.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_weak));
		}
		else if((Integer)wifiarraylistitemlevel.get("key")<60){
			imglevel.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_medium));
		}
		else if((Integer)wifiarraylistitemlevel.get("key")<85){
			imglevel.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_good));
		}
		else
			imglevel.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_high));

		return rowView;
	}

}
