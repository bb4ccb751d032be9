/*
 * Callback that receives the result table of a finished airwave film detail request.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncAirwaveDetailResponse {
	void processAirwaveFilmFinished(Hashtable<String, Object> result);
}
