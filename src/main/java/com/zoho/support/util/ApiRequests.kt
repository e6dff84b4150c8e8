package com.zoho.support.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * DSL wrapper to build a BatchRequest using endpoints from ZDeskAPIHandler.
 */
class ApiRequests {
    /**
     * One builder collects every item added through this instance; getJson serializes whatever has
     * been added so far.
     */
    private val builder = BatchRequest()

    fun getJson(): JSONObject = builder.toJson()

    /**
     * Add a GET item by module id.
     * - name: unique name for the response mapping
     * - model: optional ZDeskAPIModel used to derive the endpoint
     * - dependent: optional dependent JSON
     * - headers: optional headers JSON
     * - block: optional block to customize the item builder
     */
    fun executeGet(
            moduleId: Int,
            name: String,
            model: ZDeskAPIModel? = null,
            dependent: JSONArray? = null,
            headers: JSONObject? = null,
            block: BatchRequest.BatchItemBuilder.() -> Unit = {}
    ) {
        val endpoint = ZDeskAPIHandler.getEndpoint(moduleId, model)
        val item = BatchRequest.BatchItemBuilder("GET", endpoint, name)
        dependent?.let { item.setDependent(it) }
        headers?.let { item.setHeaders(it) }
        // The block runs after dependent and headers are applied, so anything it sets on the item
        // comes later, and the item is built only once it returns.
        item.block()
        builder.add(item.build())
    }

    fun executePatch(
            moduleId: Int,
            name: String,
            model: ZDeskAPIModel? = null,
            block: BatchRequest.BatchItemBuilder.() -> kotlin.Unit = {}
    ) {
        val endpoint = ZDeskAPIHandler.getEndpoint(moduleId, model)
        // Same steps as executeGet with the verb changed, but this and executePost take no
        // dependent or headers arguments.
        val item = BatchRequest.BatchItemBuilder("PATCH", endpoint, name)
        item.block()
        builder.add(item.build())
    }

    /**
     * Add a POST item by module id.
     */
    fun executePost(
            moduleId: Int,
            name: String,
            model: ZDeskAPIModel? = null,
            block: BatchRequest.BatchItemBuilder.() -> kotlin.Unit = {}
    ) {
        val endpoint = ZDeskAPIHandler.getEndpoint(moduleId, model)
        val item = BatchRequest.BatchItemBuilder("POST", endpoint, name)
        item.block()
        builder.add(item.build())
    }
}
