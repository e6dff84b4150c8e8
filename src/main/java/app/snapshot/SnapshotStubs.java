/*
 * Holds a private lock object and a helper that always throws UnsupportedOperationException.
 */
package app.snapshot;

public abstract class SnapshotStubs {
    private static final Object lock = new Object();

    public static final Void throwUnsupported() {
        throw new UnsupportedOperationException();
    }
}
