/*
 * Fills in genre names for library rows whose genre is stored as Unknow or Unknown. On the
 * service's worker thread, onHandleIntent collects the ids of those rows from musictbl, asks
 * MediaStore for each id's genre, writes the names back in one transaction and then tells
 * AudioController that playlists changed. A SparseArray keyed by _id carries the work through the
 * three steps, starting with null values that fillGenreNames replaces.
 */
package com.prisario.music.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import app.audio.controller.AudioController;
import util.CloseUtil;
import util.IoUtils;

import data.MusicDatabase;

public class GenresUpdateService extends IntentService {
    public GenresUpdateService() {
        super("GenresUpdateServiceThread");
    }

    /**
     * Replaces each value in place by index; the keys are left untouched.
     */
    private void fillGenreNames(ContentResolver contentResolver, SparseArray<String> ids) {
        for (int i = 0; i < ids.size(); i++) {
            ids.setValueAt(i, queryGenreName(contentResolver, ids.keyAt(i)));
        }
    }

    /**
     * Queries the genres of one audio id on external storage and takes the name column of the
     * first row. A missing row, a query error, an empty name or the text "null" all yield
     * "unknown".
     */
    private static String queryGenreName(ContentResolver contentResolver, int i) {
        Cursor cursor = null;
        Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external", i);
        String result = null;
        try {
            String str = "name";
            cursor = contentResolver.query(uri, new String[]{str}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                result = cursor.getString(0);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return TextUtils.isEmpty(result) || "null".equals(result) ? "unknown" : result;
    }

    /**
     * Collects matching _id values as keys with null values; on a query error it returns whatever
     * was read so far, possibly an empty array.
     */
    private SparseArray<String> queryUnknownGenreIds() {
        SparseArray<String> sparseArray = new SparseArray<>();
        Cursor cursor = null;
        try {
            cursor = MusicDatabase.getInstance().openDatabase().rawQuery("SELECT _id FROM musictbl WHERE genres IN (?,?)",
                    new String[]{"Unknow", "Unknown"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sparseArray.put(cursor.getInt(0), null);
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
            // Each openDatabase in this class is paired with closeDatabase in finally.
            MusicDatabase.getInstance().closeDatabase();
        }
        return sparseArray;
    }

    /**
     * Entry point for callers; startService failures are printed and ignored.
     */
    public static void startUpdate(Context context) {
        try {
            Intent intent = new Intent(context, GenresUpdateService.class);
            intent.setAction("GenresUpdate");
            context.startService(intent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    private void saveGenreNames(SparseArray<String> sparseArray) {
        SQLiteDatabase database = null;
        try {
            database = MusicDatabase.getInstance()
                    .openDatabase();
            database.beginTransaction();
            // One args array is reused; each UPDATE binds the name, then the id, for example
            // "Rock" and "42".
            String[] args = new String[2];
            int i;
            for (i = 0; i < sparseArray.size(); ++i) {
                args[0] = sparseArray.valueAt(i);
                args[1] = String.valueOf(sparseArray.keyAt(i));
                database.execSQL("UPDATE musictbl SET genres = ? WHERE _id = ?", args);
            }
            // Reached only if every UPDATE ran; an exception skips it, so the transaction ends
            // without being marked successful.
            database.setTransactionSuccessful();
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            CloseUtil.endTransaction(database);
            MusicDatabase.getInstance().closeDatabase();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only intents carrying the GenresUpdate action that startUpdate sets do any work.
        if (intent == null || !"GenresUpdate".equals(intent.getAction())) {
            return;
        }

        SparseArray<String> unknownGenreIds = queryUnknownGenreIds();
        // No unknown rows means no MediaStore queries, no write and no notification.
        if (unknownGenreIds.size() == 0) {
            return;
        }

        fillGenreNames(getContentResolver(), unknownGenreIds);
        saveGenreNames(unknownGenreIds);
        AudioController.getInstance().notifyPlaylistChanged();
    }
}
