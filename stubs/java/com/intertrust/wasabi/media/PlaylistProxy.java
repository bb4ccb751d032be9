// Stand-in for the Marlin DRM SDK (com.intertrust.wasabi, not served): the proxy type the player declares.
package com.intertrust.wasabi.media;

public class PlaylistProxy {
}
