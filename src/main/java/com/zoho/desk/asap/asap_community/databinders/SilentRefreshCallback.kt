package com.zoho.desk.asap.asap_community.databinders

class SilentRefreshCallback(val binder: TopicsListBinder) : Function3<List<*>, Boolean, Boolean, Unit> {
    /**
     * All three arguments are ignored; only handleSilentRefresh runs.
     */
    override fun invoke(topics: List<*>, hasCache: Boolean, isSilent: Boolean) {
        binder.handleSilentRefresh()
    }
}
