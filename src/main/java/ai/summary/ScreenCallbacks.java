/*
 * Declares two parameterless callbacks, one for closing and one for refreshing.
 */
package ai.summary;

public interface ScreenCallbacks {
    void onClose();
    void onRefresh();
}
