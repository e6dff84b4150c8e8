package com.zoho.desk.asap.asap_community.databinders

class MostPopTopicsRenderer(private val binder: MostPopDisTopicsListBinder,
                            private val function: (Any?) -> Unit)
    : (List<Any>, Boolean, Boolean) -> Unit {
    /**
     * Forwards everything unchanged; the third flag reaches the binder as fromCache.
     */
    override operator fun invoke(list: List<Any>, hasMoreData: Boolean, fromCache: Boolean) {
        binder.convertDataAndRenderList(list, function, hasMoreData, fromCache)
    }
}
