/*
 * Suspending retry action that, like the reloader, only calls showRefresh on the layout.
 */
package com.zoho.support.articles.view

import com.zoho.support.component.NoDataLayout

internal class NoDataLayoutRetrier(private val layout: NoDataLayout) {
  suspend operator fun invoke() {
    layout.showRefresh()
  }
}
