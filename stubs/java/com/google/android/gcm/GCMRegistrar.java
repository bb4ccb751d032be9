// Stand-in for Google's GCM client library (gcm.jar, not served; the GCM service itself is shut down):
// a plain stand-in with the five static calls the app makes. No Google service is reached: the box
// is never registered, so the registration id stays empty.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	private static String registrationId = "";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return registrationId;
	}

	public static void register(Context context, String... senderIds) {
	}

	public static void unregister(Context context) {
		registrationId = "";
	}
}
