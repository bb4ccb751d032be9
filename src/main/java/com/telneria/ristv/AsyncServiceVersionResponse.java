/*
 * Callback receiving the result table of a service version request.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncServiceVersionResponse {
	void processServiceVersionfinished(Hashtable<String, Object> result);
}
