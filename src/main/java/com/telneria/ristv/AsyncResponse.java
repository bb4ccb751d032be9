/*
 * Broad callback contract for background tasks. Each method receives one task's outcome in its own
 * shape: a result Hashtable, a Vector of items, a String, or an int or Integer progress value.
 * Some outcomes come with flags, such as whether data was downloaded, whether the app is logged
 * in, or whether to refresh. An implementer must provide every method, even though a given task
 * calls only the one that matches its result.
 */
package com.telneria.ristv;

import java.util.Hashtable;
import java.util.Vector;

public interface AsyncResponse {
	void processfinished(Hashtable<String, Object> result, boolean isDownloaded);
	void processZipFinish(Vector lres); 
	void processDownloadAppsFinish(Vector lres);
	void processImgFinish(Hashtable lres, boolean isDownloaded);
	void processLogfinished(String call);
	void processLogofinished(Hashtable<String, Object> result, String call);
	void processfinishedDownloadApps(Hashtable<String, Object> result,	 Hashtable<String, Integer> positionhash);
	void processImgAppsFinish(Vector lres);
	void processBgfinished(Hashtable<String, Object> result);
	void processApkInstallerupdatenumber(int i);
	void processApkInstallerFinish();
	void processUpdateRoomIdfinished(String result, String newbox_id); 
	void processInfoFinish(Hashtable<String, Object> result,
			boolean publicinfo, String etabid);
	void changeSetupDialogAsync(Integer i);
	void sharedJsonFinished(Vector<String> content);
	void processLogoBgFinish(Vector roomImages);
	void processLogoImgFinish(Vector roomImages);
	void processPutRoomTypefinished(Hashtable<String, Object> result);
	void processUIfinished(Hashtable<String, Object> result);
	void changeWaitingDialogAsync(Integer args);
	void processWeatherFinish(Vector valReturn, boolean app_logged_in,
			  boolean should_refresh);
	void sharedJsonUpdatedFinished(Vector<String> contentsApps);
	void processPutEtabIdfinished(Hashtable<String, Object> result);
}
