/*
 * Turns masked and redacted HTML spans into displayable content and handles taps on the chips that
 * result. convertMasksToTokens rewrites the markup into {{kind|id|width}} text tokens. applyMasks
 * then swaps each token for unmasked text, highlighted revealed text, or a drawn chip carrying a
 * click span. maskHtml instead rebuilds the markup as placeholder HTML and encodes everything
 * else. installTouchHandler decides which taps reach the chip spans, using findClickedSpan and
 * classifyTouch, and relies on ClickableMarker to tell chip spans from other clickable spans.
 */
package com.zoho.support.contentsecurity.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import java.util.regex.Matcher
import java.util.regex.Pattern

/** Converts mask markup and applies span decorations (masked chips, redacted chips, revealed highlight). */
object ContentSecurityMarkup {

    /**
     * Group 1 is the kind (m or r), group 2 an id without pipes or braces, and group 3 a width in
     * em made of digits and dots, as in {{m|a1|4.5}}.
     */
    private val MASK_SPAN_PATTERN = Pattern.compile("\\{\\{(m|r)\\|([^|}]+)\\|([0-9.]+)\\}\\}")

    // Outer span carrying data-action, wrapping one inner span.
    private val MASK_MARKUP_PATTERN = Pattern.compile(
        "<span\\b([^>]*\\bdata-action\\s*=\\s*[\"'](masked|redacted)[\"'][^>]*)>\\s*<span\\b([^>]*)>.*?</span>\\s*</span>",
        Pattern.DOTALL or Pattern.CASE_INSENSITIVE
    )
    /**
     * Reads a single- or double-quoted data-id value out of an attribute string.
     */
    private val DATA_ID_PATTERN = Pattern.compile("\\bdata-id\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE)
    /**
     * Takes the first number after "width:", so "width: 4.5em" gives 4.5.
     */
    private val WIDTH_PATTERN = Pattern.compile("width\\s*:\\s*([0-9.]+)", Pattern.CASE_INSENSITIVE)
    /**
     * Limits ids to letters, digits, underscore and hyphen, and maskHtml checks whole ids against
     * it.
     */
    private val ID_VALUE_PATTERN = Pattern.compile("[A-Za-z0-9_-]+")
    private val ACTION_PATTERN = Pattern.compile("data-action\\s*=\\s*[\"'](masked|redacted)[\"']", Pattern.CASE_INSENSITIVE)

    /**
     * This only looks for a data-action attribute and does not require the full outer-and-inner
     * span shape, so true does not guarantee that convertMasksToTokens will replace anything.
     */
    @JvmStatic
    fun hasMaskMarkup(value: String?): Boolean =
        value != null && ACTION_PATTERN.matcher(value).find()

    @JvmStatic
    fun applyMasks(
        text: CharSequence,
        context: Context,
        revealedByMaskId: Map<String, String>,
        unmaskedByMaskId: Map<String, String>,
        listener: MaskClickListener?
    ): CharSequence {
        if (!MASK_SPAN_PATTERN.matcher(text).find()) return text
        // An existing SpannableStringBuilder is edited in place, so the caller's object changes,
        // while any other CharSequence is copied first.
        val sb = text as? SpannableStringBuilder ?: SpannableStringBuilder(text)
        val matches = ArrayList<Triple<IntRange, String, Pair<String, Float>>>()
        val matcher = MASK_SPAN_PATTERN.matcher(text)
        while (matcher.find()) {
            // A width that is not a valid float, such as "1.2.3", falls back to 3em.
            matches.add(
                Triple(
                    matcher.start() until matcher.end(),
                    matcher.group(1) ?: "",
                    Pair(matcher.group(2) ?: "", matcher.group(3)?.toFloatOrNull() ?: 3f)
                )
            )
        }
        // Working from the last match backwards keeps the stored ranges of earlier matches valid,
        // because each replacement only shifts the text after it.
        for ((range, kind, dataAndWidth) in matches.asReversed()) {
            val (id, width) = dataAndWidth
            // Only masked tokens consult the reveal and unmask maps, so a redacted token always
            // becomes a chip.
            val isMasked = kind == "m"
            val revealed = if (isMasked) revealedByMaskId[id] else null
            val unmasked = if (isMasked) unmaskedByMaskId[id] else null
            val start = range.first
            when {
                // Unmasked text takes priority over revealed text and is inserted plain, with no
                // highlight and no click span.
                unmasked != null -> sb.replace(start, range.last + 1, unmasked)
                revealed != null -> {
                    sb.replace(start, range.last + 1, revealed)
                    val end = start + revealed.length
                    sb.setSpan(
                        BackgroundColorSpan(ContextCompat.getColor(context, R.color.content_security_revealed_bg)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // A revealed mask stays tappable and reports isUnmasked as true to the
                    // listener.
                    sb.setSpan(MaskClickSpan(id, true, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                else -> {
                    // The label only reserves characters in the text, because MaskSpan draws the
                    // chip over them and the label is never shown.
                    val label = context.getString(
                        if (isMasked) R.string.content_security_masked_label else R.string.content_security_redacted_label
                    )
                    sb.replace(start, range.last + 1, label)
                    val end = start + label.length
                    // Draw the chip in place of the label.
                    sb.setSpan(MaskSpan(context, isMasked, width), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (isMasked) {
                        // Tapping the chip hands its position to the listener.
                        sb.setSpan(MaskClickSpan(id, false, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        // Redacted chips only show an explanation when tapped.
                        sb.setSpan(RedactedInfoSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        return sb
    }

    interface MaskClickListener {
        /**
         * Tap on a masked/revealed chip, with coordinates relative to the view for anchoring UI.
         * Redacted chips never reach this.
         */
        fun onMaskClick(view: TextView, dataId: String, isUnmasked: Boolean, x: Int, y: Int)
    }

    /**
     * Marks the spans created here so that touch handling ignores any other ClickableSpan, such as
     * a link, in the same text.
     */
    private interface ClickableMarker

    /** Carries the mask data-id and reports taps with the chip's position to [listener]. */
    private class MaskClickSpan(
        private val maskId: String,
        private val isUnmasked: Boolean,
        private val listener: MaskClickListener?
    ) : ClickableSpan(), ClickableMarker {
        /**
         * Reports the left edge of the span's first character and the bottom of its line in view
         * coordinates, and does nothing if the span is no longer attached to the text.
         */
        override fun onClick(widget: View) {
            val tv = widget as? TextView ?: return
            val layout = tv.layout ?: return
            val spanned = tv.text as? Spannable ?: return
            val start = spanned.getSpanStart(this)
            if (start < 0) return
            val line = layout.getLineForOffset(start)
            val x = layout.getPrimaryHorizontal(start).toInt() + tv.totalPaddingLeft - tv.scrollX
            val y = layout.getLineBottom(line) + tv.totalPaddingTop - tv.scrollY
            listener?.onMaskClick(tv, maskId, isUnmasked, x, y)
        }

        override fun updateDrawState(ds: TextPaint) {
            // No link styling.
        }
    }

    /** Shows an explanation when a redacted chip is tapped. */
    private class RedactedInfoSpan : ClickableSpan(), ClickableMarker {
        override fun onClick(widget: View) {
            ToastHelper.showErrorToast(R.string.redacted_content_info)
        }

        override fun updateDrawState(ds: TextPaint) {
            // No link styling.
        }
    }

    /**
     * HIT means the touch lies within a chip's horizontal extent on its line, and NEAR means there
     * is no hit but the nearest character offset carries a chip span.
     */
    private enum class ChipTouch { NONE, HIT, NEAR }

    /** HIT when over a chip span, NEAR when the character nearest the touch carries one. */
    private fun classifyTouch(view: TextView, spannable: Spannable, event: MotionEvent): ChipTouch {
        if (findClickedSpan(view, spannable, event) != null) return ChipTouch.HIT
        val layout = view.layout ?: return ChipTouch.NONE
        val x = event.x - view.totalPaddingLeft + view.scrollX
        val line = layout.getLineForVertical((event.y - view.totalPaddingTop + view.scrollY).toInt())
        val offset = layout.getOffsetForHorizontal(line, x)
        return if (spannable.getSpans(offset, offset, ClickableSpan::class.java).any { it is ClickableMarker })
            ChipTouch.NEAR else ChipTouch.NONE
    }

    /** Draws a masked or redacted chip in place of the label text. */
    private class MaskSpan(
        context: Context,
        private val isMasked: Boolean,
        private val widthEm: Float
    ) : ReplacementSpan() {
        /**
         * The fill depends on the kind, but only masked chips draw the border colour.
         */
        private val fillColor = ContextCompat.getColor(
            context,
            if (isMasked) R.color.content_security_masked_fill else R.color.content_security_redacted_fill
        )
        private val borderColor = ContextCompat.getColor(context, R.color.content_security_masked_border)
        private val density = context.resources.displayMetrics.density
        private val rect = RectF()

        /**
         * Copying the paint's font metrics keeps the line height of normal text. The width is
         * widthEm clamped to 1–20, times the text size, plus a 2dp inset on each side. For
         * example, 3em at 14px with density 2 gives 42 + 8 = 50.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            fm?.let { paint.getFontMetricsInt(it) }
            val chipWidth = widthEm.coerceIn(1f, 20f) * paint.textSize
            return (chipWidth + 4 * density).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val textSize = paint.textSize
            val inset = 2f * density
            // The 1em chip starts 0.85em above the baseline.
            val chipTop = y - textSize * 0.85f
            // The chip is one text size tall and uses the same width clamp as getSize, so it fills
            // the reserved width minus the insets.
            rect.set(x + inset, chipTop, x + inset + widthEm.coerceIn(1f, 20f) * paint.textSize, chipTop + textSize)
            val radius = 2f * density
            // The paint is shared with the surrounding text, so its colour, style and stroke width
            // are restored after drawing.
            val savedColor = paint.color
            val savedStyle = paint.style
            val savedWidth = paint.strokeWidth
            paint.style = Paint.Style.FILL
            paint.color = fillColor
            canvas.drawRoundRect(rect, radius, radius, paint)
            if (isMasked) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = density
                paint.color = borderColor
                canvas.drawRoundRect(rect, radius, radius, paint)
            }
            paint.color = savedColor
            paint.style = savedStyle
            paint.strokeWidth = savedWidth
        }
    }

    /** Gates a tap to a masked/revealed chip span (column-precise, plus NEAR-band swallowing). */
    @JvmStatic
    fun installTouchHandler(textView: TextView) {
        // The listener lambda captures these variables, so they carry state between the events of
        // one gesture, and each call gets its own set for that TextView.
        var downX = 0f
        var downY = 0f
        var consumeUp = false
        textView.setOnTouchListener { view, event ->
            val tv = view as TextView
            val spannable = tv.text as? Spannable ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    // Returning true on or near a chip keeps the TextView's own touch handling out
                    // of the gesture, while touches elsewhere fall through.
                    consumeUp = classifyTouch(tv, spannable, event) != ChipTouch.NONE
                    consumeUp
                }
                MotionEvent.ACTION_MOVE -> consumeUp
                MotionEvent.ACTION_UP -> {
                    val swallow = consumeUp
                    consumeUp = false
                    val slop = ViewConfiguration.get(tv.context).scaledTouchSlop
                    // Movement beyond the slop on either axis counts as a drag, so with a slop of
                    // 16, a dx of 20 counts as moved.
                    val moved = Math.abs(event.x - downX) > slop || Math.abs(event.y - downY) > slop
                    if (moved) {
                        // Scroll gesture: consume if it started on a chip, never fire the span.
                        swallow
                    } else {
                        val clicked = findClickedSpan(tv, spannable, event)
                        when {
                            clicked != null -> {
                                // Clears any text selection before the span fires.
                                Selection.removeSelection(spannable)
                                (clicked as ClickableSpan).onClick(tv)
                                true
                            }
                            // A tap that began near a chip is swallowed even if it ends off one;
                            // otherwise the up position is classified on its own.
                            swallow -> true
                            else -> classifyTouch(tv, spannable, event) != ChipTouch.NONE
                        }
                    }
                }
                // Cancel only resets the state and consumes the event if the gesture began on a
                // chip.
                MotionEvent.ACTION_CANCEL -> {
                    val swallow = consumeUp
                    consumeUp = false
                    swallow
                }
                else -> false
            }
        }
    }

    /** Chip span under the touch point, or null. */
    private fun findClickedSpan(view: TextView, spannable: Spannable, event: MotionEvent): ClickableMarker? {
        val layout = view.layout ?: return null
        val x = event.x - view.totalPaddingLeft + view.scrollX
        val y = (event.y - view.totalPaddingTop + view.scrollY).toInt()
        // A touch above the text or below the layout returns null instead of matching an edge
        // line.
        if (y < 0 || y > layout.height) return null
        val line = layout.getLineForVertical(y)
        val start = layout.getLineStart(line)
        val end = layout.getLineEnd(line)
        for (span in spannable.getSpans(start, end, ClickableSpan::class.java)) {
            // Only chip spans count.
            if (span !is ClickableMarker) continue
            // Clamp a chip split by wrapping to this line.
            val left = maxOf(spannable.getSpanStart(span), start)
            val right = minOf(spannable.getSpanEnd(span), end)
            val l = layout.getPrimaryHorizontal(left)
            // When the chip reaches the line end, the line's right edge is used as its right
            // bound.
            val r = if (right >= end) layout.getLineRight(line) else layout.getPrimaryHorizontal(right)
            // Taking the min and max handles right-to-left runs where r is less than l, and the
            // right bound is exclusive.
            if (x >= minOf(l, r) && x < maxOf(l, r)) return span
        }
        return null
    }

    /** HTML-encodes plain text between mask spans. */
    private fun escapeHtml(value: String): String =
        TextUtils.htmlEncode(value).replace("\n", "")

    /** Rewrites masked/redacted spans with a valid id as placeholder chips; all other text is HTML-encoded. */
    @JvmStatic
    fun maskHtml(value: String): String {
        val out = StringBuilder()
        val matcher = MASK_MARKUP_PATTERN.matcher(value)
        var last = 0
        while (matcher.find()) {
            val outerAttrs = matcher.group(1) ?: ""
            val dataId = DATA_ID_PATTERN.matcher(outerAttrs).let { if (it.find()) it.group(1) else null }
            // Skipping without advancing last means that span's raw markup is HTML-encoded along
            // with the next stretch of plain text.
            if (dataId == null || !ID_VALUE_PATTERN.matcher(dataId).matches()) continue
            out.append(escapeHtml(value.substring(last, matcher.start())))
            val kind = matcher.group(2)
            val isMasked = "masked".equals(kind, ignoreCase = true)
            val innerAttrs = matcher.group(3) ?: ""
            val widthMatcher = WIDTH_PATTERN.matcher(innerAttrs)
            val width = if (widthMatcher.find()) widthMatcher.group(1)?.toFloatOrNull() else null
            val chipWidth = width ?: 3f
            // Masked chips get a blur, a translucent background and a border, while redacted chips
            // get a solid background with no border.
            val background = if (isMasked) "filter:blur(4px);background:rgba(0,0,0,0.18);" else "background:#788190;"
            // The output is rebuilt from only the kind, the checked id and the width, so no other
            // attribute or inner content from the input is kept.
            out.append("<span data-action=\"").append(if (isMasked) "masked" else "redacted")
                .append("\" data-id=\"").append(dataId).append("\"")
                .append(if (isMasked) " style=\"border:1px solid #d5dde7\"" else "")
                .append("><span style=\"display:inline-block;width:").append(chipWidth).append("em;height:1em;")
                .append(background).append("vertical-align:middle;\">&nbsp;</span></span>")
            last = matcher.end()
        }
        out.append(escapeHtml(value.substring(last)))
        return out.toString()
    }

    /**
     * Converts mask markup into the text tokens read by [applyMasks]; spans without a data-id stay as they are.
     */
    @JvmStatic
    fun convertMasksToTokens(value: String?): String? {
        // Null input is returned as null, and input without a data-action attribute is returned
        // unchanged.
        if (value == null || !hasMaskMarkup(value)) return value
        val matcher = MASK_MARKUP_PATTERN.matcher(value)
        val out = StringBuffer()
        while (matcher.find()) {
            // Group 1 holds the outer span's attributes, where data-id is searched, and group 3
            // holds the inner span's attributes, where the width is read.
            val innerAttrs = matcher.group(1) ?: ""
            val kind = if ("masked".equals(matcher.group(2), ignoreCase = true)) "m" else "r"
            val width = matcher.group(3) ?: ""
            val dataId = DATA_ID_PATTERN.matcher(innerAttrs).let { if (it.find()) it.group(1) else null }
            val widthVal = WIDTH_PATTERN.matcher(width).let { if (it.find()) it.group(1)?.toFloatOrNull() else null } ?: 3f
            // A missing or empty data-id keeps the matched markup as it was, and quoteReplacement
            // stops $ and backslashes from being read as references.
            if (dataId.isNullOrEmpty()) {
                matcher.appendReplacement(out, Matcher.quoteReplacement(matcher.group()))
            } else {
                // For example, data-id "x7" with an inner width of 4.5em becomes {{m|x7|4.5}}, and
                // a width of 3 is written as 3.0 because widthVal is a Float.
                matcher.appendReplacement(
                    out,
                    Matcher.quoteReplacement("{{" + kind + "|" + dataId + "|" + widthVal + "}}")
                )
            }
        }
        // Appends the text after the last match, or the whole string if nothing was matched.
        matcher.appendTail(out)
        return out.toString()
    }
}
