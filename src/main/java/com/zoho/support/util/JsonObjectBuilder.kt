/*
 * Runs the block on a new ApiRequests and returns its getJson() result.
 */
package com.zoho.support.util

import org.json.JSONObject

object JsonObjectBuilder {
    fun build(block: ApiRequests.() -> Unit): JSONObject =
        ApiRequests().apply(block).getJson()
}
