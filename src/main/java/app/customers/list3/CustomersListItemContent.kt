package app.customers.list3

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import app.customers.list2.CustomerListViewModel2
import target.Target
import theme.customColors

/**
 * Builds the per-index row renderer. A null item draws no row, but the last index still gets its
 * divider.
 */
@Composable
internal fun CustomersListItemContent(
    items: l5.b_2<Target>,
    showDivider: Boolean,
    showSelection: Boolean,
    onItemClick: (Target, Int, Boolean) -> Unit,
    onItemChecked: (Target) -> Unit,
    viewModel: CustomerListViewModel2,
    showImages: Boolean,
    showHeader: Boolean
): @Composable b0.f_2.(Int) -> Unit =
    { index ->
        val target = items.f(index)
        if (target != null) {
            // Title rows are skipped when showHeader is false, and nothing takes their place.
            when (target) {
                is Target.ContactTarget -> RenderContactItem(
                    target = target,
                    showSelection = showSelection,
                    onItemClick = onItemClick,
                    onItemChecked = onItemChecked,
                    viewModel = viewModel,
                    showImages = showImages
                )
                is Target.TitleTarget -> if (showHeader) {
                    RenderHeaderItem(target = target)
                }
            }
        }
        // The last row gets a trailing divider when requested
        if (index == items.g() - 1 && showDivider) {
            // The divider is tinted with the footer content colour.
            Surface(contentColor = customColors.footerContent) {
                HorizontalDivider()
            }
        }
    }
