package com.zoho.desk.asap.asap_tickets.databinders

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchDebounce(
    private val searchBinder: ContactSearchBinder
) {
    suspend fun run() {
        // searchString is read after the 500 ms wait, so the latest value is used.
        delay(500)
        // Searches only for a trimmed query of at least two characters, otherwise resets the list
        if (!searchBinder.searchString.isNullOrBlank() && searchBinder.searchString?.trim()?.length!! >= 2) {
            searchBinder.uiHandler?.search(searchBinder.searchString?.trim())
        } else {
            // For example, " a " trims to "a", which is one character and resets the list.
            // Clearing runs on the main dispatcher.
            searchBinder.searching = false
            CoroutineScope(Dispatchers.Main).launch(
                block = ClearListDataContinuation(searchBinder)
            )
        }
    }
}
