/*
 * Collects batch entries in insertion order and turns them into one JSON object with a "batch"
 * array, one object per entry. Entries come in three ways: through add, through addGet, or from a
 * BatchItemBuilder via build. addGet looks up the relative path with ZDeskAPIHandler.getEndpoint.
 * Each BatchItem writes its three required keys and adds optional keys only when they hold a
 * value.
 */
package com.zoho.support.util

import org.json.JSONArray
import org.json.JSONObject

class BatchRequest {
    /**
     * The order in this list is the order of the "batch" array, and entries with the same name are
     * kept side by side.
     */
    private val items = ArrayList<BatchItem>()

    /**
     * Returns the same instance so calls can be chained, and it checks neither the count nor the
     * names.
     */
    fun add(item: BatchItem): BatchRequest {
        items.add(item)
        return this
    }

    fun addGet(
        type: Int,
        name: String,
        modelObject: ZDeskAPIModel?,
        queryParams: Map<String, Any>?,
        dependent: JSONArray?,
        headers: JSONObject?
    ): BatchRequest {
        val endpoint = ZDeskAPIHandler.getEndpoint(type, modelObject)
        // A blank endpoint drops the entry silently, and the method still returns this, so the
        // caller cannot tell the entry was skipped.
        if (endpoint.isNotBlank()) {
            add(BatchItem(
                method = "GET",
                relativePath = endpoint,
                name = name,
                queryParams = queryParams,
                payload = null,
                dependent = dependent,
                headers = headers
            ))
        }
        return this
    }

    /**
     * Builds a new object on each call, so an empty request gives {"batch": []}.
     */
    fun toJson(): JSONObject {
        val batch = JSONArray()
        items.forEach { batch.put(it.toJson()) }
        return JSONObject().put("batch", batch)
    }

    data class BatchItem(
        val method: String,
        val relativePath: String,
        val name: String,
        val queryParams: Map<String, Any>? = null,
        val payload: JSONObject? = null,
        val dependent: JSONArray? = null,
        val headers: JSONObject? = null
    ) {
        /**
         * The "method", "relativePath" and "name" keys are always written, and null optional
         * fields produce no key at all.
         */
        fun toJson(): JSONObject = JSONObject().apply {
            put("method", method)
            put("relativePath", relativePath)
            put("name", name)
            // Empty query parameter maps are left out of the request
            queryParams
                ?.takeIf { it.isNotEmpty() }
                ?.let { params ->
                    put("queryParams", JSONObject().apply {
                        params.forEach { (key, value) -> put(key, value) }
                    })
                }
            payload?.let { put("payload", it) }
            dependent?.let { put("dependent", it) }
            headers?.let { put("headers", it) }
        }
    }

    class BatchItemBuilder(
        private val method: String,
        private val path: String,
        private val name: String
    ) {
        /**
         * LinkedHashMap keeps the order in which keys were first added, and putting an existing
         * key again replaces its value without moving it.
         */
        private val queryParams = LinkedHashMap<String, Any>()
        private var payload: JSONObject? = null
        private var dependent: JSONArray? = null
        private var headers: JSONObject? = null

        fun setDependent(value: JSONArray) {
            dependent = value
        }

        fun setHeaders(value: JSONObject) {
            headers = value
        }

        /**
         * Each call replaces the payload with a new object filled by the block, so anything set by
         * an earlier call is lost.
         */
        fun setPayload(block: JSONObject.() -> Unit) {
            payload = JSONObject().apply(block)
        }

        fun putQueryParam(key: String, value: Any) {
            queryParams[key] = value
        }

        fun putAllQueryParams(map: Map<String, Any>) {
            // Keys already present are overwritten by the values in the map.
            queryParams.putAll(map)
        }

        /**
         * An empty query map becomes null, so toJson leaves out "queryParams" for this entry.
         */
        fun build(): BatchItem = BatchItem(
            method = method,
            relativePath = path,
            name = name,
            queryParams = queryParams.takeIf { it.isNotEmpty() },
            payload = payload,
            dependent = dependent,
            headers = headers
        )
    }

    companion object {
        const val MAX_BATCH_SIZE = 8
    }
}
