/*
 * Shows an empty no-data layout with progress hidden, refresh enabled and the secondary action
 * visible.
 */
package com.zoho.support.articles.view

import com.zoho.support.component.NoDataLayout

suspend fun NoDataLayoutShowEmpty(layout: NoDataLayout) {
    layout.hideProgress()
    layout.enableRefresh()
    layout.setSecondaryActionVisible(true)
}
