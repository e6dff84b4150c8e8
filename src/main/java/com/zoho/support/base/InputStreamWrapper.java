/*
 * Wraps an input stream and reports progress to ProgressDispatcher under listenerId while bytes
 * are read through read(byte[]). Only that overload counts bytes; single-byte reads pass through
 * uncounted.
 */
package com.zoho.support.base;

import com.zoho.support.base.progress.ProgressDispatcher;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrapper extends InputStream {

    private final InputStream is;
    private String listenerId;
    private final long total;
    private final boolean updateToUIThread;
    private final long unit;
    private long completed;
    private long completedUnits;

    public InputStreamWrapper(InputStream is, String listenerId,
                              long total, boolean updateToUIThread) {
        this.is = is;
        this.listenerId = listenerId;
        this.total = total;
        // One tenth of total, e.g. 1000 gives 100; totals under 10 give 0.
        unit = total / 10;
        this.updateToUIThread = updateToUIThread;
        this.completed = 0;
        this.completedUnits = 0;
    }

    @Override
    public int read() throws IOException {
        return is.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int read = is.read(buffer);
        if (read > 0) {
            completed += read;
        }
        // The first call always publishes, since completedUnits starts at 0, and the threshold
        // then rises one unit per publish.
        if (completed >= completedUnits) {
            completedUnits += unit;
            ProgressDispatcher.publishProgress(listenerId, total, completed, updateToUIThread);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        is.close();
    }

}
