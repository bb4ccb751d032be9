/*
 * Callbacks for radio detail tasks: an RSS result table, finished detail and image Vectors, and
 * the parsed detail result table.
 */
package com.telneria.ristv;

import java.util.Hashtable;
import java.util.Vector;

public interface AsyncRadioDetailResponse {
	void processRSSfinished(Hashtable<String, Object> result);
	void processDownloadRadioDetailFinish(Vector lres);
	void processImgRadioDetailFinish(Vector lres);
	void processfinishedDownloadRadioDetail(Hashtable<String, Object> result);
}
