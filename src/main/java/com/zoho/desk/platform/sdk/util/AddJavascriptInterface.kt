/*
 * Carries an object and the name under which to register it as a JavaScript interface, as a
 * WebViewCommand.
 */
package com.zoho.desk.platform.sdk.util

internal data class AddJavascriptInterface(val javascriptInterface: Any, val name: String) : WebViewCommand()
