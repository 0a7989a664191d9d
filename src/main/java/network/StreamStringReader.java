/*
 * Parser that returns the whole body as a String via IoUtils.readString.
 */
package network;

import java.io.InputStream;

import util.IoUtils;

public class StreamStringReader implements StreamParser {
    @Override
    public String parseStream(InputStream input, String encoding) {
        return IoUtils.readString(input, encoding);
    }
}
