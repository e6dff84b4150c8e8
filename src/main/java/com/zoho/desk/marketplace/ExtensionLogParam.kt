/*
 * Defines four log parameter names whose strings are read only through getValue, not a public
 * property.
 */
package com.zoho.desk.marketplace

enum class ExtensionLogParam(private val value: String) {

    REFERENCE("reference"), DESCRIPTION("description"), INSTALLATION_ID("installationId"), TITLE("title");

    fun getValue(): String = value
}
