/*
 * Declares no-argument hooks to toggle empty state, report errors and refresh.
 */
package app.review.ui;

public interface TimeEntryListCallbacks {
    void showEmptyState();

    void hideEmptyState();

    void onSyncComplete();

    void showError();

    void refreshList();
}
