/*
 * Callbacks a download task uses to report finished app and image Vectors, and a result table with
 * its String-to-Integer position map.
 */
package com.telneria.ristv;

import java.util.Hashtable;
import java.util.Vector;

public interface AsyncGamesResponse {
	void processDownloadAppsFinish(Vector lres);
	void processImgAppsFinish(Vector lres);
	void processfinishedDownloadApps(Hashtable<String, Object> result,	 Hashtable<String, Integer> positionhash);  
}
