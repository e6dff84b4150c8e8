/*
 * Builds the body of a filter list row inside a constraint layout: a one-line title with the query
 * applied, a tinted overflow icon that opens a menu, and the menu's rename and delete actions.
 * Each composition writes the measured flag, resets and rebuilds the scope's references, and
 * compares helper hash codes taken before and after building, so only a change schedules the
 * onBuilt callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filters.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.filters.FilterListItem
import com.zoho.support.R
import filteroptions.FilterOptionsComposables
import theme.flux.FluxComposeTheme
import theme.flux.resolveTextStyle

/**
 * The scope and both states are shared with the enclosing layout, so content must be called during
 * composition, inside that layout.
 */
internal class ConstraintLayoutContent(
    private val measuredFlag: MutableState<Unit>,
    private val layoutState: ConstraintLayoutScope,
    private val onBuilt: () -> Unit,
    private val item: FilterListItem,
    private val query: String,
    private val onRename: (FilterListItem) -> Unit,
    private val onDelete: (FilterListItem) -> Unit,
    private val expandedState: MutableState<Boolean>,
) {

    /**
     * Composable function that runs within the constraint layout.
     */
    @Composable
    fun content() {
        // Only the write matters here, since the stored value is always Unit.
        measuredFlag.value = Unit
        // Hash of the helpers taken before the reset, kept to detect whether this composition
        // changed them.
        val prevCS = layoutState.helpersHashCode
        // Clears the scope's earlier references so the ones created below are handed out afresh on
        // each composition.
        layoutState.reset()
        with(layoutState) {
            val (titleRef, moreRef) = createRefs()
            // Styled title built from the filter name and the current query.
            val annotatedFilterName = FilterOptionsComposables.highlightQuery(item.filterName, query)
            Text(
                text = annotatedFilterName,
                color = FluxComposeTheme.currentColors.textPrimary,
                style = resolveTextStyle(FluxComposeTheme.currentTypographies.body),
                modifier = Modifier.constrainAs(titleRef, remember(moreRef) { TitleConstraints(moreRef) }),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Image(
                painter = painterResource(R.drawable.ic_more_vert_black_24dp),
                contentDescription = LocalContext.current
                    .getString(R.string.accessibility_content_more_option_of, item.filterName),
                modifier = Modifier
                    .constrainAs(moreRef, EndAnchorConstraints)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = { expandedState.value = true },
                    ),
                colorFilter = ColorFilter.tint(FluxComposeTheme.currentColors.iconTint),
            )
            // Passes the expanded flag, a lambda that clears it, and lambdas that forward this
            // row's item to onRename and onDelete.
            FilterOptionsMenu(
                expandedState.value,
                { expandedState.value = false },
                { onRename(item) },
                { onDelete(item) },
            )
        }
        // Changed helpers need a remeasure after composition
        val nextCS = layoutState.helpersHashCode
        // SideEffect runs onBuilt only after this composition is applied; when the hashes match,
        // no callback is scheduled.
        if (nextCS != prevCS) {
            SideEffect(onBuilt)
        }
    }
}
