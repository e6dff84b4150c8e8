/*
 * Declares the callbacks a sign-in list source uses to report list, refresh and reset events.
 */
package listeners;

import java.util.List;

public interface SignInListListener {
    void onListUpdated(List list);

    void onListLoaded(List list);

    void onRefreshChanged(boolean refreshing);

    void onDataReset();
}
