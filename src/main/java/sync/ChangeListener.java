package sync;

/**
 * BaseStore.notifyListeners calls this without saying what changed.
 */
public interface ChangeListener
{
    // Notify when data has changed
    void onDataChanged();
}
