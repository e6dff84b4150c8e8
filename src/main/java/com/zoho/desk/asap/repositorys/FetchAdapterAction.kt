/*
 * Group notify action that runs loadWidgets(…, false) and wraps the one-argument callback in
 * ListCallbackAdapter, so the Boolean is dropped.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class FetchAdapterAction(
    private val repository: HomeWidgetsRepository,
    private val callback: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        repository.loadWidgets(ListCallbackAdapter(callback), false)
    }
}
