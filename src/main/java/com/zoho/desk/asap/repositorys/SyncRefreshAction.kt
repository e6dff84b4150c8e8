package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.databinders.ASAPHomeLoadSuccessHandler

class SyncRefreshAction(
    private val repository: HomeWidgetsRepository,
    private val callback: ASAPHomeLoadSuccessHandler) : Function0<Unit> {
    /**
     * Reloads the widgets into callback, passing false to loadWidgets.
     */
    override fun invoke() {
        repository.loadWidgets(callback, false)
    }
}
