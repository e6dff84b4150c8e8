/*
 * When invoked, suspends to emit a LoadMoreComplete carrying the enabled flag on the owner's
 * notifier flow.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.LoadMoreComplete

internal class SetEnabledCoroutine(
    private val owner: ListViewData,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        owner.mNotifierType.emit(LoadMoreComplete(enabled))
    }
}
