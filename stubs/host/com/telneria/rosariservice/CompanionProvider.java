// Stand-in for the companion service app com.telneria.rosariservice (another program on the box):
// its content provider com.telneria.rosariservice.fileprovider, serving the files that the service
// shares (stubs/service_shared_by_provider/...) read-only, as content://<authority>/<path>.
package com.telneria.rosariservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class CompanionProvider extends ContentProvider {
	public static final String AUTHORITY = "com.telneria.rosariservice.fileprovider";
	/** The folder that holds service_shared_by_provider/. */
	public static File root = new File("stubs");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(root, uri.getPath());
		if (!file.isFile()) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
