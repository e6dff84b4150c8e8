/*
 * Callback that reports a named field taking a new string value.
 */
package app.callback;

public interface OnFieldChangedListener {
    void onFieldChanged(String field, String value);
}
