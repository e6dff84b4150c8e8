/*
 * Builds the row composable for a lazy list of paged Target items and picks what to draw from each
 * item's type. Contact rows become CustomerListItem, with click, long-click and selection wired
 * in. Title rows become HeaderItem only when headers are enabled. A row whose item is not loaded
 * yet (null) draws no content but can still get the trailing divider.
 */
package app.customers.list3

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.paging.compose.LazyPagingItems
import app.customers.list2.CustomerListViewModel2
import target.Target
import theme.customColors

/**
 * showImages is passed on as showSecondLine, so it controls the contact row's second line rather
 * than any image.
 */
internal fun CustomersListItemContent(
    items: LazyPagingItems<out Target>,
    showDivider: Boolean,
    showSelection: Boolean,
    onItemClick: (Target.ContactTarget, Boolean, Boolean) -> Unit,
    onItemChecked: (Target.ContactTarget) -> Unit,
    viewModel: CustomerListViewModel2,
    showImages: Boolean,
    showHeader: Boolean
): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val target = items[index]
        if (target != null) {
            // A target that matches neither branch draws no content.
            when (target) {
                is Target.ContactTarget -> CustomerListItem(
                    item = target,
                    showSecondLine = showImages,
                    onItemClicked = onItemClick,
                    onItemLongClicked = onItemChecked,
                    viewModel = viewModel,
                    selectionEnabled = showSelection
                )
                is Target.TitleTarget -> if (showHeader) {
                    // When showHeader is false, title rows render nothing but still take their
                    // index in the list.
                    HeaderItem(header = target)
                }
            }
        }
        // The last row gets a trailing divider when requested
        if (index == items.itemCount - 1 && showDivider) {
            // Example: with itemCount 20, only index 19 gets the divider, drawn with the footer
            // content colour.
            Surface(contentColor = customColors.footerContent) {
                HorizontalDivider()
            }
        }
    }
