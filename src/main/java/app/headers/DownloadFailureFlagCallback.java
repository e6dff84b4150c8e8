/*
 * Holds one pixel size, converted once from 220 dp and rounded.
 */
package app.headers;

public abstract class DownloadFailureFlagCallback {

    private static final int size = ChatUtils.INSTANCE.dpToPxRounded(220);

    public static final int getSize() {
        return size;
    }
}
