package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete

import com.zoho.desk.platform.sdk.util.DiffOperation

// Forwards each collected list notification to the given handler.
internal class ViewNotifierCollector(
    private val action: (DiffOperation) -> Unit
) : suspend (DiffOperation) -> Unit {
    override suspend fun invoke(notifier: DiffOperation) {
        // Runs the handler inline on the collecting coroutine and never suspends.
        action(notifier)
    }
}
