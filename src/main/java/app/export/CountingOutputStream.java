/*
 * Wraps another output stream, passing every write, flush and close through to it and adding up
 * the bytes written. MediaStoreTarget reads the total after writing to learn the exported size.
 */
package app.export;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
    private OutputStream out;

    /**
     * Never reset, so it covers every write since construction.
     */
    private long bytesWritten;

    public CountingOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }


    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The count is raised only after the delegate's write returns, so a write that throws adds
        // nothing.
        out.write(oneByte);
        bytesWritten+=1;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        out.write(buffer, offset, count);
        // Adds count, not buffer length: write(buf, 4, 10) adds 10.
        bytesWritten+= count;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        out.write(buffer);
        if (buffer != null){
            bytesWritten += buffer.length;
        }

    }

    public long getBytesWritten() {
        return bytesWritten;
    }
}
