/*
 * Wraps a ReadableByteChannel and, as bytes are read through it, reports the running byte count
 * against an expected total to the listener registered in ProgressDispatcher under the given id,
 * roughly once per tenth of the total.
 */
package com.zoho.support.base.progress;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Wrapper for ReadableByteChannel to post the progress updates to respective
 * listeners
 */
public class RBCWithProgressListener implements ReadableByteChannel {

    private final ReadableByteChannel rbc;
    private final long total;
    private final long unit;
    private final boolean updateToUIThread;
    private long completedUnits;
    private long completed;
    private String listenerId;

    public RBCWithProgressListener(ReadableByteChannel rbc, String listenerId,
                                   long total, boolean updateToUIThread) {
        this.rbc = rbc;
        this.listenerId = listenerId;
        this.total = total;
        // This is the step between reports. A total of 1000 gives a unit of 100, while a total
        // under 10 gives 0, so every read reports.
        this.unit = total / 10;
        this.updateToUIThread = updateToUIThread;
        completed = 0;
        completedUnits = 0;
    }

    @Override
    public int read(ByteBuffer byteBuffer) throws IOException {
        int read = rbc.read(byteBuffer);
        if (read > 0) {
            completed += read;
        }
        // The threshold starts at 0, so the first read always reports, and it advances one unit
        // per report; a read that jumps past several units makes each following read report until
        // caught up, and end of stream (-1) adds nothing but can still report.
        if(completed >= completedUnits) {
            completedUnits += unit;
            ProgressDispatcher.publishProgress
                    (listenerId, total, completed, updateToUIThread);
        }
        return read;
    }

    @Override
    public boolean isOpen() {
        return rbc.isOpen();
    }

    @Override
    public void close() throws IOException {
        rbc.close();
    }
}
