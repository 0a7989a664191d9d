/*
 * Lets export code write to a destination through open and then end it with commit, which
 * completes or discards the output depending on success.
 */
package app.export;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputTarget {
    OutputStream open() throws FileNotFoundException;
    void commit(OutputStream outputStream, boolean isSuccess);
}
