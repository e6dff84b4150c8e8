/*
 * Puts a no-data layout back into its refresh-showing state.
 */
package com.zoho.support.articles.view

import com.zoho.support.component.NoDataLayout

suspend fun NoDataLayoutReset(layout: NoDataLayout) {
    layout.showRefresh()
}
