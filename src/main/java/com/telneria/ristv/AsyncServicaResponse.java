/*
 * Callbacks reporting a parsed result table with its String-to-Integer position map, and finished
 * app and image Vectors.
 */
package com.telneria.ristv;

import java.util.Hashtable;
import java.util.Vector;

public interface AsyncServicaResponse {
	void processfinishedDownloadApps(Hashtable<String, Object> result, Hashtable<String, Integer> positionhash);  
	void processDownloadAppsFinish(Vector lres);
	void processImgAppsFinish(Vector lres);
}
