/*
 * Stands in for the device media library as a ContentProvider that answers every query with the
 * same single audio row. The row's file path comes from the static sPath, which a test sets before
 * the app reads the library. Insert, update, delete and type lookups do nothing.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The device's media library as the host holds it: one song file on disk. */
public class DeviceMusic extends ContentProvider {
    /**
     * Path of the song file on disk, written into the DATA column; it is null until a test assigns
     * it.
     */
    static String sPath;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Projection, selection, arguments and sort order are ignored, so every query returns this
        // one-row cursor with fixed id, name, artist and a duration of 180000 ms (three minutes).
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
        c.addRow(new Object[]{7L, "夜曲.mp3", "歌手", sPath, 180000});
        return c;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
