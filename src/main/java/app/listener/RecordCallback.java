/*
 * Callback that receives a SelectionResult through onRecord.
 */
package app.listener;

import app.model.SelectionResult;

public interface RecordCallback {
    void onRecord(SelectionResult selectionResult);
}
