/*
 * Turns a response body stream into an object, given the Content-Encoding value.
 */
package network;

import java.io.IOException;
import java.io.InputStream;

public interface StreamParser {
    Object parseStream(InputStream in, String encoding) throws IOException;
}
