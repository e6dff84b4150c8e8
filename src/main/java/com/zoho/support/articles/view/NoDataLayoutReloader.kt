/*
 * Suspending action that only calls showRefresh on the given no-data layout.
 */
package com.zoho.support.articles.view

import com.zoho.support.component.NoDataLayout

internal class NoDataLayoutReloader(private val layout: NoDataLayout) {
  suspend operator fun invoke() {
    layout.showRefresh()
  }
}
