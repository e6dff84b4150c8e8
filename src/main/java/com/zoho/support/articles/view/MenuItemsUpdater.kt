/*
 * Syncs the fragment's menu items and header block with the view model's search mode each time it
 * is invoked as a suspend operator. In search mode both menu items and the header are hidden.
 * Otherwise the filter menu is shown and the language menu follows its availability value.
 */
package com.zoho.support.articles.view

import com.zoho.support.util.AttachmentUtils

@Suppress("FunctionName")
internal class MenuItemsUpdater(private val fragment: ArticlesListFragment) {
    suspend operator fun invoke() {
        val viewModel = fragment.viewModel
        // While searching, the language and filter menus and the header block are hidden
        if (viewModel.searchModeState().value) {
            // Forces the next-page flag to false in search mode, writing only when it is currently
            // set.
            if (viewModel.hasNextPage()) {
                viewModel.setHasNextPage(false)
            }
            fragment.getMultilingualMenuItem()?.setVisible(false)
            fragment.getFilterAndSortMenuItem()?.setVisible(false)
            if (fragment.viewHeaderBlockContainer != null) {
                AttachmentUtils.hideView(fragment.getViewHeaderBlockContainer())
            }
        } else {
            // The language menu shows only when f() returns exactly true; false or null hides it.
            fragment.getMultilingualMenuItem()?.setVisible(viewModel.multilingualAvailability().f() == true)
            fragment.getFilterAndSortMenuItem()?.setVisible(true)
            if (fragment.viewHeaderBlockContainer != null) {
                // Outside search, the header is shown only once no next page remains; otherwise
                // its visibility is left unchanged here.
                if (!viewModel.hasNextPage()) {
                    AttachmentUtils.showView(fragment.getViewHeaderBlockContainer())
                }
            }
        }
    }
}
