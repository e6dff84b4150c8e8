/*
 * Contract for device preferences: loading them asynchronously, synced, enabled and dirty flags, a
 * version number, and a change listener.
 */
package zennonix.device;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Prefs {
    Object loadPrefs(Continuation<? super Unit> continuation);

    boolean isSynced();

    void setSynced(boolean synced);

    boolean isEnabled();

    boolean isDirty();

    void setVersion(int version);

    int getVersion();

    void setListener(Listener listener);
}
