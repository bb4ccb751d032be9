/*
 * Callback receiving a logo task's result table together with the name of the call.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncLogoResponse {
	void processLogofinished(Hashtable<String, Object> result, String call);
	 
}
