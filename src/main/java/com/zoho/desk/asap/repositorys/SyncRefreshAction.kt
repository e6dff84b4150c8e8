/*
 * Group notify action that rebuilds the widgets through loadWidgets(callback, false) and, unlike
 * FetchAdapterAction, keeps the two-argument callback.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class SyncRefreshAction(
    private val repository: HomeWidgetsRepository,
    private val callback: (ArrayList<ZPlatformContentPatternData>, Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
        repository.loadWidgets(callback, false)
    }
}
