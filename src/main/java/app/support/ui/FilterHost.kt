package app.support.ui

import ai.result.ModuleFilter

/**
 * The parent of a tickets list: holds the list's filter. The list reports a server error (500) to
 * it.
 */
interface FilterHost {
    var filter: ModuleFilter

    fun reloadFilter()

    fun onServerError() {}
}
