/*
 * Handles processing or cancelling a custom field request; each method takes a Continuation, so
 * Kotlin callers can invoke it as a suspend function.
 */
package app.data3;

import kotlin.coroutines.Continuation;

import request.CustomFieldRequest;

public interface EventHandler {

    Object process(CustomFieldRequest request, Continuation $completion);

    Object cancel(CustomFieldRequest request, Continuation $completion);
}
