package com.telneria.ristv;

import java.util.Vector;

public interface settingsAsyncResponse {
	//this function will catch the returned value
	void sharedJsonFinished(Vector<String> output);
	void sharedJsonUpdatedFinished(Vector<String> output);
}
