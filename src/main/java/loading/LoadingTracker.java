package loading;

/**
 * Tracks whether a load is running: start() when it begins, stop(result) when it ends.
 */
public class LoadingTracker {
    private boolean loading;

    public void start() {
        loading = true;
    }

    public void stop(Object result) {
        loading = false;
    }
}
