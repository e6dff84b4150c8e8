/*
 * When invoked, flags a sync as requested on the repository and rebuilds the home list through the
 * given callback, reporting no pattern change.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class HomeSyncLambda(
    private val repository: HomeWidgetsRepository,
    private val callback: Function2<ArrayList<ZPlatformContentPatternData>, Boolean, Unit>
) : () -> Unit {
    override fun invoke() {
        repository.syncRequested = true
        repository.loadWidgets(callback, false)
    }
}
