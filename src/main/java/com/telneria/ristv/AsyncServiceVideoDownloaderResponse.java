/*
 * Callback receiving the Vector produced by a service video download task.
 */
package com.telneria.ristv;

import java.util.Vector;

public interface AsyncServiceVideoDownloaderResponse {
	void processServiceVideofinished(Vector lres);
}
