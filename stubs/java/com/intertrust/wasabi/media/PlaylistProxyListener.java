// Stand-in for the Marlin DRM SDK (com.intertrust.wasabi, not served): the listener the player implements.
package com.intertrust.wasabi.media;

public interface PlaylistProxyListener {
	void onErrorNotification(int errorCode, String errorString);
}
