/*
 * Callback that receives the result table of a finished box data task.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncDataTaskResponse {
	void processGetBoxDataTaskfinished(Hashtable<String, Object> result);
}
