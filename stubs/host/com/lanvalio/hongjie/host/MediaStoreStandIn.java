/*
 * Answers every query the same way, whatever its URI, projection, selection or sort order: one row
 * per .wav file under external storage, sorted by path. MediaStore, by contrast, filters and sorts
 * by those arguments.
 */
package com.lanvalio.hongjie.host;

/*
 * Stand-in for the phone's media library (MediaStore provider and media scanner), which
 * Robolectric does not have. It lists the audio files it finds under external storage with the
 * columns MusicLoader reads (duration taken from the WAV header) and tells Robolectric's
 * MediaPlayer shadow how long each of them plays.
 */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC});
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        java.util.Collections.sort(files);
        long id = 1;
        for (File f : files) {
            long duration = wavDuration(f);
            if (duration < 0) continue;
            String name = f.getName();
            // The artist is always "<unknown>", and IDs are numbered from 1 in path order on each
            // query rather than being MediaStore's stored row IDs.
            cursor.addRow(new Object[]{id++, name.substring(0, name.lastIndexOf('.')), "<unknown>", duration,
                    f.length(), f.getAbsolutePath(), 1});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(f.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        }
        return cursor;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else if (f.getName().endsWith(".wav")) out.add(f);
        }
    }

    /** Playing time in ms from a PCM WAV header (byte rate at offset 28), -1 when unreadable. */
    private static long wavDuration(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] h = new byte[44];
            in.readFully(h);
            long byteRate = (h[28] & 0xFF) | (h[29] & 0xFF) << 8 | (h[30] & 0xFF) << 16 | (long) (h[31] & 0xFF) << 24;
            return byteRate > 0 ? (f.length() - 44) * 1000 / byteRate : -1;
        } catch (IOException e) {
            return -1;
        }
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
