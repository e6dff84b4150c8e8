package com.zoho.desk.marketplace

import com.google.gson.JsonObject

/**
 * Identity mapper: the outside URL's answer is passed on as the same object.
 */
internal object ExtensionHttpMapper : Function1<JsonObject, JsonObject> {

    override fun invoke(response: JsonObject): JsonObject {
        return response
    }
}
