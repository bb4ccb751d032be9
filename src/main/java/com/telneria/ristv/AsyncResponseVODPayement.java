/*
 * Callback receiving the result table of a VOD payement request.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncResponseVODPayement {
	void processVODPayement(Hashtable<String, Object> result);
 
}
