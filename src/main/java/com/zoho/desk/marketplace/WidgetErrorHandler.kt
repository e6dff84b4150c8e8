/*
 * Forwards each error it receives to the widget view's onError.
 */
package com.zoho.desk.marketplace

import error.ErrorInfo

internal class WidgetErrorHandler(private val view: ZDExtensionWidgetView): Function1<ErrorInfo, Unit> {
    override fun invoke(error: ErrorInfo) {
        view.onError(error)
    }

}
