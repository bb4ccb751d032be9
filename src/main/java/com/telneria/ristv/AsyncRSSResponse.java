/*
 * Callback receiving an RSS result table and a flag telling whether it was downloaded.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncRSSResponse {
	void processRSSfinished(Hashtable<String, Object> result, boolean isDownloaded);
	 
}
