/*
 * Packs selectable picklist values into width-limited rows of chips and turns each row into a
 * SectionItem.PropertiesMultiSelectChips entry. layoutChips fixes the spacing values and hands the
 * work to buildChipRows. buildChipRows measures every label with the TextMeasurer, TextStyle and
 * Density from ChipMeasureConfig, and starts a new row whenever the next chip would pass the
 * available width. Only the first two rows are visible. When a third row is needed, the second row
 * gets a "more" chip with the count of chips left, later rows are hidden, and a "show less" chip
 * ends the hidden block.
 */
package support.chips

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import app.form.SelectablePicklistValue
import app.section.view.SectionItem
import com.zoho.support.R
import androidx.compose.ui.unit.Dp
import kotlin.math.min

object ChipLayoutBuilder {

    /**
     * Returns the rows built by buildChipRows, or null when chipList is empty, since any non-empty
     * list yields at least one row. It then sets isChipLastRow on row index min(size - 1, 1). That
     * is the only row when there is one, and otherwise the second row, which is the last visible
     * one. For example, 5 rows give index 1.
     */
    fun layoutChips(
        startIndex: Int,
        uniqueChipName: String,
        chipList: List<SelectablePicklistValue>,
        maxWidth: Dp,
        context: Context,
        measureConfig: ChipMeasureConfig
    ): List<SectionItem.PropertiesMultiSelectChips>? {

        // buildChipRows adds the sum of these two values (40 dp) to every chip's measured text
        // width.
        val chipHorizontalSpacing = Dp(8f)
        val chipRowHorizontalPadding = Dp(32f)

        val rows = buildChipRows(
            startIndex,
            uniqueChipName,
            chipList,
            maxWidth,
            chipHorizontalSpacing,
            chipRowHorizontalPadding,
            context,
            measureConfig
        )

        if (rows.isNotEmpty()) {
            val indexByRowCount = min(rows.size - 1, 1)
            val lastRow = rows[indexByRowCount]
            rows[indexByRowCount] = lastRow.copy(isChipLastRow = true)
            return rows
        }
        return null
    }
    /**
     * Walks chipList once, filling currentRow until the next chip would not fit, then emits that
     * row. Each row id is currentIndex followed by uniqueChipName. currentIndex starts at
     * startIndex and rises after every emitted row that has another row after it, so ids within
     * one call don't repeat. Each fieldValue is a toList() snapshot of currentRow.
     */
    private fun buildChipRows(
        startIndex: Int,
        uniqueChipName: String,
        chipList: List<SelectablePicklistValue>,
        maxWidth: Dp,
        chipHorizontalSpacing: Dp,
        chipRowHorizontalPadding: Dp,
        context: Context,
        measureConfig: ChipMeasureConfig
    ): MutableList<SectionItem.PropertiesMultiSelectChips> {

        var currentRow: MutableList<SelectablePicklistValue> = mutableListOf()
        val rows: MutableList<List<SelectablePicklistValue>> = mutableListOf()
        val multiSelectChipList = mutableListOf<SectionItem.PropertiesMultiSelectChips>()
        // Holds the width of each chip in currentRow, in the same order, so the second-row "more"
        // check can leave out the last chip's width.
        var currentRowWidths : MutableList<Float> = mutableListOf()

        val totalDepartments = chipList.size
        var currentIndex = startIndex
        var lineCount = 1
        var currentWidth = 0f
        // All widths below are in pixels; maxWidth is converted with the configured density.
        val availableContentWidth = with(measureConfig.density) { maxWidth.toPx() }
        val textMeasurer = measureConfig.textMeasurer
        val textStyle = measureConfig.textStyle
        val density = measureConfig.density

        // Every chip counts its text width plus 8 dp + 32 dp, for example 40 px at density 1. The
        // separate 8 dp below is the gap added once when fitting the "more" chip.
        val chipHorizontalPaddingPx =
            with(density) { (chipHorizontalSpacing.toPx() + chipRowHorizontalPadding.toPx()) }
        val chipHorizontalSpacingPx =
            with(density) { (Dp(8f).toPx()) }

        val showLessText = context.getString(R.string.common_show_less)

        // This is lazy so the "show less" label is measured only when the leftover row reaches the
        // second fit check below.
        val showLessTextMeasureLazy: Lazy<TextLayoutResult> = lazy {
            measureText(textMeasurer, showLessText, textStyle)
        }

        for ((index, value) in chipList.withIndex()) {

            val chipText = value.displayName
            val chipTextWidthPx = (measureText(textMeasurer, chipText, textStyle).size.width)
            val chipTotalWidth = chipHorizontalPaddingPx + chipTextWidthPx

            // A chip that overflows an empty row still goes into it, because an empty currentRow
            // is never emitted. So one oversized chip gets a row of its own.
            if (currentWidth + chipTotalWidth > availableContentWidth) {

                // The second row is full, so it is emitted now with a "more" chip; remainingChips
                // counts the current chip and all after it. Example at 300 px available with ten
                // 100 px chips: rows 1 and 2 take three chips each, and the seventh chip (index 6)
                // overflows, giving remainingChips = 4. previousChipsWidth is 200, so a 50 px
                // label gives currentRowUsedWidth = 258. That leaves 42 px, which is under 180, so
                // the first branch runs.
                if (lineCount == 2) {
                    val remainingChips = totalDepartments - index
                    val moreText = context.getString(R.string.more_departments, remainingChips)
                    val moreTextWidth = (measureText(textMeasurer, moreText, textStyle).size.width)

                    val previousChipsWidth = currentRowWidths.subList(0,currentRowWidths.size -1).sum()
                    val currentRowUsedWidth =
                        previousChipsWidth +
                                (moreTextWidth +
                                        chipHorizontalSpacingPx)

                    // Too little room left: the "more" chip takes the place of the row's last chip
                    if(availableContentWidth - currentRowUsedWidth < 180f){
                        // This label's count is one higher, covering the chip it stands in for.
                        // showExpandShrinkIndex points at the row's last real chip, which is 2 in
                        // the example.
                        val moreTextWithOneExtra = context.getString(R.string.more_departments, remainingChips + 1)
                        currentRow.add(SelectablePicklistValue(moreText,moreTextWithOneExtra))
                        multiSelectChipList.add(
                            SectionItem.PropertiesMultiSelectChips(
                                id = currentIndex.toString() + uniqueChipName,
                                "",
                                multiSelectItemName = uniqueChipName,
                                fieldValue = currentRow.toList(),
                                isChipLastRow = true,
                                isVisible = true,
                                showExpandShrinkIndex = currentRowWidths.size-1,
                                showExpandShrink = true
                            )
                        )
                    } else {
                        // With enough room, the "more" chip is appended after the real chips, and
                        // showExpandShrinkIndex is its own index, currentRowWidths.size.
                        currentRow.add(SelectablePicklistValue(moreText,moreText))
                        multiSelectChipList.add(
                            SectionItem.PropertiesMultiSelectChips(
                                id = currentIndex.toString() + uniqueChipName,
                                multiSelectItemName = uniqueChipName,
                                fieldValue = currentRow.toList(),
                                isChipLastRow = true,
                                isVisible = true,
                                showExpandShrinkIndex = currentRowWidths.size,
                                showExpandShrink = true
                            )
                        )
                    }
                    currentIndex++
                }

                if (currentRow.isNotEmpty()) {
                    // The second row was already emitted above, so it is not added twice.
                    // lineCount still advances, so every later row gets isVisible = false.
                    if (lineCount != 2) {
                        multiSelectChipList.add(
                            SectionItem.PropertiesMultiSelectChips(
                                id = currentIndex.toString() + uniqueChipName,
                                multiSelectItemName = uniqueChipName,
                                fieldValue = currentRow.toList(),
                                isChipLastRow = false,
                                isVisible = lineCount <= 2,
                                showExpandShrink = false,
                            )
                        )
                        currentIndex++
                    }
                    lineCount++
                    rows.add(currentRow)
                    currentRow = mutableListOf()
                    currentRowWidths = mutableListOf()
                    currentWidth = 0f
                }
            }

            // The chip that caused the break always starts the new row, so no chip is skipped.
            currentRow.add(value)
            currentRowWidths.add(chipTotalWidth)
            currentWidth += chipTotalWidth

        }

        // The leftover row is non-empty whenever chipList is, and it goes through three cases. If
        // it fits within the first two rows, it becomes the visible last row. If it doesn't, a
        // "show less" chip is appended when it fits. Otherwise the row is emitted alone, followed
        // by a separate "show less" row when past the second row.
        if (currentRow.isNotEmpty()) {
            // currentWidth can exceed the limit only when the row holds one oversized chip; such a
            // row always falls to the last branch.
            if (currentWidth <= availableContentWidth && lineCount <= 2) {
                multiSelectChipList.add(
                    SectionItem.PropertiesMultiSelectChips(
                        id = currentIndex.toString() + uniqueChipName,
                        multiSelectItemName = uniqueChipName,
                        fieldValue = currentRow.toList(),
                        isChipLastRow = true,
                        isVisible = true,
                        showExpandShrinkIndex = currentRow.size,
                        showExpandShrink = false
                    )
                )
            } else if (currentWidth +
                ((showLessTextMeasureLazy.value.size.width) + chipHorizontalPaddingPx) <=
                availableContentWidth
            ) {
                // This branch is reached only when lineCount is above 2. The width test above
                // means currentWidth is within the limit, so the earlier test failed on lineCount.
                // The row is therefore hidden, ends with "show less" and has showExpandShrink set.
                if (lineCount != 2) {
                    currentRow.add(SelectablePicklistValue(showLessText,showLessText))
                    multiSelectChipList.add(
                        SectionItem.PropertiesMultiSelectChips(
                            id = currentIndex.toString() + uniqueChipName,
                            multiSelectItemName = uniqueChipName,
                            fieldValue = currentRow.toList(),
                            isChipLastRow = true,
                            isVisible = lineCount <= 2,
                            showExpandShrinkIndex = currentRow.size -1,
                            showExpandShrink = lineCount > 2
                        )
                    )
                }
            } else {
                // Reached for a lone oversized chip, or when "show less" does not fit. The row is
                // not marked as last here, but layoutChips may mark it afterwards.
                multiSelectChipList.add(
                    SectionItem.PropertiesMultiSelectChips(
                        id = currentIndex.toString() + uniqueChipName,
                        multiSelectItemName = uniqueChipName,
                        fieldValue = currentRow.toList(),
                        isChipLastRow = false,
                        isVisible = lineCount <= 2,
                        showExpandShrink = false,
                    )
                )
                currentIndex++
                if (lineCount > 2) {
                    // "show less" gets a hidden row of its own, at index 0 of that row.
                    multiSelectChipList.add(
                        SectionItem.PropertiesMultiSelectChips(
                            id = currentIndex.toString() + uniqueChipName,
                            multiSelectItemName = uniqueChipName,
                            fieldValue = listOf(SelectablePicklistValue(showLessText,showLessText)),
                            isChipLastRow = true,
                            isVisible = false,
                            showExpandShrinkIndex = 0,
                            showExpandShrink = true,
                        )
                    )
                }
            }
            rows.add(currentRow)
        }

        return multiSelectChipList
    }

    /**
     * Measures the text as one AnnotatedString with no constraints passed; callers read only
     * size.width, in pixels.
     */
    private fun measureText(textMeasurer: TextMeasurer, text: String, textStyle: TextStyle): TextLayoutResult {
        return textMeasurer.measure(
            text = AnnotatedString(text),
            style = textStyle
        )
    }
}
