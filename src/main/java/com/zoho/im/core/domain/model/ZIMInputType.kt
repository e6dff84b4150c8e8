/*
 * Lists the kinds of input a field can take, such as TEXT, SLIDER or LOCATION, each serialized by
 * kotlinx.serialization under its constant name.
 */
package com.zoho.im.core.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ZIMInputType(private val value: String) {
    TEXT("TEXT"),
    EMAIL("EMAIL"),
    URL("URL"),
    NUMBER("NUMBER"),
    CURRENCY("CURRENCY"),
    SLIDER("SLIDER"),
    DATE("DATE"),
    TIME("TIME"),
    DATETIME("DATETIME"),
    FILE("FILE"),
    LOCATION("LOCATION"),
}
