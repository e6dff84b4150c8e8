/*
 * Renders a group of multi-select chip rows, either as a plain Column or as items of a LazyColumn,
 * and keeps the group collapsed to its first rows until the user expands it. Both entry points run
 * buildChipRows over the group's rows, which reads the four name sets in MultiSelectState, and
 * pass each resulting row to ChipRowContent; that composable animates the row's visibility and
 * draws it through multiSelectFieldValue. A click on a row's toggle goes through chipSelectAction
 * to launchChipSelection, which adds the group's name to those sets, or removes it, in a timed
 * order across frames, and each change recomposes the group with a new row list and new
 * visibility. computeMaxRows and measureTextHeightPx cap how many rows are built while an
 * expansion is in progress.
 */
package app.properties.chips

import android.content.Context
import android.text.TextPaint
import android.util.TypedValue
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.zoho.support.util.AppConstants
import app.section.view.SectionItem
import theme.flux.FluxComposeTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.form.SelectablePicklistValue

/**
 * Draws one chip row inside contentWrapper and slides and fades it in or out as isVisible changes;
 * a row whose fieldValue is null keeps its Box and wrapper but shows no chips. The toggle's
 * handler uses item.multiSelectItemName as the name in the state sets and item.id as the key that
 * launchChipSelection looks for among the lazy list's items.
 */
