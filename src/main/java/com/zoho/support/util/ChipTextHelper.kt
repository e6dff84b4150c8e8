@file:JvmName("ChipTextHelper")

package com.zoho.support.util

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import app.form.SelectablePicklistValue
import com.zoho.support.R
import com.zoho.support.component.ChipColor
import com.zoho.support.component.ChipSpan

/**
 * Reports a tap that lands in a chip's close zone. Every other touch returns false, so the
 * TextView handles it normally.
 */
private fun enableChipTouch(textView: TextView, onChipClick: (ChipSpan) -> Unit) {
    textView.movementMethod = LinkMovementMethod.getInstance()
    textView.setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            val spannable = textView.text as? Spanned ?: return@setOnTouchListener false
            val layout = textView.layout ?: return@setOnTouchListener false

            // Converts the touch point to layout coordinates by removing the padding, including
            // compound drawables, and adding the scroll offset.
            val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
            val line = layout.getLineForVertical(
                event.y.toInt() - textView.totalPaddingTop + textView.scrollY
            )
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            val chips =
                spannable.getSpans(offset, offset, ChipSpan::class.java)

            if (chips != null && chips.isNotEmpty()) {
                // Only the first chip covering the tapped offset is tested.
                val chip = chips[0]

                // Get the start of this chip
                val chipStart = spannable.getSpanStart(chip)

                // Horizontal positions for the chip
                val chipLeft = layout.getPrimaryHorizontal(chipStart)

                val iconWidth = chip.drawable.intrinsicWidth

                val relativeX = x - chipLeft

                // The close zone runs from the chip's content width to the drawable's intrinsic
                // width, measured from the chip's left edge. With 120 px of content and a 160 px
                // drawable, taps 120 to 160 px in are accepted.
                if (relativeX in 0f..iconWidth.toFloat()) {

                    // close button zone
                    if (relativeX >= chip.getContentWidth()) {
                        onChipClick(chip)
                        // Consuming the event keeps the tap from also being handled as a normal
                        // click.
                        return@setOnTouchListener true
                    }
                }
            }
        }
        false
    }
}

fun setChipCloseListener(
    textView: TextView,
    onChipClosed: (SelectablePicklistValue) -> Unit
) {
    // Chips whose tag is not a SelectablePicklistValue are ignored.
    enableChipTouch(textView) { chip ->
        val item = chip.getTag() as? SelectablePicklistValue ?: return@enableChipTouch
        onChipClosed(item)
    }
}

private fun buildChipText(
    context: Context,
    items: List<SelectablePicklistValue>,
    hasIcon: Boolean,
    availableTextWidth: Float?
): Spannable {
    val builder = SpannableStringBuilder()

    items.forEachIndexed { index, item ->

        // Placeholder char for chip
        builder.append("\u00A0")

        // Spacing between chips
        builder.append(" ")

        val defaultColors = ChipColor(
            context.getColor(R.color.surface_secondary),
            context.getColor(R.color.color_text_secondary),
            context.getColor(R.color.icon_tertiary)
        )

        // subtitle is read as a color string; blank or unparsable values fall back to the
        // defaults.
        val chipColor = parseChipColors(item.subtitle, defaultColors)

        // For example, the third item (index 2) spans character 4 only, and character 5 is the
        // unspanned gap.
        builder.setSpan(
            ChipSpan(
                text = item.displayName,
                chipColor = chipColor,
                hasIcon = hasIcon,
                tag = item,
                maxWidth = availableTextWidth
            ),
            index * 2, // because each chip takes 2 spaces (\u00A0 + " ")
            index * 2 + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return builder
}

/**
 * Builds a single chip span for [items].
 */
fun createChipSpannable(
    context: Context,
    items: SelectablePicklistValue,
    maxWidth: Float
): Spannable =
    buildChipText(context, listOf(items), false, maxWidth)

/**
 * Builds chip spans for [items].
 */
fun createChipsSpannable(
    context: Context,
    items: List<SelectablePicklistValue>,
    maxWidth: Float
): Spannable =
    buildChipText(context, items, false, maxWidth)

/**
 * Builds a chip span for [item], limited to the text width available in this view.
 */
fun TextView.createChipsForView(item: SelectablePicklistValue): Spannable =
    buildChipText(context, listOf(item), false, getAvailableTextWidth())

/**
 * Builds chip spans for [items], limited to the text width available in this view.
 */
fun TextView.createChipsForView(items: List<SelectablePicklistValue>): Spannable =
    buildChipText(context, items, false, getAvailableTextWidth())

/**
 * Builds chip spans for [items], limited to the text width available in this view;
 * [hasIcon] is passed on to each [ChipSpan].
 */
fun TextView.createChipsForView(items: List<SelectablePicklistValue>, hasIcon: Boolean): Spannable =
    buildChipText(context, items, hasIcon, getAvailableTextWidth())

/** Returns available width for chip text in the TextView, or null if view not measured yet. */
private fun TextView.getAvailableTextWidth(): Float? {
    // Falls back to measuredWidth before layout. When neither width is positive, ChipSpan gets a
    // null maxWidth.
    val w = if (width > 0) width else measuredWidth
    if (w <= 0) return null
    val compoundDrawables = compoundDrawables
    val drawablePadding = compoundDrawablePadding
    // Index 0 and 2 are the left and right drawables, and each counts with its padding only when
    // present. For a 600 px view with 16 px padding on each side and a 48 px left drawable with 8
    // px padding: 600 - 32 - 56 = 512.
    val startDrawableWidth = compoundDrawables[0]?.intrinsicWidth?.plus(drawablePadding) ?: 0
    val endDrawableWidth = compoundDrawables[2]?.intrinsicWidth?.plus(drawablePadding) ?: 0
    val available = w - paddingLeft - paddingRight - startDrawableWidth - endDrawableWidth
    // Clamped so a view that is too narrow gives 0, never a negative width.
    return available.toFloat().coerceAtLeast(0f)
}

private fun parseChipColors(
    colorCode: String?,
    default: ChipColor
): ChipColor {
    if (colorCode.isNullOrBlank()) return default

    return try {
        // Accepts forms such as #RRGGBB and #AARRGGBB. A parsed color becomes the background, with
        // white text and a white close icon.
        val parsed = Color.parseColor(colorCode)

        ChipColor(
            parsed,
            Color.WHITE,
            Color.WHITE
        )
    } catch (e: IllegalArgumentException) {
        default
    }
}
