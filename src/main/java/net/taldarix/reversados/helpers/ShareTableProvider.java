/*
 * Serves one fixed file, sharetable.jpg in the app's internal files directory, to other apps as a
 * read-only JPEG. Every URI maps to that same file, and all write and query operations do nothing.
 */
package net.taldarix.reversados.helpers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class ShareTableProvider extends ContentProvider {
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as a JPEG, because only one image is ever served.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI and the requested mode are ignored; the descriptor is always read-only, and open
		// throws FileNotFoundException when the image has not been written yet.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "sharetable.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No rows can be queried; null is returned for every request.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
