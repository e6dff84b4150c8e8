package app.flow

import androidx.paging.PagingData
import app.history.text.HistoryItemMapper
import app.listener2.HistoryAdapter
import e50.CoroutineScope
import h50.Flow
import h50.FlowCollector
import h50.collectLatest
import k5.map
import org.json.JSONObject

private class LoadFlow(
    private val flow: Flow<PagingData<JSONObject>>,
    private val mapper: HistoryItemMapper,
    private val adapter: HistoryAdapter
) {
    private val mappedFlow: Flow<PagingData<Any>>
    init {
        // Building the wrapper does not collect anything; the source flow is collected only once
        // invoke runs.
        mappedFlow = MappedFlow(flow, mapper)
    }

    // Maps every emitted page of JSON objects to history items.
    private class MappedFlow(
        private val flow: Flow<PagingData<JSONObject>>,
        private val mapper: HistoryItemMapper
    ) : Flow<PagingData<Any>> {
        private class MappedCollector(
            private val collector: FlowCollector<PagingData<Any>>,
            private val mapper: HistoryItemMapper
        ) : FlowCollector<PagingData<JSONObject>> {
            override suspend fun emit(value: PagingData<JSONObject>) {
                // Every item of each incoming page goes through the mapper before the page is
                // passed downstream.
                val mappedData: PagingData<Any> = value.map { item ->
                    mapper.toHistoryItem(item)
                }
                collector.emit(mappedData)
            }
        }

        /**
         * Each collect call wraps its own downstream collector, so separate collections share no
         * state beyond the mapper.
         */
        override suspend fun collect(collector: FlowCollector<PagingData<Any>>) {
            val mappedCollector = MappedCollector(collector, mapper)
            flow.collect(mappedCollector)
        }
    }

    /**
     * Suspends for as long as mappedFlow keeps collecting and hands each mapped page to the
     * adapter.
     */
    suspend fun CoroutineScope.invoke() {
        mappedFlow.collectLatest { pagingData ->
            adapter.submitData(pagingData)
        }
    }
}

private class RetryLoadFlow(
    private val flow: Flow<PagingData<JSONObject>>,
    private val mapper: HistoryItemMapper,
    private val fragment: HistoryFragment
) {
    private val mappedFlow: Flow<PagingData<Any>> = RetryMappedFlow(flow, mapper)
    private class RetryMappedFlow(
        private val flow: Flow<PagingData<JSONObject>>,
        private val mapper: HistoryItemMapper
    ) : Flow<PagingData<Any>> {

        override suspend fun collect(collector: FlowCollector<PagingData<Any>>) {
            val collectorImpl = RetryMappedCollector(collector, mapper)

            flow.collect(collectorImpl)
        }

        private class RetryMappedCollector(
            private val collector: FlowCollector<PagingData<Any>>,
            private val mapper: HistoryItemMapper
        ) : FlowCollector<PagingData<JSONObject>> {

            override suspend fun emit(value: PagingData<JSONObject>) {
                val mappedData: PagingData<Any> = value.map { jsonObject ->
                    mapper.toHistoryItem(jsonObject)
                }

                collector.emit(mappedData)
            }
        }
    }
    suspend fun CoroutineScope.invoke() {
        mappedFlow.collectLatest { pagingData ->
            fragment.localAdapter!!.submitData(pagingData)
        }
    }
}

/**
 * Same per-page mapping as MappedFlow, usable without a LoadFlow around it.
 */
private class RefreshMappedFlow(
    private val flow: Flow<PagingData<JSONObject>>,
    private val mapper: HistoryItemMapper
) : Flow<PagingData<Any>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Any>>) {
        val mappedCollector = RefreshMappedCollector(collector, mapper)
        flow.collect(mappedCollector)
    }

    private class RefreshMappedCollector(
        private val collector: FlowCollector<PagingData<Any>>,
        private val mapper: HistoryItemMapper
    ) : FlowCollector<PagingData<JSONObject>> {

        override suspend fun emit(value: PagingData<JSONObject>) {
            val mappedData: PagingData<Any> = value.map { jsonObject ->
                mapper.toHistoryItem(jsonObject)
            }

            collector.emit(mappedData)
        }
    }
}

private class RefreshPageCollector(private val adapter: HistoryAdapter) {
    /**
     * Forwards one page to the adapter and suspends until submitData returns.
     */
    suspend operator fun invoke(pagingData: PagingData<Any>) {
        adapter.submitData(pagingData)
    }
}