@Composable
private fun ChipRowContent(
    item: SectionItem.PropertiesMultiSelectChips,
    index: Int,
    isVisible: Boolean,
    chipState: MultiSelectState,
    listState: LazyListState?,
    scope: CoroutineScope,
    displayTextStyle: TextStyle = FluxComposeTheme.currentTypographies.displayTextStyle,
    titleColor: Color = FluxComposeTheme.currentTheme.titleColor,
    valueColor: Color = FluxComposeTheme.currentTheme.valueColor,
    isExpanded: Boolean,
    onShowLess: () -> Unit = {},
    contentWrapper: @Composable (@Composable () -> Unit) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(FluxComposeTheme.currentTheme.backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        contentWrapper {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AnimatedVisibility(
                    visible = isVisible,
                    enter = enterTransition,
                    exit = exitTransition
                ) {
                    val selectedChips = item.fieldValue
                    if (selectedChips != null) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Rebuilt when id, name, index, state, list state or scope changes.
                            val onActionClick = remember(item.id, item.multiSelectItemName, index, chipState, listState, scope) {
                                chipSelectAction(
                                    uniqueChipName = item.multiSelectItemName,
                                    chipName = item.id,
                                    index = index,
                                    chipState = chipState,
                                    listState = listState,
                                    scope = scope,
                                    onShowLess = onShowLess
                                )
                            }
                            // The toggle label is the last value's displayName, taken only when
                            // that value is a SelectablePicklistValue.
                            val lastChip = selectedChips.lastOrNull()
                            val actionLabel = (lastChip as? SelectablePicklistValue)?.displayName ?: ""

                            multiSelectFieldValue(
                                values = selectedChips,
                                displayTextStyle = displayTextStyle,
                                titleColor = titleColor,
                                valueColor = valueColor,
                                showExpandShrinkIndex = item.showExpandShrinkIndex,
                                isChipLastRow = item.isChipLastRow,
                                showExpandShrink = item.showExpandShrink,
                                actionLabel = actionLabel,
                                onActionClick = onActionClick,
                                isExpanded = isExpanded,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Non-lazy variant: every built row is composed at once inside a Column, and because listState is
 * null here, collapsing the group never scrolls anything.
 */
@Composable
fun MultiSelectChipColumn(
    chipState: MultiSelectState,
    uniqueChipName: String,
    modifier: Modifier = Modifier,
    displayTextStyle: TextStyle = FluxComposeTheme.currentTypographies.displayTextStyle,
    titleColor: Color = FluxComposeTheme.currentTheme.titleColor,
    valueColor: Color = FluxComposeTheme.currentTheme.valueColor,
    chipRows: List<SectionItem.PropertiesMultiSelectChips>,
    isExpanded: Boolean,
    onShowLess: () -> Unit,
    contentWrapper: @Composable (@Composable () -> Unit) -> Unit = { content -> content() }
) {
    // computeMaxRows gets no list state here, so when the screen height is not positive the cap
    // falls back to 10 rows.
    val filteredItems = buildChipRows(
        chipState = chipState,
        uniqueChipName = uniqueChipName,
        propertiesMultiSelectItem = chipRows,
        maxRows = computeMaxRows()
    )
    // Indexes below previewCount stay visible while the group is collapsed; e.g. with 5 rows,
    // indexes 0 and 1 show, and 2 to 4 appear only once the name is in visibleSet.
    val previewCount = minOf(CHIP_PREVIEW_ROW_COUNT, chipRows.size)
    val isFullyExpanded = chipState.visibleSet.contains(uniqueChipName)
    val scope = rememberCoroutineScope()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        filteredItems.forEachIndexed { index, item ->
            ChipRowContent(
                item = item,
                index = index,
                isVisible = index < previewCount || isFullyExpanded,
                chipState = chipState,
                listState = null,
                scope = scope,
                displayTextStyle = displayTextStyle,
                titleColor = titleColor,
                valueColor = valueColor,
                isExpanded = isExpanded,
                onShowLess = onShowLess,
                contentWrapper = contentWrapper
            )
        }
    }
}

/**
 * Number of rows a collapsed group shows, and the number of rows built for a group whose name is
 * in none of the state sets.
 */
private const val CHIP_PREVIEW_ROW_COUNT = 2

/**
 * Rows grow in height over 100 ms while fading in over 50 ms; exitTransition is the reverse, used
 * when rows collapse.
 */
private val enterTransition = expandVertically(
    animationSpec = tween(100)
) + fadeIn(
    animationSpec = tween(50)
)

private val exitTransition = shrinkVertically(
    animationSpec = tween(100)
) + fadeOut(
    animationSpec = tween(50)
)

/**
 * A group whose name is in none of selectedSet, visibleSet or pendingSet gets only its first two
 * rows, unchanged. Any other group gets every row, with row 1 adjusted and a copy of the last
 * input row always at the end.
 */
private fun buildChipRows(
    chipState: MultiSelectState,
    uniqueChipName: String,
    propertiesMultiSelectItem: List<SectionItem.PropertiesMultiSelectChips>,
    maxRows: Int
): List<SectionItem.PropertiesMultiSelectChips> {

    val chipItems = chipState.selectedSet
    val chipVisible = chipState.visibleSet
    val chipPending = chipState.pendingSet
    val chipRemoved = chipState.removedSet
    val isSelected = chipItems.contains(uniqueChipName)
    // pendingSet counts here so that a group being collapsed keeps its full list while its rows
    // animate out.
    val isNewChip = !isSelected
            && !chipVisible.contains(uniqueChipName)
            && !chipPending.contains(uniqueChipName)

    val groupSize = propertiesMultiSelectItem.size
    return buildList {

        if (groupSize == 0) return@buildList


        if (isNewChip) {
            // The bound is clamped, so a single-row group adds only row 0 and never reads past the
            // end.
            for (chip in propertiesMultiSelectItem.subList(
                0,
                minOf(CHIP_PREVIEW_ROW_COUNT, groupSize)
            )) {
                add(chip)
            }
        } else {

            add(propertiesMultiSelectItem[0])

            if (groupSize > 1) {
                val isVisibleInSet = chipVisible.contains(uniqueChipName)
                // Row 1 carries the toggle only while rows are hidden, that is, when there are
                // more than two rows and the name is not in visibleSet; its copy also forces
                // isVisible to true and clears isChipLastRow.
                val showToggle = groupSize > 2 && !isVisibleInSet
                add(
                    propertiesMultiSelectItem[1].copy(
                        isChipLastRow = false,
                        isVisible = true,
                        showExpandShrink = showToggle
                    )
                )
            }

            if (groupSize > 2) {
                var addedItems = 0
                // While the name is in removedSet, during the first frames of an expansion, at
                // most maxRows + 1 rows from index 2 on are added. E.g. with maxRows 10 and 20
                // rows, rows 2 to 12 are added and 13 to 19 are skipped, because the return only
                // moves on to the next chip.
                val isViewMore = chipRemoved.contains(uniqueChipName)
                propertiesMultiSelectItem.subList(2, groupSize)
                    .forEach { chip: SectionItem.PropertiesMultiSelectChips ->
                        if (isViewMore && addedItems > maxRows) {
                            return@forEach
                        }
                        if (isViewMore) addedItems++
                        add(chip)
                    }
            }

            // Drops the last added row so that a copy of the group's final input row takes its
            // place; e.g. 5 rows give 0, adjusted 1, 2, 3, then a copy of 4. The capped 20-row
            // case above ends 2 to 11 and then row 19. With exactly two rows, the adjusted row 1
            // is the one dropped, so plain row 1 ends the list.
            removeLastOrNull()


            propertiesMultiSelectItem.lastOrNull()?.let {
                add(it.copy())
            }
        }
    }
}

// Falls back to the list's viewport height when the screen height is unknown.
private fun computeMaxRows(listState: LazyListState? = null): Int {
    // screenHeightDp is in dp and is multiplied by density below, so resolvedHeightDp holds pixels
    // in both branches, matching the pixel text height.
    val heightDp = AppConstants.appContext.resources.configuration.screenHeightDp
    val textHeight = measureTextHeightPx(AppConstants.appContext)

    val resolvedHeightDp = when {
        heightDp > 0 -> (heightDp * AppConstants.appContext.resources.displayMetrics.density).toInt()
        else -> listState?.layoutInfo?.viewportSize?.height ?: 0
    }
    // The result is the number of rows that fit the height, plus 5. E.g. 800 dp at density 2.5 is
    // 2000 px, and a measured row height of 100 px gives 20 + 5 = 25. If either value is zero, the
    // result is a fixed 10.
    return if (resolvedHeightDp > 0 && textHeight > 0) {
        resolvedHeightDp / textHeight + 5
    } else {
        10
    }
}

/**
 * Only wraps launchChipSelection in a lambda; nothing runs until the toggle is clicked.
 */
private fun chipSelectAction(
    uniqueChipName: String,
    chipName: String,
    index: Int,
    chipState: MultiSelectState,
    listState: LazyListState?,
    scope: CoroutineScope,
    onShowLess: () -> Unit
) = {
    launchChipSelection(
        scope = scope,
        chipState = chipState,
        uniqueChipName = uniqueChipName,
        listState = listState,
        index = index,
        onShowLess = onShowLess,
        chipName = chipName
    )
}

/**
 * Toggles the group in MultiSelectState from the clicked row's coroutine scope. Each set update
 * recomposes the group, and buildChipRows reads all four sets, so the steps are spread over frames
 * and delays in a fixed order.
 */
private fun launchChipSelection(
    scope: CoroutineScope,
    chipState: MultiSelectState,
    uniqueChipName: String,
    listState: LazyListState?,
    index: Int,
    onShowLess: () -> Unit,
    chipName: String
) {
    scope.launch {
        val isAlreadySelected = chipState.selectedSet.contains(uniqueChipName)
        if (!isAlreadySelected) {
            // Expansion: adding to removedSet caps the rows that get built, and adding to
            // selectedSet ends the group's new status, so the next build gives the capped full
            // list with its extra rows still hidden.
            chipState.setRemovedSet(chipState.removedSet + uniqueChipName)
            chipState.setSelectedSet(chipState.selectedSet + uniqueChipName)
            // Waiting one frame lets the hidden rows be composed before visibleSet turns them
            // visible, so AnimatedVisibility has a change to animate.
            withFrameNanos { }
            chipState.setVisibleSet(chipState.visibleSet + uniqueChipName)

            withFrameNanos { }
            // After one more frame and 150 ms the name leaves removedSet, the cap is lifted and
            // the rows past maxRows + 1 are built.
            delay(150L)
            chipState.setRemovedSet(chipState.removedSet - uniqueChipName)
        } else {
            // Collapse: removeIndex is the list position of the item just before the group's first
            // row; e.g. this row at list position 12 with group index 3 gives 12 - 3 - 1 = 8. It
            // is null when there is no listState or when this row's key is not among the laid-out
            // items.
            val needShowMore = listState?.firstVisibleItemIndex
            val removeIndex = listState?.layoutInfo?.visibleItemsInfo
                ?.firstOrNull { it.key == chipName }?.index
                ?.minus(index)?.minus(1)

            // pendingSet gains the name before visibleSet and selectedSet lose it, so
            // buildChipRows never treats the group as new while its rows animate out.
            chipState.setPendingSet(chipState.pendingSet + uniqueChipName)
            chipState.setVisibleSet(chipState.visibleSet - uniqueChipName)
            chipState.setSelectedSet(chipState.selectedSet - uniqueChipName)

            // A negative removeIndex means the group starts at list position 0, so no item sits
            // above it; e.g. position 3 with index 3 gives -1.
            if (removeIndex != null && removeIndex >= 0) {
                // Scrolls to removeIndex only when the first visible item is at or past removeIndex.
                if (needShowMore != null && needShowMore >= removeIndex) {
                    // listState cannot be null here, because removeIndex was derived from it.
                    listState!!.scrollToItem(removeIndex)
                }
            }
            onShowLess()
            // The 300 ms outlasts the exit transitions; after it, pendingSet is cleared and the
            // group goes back to its first two unchanged rows.
            delay(300L)
            chipState.setPendingSet(chipState.pendingSet - uniqueChipName)
        }
    }
}

/**
 * Returns the pixel height of one chip row: the line height of text at textSizeSp plus 12 dp above
 * and below; e.g. at density 2 the padding adds 48 px.
 */
fun measureTextHeightPx(context: Context, textSizeSp: Float = 14f): Int {
    val paint = TextPaint().apply {
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSizeSp,
            context.resources.displayMetrics
        )
        isAntiAlias = true
    }
    // descent is positive and ascent negative, so their difference is the full line height; toInt
    // truncates the fraction.
    val textHeight = (paint.descent() - paint.ascent()).toInt()
    val padding = (12 * 2 * context.resources.displayMetrics.density).toInt()
    return textHeight + padding
}

/**
 * Lazy variant: each built row becomes its own LazyColumn item keyed by item.id. That id must be
 * unique across the whole list, because Compose rejects duplicate keys, and it is also the key
 * launchChipSelection searches for when it scrolls on collapse.
 */
fun LazyListScope.multiSelectChipItems(
    chipState: MultiSelectState,
    uniqueChipName: String,
    chipRows: List<SectionItem.PropertiesMultiSelectChips>,
    isExpanded: Boolean,
    listState: LazyListState? = null,
    onShowLess: () -> Unit = {},
    contentWrapper: @Composable (@Composable () -> Unit) -> Unit = { content -> content() }
) {
    val filteredItems = buildChipRows(
        chipState = chipState,
        uniqueChipName = uniqueChipName,
        propertiesMultiSelectItem = chipRows,
        maxRows = computeMaxRows(listState)
    )
    val previewCount = minOf(CHIP_PREVIEW_ROW_COUNT, chipRows.size)
    val isFullyExpanded = chipState.visibleSet.contains(uniqueChipName)

    filteredItems.forEachIndexed { index, item ->
        val isVisible = index < previewCount || isFullyExpanded
        this.item(key = item.id, contentType = item.viewType) {
            // Each item has its own scope, so the toggle coroutine is bound to the composition of
            // the row that was clicked.
            val coroutineScope = rememberCoroutineScope()
            ChipRowContent(
                item = item,
                index = index,
                isVisible = isVisible,
                chipState = chipState,
                listState = listState,
                scope = coroutineScope,
                isExpanded = isExpanded,
                onShowLess = onShowLess,
                contentWrapper = contentWrapper
            )
        }
    }
}

/**
 * One row of selected values as chips (a value's colour code fills its chip); a row that carries
 * the expand/shrink toggle ends with a chip labelled actionLabel that runs onActionClick.
 */
@Composable
private fun multiSelectFieldValue(
    values: List<Any>,
    displayTextStyle: TextStyle,
    titleColor: Color,
    valueColor: Color,
    showExpandShrinkIndex: Int,
    isChipLastRow: Boolean,
    showExpandShrink: Boolean,
    actionLabel: String,
    onActionClick: () -> Unit,
    isExpanded: Boolean,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(vertical = 4.dp)) {
        values.forEach { value ->
            val chip = value as? SelectablePicklistValue
            // parseColor throws on a malformed code; runCatching turns that into null, so the
            // theme's chipBackground is used, just as for values without a colour code.
            val background = chip?.colorCode?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
                ?: FluxComposeTheme.currentTheme.chipBackground
            Text(
                chip?.displayName ?: value.toString(), style = displayTextStyle, color = valueColor,
                modifier = Modifier.background(background, RoundedCornerShape(12.dp)).padding(horizontal = 8.dp, vertical = 2.dp)
            )
        }
        if (showExpandShrink) {
            Text(actionLabel, style = displayTextStyle, color = titleColor, modifier = Modifier.clickable { onActionClick() }.padding(horizontal = 8.dp, vertical = 2.dp))
        }
    }
}

@Composable
fun rememberMultiSelectChipState(): MultiSelectState {
    // rememberSaveable restores the state through MultiSelectState.Saver after activity
    // recreation, so expanded groups stay expanded to the extent that saver keeps the sets.
    return rememberSaveable(saver = MultiSelectState.Saver) {
        MultiSelectState()
    }
}
