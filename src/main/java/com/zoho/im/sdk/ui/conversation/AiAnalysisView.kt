/*
 * Renders an analysis card: a bold header, a generated-time subheader, a filter button and a
 * divider, then sentiment, summary and suggested-reply parts whose state fields mark them hidden,
 * loading, shown or failed. bind decodes the report's packed state int into partsEncodedStates.
 * updateTone, updateSummary and updateReplies create their children on first need, refresh text on
 * every bind, and switch between error and normal styling only when their field changes. onMeasure
 * and onLayout stack children by hand and reserve fixed heights for loading parts, which onDraw
 * fills with animated skeleton bars. The filter button opens a bottom-sheet list that writes the
 * chosen duration into the filter state and notifies its observable.
 */
package com.zoho.im.sdk.ui.conversation

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.database.DataSetObservable
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog

import app.headers.ChatUiHelper
import app.headers.ChatUtils

import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A ViewGroup that measures, lays out and draws its children itself, without reading any child's
 * layout params. Children are added with addViewInLayout, so adding one does not request a layout
 * by itself; bind calls requestLayout when the packed state changes.
 */
class AiAnalysisView(context: Context) : ViewGroup(context) {
    var head: IMTextView? = null
    var subHead: IMTextView? = null
    var filter: ImageView? = null
    var toneHead: IMTextView? = null
    var tone: IMTextView? = null
    var summaryHead: IMTextView? = null
    var summaryBody: IMTextView? = null
    var summaryFoot: IMTextView? = null
    var repliesHead: IMTextView? = null
    /**
     * Reply rows, one slot per suggestion seen so far. The array only grows; slots past the
     * current reply count are set GONE rather than removed.
     */
    var replies: Array<IMTextView?>? = null

    /**
     * Display density in pixels per dp. Dimensions below are rounded by adding 0.5 before toInt,
     * e.g. 8dp at density 2.625 gives 21.0 + 0.5 = 21.5, stored as 21.
     */
    var dpx: Float = 0F
    var dividerPaint: Paint? = null
    var dividerHeight: Float = 0F
    var dividerVerticalMargin: Int = 0
    var headerGap: Int = 0
    var partGap: Int = 0
    var filterSize: Int = 0
    var filterIconPad: Int = 0
    var filterSkeletonStrokeWidth: Float = 0F
    var filterLoadingPaint: Paint? = null
    var partHeadTxtSize: Float = 0F
    var partHeadLineHeight: Float = 0F
    var partHeadFontHeight: Int = 0
    var partErrorTxtSize: Float = 0F
    var partErrorLineHeight: Float = 0F
    var partErrorImageHeight: Int = 0
    var toneTxtSize: Float = 0F
    var toneLineHeight: Float = 0F
    var tonePad: Int = 0
    var toneBorderWidth: Int = 0
    var summaryBodyTxtSize: Float = 0F
    var summaryBodyLineHeight: Float = 0F
    var summaryBodyFontHeight: Int = 0
    var summaryBodyMinLines: Int = 0
    var replyBodyTxtSize: Float = 0F
    var replyBodyLineHeight: Float = 0F
    var replyBodyLineSkeletalHeight: Float = 0F
    var replyBodyFontHeight: Int = 0
    var replyBodyVerticalPad: Int = 0
    var replyBodyHorizontalPad: Int = 0
    var replyBodyMaxLines: Int = 0
    var bodyGap: Int = 0

    var toneBackground: Drawable? = null
    var toneErrBg: Drawable? = null
    var summaryErrBodyBg: Drawable? = null
    var replyBackgroundMask: Drawable? = null
    /**
     * Background of the first reply row as originally built, kept so it can be put back when that
     * row leaves the error style in updateReplies.
     */
    var tmpReplyBackground: Drawable? = null
    var replyErrBodyBg: Drawable? = null
    var errorToneImage: Drawable? = null
    var errorSummaryImage: Drawable? = null
    var errorRepliesImage: Drawable? = null
    /**
     * Zero marks the shared error fill color as not yet computed; the first
     * ErrorBackgroundDrawable fills it in.
     */
    var partErrBgClr: Int = 0
    /**
     * Horizontal and vertical padding for whichever part shows its error message; bind creates it
     * the first time any error bit is set, before the update methods read it.
     */
    var partErrPad: IntArray? = null
    var partErrBgCurv: FloatArray? = null
    var errTxtClrs: ColorStateList? = null

    var primaryTextColorStates: ColorStateList? = null
    var secondaryTextColorStates: ColorStateList? = null
    var accentColorStates: ColorStateList? = null
    var primaryColorStates: ColorStateList? = null
    var backgroundColorStates: ColorStateList? = null
    var foregroundColorStates: ColorStateList? = null
    var replyBackgroundRippleStates: ColorStateList? = null
    /**
     * Must be set before any reply row is tapped, because the row click handlers dereference it
     * with !!.
     */
    var onReplyClickListener: OnReplyClickListener? = null
    /**
     * Cleared whenever updateSummary receives summary text that differs from the shown text.
     */
    var forceExpandSummary: Boolean = false
    /**
     * Time shown in the subheader; created on the first bind with no part loading and then updated
     * in place.
     */
    var lastGeneratedDate: Date? = null
    /**
     * Maps the unit-wide skeleton gradient onto the content width and slides it;
     * pulseAnimatedValue is the frame counter, 0 to 99, that sets the slide offset in onDraw.
     */
    var pulseFrame: Matrix? = null
    var pulseAnimatedValue: Int = 0
    var pulseColor: Int = 0
    var skeletonColor: Int = 0
    var skeletonPaint: Paint? = null
    var dateFormatter: SimpleDateFormat? = null

    var summaryLayout: DynamicLayout? = null
    var summaryLayoutBase: SpannableStringBuilder? = null
    var partHeadSkeletalHeight: Float = 0F
    var toneSkeletalHeight: Float = 0F
    var toneSkeletalWidth: Float = 0F
    var toneFontHeight: Int = 0
    var toneHeadSkeletalWidth: Float = 0F
    var summaryHeadSkeletalWidth: Float = 0F
    var summaryFootSkeletalWidth: Float = 0F
    var summaryBodyLineSkeletalHeight: Float = 0F
    var replyHeadSkeletalWidth: Float = 0F
    /**
     * Packed part states from the last bind: bits 0-1 hold the sentiment kind, bits 2-4 the
     * sentiment part, bits 5-7 the summary part and bits 8-10 the replies part. Within each 3-bit
     * field the code treats 0 as hidden, 1 as loading, 2 as loaded (hidden if the content is
     * empty) and 4 as error, so the masks 0x124 and 0x490 pick the loading and error bits of all
     * three parts.
     */
    var partsEncodedStates: Int = 0
    /**
     * Value of partsEncodedStates before the current bind; comparing a part's field in both tells
     * the update methods whether its styling must change.
     */
    var partsOldEncodedStates: Int = 0

