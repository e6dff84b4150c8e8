/*
 * Hands out one shared zero-length StackTraceElement array, so every call returns the same
 * instance.
 */
package app.trace;

public abstract class EmptyStackTrace {
    private static final StackTraceElement[] emptyTrace = new StackTraceElement[]{};

    public static final StackTraceElement[] getEmptyTrace() {
        return emptyTrace;
    }
}
