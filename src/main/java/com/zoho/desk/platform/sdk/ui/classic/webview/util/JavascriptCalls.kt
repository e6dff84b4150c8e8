/*
 * Builds a javascript: URL string that calls the function named by method.name with params as its
 * arguments.
 */
package com.zoho.desk.platform.sdk.ui.classic.webview.util

object JavascriptCalls {

    fun buildJavascriptCall(method: JsDirection, vararg params: Any): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("javascript:")
        stringBuilder.append(method.name)
        stringBuilder.append("(")
        // The separator is empty before the first param and a comma after it, so params 1 and 2
        // give name(1,2) and no params give name(); each param is added through its toString with
        // no quoting.
        var paramsToAppend = ""
        for (item in params) {
            stringBuilder.append(paramsToAppend)
            stringBuilder.append(item)
            paramsToAppend = ","
        }
        stringBuilder.append(")")
        return stringBuilder.toString()
    }
}
