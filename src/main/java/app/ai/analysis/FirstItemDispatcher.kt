package app.ai.analysis

import ai.result.Result2
import app.chat.ContactListLoader

/**
 * Passes the first item of the unwrapped success data to the [onFirst]
 * callback.
 */
internal class FirstItemDispatcher(
    private val onFirst: (Any?) -> Unit,
    private val result: Result2<*>
) {
    fun dispatch() {
        // Requires a Success holding a ContactListResponse; any other result throws on the cast.
        val successResult = (result as Result2.Success<*>).data as ContactListLoader.ContactListResponse
        // An empty contact list passes null rather than throwing.
        onFirst(successResult.contacts.firstOrNull())
    }
}
