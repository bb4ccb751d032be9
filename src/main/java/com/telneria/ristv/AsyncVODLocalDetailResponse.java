/*
 * Callback receiving the result table of a local VOD detail download.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncVODLocalDetailResponse {	
	void processfinishedDownloadVodLocalDetail(Hashtable<String, Object> result);
}
