package com.telneria.ristv.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Wi-Fi access point (hotspot) helpers. WifiManager's isWifiApEnabled and setWifiApEnabled are
 * hidden APIs, so they are reached by reflection.
 */
public class Utilities {
	private static final String TAG = "Utilities";

	public static boolean isApEnabled(Context context) {
		WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(wifimanager);
		} catch (Throwable e) {
			Log.d(TAG, "isApEnabled " + e.toString());
		}
		return false;
	}

	/**
	 * Starts (on true) or stops the hotspot with its saved configuration. Wi-Fi is switched off
	 * first when the hotspot is turned on, since both cannot run together.
	 */
	public static void turnOnOffHotspot(Context context, boolean isTurnToOn) {
		WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			if (isTurnToOn && wifimanager.isWifiEnabled()) {
				wifimanager.setWifiEnabled(false);
			}
			Method method = wifimanager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			method.invoke(wifimanager, null, isTurnToOn);
			Log.d(TAG, "turnOnOffHotspot " + isTurnToOn);
		} catch (Throwable e) {
			Log.d(TAG, "turnOnOffHotspot " + e.toString());
		}
	}
}
