/*
 * Callback receiving weather values plus the logged-in and refresh flags from a task.
 */
package com.telneria.ristv;

import java.util.Vector;

public interface AsyncResponseWeather {
	void processWeatherFinish(Vector valReturn, boolean app_logged_in,
			  boolean should_refresh);
}
