/*
 * Watches one path for the events in the given mask and logs every callback. A file-creation event
 * also logs the name of the created entry.
 */
package com.telneria.ristv;

import android.os.FileObserver;
import android.util.Log;

final class DirectoryObserver extends FileObserver {

    DirectoryObserver(String path,int mask) {
        super(path,mask);
        Log.d("DirectoryObserver", "cons called");

    }
    public void onEvent(int event, String path) {
    	 Log.d("DirectoryObserve onEventr", "onEvent called");
        // Masking with ALL_EVENTS strips flag bits outside the event set, so CREATE still matches
        // when such extra bits come with it.
        switch (event&FileObserver.ALL_EVENTS) {
            case FileObserver.CREATE:
                Log.d("DirectoryObserver","created " + path);
                break;
        }
    }
}
