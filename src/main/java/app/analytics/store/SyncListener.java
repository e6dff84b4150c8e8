/*
 * Single-method callback interface; UserRepository.addSyncListener accepts implementations of it.
 */
package app.analytics.store;

public interface SyncListener {
    void onSyncComplete();
}
