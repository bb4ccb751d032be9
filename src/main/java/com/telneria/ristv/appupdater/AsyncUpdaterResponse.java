/*
 * Callbacks through which an updater hears download progress, download completion and the install
 * result.
 */
package com.telneria.ristv.appupdater;

import android.content.Context;

public interface AsyncUpdaterResponse {
   void processDownloadFinished(String output,Context con);
   void processDownloadProgress(Integer progression);
   void processInstallFinished(String output);
}
