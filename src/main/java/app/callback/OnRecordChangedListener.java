/*
 * Callback for field changes, either tied to a record identifier or not.
 */
package app.callback;

public interface OnRecordChangedListener {
    void onRecordChanged(String recordId, String field, String value);

    void onFieldChanged(String field, String value);
}
