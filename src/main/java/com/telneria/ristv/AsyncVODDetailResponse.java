/*
 * Callbacks reporting a VOD detail download's finished Vector, its image Vector, and its parsed
 * result table.
 */
package com.telneria.ristv;

import java.util.Hashtable;
import java.util.Vector;

public interface AsyncVODDetailResponse {
	void processDownloadVodDetailFinish(Vector lres);
	void processImgVodDetailFinish(Vector lres);
	void processfinishedDownloadVodDetail(Hashtable<String, Object> result);
}
