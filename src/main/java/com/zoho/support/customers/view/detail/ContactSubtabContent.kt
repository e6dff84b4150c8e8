/*
 * Builds the fragment's related-list sub-tab strip: each related-list entry becomes a CaseApi tab
 * with its label and module name, and a tab selection is passed back to the fragment's click
 * handler with its tag and index.
 */
package com.zoho.support.customers.view.detail

import androidx.compose.runtime.Composable
import ui.CaseApi
import app.colors.SubTabContainer

internal class ContactSubtabContent(private val fragment: CustomerDetailsFragment) {
    @Composable
    fun renderContent() {
        SubTabContainer(
            fragment.relatedList.map { data ->
                CaseApi(
                    relatedListLabel = data.relatedListLabel,
                    relatedModuleName = data.relatedModuleName
                )
            },
            onTabSelected = { tag, index ->
                fragment.onRelatedItemClicked(tag, index)
            }
        )
    }
}
