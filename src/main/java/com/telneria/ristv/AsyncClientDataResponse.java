/*
 * Callback that receives the result table of a client detail download.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncClientDataResponse {
	void processfinishedDownloadClientDetail(Hashtable<String, Object> result);
}