    init {
        val displayMetrics = context.resources.displayMetrics
        dpx = displayMetrics.density
        // Pixels per sp, so text sizes and line heights below follow the user's font scale while
        // gaps and paddings follow density only.
        val textScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1F, displayMetrics)
        headerGap = (8 * dpx + 0.5F).toInt()
        dividerHeight = dpx
        dividerVerticalMargin = (16 * dpx + 0.5F).toInt()
        filterIconPad = (12 * dpx + 0.5F).toInt()
        filterSize = (48 * dpx + 0.5F).toInt()
        filterSkeletonStrokeWidth = 2 * dpx
        // Text sizes and line heights are kept in pixels and applied with COMPLEX_UNIT_PX, so they
        // are not scaled a second time.
        partHeadTxtSize = 14F * textScale
        partHeadLineHeight = 20F * textScale
        partErrorTxtSize = partHeadTxtSize
        partErrorLineHeight = 21F * textScale
        partErrorImageHeight = (120 * dpx + 0.5F).toInt()
        bodyGap = (24 * dpx + 0.5F).toInt()
        partGap = (8 * dpx + 0.5F).toInt()
        toneTxtSize = 13F * textScale
        toneLineHeight = 15F * textScale
        tonePad = (8 * dpx + 0.5F).toInt()
        toneBorderWidth = (dpx + 0.5F).toInt()
        summaryBodyTxtSize = 16F * textScale
        summaryBodyLineHeight = 24F * textScale
        summaryBodyMinLines = 6
        replyBodyTxtSize = partHeadTxtSize
        replyBodyLineHeight = 19F * textScale
        replyBodyVerticalPad = (12 * dpx + 0.5F).toInt()
        replyBodyHorizontalPad = (16 * dpx + 0.5F).toInt()
        replyBodyMaxLines = 2
        // One rounded 16sp height serves as font height and skeleton bar height for every part;
        // the skeletal widths are fixed dp values, and onDraw and onMeasure recompute a value only
        // while it is still zero.
        partHeadFontHeight = (textScale * 16F + 0.5F).toInt()
        val y = partHeadFontHeight.toFloat()
        partHeadSkeletalHeight = y
        toneFontHeight = partHeadFontHeight
        toneHeadSkeletalWidth = 50F * dpx
        toneSkeletalWidth = 131F * dpx
        toneSkeletalHeight = y
        summaryHeadSkeletalWidth = toneHeadSkeletalWidth
        summaryBodyFontHeight = partHeadFontHeight
        summaryBodyLineSkeletalHeight = y
        summaryFootSkeletalWidth = 91F * dpx
        replyHeadSkeletalWidth = toneHeadSkeletalWidth
        replyBodyFontHeight = partHeadFontHeight
        replyBodyLineSkeletalHeight = y

        // The six theme attributes are read by position, so the indices 0 to 5 below must follow
        // this array's order.
        val styled = context.obtainStyledAttributes(
            intArrayOf(
                R.attr.imTextColorPrimary,
                R.attr.imTextColorSecondary,
                R.attr.imAccentColor,
                android.R.attr.colorPrimary,
                R.attr.imBackground,
                android.R.attr.colorForeground
            )
        )
        primaryTextColorStates = styled.getColorStateList(0)
        secondaryTextColorStates = styled.getColorStateList(1)
        accentColorStates = styled.getColorStateList(2)
        primaryColorStates = styled.getColorStateList(3)
        backgroundColorStates = styled.getColorStateList(4)
        foregroundColorStates = styled.getColorStateList(5)
        // Error messages reuse the secondary text colors.
        errTxtClrs = secondaryTextColorStates
        styled.recycle()

        // The skeleton color keeps the RGB of the theme foreground and replaces its alpha with
        // 0x0B; the pulse highlight uses the same RGB at alpha 0x1C, so the moving band is a
        // denser shade of the same color.
        skeletonColor = (foregroundColorStates!!.defaultColor and 0xFFFFFF) or 0xb000000
        pulseColor = (skeletonColor and 0xFFFFFF) or 0x1c000000

        // The header and subheader exist from construction, which is why measure, layout and draw
        // dereference them with !!; the parts appear later.
        head = IMTextView(context).apply {
            setTextColor(primaryTextColorStates)
            isSingleLine = true
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextSize(16F)
            setLineHeightCompat(this, summaryBodyLineHeight)
            setText(R.string.ai_analysis_head)
        }
        // Index -1 appends the child; the true flag adds it without requesting a layout.
        addViewInLayout(head, -1, null, true)
        subHead = IMTextView(context).apply {
            setTextColor(secondaryTextColorStates)
            isSingleLine = true
            setTextSize(14F)
            setLineHeightCompat(this, partErrorLineHeight)
        }
        addViewInLayout(subHead, -1, null, true)

