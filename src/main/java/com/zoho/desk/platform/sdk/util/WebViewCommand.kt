package com.zoho.desk.platform.sdk.util

/**
 * A command that a web view component's binder sends through its handler, run by the view.
 */
abstract class WebViewCommand() {
    // Used by the Java commands; the argument is ignored.
    constructor(marker: Int) : this()
}
