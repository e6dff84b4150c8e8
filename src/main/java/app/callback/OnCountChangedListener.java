/*
 * Callback interface that hands a listener a new integer count.
 */
package app.callback;

public interface OnCountChangedListener {
    void onCountChanged(int count);
}
