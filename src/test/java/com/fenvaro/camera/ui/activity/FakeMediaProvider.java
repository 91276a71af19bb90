/*
 * An in-memory content provider that stands in for MediaStore. insert appends ids 1, 2, 3 and so
 * on to the given uri and stores a copy of the values under the resulting item uri. update merges
 * new values into a stored row, and delete removes both the row and its cache file. openFile
 * opens, and creates if needed, a cache file named after the uri's last segment, but only for uris
 * that insert returned. query always returns an empty cursor, so tests inspect the package-visible
 * rows map instead.
 */
package com.fenvaro.camera.ui.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The MediaStore of the tests ("media" authority): rows in memory, each with a file in the cache.
 */
public class FakeMediaProvider extends ContentProvider {
    /**
     * Keyed by the full item uri. Insertion order is kept, so tests iterating the map see rows in
     * the order they were inserted.
     */
    final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
    /**
     * One counter serves every table, and it is never reset.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The file is named after the last path segment, which for inserted uris is the id. mkdirs
     * runs on every call, so the directory exists even after the cache is cleared.
     */
    File fileOf(Uri uri) {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return new File(dir, uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(uri, nextId++);
        rows.put(item, new ContentValues(values));
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Matches only an exact item uri and ignores the selection, returning 0 for an unknown
        // uri.
        ContentValues row = rows.get(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The file is deleted even when no row exists. The returned count reflects only the row.
        fileOf(uri).delete();
        return rows.remove(uri) != null ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor has no rows. A null projection gives it no columns.
        return new MatrixCursor(projection != null ? projection : new String[0]);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only uris returned by insert may be opened.
        if (!rows.containsKey(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        // MODE_CREATE is always added, so a first write such as mode "w" creates the file.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }
}
