/*
 * Exports a track through the MediaStore audio table rather than a plain file path. open inserts a
 * row with is_pending set to 1 and an expiry date, then returns a byte-counting stream on the new
 * row. commit closes the stream and, if a row exists, deletes it on failure. On success it stores
 * the counted size, clears the pending flag and the expiry, and sets the music id from the row.
 * The uri field carries the row from open to commit, so commit expects open to have run first.
 */
package app.export;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import util.AppConfig;
import util.AppContext;
import util.IoUtils;
import util.PathUtil;

public class MediaStoreTarget implements OutputTarget {

    private Music music;
    private String mimeType;

    /**
     * Holds the row created by open; commit does nothing beyond closing the stream while it is
     * null.
     */
    private Uri uri;


    public MediaStoreTarget(Music music, String mimeType) {
        this.music = music;
        this.mimeType = mimeType;
    }

    @Override
    public void commit(OutputStream stream, boolean exec) {


        // The stream is closed before the row is updated, so all bytes are written when the
        // pending flag is cleared.
        IoUtils.closeQuietly(stream);

        if (uri != null) {
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            if (!exec) {
                resolver.delete(uri, null, null);
            } else {
                // Only the stream returned by open is a CountingOutputStream; any other stream
                // leaves the music's existing size in place.
                if (stream instanceof CountingOutputStream) {
                    CountingOutputStream outputStream = (CountingOutputStream) stream;
                    music.setSize(outputStream.getBytesWritten());
                }
                ContentValues values = new ContentValues();
                values.put("_size", music.getSize());
                values.put("is_pending", 0);

                // Removes the expiry that open set, so the finished row is kept.
                values.putNull("date_expires");
                resolver.update(uri, values, null, null);

                music.setId((int)ContentUris.parseId(uri));
            }

        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        Context context = AppContext.getInstance().getContext();

            ContentValues values = new ContentValues();
            values.put("title", music.getTitle());
            values.put("_display_name", new File(music.getPath()).getName());
            String path = PathUtil.getRelativePath(music.getPath());
            // The same instance comes back when no relative path could be made
            if (path == music.getPath()) {
                // No row is inserted and uri keeps its previous value; callers get a null stream.
                return null;
            }
            values.put("relative_path", path);
            values.put("mime_type", mimeType);
            values.put("_size", music.getSize());
            values.put("duration", music.getDuration());
            values.put("album", music.getAlbum());
            values.put("artist", music.getArtist());
            values.put("is_music", true);
            values.put("date_added", music.getDateAdded());
            values.put("date_modified", music.getDateModified());
            // 86400000 is one day in milliseconds, added to the added date.
            values.put("date_expires", music.getDateAdded() + 86400000L);
            // Marks the row as in progress until commit clears it.
            values.put("is_pending", 1);
            if (AppConfig.DEBUG) {
                Log.e("devtag", "createOutputStream :" + values.toString());
            }
            ContentResolver resolver = context.getContentResolver();

            Uri musicUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            uri = musicUri;
            if (uri != null) {

                // The id is set as soon as the row exists, before any bytes are written.
                music.setId((int) ContentUris.parseId(uri));
                OutputStream out = resolver.openOutputStream(uri);
                // Wrapped so commit can read the exact byte count.
                CountingOutputStream countingOutputStream = new CountingOutputStream(out);
                return countingOutputStream;
            } else {
                return null;
            }

    }
}
