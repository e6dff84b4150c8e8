/*
 * Defines six payload keys; QUERYABLE_VALUE maps to the string spelled queriableValue.
 */
package com.zoho.desk.marketplace

enum class PayLoad(val key: String) {

    KEY("key"), QUERYABLE_VALUE("queriableValue"), VALUE("value"), VARIABLES("variables"), FROM(
        "from"
    ),
    LIMIT(
        "limit"
    );

}
