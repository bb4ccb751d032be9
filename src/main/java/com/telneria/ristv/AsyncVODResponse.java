/*
 * Callbacks reporting finished VOD and VOD image Vectors, and a result table with its position
 * map.
 */
package com.telneria.ristv;

import java.util.Hashtable;
import java.util.Vector;

public interface AsyncVODResponse {
	void processDownloadVodFinish(Vector lres);
	void processImgVodFinish(Vector lres);
	void processfinishedDownloadVod(Hashtable<String, Object> result,	 Hashtable<String, Integer> positionhash);  
}
