/*
 * Wraps an input stream and reports bytes read against a known total to CallbackRegistry under a
 * key, at most once per array read.
 */
package app.provider;

import app.callbacks2.CallbackRegistry;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {
    private final InputStream source;
    private String key;
    private final long totalLength;
    private final long step;
    private final boolean notify;
    private long bytesRead;
    private long nextReport;

    public ProgressInputStream(InputStream source, String key, long totalLength, boolean notify) {
        this.source = source;
        this.key = key;
        this.totalLength = totalLength;
        // Progress is reported roughly every tenth of the total length
        this.step = totalLength / 10;
        this.notify = notify;
        this.bytesRead = 0;
        this.nextReport = 0;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    /**
     * Only the array overloads count bytes and report progress; read() passes bytes straight through.
     */
    @Override
    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        int count = source.read(bytes, off, len);
        if (count > 0) {
            bytesRead += count;
        }
        // The threshold moves one step per report, so a read that jumps several steps is followed
        // by reports on later reads until the threshold catches up. With a total of 1000 and a
        // step of 100, a 350-byte first read reports and sets the threshold to 100. A total under
        // 10 gives a step of 0, so every read reports.
        if (bytesRead >= nextReport) {
            nextReport += step;
            CallbackRegistry.reportProgress(key, totalLength, bytesRead, notify);
        }
        return count;
    }
}
