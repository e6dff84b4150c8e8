/*
 * Each invocation emits the shared DiffRefresh.instance into the owner's mNotifierType flow.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.DiffRefresh

public class ReloadEmitter(private val owner: ListViewData) {
    public suspend operator fun invoke() {
        owner.mNotifierType.emit(DiffRefresh.instance)
    }
}
