/*
 * Callback that receives a NestedPicklistResult through onResult.
 */
package app.listener;

import app.model.NestedPicklistResult;

public interface TicketCallback {
    void onResult(NestedPicklistResult result);
}
