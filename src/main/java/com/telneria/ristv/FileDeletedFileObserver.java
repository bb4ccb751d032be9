/*
 * Observes every event on one path and writes a log entry when a delete is reported.
 */
package com.telneria.ristv;

import android.os.FileObserver;
import android.util.Log;

public class FileDeletedFileObserver extends FileObserver {

  /**
   * Public copy of the watched path, stored exactly as passed to the constructor.
   */
  public String absolutePath;

  public FileDeletedFileObserver(String path) {
      super(path, FileObserver.ALL_EVENTS);
      absolutePath = path;
  }

  @Override
  public void onEvent(int event, String path) {
      // Events with a null path return early, before any event bits are tested.
      if (path == null) {
          return;
      }
      // A bit test rather than equality, so DELETE is caught even when other bits are set
      // alongside it.
      if ((event & FileObserver.DELETE) != 0) {
          Log.d("observer","file deleted");
      }

  }

}
