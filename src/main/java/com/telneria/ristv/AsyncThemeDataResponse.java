/*
 * Callback receiving the result table of a theme detail download.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncThemeDataResponse {
	void processfinishedDownloadThemeDetail(Hashtable<String, Object> result);
}
