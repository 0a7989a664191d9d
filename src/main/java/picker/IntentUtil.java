package picker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.storage.PathUtils;
import util.AppConfig;
import util.IoUtils;
import util.PathUtil;

/** Reads what an intent carries: its action and extras, and the file or content it points at. */
public final class IntentUtil {

    /** Copy content that has no file path into a file of the app's cache. */
    public static final int MODE_FILE = 1;
    /** Keep content that has no file path as its content URI. */
    public static final int MODE_URI = 2;

    /** Finds the URI an intent points at. */
    public interface UriResolver {
        Uri getUri(Intent intent);
    }

    /** How to resolve an intent. */
    public static class Options {
        private UriResolver uriResolver = DEFAULT_RESOLVER;
        private int mode = MODE_FILE;
        private boolean strict;

        public Options setUriResolver(UriResolver uriResolver) {
            this.uriResolver = uriResolver;
            return this;
        }

        public Options setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /** Strict: a URI whose content cannot be opened counts as none. */
        public Options setStrict(boolean strict) {
            this.strict = strict;
            return this;
        }
    }

    /** What an intent points at: its URI, a file path when there is one, and a title. */
    public static class Result {
        private final Uri uri;
        private final String path;
        private final String title;

        Result(Uri uri, String path, String title) {
            this.uri = uri;
            this.path = path;
            this.title = title;
        }

        public boolean isSuccess() {
            return uri != null;
        }

        public Uri getUri() {
            return uri;
        }

        public boolean hasPath() {
            return path != null;
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }
    }

    /** The data URI of a view / pick intent, or the stream of a send intent. */
    private static final UriResolver DEFAULT_RESOLVER = intent -> {
        // A send intent's EXTRA_STREAM wins. Otherwise, or when it is not a Uri, the intent's data
        // is used.
        if (intent == null) {
            return null;
        }
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream instanceof Uri) {
                return (Uri) stream;
            }
        }
        return intent.getData();
    };

    private IntentUtil() {
    }

    public static UriResolver getUriResolver() {
        return DEFAULT_RESOLVER;
    }

    public static String getAction(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    /** The intent's extras, or an empty bundle. */
    public static Bundle getExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras != null ? extras : new Bundle();
    }

    /** Resolves the result of a pick intent (options may be null: a file is made for content without a path). */
    public static Result parse(Context context, Intent data, Options options) {
        return resolve(context, data, options != null ? options : new Options());
    }

    public static Result resolve(Context context, Intent intent, Options options) {
        Uri uri = options.uriResolver.getUri(intent);
        if (uri == null) {
            // No URI means failure: isSuccess is false.
            return new Result(null, null, null);
        }
        ContentResolver resolver = context.getContentResolver();
        // The strict check opens the content once just to test it, before any query or copy.
        if (options.strict && !canOpen(resolver, uri)) {
            return new Result(null, null, null);
        }
        String path = null;
        String name = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
            name = PathUtils.getFileName(path);
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = queryString(resolver, uri, MediaStore.MediaColumns.DATA);
            // A path from the DATA column is kept only if the file can be read. Otherwise the
            // content is treated as having no path.
            if (path != null && !new File(path).canRead()) {
                path = null;
            }
            name = queryString(resolver, uri, OpenableColumns.DISPLAY_NAME);
            if (path == null && options.mode == MODE_FILE) {
                path = copyToCache(context, resolver, uri, name);
                // In file mode, content that cannot be copied fails the whole result, even though
                // a URI was found.
                if (path == null) {
                    return new Result(null, null, null);
                }
            }
        }
        // Falls back to the URI's last path segment when no display name was found, which includes
        // schemes other than file and content.
        String title = name != null ? PathUtil.getFileName(name, false) : uri.getLastPathSegment();
        return new Result(uri, path, title);
    }

    private static boolean canOpen(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, and a null cursor or query error gives null.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            AppConfig.logError("IntentUtil", e);
        }
        return null;
    }

    private static String copyToCache(Context context, ContentResolver resolver, Uri uri, String name) {
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        // Only the last name part is kept, so a display name holding slashes cannot place the copy
        // outside the cache folder.
        String safeName = name != null ? new File(name).getName() : null;
        if (safeName == null || safeName.isEmpty() || ".".equals(safeName) || "..".equals(safeName)) {
            // Empty, "." and ".." would not name a file in the folder, so a timestamp name is used
            // instead.
            safeName = "picked_" + System.currentTimeMillis();
        }
        // A file of the same name picked earlier is overwritten.
        File file = new File(dir, safeName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                // The provider gave no stream: no copy is made, and the caller fails the result.
                return null;
            }
            out = new FileOutputStream(file);
            IoUtils.copyStream(in, out, null, null);
            return file.getAbsolutePath();
        } catch (IOException e) {
            AppConfig.logError("IntentUtil", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
