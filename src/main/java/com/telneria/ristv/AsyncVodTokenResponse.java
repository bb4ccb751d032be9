/*
 * Callback a token task uses to deliver its result table; ButtonClickListnerFilm implements it.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncVodTokenResponse {
	void processVodTokenFinished(Hashtable<String, Object> result);
}
