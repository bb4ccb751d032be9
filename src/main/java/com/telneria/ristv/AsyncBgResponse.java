/*
 * Callback that receives a background request's result table and its call name.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncBgResponse {
	void processBgfinished(Hashtable<String, Object> result, String call);
}