        // The divider color is the default of the subdued-border color selector, read once.
        dividerPaint = Paint()
        dividerPaint!!.color =
            context.getColorStateList(R.color.border_subdued_no_disable_color_selector).defaultColor
        // ViewGroups skip onDraw by default; the divider and skeletons are drawn there, so drawing
        // must be enabled.
        setWillNotDraw(false)
    }

    /**
     * Applies one report: decodes the state, updates the three parts, sets up the filter on the
     * first call, refreshes the subheader, and requests layout and redraw only when the packed
     * state changed. filterState and filterSubject are used only on the first call, when the
     * filter and its dialog are built.
     */
    fun bind(filterState: IMUIAIAnalysisState, filterSubject: DataSetObservable, report: AnalysisReport) {
        partsOldEncodedStates = partsEncodedStates
        val state = report.state
        partsEncodedStates = state
        // While any part is loading, keep only one loading flag per part
        if ((state and 0x124) != 0) {
            // For example, a state of 0x108 (sentiment field 2, replies field 1) becomes 0x104:
            // the sentiment part turns into loading, the summary stays hidden, and the sentiment
            // kind bits are dropped.
            partsEncodedStates = 0
            if (((state ushr 2) and 7) != 0)
                partsEncodedStates = 4
            if (((state ushr 5) and 7) != 0)
                partsEncodedStates = partsEncodedStates or 0x20
            if (((state ushr 8) and 7) != 0)
                partsEncodedStates = partsEncodedStates or 0x100
        }
        // Error padding is needed only once some part reports an error; it is created here, before
        // the update methods that read it.
        if (partErrPad == null && (partsEncodedStates and 0x490) != 0)
            partErrPad = intArrayOf(replyBodyHorizontalPad, replyBodyVerticalPad)
        // Only the low two bits go in as the sentiment kind; while anything loads they are already
        // cleared.
        updateTone(partsEncodedStates and 3, report.tone)
        updateSummary(report.summary)
        updateReplies(report.replies)

        // The filter and its dialog are built once and stay bound to the first call's state and
        // observable.
        if (filter == null)
            setupFilter(filterState, filterSubject)
        // The filter is disabled while any part is loading, which greys the icon through its tint
        // list.
        filter?.isEnabled = (partsEncodedStates and 0x124) == 0
        if ((partsEncodedStates and 0x124) == 0) {
            // The time comes from the report when it is nonzero, otherwise from the clock; later
            // binds replace it when the report carries a different nonzero time, or stamp the
            // current time when a load has just finished.
            if (lastGeneratedDate == null) {
                val now = if (report.generatedTime != 0L) report.generatedTime else System.currentTimeMillis()
                lastGeneratedDate = Date(now)
                // The pattern starts with a space because it is appended straight after the
                // localized prefix string; it follows the device's 12/24-hour setting as read on
                // first use.
                dateFormatter = SimpleDateFormat(" dd MMM ${if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm aaa"}", Locale.getDefault())
            } else if (lastGeneratedDate!!.time != report.generatedTime && report.generatedTime != 0L)
                lastGeneratedDate!!.time = report.generatedTime
            else if ((partsOldEncodedStates and 0x124) != 0)
                lastGeneratedDate!!.time = System.currentTimeMillis()
            subHead!!.text =
                "${context.getString(R.string.ai_analysis_generated_time_format)}${dateFormatter!!.format(lastGeneratedDate)}"
        } else if ((partsOldEncodedStates and 0x124) == 0) {
            // Runs only on the transition into loading, so the hint is set once per loading
            // period.
            subHead!!.setText(R.string.ai_analysis_generating_hint)
            // Skeleton paints are created on the first loading transition; onDraw and onMeasure
            // dereference skeletonPaint only while some part is loading, after this block has run.
            if (skeletonPaint == null) {
                filterLoadingPaint = Paint()
                filterLoadingPaint!!.strokeWidth = filterSkeletonStrokeWidth
                filterLoadingPaint!!.style = Paint.Style.STROKE
                filterLoadingPaint!!.color = foregroundColorStates!!.defaultColor
                filterLoadingPaint!!.strokeCap = Paint.Cap.ROUND
                pulseFrame = Matrix()
                skeletonPaint = Paint()
                // The gradient spans x 0 to 1 with the highlight between 0.4559 and 0.5449; onDraw
                // scales it to the content width, and CLAMP extends the skeleton color beyond both
                // ends.
                skeletonPaint!!.shader = LinearGradient(
                    0F, 0F, 1F, 0F, intArrayOf(
                        skeletonColor, pulseColor, pulseColor, skeletonColor
                    ), floatArrayOf(0F, 0.4559F, 0.5449F, 1F), Shader.TileMode.CLAMP
                )
            }
        }
        // An unchanged packed state skips the extra layout and redraw requests.
        if (partsOldEncodedStates != partsEncodedStates) {
            requestLayout()
            invalidate()
        }
    }

    /**
     * Rounded-rectangle fill used behind error messages and as the content layer of every reply
     * row's ripple. The color and the 8dp radii are computed by the first instance and shared by
     * later ones.
     */
    private inner class ErrorBackgroundDrawable : ShapeDrawable() {
        init {
            // The fill is the theme foreground RGB at alpha 0x0B, the same tint as the skeleton
            // color.
            if (partErrBgClr == 0) {
                partErrBgClr = 0xb000000 or
                        (foregroundColorStates!!.defaultColor and 0xFFFFFF)
            }
            if (partErrBgCurv == null) {
                val r = 8 * dpx
                partErrBgCurv = FloatArray(8) { r }
            }
            paint.color = partErrBgClr
            shape = RoundRectShape(partErrBgCurv, null, null)
        }
    }

    /**
     * Shows the replies part: builds the header and row views on first need, sizes the row array
     * to the reply count, sets each row's text and visibility, and restyles the first row between
     * error message and tappable reply when the part's state field changes.
     */
    fun updateReplies(reply: Array<String>?) {
        val part = (partsEncodedStates ushr 8) and 0x7
        // && binds tighter than ||, so the part is hidden when its field is 0 or 1, or when it is
        // 2 with no replies; any other field value shows it.
        val v = if (part == 0 || part == 1 || part == 2 && reply.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Nothing is created until the part first becomes visible; after that the views are kept
        // and only hidden.
        if (repliesHead != null || v == View.VISIBLE) {
            if (repliesHead == null) {
                // At least one slot is reserved when the first visible state is an error, since
                // row 0 carries the error message: three replies give three slots, an error with
                // no replies gives one.
                replies = arrayOfNulls<IMTextView>(maxOf(reply?.size ?: 0, if (part == 4) 1 else 0))
                repliesHead = IMTextView(context).apply {
                    setTextColor(head!!.textColors)
                    isSingleLine = true
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, partHeadTxtSize)
                    setLineHeightCompat(this, partHeadLineHeight)
                    setText(R.string.ai_analysis_head_suggested_replies)
                }
                addViewInLayout(repliesHead, -1, null, true)
            } else if (v == View.VISIBLE) {
                // copyOf pads the array with nulls, which the loop below fills with new rows.
                if (replies!!.size < (reply?.size ?: 0))
                    replies = replies!!.copyOf(reply!!.size)
            }
            if (repliesHead!!.visibility != v)
                repliesHead!!.visibility = v
            replies!!.forEachIndexed { i, view ->
                if (view == null) {
                    // A row created in this pass takes its text here and keeps the default
                    // visibility; the visibility branch applies to it from the next bind.
                    replies!![i] = IMTextView(context)
                    replies!![i]!!.apply {
                        setTextColor(head!!.textColors)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, replyBodyTxtSize)
                        setLineHeightCompat(this, replyBodyLineHeight)
                        maxLines = replyBodyMaxLines
                        ellipsize = TextUtils.TruncateAt.END
                        setPadding(
                            replyBodyHorizontalPad, replyBodyVerticalPad,
                            replyBodyHorizontalPad, replyBodyVerticalPad
                        )
                        compoundDrawablePadding = (replyBodyHorizontalPad / 2)
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_chevron_right,
                            0
                        )
                        // The chevron takes the row's text color list, so it is tinted by the same
                        // state-dependent colors as the text.
                        compoundDrawables[2].setTintList(this.textColors)
                        text = reply?.getOrNull(i)
                        tag = i
                        // The tag holds the row index, so the listener reports the position of the
                        // tapped row.
                        setOnClickListener { onReplyClickListener!!.onReplyClick(it.tag as Int) }
                        // The rounded mask and the ripple colors (foreground RGB at alpha 0x29
                        // when pressed, 0x19 otherwise) are built once and shared by all rows.
                        if (replyBackgroundMask == null) {
                            val r = 8 * dpx
                            replyBackgroundMask =
                                ShapeDrawable(RoundRectShape(FloatArray(8) { r }, null, null))
                            replyBackgroundRippleStates = ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_pressed),
                                    intArrayOf()
                                ),
                                IntArray(2).let {
                                    val c = 0xffffff and foregroundColorStates!!.defaultColor
                                    it[0] = 0x29000000 or c
                                    it[1] = 0x19000000 or c
                                    it
                                }
                            )
                        }
                        // Each row gets its own RippleDrawable and ErrorBackgroundDrawable; only
                        // the mask and the color list are shared.
                        background = RippleDrawable(
                            replyBackgroundRippleStates!!,
                            ErrorBackgroundDrawable(), replyBackgroundMask
                        )
                        addViewInLayout(this, -1, null, true)
                        // Row 0's normal background is remembered so the error branch below can
                        // swap it out and the normal branch can restore it.
                        if (i == 0)
                            tmpReplyBackground = background
                    }
                } else {
                    // The rows this branch shows form a prefix: indexes below the reply count, or
                    // only row 0 in the error state. onMeasure and onLayout stop at the first
                    // hidden row, so this ordering matters.
                    val replyVisibility = if (i < (reply?.size ?: 0) || part == 4 && i == 0) v else View.GONE
                    if (view.visibility != replyVisibility)
                        view.visibility = replyVisibility
                    if (replyVisibility == View.VISIBLE && part != 4) {
                        if (view.text != reply!![i])
                            view.text = reply[i]
                    }
                }
            }
            // Restyling happens only when the replies field differs from the previous bind;
            // otherwise the texts and visibility set above are all that change.
            if (v != View.VISIBLE || (partsOldEncodedStates ushr 8) and 0x7 == part)
                return
            // The error state turns row 0 into a plain message: no chevron, no click, unlimited
            // lines, error padding and a dedicated error background.
            if (part == 4) {
                replies!![0]!!.apply {
                    setText(R.string.ai_suggestion_error)
                    setTextColor(errTxtClrs)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, partErrorTxtSize)
                    ellipsize = null
                    setCompoundDrawables(null, null, null, null)
                    setPadding(partErrPad!![0], partErrPad!![1], partErrPad!![0], partErrPad!![1])
                    maxLines = Integer.MAX_VALUE
                    setLineHeightCompat(this, partErrorLineHeight)
                    setOnClickListener(null)
                    if (replyErrBodyBg == null)
                        replyErrBodyBg = ErrorBackgroundDrawable()
                    if (background != replyErrBodyBg)
                        background = replyErrBodyBg
                }
                return
            }
            // Leaving the error state restores row 0 to the reply look built in the loop,
            // including its remembered ripple background and a click that reports position 0.
            replies!![0]!!.apply {
                setTextColor(primaryTextColorStates)
                if (background != tmpReplyBackground)
                    background = tmpReplyBackground
                setTextSize(TypedValue.COMPLEX_UNIT_PX, replyBodyTxtSize)
                ellipsize = TextUtils.TruncateAt.END
                setPadding(
                    replyBodyHorizontalPad, replyBodyVerticalPad,
                    replyBodyHorizontalPad, replyBodyVerticalPad
                )
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right, 0)
                maxLines = replyBodyMaxLines
                setLineHeightCompat(this, replyBodyLineHeight)
                setOnClickListener { onReplyClickListener!!.onReplyClick(0) }
            }
        }
    }

    /**
     * Children are added with null params, which ViewGroup replaces through this method; the
     * argument is ignored, and this class's own measure and layout never read the result.
     */
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Shows the summary part: creates the header and body on first need, copies new text into both
     * the body and summaryLayoutBase, and swaps the body between error and normal styling when the
     * summary's state field changes.
     */
    fun updateSummary(content: String?) {
        val part = (partsEncodedStates ushr 5) and 0x7
        val v = if (part == 0 || part == 1 || part == 2 && content.isNullOrEmpty()) View.GONE else View.VISIBLE
        // As with the replies, views are created only on first visibility and kept afterwards.
        if (summaryHead != null || v == View.VISIBLE) {
            if (summaryHead == null) {
                summaryHead = IMTextView(context).apply {
                    setTextColor(head!!.textColors)
                    isSingleLine = true
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, partHeadTxtSize)
                    setLineHeightCompat(this, partHeadLineHeight)
                    setText(R.string.ai_analysis_head_summary)
                }
                addViewInLayout(summaryHead,-1, null, true)
                summaryBody = IMTextView(context).apply {
                    setTextColor(head!!.textColors)
                    ellipsize = TextUtils.TruncateAt.END
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryBodyTxtSize)
                    setLineHeightCompat(this, summaryBodyLineHeight)
                }
                addViewInLayout(summaryBody,-1, null, true)
                // summaryLayoutBase mirrors the body text; it starts from the first content, with
                // an empty string for null.
                summaryLayoutBase = SpannableStringBuilder(content ?: "")
            }
            // Header, body and the optional foot are shown and hidden together, keyed on the
            // header's visibility.
            if (summaryHead!!.visibility != v) {
                summaryHead!!.visibility = v
                summaryBody!!.visibility = v
                summaryFoot?.let { if (it.visibility != v) it.visibility = v }
            }
            if (v != View.VISIBLE)
                return
            // In the error state the content is not copied, so repeated error binds leave the
            // error message in place; new text also resets forceExpandSummary.
            if (part != 4 && summaryBody!!.text != content) {
                summaryLayoutBase!!.replace(0, summaryLayoutBase!!.length, content)
                forceExpandSummary = false
                summaryBody!!.text = content
            }
            // The styling below runs only when the summary field changes.
            if ((partsOldEncodedStates ushr 5) and 0x7 == part)
                return
            // Error styling: message text, error colors and line height, error padding and a
            // dedicated rounded background.
            if (part == 4) {
                summaryBody!!.apply {
                    setText(R.string.ai_summary_error)
                    setTextColor(errTxtClrs)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, partErrorTxtSize)
                    setPadding(partErrPad!![0], partErrPad!![1], partErrPad!![0], partErrPad!![1])
                    setLineHeightCompat(this, partErrorLineHeight)
                    if (summaryErrBodyBg == null)
                        summaryErrBodyBg = ErrorBackgroundDrawable()
                    if (background != summaryErrBodyBg)
                        background = summaryErrBodyBg
                }
                return
            }
            // Back to normal: primary colors, body text size, no padding and no background. The
            // body text was already replaced above, since the error message differs from the new
            // content.
            summaryBody!!.apply {
                setTextColor(primaryTextColorStates)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryBodyTxtSize)
                setPadding(0, 0, 0, 0)
                setLineHeightCompat(this, summaryBodyLineHeight)
                if (background != null)
                    background = null
            }
        }
    }

    /**
     * Shows the sentiment part. part is the sentiment kind from bits 0-1, while visibility and
     * error state come from the part's own field in bits 2-4. Kind 1 shows the positive icon, kind
     * 2 the negative one, and 3 or any other value the neutral one, each with a theme-dependent
     * fill.
     */
    fun updateTone(part: Int, content: String?) {
        val partCont = (partsEncodedStates ushr 2) and 0x7
        val v = if (partCont == 0 || partCont == 1 || partCont == 2 && content.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (toneHead != null || v == View.VISIBLE) {
            if (toneHead == null) {
                toneHead = IMTextView(context).apply {
                    setTextColor(head!!.textColors)
                    isSingleLine = true
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, partHeadTxtSize)
                    setLineHeightCompat(this, partHeadLineHeight)
                    setText(R.string.ai_analysis_head_sentiment)
                }
                addViewInLayout(toneHead,-1, null, true)
                tone = IMTextView(context).apply {
                    setTextColor(head!!.textColors)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, toneTxtSize)
                    compoundDrawablePadding = tonePad / 2
                }
                addViewInLayout(tone,-1, null, true)
            }
            // The header and the tone chip are toggled together.
            if (this.toneHead!!.visibility != v) {
                this.toneHead!!.visibility = v
                tone!!.visibility = v
            }
            if (v != View.VISIBLE)
                return
            // The chip switches between error styling and the bordered chip only when the
            // sentiment field changes; the chip's background then decides whether the kind styling
            // below applies.
            if ((partsOldEncodedStates ushr 2) and 0x7 != partCont) {
                if (partCont == 4) {
                    tone!!.apply {
                        setText(R.string.ai_tone_error)
                        setTextColor(errTxtClrs)
                        setTypeface(Typeface.DEFAULT)
                        setCompoundDrawables(null, null, null, null)
                        setPadding(partErrPad!![0], partErrPad!![1], partErrPad!![0], partErrPad!![1])
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, partErrorTxtSize)
                        setLineHeightCompat(this, partErrorLineHeight)
                        if (toneErrBg == null)
                            toneErrBg = ErrorBackgroundDrawable()
                        if (background != toneErrBg)
                            background = toneErrBg
                    }
                } else
                    tone!!.apply {
                        setTextColor(primaryTextColorStates)
                        setTypeface(Typeface.DEFAULT_BOLD)
                        setPadding(tonePad, tonePad, tonePad, tonePad)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, toneTxtSize)
                        setLineHeightCompat(this, toneLineHeight)
                        // The bordered chip background is created once with 4dp corners and a
                        // subdued border; its fill is set per kind below.
                        if (toneBackground == null)
                            toneBackground = GradientDrawable().apply {
                                cornerRadius = 4 * dpx
                                setStroke(toneBorderWidth, context.getColorStateList(R.color.border_subdued_no_disable_color_selector))
                            }
                        if (background != toneBackground)
                            background = toneBackground
                    }
            }
            // The error state keeps its message rather than the content.
            if (partCont != 4 && tone!!.text != content)
                tone!!.text = content
            val bg = tone!!.background
            // The kind styling runs only while the chip shows the bordered background, not the
            // error one; setColor changes that GradientDrawable in place, which recolors the chip.
            if (bg != null && bg == toneBackground) {
                bg as GradientDrawable
                // Kind 1 sets contentState 1, kind 2 sets 0 and every other kind sets 2; each
                // picks its icon and one of two fill colors depending on ChatUtils.isDarkTheme.
                when (part) {
                    1 -> {
                        tone!!.contentState = 1
                        tone!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tone_positive_24, 0, 0, 0)
                        if (ChatUtils.isDarkTheme(context)) bg.setColor(-16111329)
                        else bg.setColor(-3279401)
                    }
                    2 -> {
                        tone!!.contentState = 0
                        tone!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tone_negative_24, 0, 0, 0)
                        if (ChatUtils.isDarkTheme(context)) bg.setColor(-12383987)
                        else bg.setColor(-463893)
                    }
                    3 -> {
                        tone!!.contentState = 2
                        tone!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tone_neutral_24, 0, 0, 0)
                        if (ChatUtils.isDarkTheme(context)) bg.setColor(-9355520)
                        else bg.setColor(-528692)
                    }
                    else -> {
                        tone!!.contentState = 2
                        tone!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tone_neutral_24, 0, 0, 0)
                        if (ChatUtils.isDarkTheme(context)) bg.setColor(-9355520)
                        else bg.setColor(-528692)
                    }
                }
            }
        }
    }

    /**
     * Builds the duration picker: a bottom sheet whose vertical list holds a title at child 0
     * followed by one row per string in ai_analysis_durations. Row tag 0 clears timeRange and tag
     * k selects Duration.values()[k - 1], so the string array must list the no-range entry first
     * and then the durations in ordinal order.
     */
    fun createDurationDialog(state: IMUIAIAnalysisState, filterSubject: DataSetObservable): Dialog {
        val dialog: Dialog = BottomSheetDialog(context, R.style.BottomSheetDialogStyle)
        dialog.setOnShowListener { ChatUiHelper.applyDialogAppearance(dialog) }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(backgroundColorStates!!.defaultColor)
        val pad = (16 * dpx + 0.5F).toInt()
        val value = TypedValue()
        // The accent comes from imAccentLight; when that resolves to 0, the accent color's RGB is
        // used with zero alpha, and the alpha comes from the ORs below.
        context.theme.resolveAttribute(R.attr.imAccentLight, value, true)
        var accent = value.data
        if (accent == 0)
            accent = accentColorStates!!.defaultColor and 0xffffff
        // Pressed rows use the accent with 0x29 ORed into the alpha; the resting ripple color ORs
        // in 0x0D.
        val rippleStates = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(0x29000000 or accent, accent or 0xd000000)
        )
        // Selected rows get a 0x0D accent tint; unselected rows are transparent.
        val selectedStates = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(accent or 0xd000000, 0)
        )
        val mask = ShapeDrawable(RectShape())
        val title: TextView = IMTextView(context).apply {
            setTextColor(primaryTextColorStates)
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextSize(20F)
            setPadding(pad, pad, pad, pad)
            setText(R.string.ai_analysis_duration_filter_head)
        }
        layout.addView(title)
        val durations = context.resources.getStringArray(R.array.ai_analysis_durations)
        for (i in durations.indices) {
            val item = IMTextView(context)
            item.setTextColor(primaryTextColorStates)
            item.setTextSize(16F)
            item.setPadding(pad, pad, pad, pad)
            // ColorStateListDrawable, which follows the selected state, exists from API 29; older
            // devices get a ColorDrawable of the default color, 0, so there the selection shows
            // only through the tick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                item.background = RippleDrawable(rippleStates, ColorStateListDrawable(selectedStates), mask)
            else
                item.background = RippleDrawable(rippleStates, ColorDrawable(selectedStates.defaultColor), mask)
            item.compoundDrawableTintList = accentColorStates
            item.text = durations[i]
            item.tag = i
            // A click on the selected row does nothing; otherwise the tick moves from the old row
            // to this one, the state is updated, observers are notified and the sheet closes.
            item.setOnClickListener { view ->
                if (view.isSelected)
                    return@setOnClickListener
                // children start after the title, index 1 is the "no duration" option
                val previousIndex = if (state.timeRange == null) 1 else state.timeRange!!.ordinal + 2
                // This is the row for the current state: with timeRange at ordinal 0 it is child
                // 2, the row tagged 1.
                val previous = layout.getChildAt(previousIndex) as TextView
                val current = view as TextView
                // The tick drawable itself is moved, so only one exists; it already has bounds
                // from its first placement below.
                current.setCompoundDrawablesRelative(null, null, previous.compoundDrawablesRelative[2], null)
                previous.setCompoundDrawables(null, null, null, null)
                current.isSelected = true
                previous.isSelected = false
                // Choosing the no-range row also resets resultCount to 50.
                if (current.tag as Int != 0) {
                    state.timeRange = IMUIAIAnalysisState.Duration.values()[current.tag as Int - 1]
                } else {
                    state.timeRange = null
                    state.resultCount = 50
                }
                // Observers of filterSubject are notified only after state holds the new choice.
                // The dialog keeps its views, so the moved tick is still in place at the next
                // show.
                filterSubject.notifyChanged()
                // The dialog is dismissed, and the filter click shows the same dialog again.
                dialog.dismiss()
            }
            layout.addView(item)
        }
        // The initial tick uses the same child-index mapping as the click handler.
        val selectedIndex = if (state.timeRange == null) 1 else state.timeRange!!.ordinal + 2
        val selected = layout.getChildAt(selectedIndex) as TextView
        selected.isSelected = true
        selected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tick_im, 0)
        dialog.setContentView(layout)
        layout.setBackgroundResource(R.drawable.bg_roundedfragment)
        return dialog
    }

    /**
     * Creates the round filter button, its tint for enabled and disabled states, and its duration
     * dialog, then inserts it right after the subheader in child order.
     */
    fun setupFilter(state: IMUIAIAnalysisState, filterSubject: DataSetObservable) {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.imTextColorSecondary, value, true)
        val filterIconColr = value.data
        context.theme.resolveAttribute(R.attr.imIconColorDisabled, value, true)
        val filterIconDisabledColr = value.data
        filter = ImageView(context).apply {
            setPadding(filterIconPad, filterIconPad, filterIconPad, filterIconPad)
            setImageResource(R.drawable.ic_filter_24)
            // A negative attribute id means the state is not set, so the first entry matches a
            // disabled view and the wild card matches every other state.
            imageTintList = ColorStateList(
                arrayOf(
                    intArrayOf(
                        -android.R.attr.state_enabled
                    ), StateSet.WILD_CARD
                ), intArrayOf(
                    filterIconDisabledColr, filterIconColr
                )
            )
            val c = 0xffffff and filterIconColr
            val r = filterSize / 2F
            // A ripple with no content layer; a mask radius of half filterSize makes a circle over
            // the square button.
            background = RippleDrawable(
                ColorStateList(
                    arrayOf(
                        intArrayOf(
                            android.R.attr.state_pressed
                        ), intArrayOf()
                    ), intArrayOf(0x29000000 or c, c or 0xd000000)
                ), null, ShapeDrawable(RoundRectShape(FloatArray(8) { r }, null, null))
            )
        }
        // The dialog is created once here and shown again on every click.
        val filterModal = createDurationDialog(state, filterSubject)
        filter!!.setOnClickListener { filterModal.show() }
        // Placed directly after subHead in child order; its position on screen comes from
        // onLayout.
        addViewInLayout(
            filter,
            indexOfChild(subHead) + 1,
            null,
            true
        )
    }

    /**
     * Draws the divider, then each loading part's skeleton or each failed part's error image when
     * one is set; real text is drawn by the child views. Shown parts take their vertical positions
     * from laid-out children, and loading parts compute them from the skeleton sizes.
     */
    override fun onDraw(canvas: Canvas) {
        val isRTL = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val xStart = paddingStart
        val xEnd = width - paddingEnd
        // While any part loads, each frame advances the pulse counter and posts the next frame, so
        // the animation continues until a bind clears all loading bits.
        if ((partsEncodedStates and 0x124) != 0) {
            val v = pulseAnimatedValue
            pulseAnimatedValue = (v + 1) % 100
            postInvalidateOnAnimation()
            val span = xEnd - xStart
            pulseFrame!!.setScale(span.toFloat(), 1F)
            // The unit gradient is stretched to the span and slid from -span to almost +span over
            // 100 frames. With a 1000px span, frame 25 translates by -500, putting the highlight
            // near x -44 to 45; frame 75 puts it near 956 to 1045.
            pulseFrame!!.postTranslate(span * 2 * (v / 100F) - span.toFloat(), 0F)
            skeletonPaint!!.shader.setLocalMatrix(pulseFrame)
        }
        val xLeft = xStart.toFloat()
        val xRight = xEnd.toFloat()
        // The divider is a 1dp bar with round ends, dividerVerticalMargin below the subheader.
        val dividerTop = (subHead!!.bottom + dividerVerticalMargin).toFloat()
        val dividerBottom = dividerTop + dividerHeight
        canvas.drawRoundRect(xLeft, dividerTop, xRight, dividerBottom, dividerHeight / 2F, dividerHeight / 2F, dividerPaint!!)
        var yTop = dividerBottom + dividerVerticalMargin
        var yBtm: Float
        var x: Float
        // A shown tone part contributes its laid-out bottom; the error image, if one is set, draws
        // at the bounds onLayout gave it.
        if (tone != null && tone!!.visibility == View.VISIBLE) {
            yBtm = tone!!.bottom.toFloat()
            if (errorToneImage != null && (partsEncodedStates and 0x10) != 0)
                errorToneImage!!.draw(canvas)
            x = xLeft
        } else if ((partsEncodedStates and 4) != 0) {
            if (toneHeadSkeletalWidth == 0F) {
                if (skeletonPaint!!.typeface !== Typeface.DEFAULT) {
                    skeletonPaint!!.textSize = toneTxtSize
                    skeletonPaint!!.typeface = Typeface.DEFAULT
                }
                val sample = context.getString(R.string.ai_analysis_sample_sentiment)
                toneSkeletalWidth = 24 * dpx + skeletonPaint!!.measureText(sample, 0, sample.length)
                skeletonPaint!!.textSize = partHeadTxtSize
                skeletonPaint!!.typeface = Typeface.DEFAULT_BOLD
                val headText = context.getString(R.string.ai_analysis_head_sentiment)
                toneHeadSkeletalWidth = skeletonPaint!!.measureText(headText, 0, headText.length)
            }
            x = if (isRTL) xRight - toneHeadSkeletalWidth else xLeft
            val headTop = yTop + 0F
            val headBottom = headTop + partHeadSkeletalHeight
            canvas.drawRoundRect(x, headTop, toneHeadSkeletalWidth + x, headBottom, partHeadSkeletalHeight / 2F, partHeadSkeletalHeight / 2F, skeletonPaint!!)
            val toneTop = headBottom + (0F + partGap)
            if (isRTL)
                x = xRight - toneSkeletalWidth
            yBtm = toneTop + toneSkeletalHeight
            canvas.drawRoundRect(x, toneTop, x + toneSkeletalWidth, yBtm, dpx * 8, dpx * 8, skeletonPaint!!)
        } else {
            x = xLeft
            yBtm = yTop
        }
        // Any drawn section leaves a 40dp gap before the next one; the summary below gets the same
        // step.
        if (yBtm != yTop) {
            yTop = yBtm + dpx * 40F
            yBtm = yTop
        }
        // A shown summary contributes the bottom of its foot when visible, otherwise of its body.
        if (summaryHead != null && summaryHead!!.visibility == View.VISIBLE) {
            if (summaryFoot != null && summaryFoot!!.visibility == View.VISIBLE) {
                yBtm = summaryFoot!!.bottom.toFloat()
            } else {
                yBtm = summaryBody!!.bottom.toFloat()
                if (errorSummaryImage != null && (partsEncodedStates and 0x80) != 0)
                    errorSummaryImage!!.draw(canvas)
            }
        } else if ((partsEncodedStates and 0x20) != 0) {
            if (summaryHeadSkeletalWidth == 0F) {
                if (skeletonPaint!!.typeface !== Typeface.DEFAULT_BOLD) {
                    skeletonPaint!!.textSize = partHeadTxtSize
                    skeletonPaint!!.typeface = Typeface.DEFAULT_BOLD
                }
                val headText = context.getString(R.string.ai_analysis_head_summary)
                summaryHeadSkeletalWidth = skeletonPaint!!.measureText(headText, 0, headText.length)
                val expandHint = context.getString(R.string.ai_analysis_summary_expand_hint)
                summaryFootSkeletalWidth = skeletonPaint!!.measureText(expandHint, 0, expandHint.length)
            }
            if (isRTL)
                x = xRight - summaryHeadSkeletalWidth
            val headTop = yBtm + 0F
            val headBottom = headTop + partHeadSkeletalHeight
            canvas.drawRoundRect(x, headTop, summaryHeadSkeletalWidth + x, headBottom, partHeadSkeletalHeight / 2F, partHeadSkeletalHeight / 2F, skeletonPaint!!)
            var lineTop = headBottom + (0F + partGap)
            // ll centers a bar of font height inside a line slot; with the values from init both
            // heights are equal and ll is 0.
            val ll = (summaryBodyLineSkeletalHeight - summaryBodyFontHeight) / 2
            // Two body lines of 271dp and 239dp stand in for the text.
            var l = dpx * 271F
            for (i in 0 until 2) {
                x = if (isRTL) xRight - l else xLeft
                val lineSkeletonTop = lineTop + ll
                val lineSkeletonBottom = lineSkeletonTop + summaryBodyLineSkeletalHeight
                canvas.drawRoundRect(x, lineSkeletonTop, x + l, lineSkeletonBottom, summaryBodyLineSkeletalHeight / 2F, summaryBodyLineSkeletalHeight / 2F, skeletonPaint!!)
                lineTop = lineSkeletonBottom + (partGap + ll)
                l = dpx * 239F
            }
            // In LTR the foot bar keeps x from the last line, which is the left edge.
            x = if (isRTL) xRight - summaryFootSkeletalWidth else x
            val footTop = lineTop + 0F
            val footBottom = footTop + partHeadSkeletalHeight
            canvas.drawRoundRect(x, footTop, x + summaryFootSkeletalWidth, footBottom, partHeadSkeletalHeight / 2F, partHeadSkeletalHeight / 2F, skeletonPaint!!)
            yBtm = footBottom + 0F
        }
        // Another 40dp gap before the replies when the summary drew anything.
        if (yBtm != yTop)
            yBtm += dpx * 40F
        val repliesPart = (partsEncodedStates ushr 8) and 7
        // Only the loading state, field 1, draws a replies skeleton; this is the last section, so
        // it returns.
        if (repliesPart == 1) {
            if (replyHeadSkeletalWidth == 0F) {
                if (skeletonPaint!!.typeface !== Typeface.DEFAULT_BOLD) {
                    skeletonPaint!!.textSize = partHeadTxtSize
                    skeletonPaint!!.typeface = Typeface.DEFAULT_BOLD
                }
                val headText = context.getString(R.string.ai_analysis_head_suggested_replies)
                replyHeadSkeletalWidth = skeletonPaint!!.measureText(headText, 0, headText.length).toInt().toFloat()
            }
            if (isRTL)
                x = xRight - replyHeadSkeletalWidth
            val headBottom = yBtm + partHeadSkeletalHeight
            canvas.drawRoundRect(x, yBtm, replyHeadSkeletalWidth + x, headBottom, partHeadSkeletalHeight / 2F, partHeadSkeletalHeight / 2F, skeletonPaint!!)
            val boxTop = headBottom + (0F + partGap * 2)
            // The reply box is full width, two line slots plus five gaps tall, with 16dp corners;
            // the two text bars of 176dp and 66dp sit inside it, inset by the reply padding.
            canvas.drawRoundRect(xLeft, boxTop, xRight, replyBodyLineSkeletalHeight * 2F + boxTop + partGap * 5, dpx * 16F, dpx * 16F, skeletonPaint!!)
            var lineTop = boxTop + partGap * 2
            val ll = (replyBodyLineSkeletalHeight - replyBodyFontHeight) / 2F
            var l = dpx * 176F
            for (i in 0 until 2) {
                // In RTL the bars end replyBodyHorizontalPad before the content end.
                val lineLeft = if (isRTL) xEnd - replyBodyHorizontalPad - l else (replyBodyHorizontalPad + xStart).toFloat()
                val lineSkeletonTop = lineTop + ll
                val lineSkeletonBottom = replyBodyFontHeight + lineSkeletonTop
                canvas.drawRoundRect(lineLeft, lineSkeletonTop, lineLeft + l, lineSkeletonBottom, replyBodyFontHeight / 2F, replyBodyFontHeight / 2F, skeletonPaint!!)
                lineTop = lineSkeletonBottom + (partGap + ll)
                l = dpx * 66F
            }
            return
        }
        // A replies error draws only the error image, when one is set.
        if (repliesPart == 4 && errorRepliesImage != null)
            errorRepliesImage!!.draw(canvas)
    }

    /**
     * Places children top to bottom: filter and header block, divider space, then tone, summary
     * and replies, separated by bodyGap. Loading parts get no child placement, only reserved
     * height, which onDraw fills with skeletons.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val isRtL = layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Horizontal edges use left and right padding; RTL only flips which edge each child aligns
        // to.
        val xStart = paddingLeft
        val xEnd = r - l - paddingRight
        var yTop = paddingTop
        var h = 0
        // The filter sits at the end edge and is centered against the header block. When the
        // header is shorter, the header is pushed down by half the difference: with a 144px filter
        // and 117px of header, h = 13.
        if (filter != null && filter!!.visibility == View.VISIBLE) {
            val xLeft = if (isRtL) xStart else xEnd - filterSize
            val headHeight = head!!.measuredHeight + subHead!!.measuredHeight
            if (headHeight <= filterSize) {
                filter!!.layout(xLeft, yTop, xLeft + filterSize, filterSize + yTop)
                h = (filterSize - headHeight) / 2
                yTop += h
            } else {
                val filterTop = (headHeight - filterSize) / 2 + yTop
                filter!!.layout(xLeft, filterTop, xLeft + filterSize, filterSize + filterTop)
            }
        }
        var w = if (isRtL) xEnd - head!!.measuredWidth else xStart
        var yBtm = head!!.measuredHeight + yTop
        head!!.layout(w, yTop, head!!.measuredWidth + w, yBtm)
        if (isRtL)
            w = xEnd - subHead!!.measuredWidth
        yTop = yBtm
        yBtm = subHead!!.measuredHeight + yTop
        subHead!!.layout(w, yTop, subHead!!.measuredWidth + w, yBtm)

        // h is added again below the header so the block spans about filterSize, as onMeasure
        // counts it; then come two divider margins and the rounded divider height.
        var partsTop = yBtm + (h + dividerVerticalMargin * 2 + (dividerHeight + 0.5F).toInt())

        // A loading tone reserves the head bar, a gap and the chip skeleton.
        if ((partsEncodedStates and 4) != 0) {
            yBtm = (partHeadSkeletalHeight + partGap + toneSkeletalHeight + 0.5F).toInt() + partsTop
        } else if (toneHead != null && toneHead!!.visibility == View.VISIBLE) {
            toneHead!!.run {
                if (isRtL) w = xEnd - measuredWidth
                yBtm = measuredHeight + partsTop
                layout(w, partsTop, measuredWidth + w, yBtm)
            }
            // The error image, when set, takes partErrorImageHeight between the head and the
            // message.
            if ((partsEncodedStates and 0x10) != 0 && errorToneImage != null) {
                val imageTop = yBtm + partGap
                yBtm = partErrorImageHeight + imageTop
                errorToneImage!!.setBounds(xStart, imageTop, xEnd, yBtm)
            }
            tone!!.run {
                if (isRtL) w = xEnd - measuredWidth
                val partTop = yBtm + partGap
                yBtm = measuredHeight + partTop
                layout(w, partTop, measuredWidth + w, yBtm)
            }
        } else
            yBtm = partsTop
        // A gap follows the tone part only if it took space.
        if (yBtm != partsTop) {
            partsTop = yBtm + bodyGap
            yBtm = partsTop
        }

        // A loading summary reserves two head-bar heights, two gaps and summaryBodyMinLines (6)
        // line slots.
        if ((partsEncodedStates and 0x20) != 0) {
            yBtm += ((partHeadSkeletalHeight + partGap) * 2 + summaryBodyLineSkeletalHeight * summaryBodyMinLines + 0.5F).toInt()
        } else if (summaryHead != null && summaryHead!!.visibility == View.VISIBLE) {
            summaryHead!!.run {
                if (isRtL) w = xEnd - measuredWidth
                val partTop = yBtm
                yBtm = measuredHeight + partTop
                layout(w, partTop, measuredWidth + w, yBtm)
            }
            if ((partsEncodedStates and 0x80) != 0 && errorSummaryImage != null) {
                val imageTop = yBtm + partGap
                yBtm = partErrorImageHeight + imageTop
                errorSummaryImage!!.setBounds(xStart, imageTop, xEnd, yBtm)
            }
            summaryBody!!.run {
                if (isRtL) w = xEnd - measuredWidth
                val partTop = yBtm + partGap
                yBtm = measuredHeight + partTop
                layout(w, partTop, measuredWidth + w, yBtm)
            }
            if (summaryFoot != null && summaryFoot!!.visibility == View.VISIBLE) {
                summaryFoot!!.run {
                    if (isRtL) w = xEnd - measuredWidth
                    val partTop = yBtm + partGap
                    yBtm = measuredHeight + partTop
                    layout(w, partTop, measuredWidth + w, yBtm)
                }
            }
        }
        if (yBtm != partsTop)
            yBtm += bodyGap

        if (repliesHead != null && repliesHead!!.visibility == View.VISIBLE) {
            repliesHead!!.run {
                if (isRtL) w = xEnd - measuredWidth
                val partTop = yBtm
                yBtm = measuredHeight + partTop
                layout(w, partTop, measuredWidth + w, yBtm)
            }
            if ((partsEncodedStates and 0x400) != 0 && errorRepliesImage != null) {
                val imageTop = yBtm + partGap
                yBtm = partErrorImageHeight + imageTop
                errorRepliesImage!!.setBounds(xStart, imageTop, xEnd, yBtm)
            }
            // Rows fill the content width; the loop stops at the first hidden row, so only the
            // leading visible rows are placed.
            for (reply in replies!!) {
                if (reply!!.visibility != View.VISIBLE)
                    break
                val replyTop = yBtm + partGap
                yBtm = reply.measuredHeight + replyTop
                reply.layout(xStart, replyTop, xEnd, yBtm)
            }
        }
    }

    /**
     * Sums the header block, divider and each visible or loading part plus bodyGap, then drops the
     * last gap. Loading parts contribute fixed skeleton heights, computed from skeletonPaint's
     * font metrics when still zero; shown parts measure their children.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        MeasureSpec.getSize(heightMeasureSpec)
        // Header and subheader get at most the width left after the filter and headerGap; a height
        // spec of 0 is UNSPECIFIED, so the text takes its natural height.
        val headSpec = MeasureSpec.makeMeasureSpec(contentWidth - filterSize - headerGap, MeasureSpec.AT_MOST)
        head!!.measure(headSpec, 0)
        subHead!!.measure(headSpec, 0)
        if (filter != null && filter!!.visibility == View.VISIBLE) {
            filter!!.measure(
                MeasureSpec.makeMeasureSpec(filterSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(filterSize, MeasureSpec.EXACTLY)
            )
        }
        // The header block is as tall as the filter or the two text lines, whichever is larger.
        var h = paddingTop + paddingBottom + maxOf(filterSize, head!!.measuredHeight + subHead!!.measuredHeight)
        h += dividerVerticalMargin + (dividerHeight + 0.5F).toInt() + dividerVerticalMargin
        if (partHeadSkeletalHeight == 0F && (partsEncodedStates and 0x124) > 0) {
            skeletonPaint!!.textSize = partHeadTxtSize
            skeletonPaint!!.typeface = Typeface.DEFAULT_BOLD
            partHeadFontHeight = skeletonPaint!!.getFontMetricsInt(null)
            partHeadSkeletalHeight = maxOf(partHeadFontHeight.toFloat(), partHeadLineHeight)
            skeletonPaint!!.typeface = Typeface.DEFAULT
        }
        // w lets labels wrap within the content width; wExact forces error messages and reply rows
        // to fill it.
        var w = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST)
        val wExact = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)

        // A loading tone counts the head bar, a gap and a chip as tall as the larger of font
        // height and line height, plus padding and border on both sides.
        var partHeight = if ((partsEncodedStates and 4) != 0) {
            if (toneSkeletalHeight == 0F) {
                skeletonPaint!!.textSize = toneTxtSize
                toneFontHeight = skeletonPaint!!.getFontMetricsInt(null)
                toneSkeletalHeight = maxOf(toneFontHeight.toFloat(), toneLineHeight) + ((tonePad + toneBorderWidth) * 2)
            }
            (partHeadSkeletalHeight + partGap + toneSkeletalHeight + 0.5F).toInt()
        } else if (toneHead != null && toneHead!!.visibility == View.VISIBLE) {
            toneHead!!.measure(w, 0)
            var layoutHeight = toneHead!!.measuredHeight
            // An error message is measured at full width, and an error image, if set, adds its
            // height and a gap.
            val w2 = if ((partsEncodedStates and 0x10) != 0) {
                if (errorToneImage != null)
                    layoutHeight += partGap + partErrorImageHeight
                wExact
            } else
                w
            tone!!.measure(w2, 0)
            layoutHeight + (partGap + tone!!.measuredHeight)
        } else 0
        var hasParts = false
        if (partHeight > 0) {
            h += partHeight + bodyGap
            partHeight = 0
            hasParts = true
        }

        // Replies are measured before the summary; the order does not change the sum.
        partHeight = if ((partsEncodedStates and 0x100) > 0) {
            if (replyBodyLineSkeletalHeight == 0F) {
                skeletonPaint!!.textSize = replyBodyTxtSize
                replyBodyFontHeight = skeletonPaint!!.getFontMetricsInt(null)
                replyBodyLineSkeletalHeight = maxOf(replyBodyFontHeight.toFloat(), replyBodyLineHeight)
            }
            var skeletonHeight = (partHeadSkeletalHeight + partGap * 7 + replyBodyLineSkeletalHeight * 2 + 0.5F).toInt()
            // onDraw separates drawn sections by 40dp while this sum uses bodyGap, so when the
            // tone or summary is also loading (bits 2-7) the difference is added: at density 3
            // that is 120 - 72 = 48px.
            if ((partsEncodedStates and 0xfc) != 0)
                skeletonHeight = (skeletonHeight + (dpx * 40 - bodyGap)).toInt()
            skeletonHeight
        } else if (repliesHead != null && repliesHead!!.visibility == View.VISIBLE) {
            repliesHead!!.measure(w, 0)
            var layoutHeight = repliesHead!!.measuredHeight
            if (errorRepliesImage != null && (partsEncodedStates and 0x400) != 0)
                layoutHeight += partGap + partErrorImageHeight
            for (reply in replies!!) {
                if (reply!!.visibility != View.VISIBLE)
                    break
                reply.measure(wExact, 0)
                layoutHeight += partGap + reply.measuredHeight
            }
            layoutHeight
        } else
            0
        if (partHeight > 0) {
            h += partHeight + bodyGap
            partHeight = 0
            hasParts = true
        }

        // A loading summary counts two head bars, three gaps and two body line slots.
        partHeight = if ((partsEncodedStates and 0x20) > 0) {
            if (summaryBodyLineSkeletalHeight == 0F) {
                skeletonPaint!!.textSize = summaryBodyTxtSize
                summaryBodyFontHeight = skeletonPaint!!.getFontMetricsInt(null)
                summaryBodyLineSkeletalHeight = maxOf(summaryBodyFontHeight.toFloat(), summaryBodyLineHeight)
            }
            var skeletonHeight = (partHeadSkeletalHeight * 2 + partGap * 3 + summaryBodyLineSkeletalHeight * 2 + 0.5F).toInt()
            // The same 40dp correction applies when the tone part is loading above the summary.
            if ((partsEncodedStates and 0x1c) != 0)
                skeletonHeight = (skeletonHeight + (dpx * 40 - bodyGap)).toInt()
            skeletonHeight
        } else if (summaryHead != null && summaryHead!!.visibility == View.VISIBLE) {
            summaryHead!!.measure(w, 0)
            var layoutHeight = summaryHead!!.measuredHeight
            if ((partsEncodedStates and 0x80) != 0) {
                if (errorSummaryImage != null)
                    layoutHeight += partGap + partErrorImageHeight
                w = wExact
            }
            // The body is measured with unlimited lines and with the foot hidden, so the whole
            // text is counted.
            summaryBody!!.maxLines = Int.MAX_VALUE
            if (summaryFoot != null && summaryFoot!!.visibility != View.GONE)
                summaryFoot!!.visibility = View.GONE
            summaryBody!!.measure(w, 0)
            layoutHeight + (partGap + summaryBody!!.measuredHeight)
        } else
            0
        if (partHeight > 0) {
            h += partHeight + bodyGap
            hasParts = true
        }
        // the trailing gap after the last shown block is not part of the height
        setMeasuredDimension(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(h - (if (hasParts) bodyGap else dividerVerticalMargin), MeasureSpec.EXACTLY)
        )
    }

    /**
     * Receives the index of the tapped reply row; the first row reports 0 after leaving the error
     * style.
     */
    interface OnReplyClickListener {
        fun onReplyClick(position: Int)
    }

    companion object {
        private var viewTag = "ai-analysis"

        /**
         * Sets a line height in pixels. API 28 and later use TextView.setLineHeight with the value
         * rounded; older versions add the gap between the target and the font's recommended line
         * spacing as extra spacing, e.g. a 24px target over 19px spacing adds 5px, leaving the
         * multiplier at 1.
         */
        fun setLineHeightCompat(view: TextView, min_height: Float) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.lineHeight = (min_height + 0.5F).toInt()
                return
            }
            // getFontMetrics(null) returns the recommended line spacing for the view's current
            // paint, so the text size must be set before this call, as every caller in this class
            // does.
            val lineSpacingLft: Float = view.paint.getFontMetrics(null)
            if (min_height != lineSpacingLft) {
                view.setLineSpacing(min_height - lineSpacingLft, 1F)
            }
        }
    }
}
