/*
 * Callback a task calls with its finished landing-diapo result Vector.
 */
package com.telneria.ristv;

import java.util.Vector;

public interface AsyncDiapoResponse {
	void processLandingDiapoFinish(Vector lres);
}
