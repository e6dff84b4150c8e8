/*
 * Four no-argument callbacks, onShow, onHide, onRefresh and onClear, declared without
 * implementation.
 */
package app.callbacks;

public interface ChooserCallbacks {
    void onShow();
    void onHide();
    void onRefresh();
    void onClear();
}
