package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.CancelToken;

/** Stream copying and reading, and quiet closing. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing more to do with a stream that fails to close
            }
        }
    }

    /** Copies everything from in to out (buffer and cancelToken may be null); false when cancelled. */
    public static boolean copyStream(InputStream in, OutputStream out, byte[] buffer, CancelToken cancelToken) throws IOException {
        byte[] bytes = buffer != null ? buffer : new byte[8192];
        int read;
        while ((read = in.read(bytes)) != -1) {
            if (cancelToken != null && cancelToken.isCancelled()) {
                return false;
            }
            out.write(bytes, 0, read);
        }
        out.flush();
        return true;
    }

    /** Copies the file, creating the target's folders; true on success. */
    public static boolean copyFile(File source, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            return copyStream(in, out, null, null);
        } catch (IOException e) {
            AppConfig.logError("IoUtils", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The whole stream as text in the given encoding (UTF-8 when null), or null on error. */
    public static String readString(InputStream in, String encoding) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out, null, null);
            return out.toString(encoding != null ? encoding : "UTF-8");
        } catch (IOException e) {
            AppConfig.logError("IoUtils", e);
            return null;
        }
    }
}
