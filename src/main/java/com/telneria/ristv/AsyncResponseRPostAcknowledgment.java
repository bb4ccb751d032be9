/*
 * Callback receiving the result table of an RPost acknowledgement request.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncResponseRPostAcknowledgment {
	void processRPostAcknowledgement(Hashtable<String, Object> result);
 
}
