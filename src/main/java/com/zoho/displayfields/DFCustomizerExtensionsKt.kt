/*
 * Prepares the customizer preview by removing and restoring a status element, sizes the preview
 * from estimated text heights, and switches between page scrolling and inner-list scrolling, plus
 * two profile-element fades. removeStatusFromConfig stores the first DisplayFieldsConfig element
 * with its index in removedStatusIndexToConfig, and restoreRemovedStatus puts it back. Both
 * rebuild constraintsById because that map is built from the element list. updatePreviewHeight
 * feeds calculateLayoutHeight into the preview container and then into setPageScrollable.
 */
package com.zoho.displayfields

import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import app.displayfields2.DimensionUtils.dpToPxTruncated
import app.displayfields2.DimensionUtils.pxToDpInt
import app.displayfields2.resolveThemeColor
import app.displayfields2.DimensionUtils.spToPxInt
import com.zoho.displayfields.helper.DFLayoutOptions
import com.zoho.displayfields.util.MaxHeightNestedScrollView
import com.zoho.displayfields.util.MaxHeightScrollView
import display.ids.IdAssigner
import layout.LayoutMapper

/**
 * Reinserts the remembered status element at its old index, clamped to the list end. With index 5
 * and three elements it goes in at position 3, so it is appended. Does nothing when no pair is
 * stored.
 */
internal fun DFCustomizer.restoreRemovedStatus(viewConfig: DisplayElementContainer.Config) {
    removedStatusIndexToConfig?.let { (index, config) ->
        val mutableList = viewConfig.elements.toMutableList()
        val safeIndex = if (index < mutableList.size) index else mutableList.size
        mutableList.add(safeIndex, config)
        viewConfig.elements = mutableList
        // The map must be rebuilt after each change to elements, or it would still describe the
        // list without the status.
        viewConfig.constraintsById = LayoutMapper(viewConfig.id).buildConfigMap(viewConfig)
    }
}

internal fun DFCustomizer.resetLayoutState(oldFrameConfig: List<Any>?) {
    screenDimensions.reset()
    screenDimensions.height
    screenDimensions.measure(this)
    // Any element reaching here is rejected
    oldFrameConfig?.forEach { _ -> throw NullPointerException() }
}

/**
 * The sp value goes into the paint as a raw pixel size, so callers convert the returned height
 * afterwards. mExtraSpace is added as line spacing and turns on font padding only when it is not
 * zero.
 */
internal fun measureTextHeight(text: CharSequence, textSizeInSp: Int,width: Int, mExtraSpace: Int, typeface: Typeface): Int {
    val mTextPaint = TextPaint().apply {
        this.typeface = typeface
        isAntiAlias = true
        textSize = textSizeInSp.toFloat()
    }

    val staticLayout = StaticLayout(
        text,
        mTextPaint,
        width,
        Layout.Alignment.ALIGN_NORMAL,
        1.0f,
        mExtraSpace.toFloat(),
        mExtraSpace != 0
    )

    return staticLayout.height
}



/**
 * Estimates the height in pixels as a base of 160, plus the gaps between elements, plus both
 * paddings, plus one text estimate per requested part. Each gap is half of cornerRadius in dp, so
 * with cornerRadius 20 and three elements there are two gaps of 10 dp.
 */
internal fun DFCustomizer.calculateLayoutHeight(dfLayouts: List<DFLayoutOptions>, layoutConfig: DisplayElementContainer.Config): Int {
    val space = (layoutConfig.cornerRadius/2).dpToPxTruncated()
    val spaceBetweenElements = (layoutConfig.elements.size-1)*space
    var height: Int = 40*4+spaceBetweenElements+layoutConfig.paddingEnd.dpToPxTruncated()+layoutConfig.paddingStart.dpToPxTruncated()
    dfLayouts.forEach { layout ->
        val one = when (layout) {
            // Headings count as two lines, sub-headers as one, and sub-items as two plus a further
            // gap. Each falls back to its class defaults when no text style is set.
            DFLayoutOptions.HEADING -> {
                val heading: Float = layoutConfig.textStyle?.headingTextStyles?.textSize ?: DisplayElementHeading.defaultTextSize
                val headingTypeface = layoutConfig.textStyle?.headingTextStyles?.typeface ?: DisplayElementHeading.defaultTypeface
                (measureTextHeight("DemoTextds", heading.toInt(), 5000, 2,headingTypeface)).spToPxInt() * 2
            }
            DFLayoutOptions.SUB_HEADER -> {
                val subHeading: Float = layoutConfig.textStyle?.subHeaderTextStyles?.textSize ?: DisplayFieldsView.defaultTextSize
                val subHeadingTypeface = layoutConfig.textStyle?.subHeaderTextStyles?.typeface ?: DisplayFieldsView.defaultTypeface
                (measureTextHeight("DemoText", subHeading.toInt(), 5000, 2, subHeadingTypeface)).spToPxInt()
            }
            DFLayoutOptions.SUB_ITEMS -> {
                val subItems: Float = layoutConfig.textStyle?.subItemsTextStyles?.textSize ?: ItemDefaults.defaultTextSize
                val subItemsTypeface = layoutConfig.textStyle?.subItemsTextStyles?.typeface ?: ItemDefaults.defaultTypeface
                (measureTextHeight("DemoText", subItems.toInt(), 5000, 2, subItemsTypeface)).spToPxInt() * 2 +

                        space.dpToPxTruncated()
            }
        }
        height += one
    }

    return height
}

/**
 * Compares the dp distance from the root's top to the advanced-option area's top with half of
 * screenDimensions.height.
 */
internal fun DFCustomizer.hasEnoughVerticalSpace():Boolean{
    val root = findViewById<ConstraintLayout>(R.id.linearLayout)
    val rootTop = root.top.pxToDpInt(context)
    val dropDown = findViewById<View>(R.id.advance_option_area)
    val dropDownBottom = dropDown.top.pxToDpInt(context)
    val requiredHeight = screenDimensions.height/2
    val availableHeight = dropDownBottom - rootTop
    return availableHeight >= requiredHeight;
}

/**
 * Drives the alpha directly from 1 to 0 over 250 ms inside applyTransformation.
 */
internal fun DFCustomizer.fadeOutProfileElement() {
    val animation: Animation = object : Animation() {
        override fun applyTransformation(
            interpolatedTime: Float, transformation: Transformation?
        ) {
            findViewById<View>(R.id.item_profile_element_layout).alpha = 1 - interpolatedTime
        }
    }
    animation.duration = 250 // Duration of the animation in milliseconds
    findViewById<View>(R.id.item_profile_element_layout).startAnimation(animation)
    findViewById<View>(R.id.item_profile_element_layout).visibility = View.GONE
}

/**
 * With a screen height of 800 the threshold is 320, so 320 passes and 319 does not.
 */
internal fun isAtLeastFortyPercent(height: Float,dfCustomizer: DFCustomizer): Boolean {
    return height >= ((40 * dfCustomizer.screenDimensions.height) / 100)
}

/**
 * The status element is removed first so the preview is bound without it. Hiding the progress bar
 * and binding the preview are posted to the UI thread, so they run after the current pass.
 */
internal fun DFCustomizer.populateViewWithLoader(viewConfig: DisplayElementContainer.Config) {
    removeStatusFromConfig(viewConfig)
    viewPopulated = true
    dfConstraintLayoutPreview.setShowStrip(viewConfig.isShowStrip)
    dfConstraintLayoutPreview.setShowAsCard(viewConfig.isShowAsCard)
    IdAssigner.countElementTypes(viewConfig)
    val progressBarLayout = findViewById<RelativeLayout>(R.id.progress_bar_layout)
    progressBarLayout.visibility = View.VISIBLE
    val root = findViewById<ConstraintLayout>(R.id.linearLayout)
    root.post {
        findViewById<RelativeLayout>(R.id.progress_bar_layout).visibility = View.GONE
    }
    post {
        dfConstraintLayoutPreview.bind(viewConfig)
        applyViewConfig(viewConfig)
    }
}

/**
 * Finds the first DisplayFieldsConfig with its index, removes the first element equal to it, then
 * rebuilds the constraint map.
 */
internal fun DFCustomizer.removeStatusFromConfig(viewConfig: DisplayElementContainer.Config) {
    for (index in viewConfig.elements.indices) {
        val element = viewConfig.elements[index]
        if (element is DisplayFieldsConfig) {
            removedStatusIndexToConfig = Pair(index, element)
            break
        }
    }

    if (removedStatusIndexToConfig != null) {
        val mutableList = viewConfig.elements.toMutableList()
        mutableList.remove(removedStatusIndexToConfig!!.second)
        viewConfig.elements = mutableList
        viewConfig.constraintsById = LayoutMapper(viewConfig.id).buildConfigMap(viewConfig)
    }
}

/**
 * Uses the same search without changing the list, and stores null when no DisplayFieldsConfig
 * exists.
 */
internal fun DFCustomizer.findRemovedStatus(viewConfig: DisplayElementContainer.Config) {
    removedStatusIndexToConfig = viewConfig.elements
        .withIndex()
        .firstNotNullOfOrNull { (index, element) ->
            (element as? DisplayFieldsConfig)?.let { index to it }
        }
}

/**
 * Replaces any existing click listener on the view. Clicks within debounceInterval ms of the
 * previous one, 500 by default, are dropped.
 */
internal fun View.setDebouncedClickListener(onClickBlock: (View) -> Unit,debounceInterval: Int = 500) {
    setOnClickListener(DebouncedClickListener(debounceInterval,onClickBlock))
}


/**
 * Applies the height only when screenDimensions.measure returns non-null. The height is converted
 * to dp for the forty-percent check.
 */
internal fun DFCustomizer.updatePreviewHeight(dfLayouts: List<DFLayoutOptions>,layoutConfig: DisplayElementContainer.Config) {
    val height = calculateLayoutHeight(dfLayouts,layoutConfig)
    if(screenDimensions.measure(this) == null) return
    val previewContainer = findViewById<View>(R.id.ak_display_element_selector_preview_container)
    val params = previewContainer.layoutParams
    params.height = height
    previewContainer.layoutParams = params
    val percentage = isAtLeastFortyPercent(height.pxToDpInt(context),this)
    setPageScrollable(enabled = percentage)
    
}


/**
 * Returns at once when the state is unchanged. Otherwise the outer scroll view, if present, is
 * switched and scrolled to the top, and the branch below follows its resulting state.
 */
internal fun DFCustomizer.setPageScrollable(enabled: Boolean) {
    if(enabled == pageScrollable) return

    if (findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll) != null) {
        findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).isScrollingEnabled = enabled
        findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).smoothScrollTo(0, 0)
        findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).isNestedScrollingEnabled = enabled
    }
    pageScrollable = enabled
    // With the outer view scrolling, the inner list stops scrolling and both views wrap their
    // content, so the page scrolls as one.
    if (findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).isScrollingEnabled) {
        findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).isScrollingEnabled = false
        findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).smoothScrollTo(0, 0)
        findViewById<ConstraintLayout>(R.id.linearLayout).apply{val params= layoutParams;params.height = ViewGroup.LayoutParams.WRAP_CONTENT;layoutParams = params}
        findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).apply {val params= layoutParams;params.height = ViewGroup.LayoutParams.WRAP_CONTENT;layoutParams = params}
    }else{
        // Otherwise the inner list scrolls by itself, and both heights are set to 0 instead of
        // wrap-content.
        findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).isScrollingEnabled = true
        findViewById<ConstraintLayout>(R.id.linearLayout).apply{val params= layoutParams;params.height = 0;layoutParams = params}
        findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).apply {val params= layoutParams;params.height = 0;layoutParams = params}
    }
}


/**
 * Sets the secondary surface color, shows the bottom gradient, then fades the alpha from 0 to 1
 * over 150 ms.
 */
internal fun DFCustomizer.fadeInProfileElement() {
    findViewById<View>(R.id.advance_option_area).setBackgroundColor(resolveThemeColor(context, R.attr.ak_df_color_surface_secondary))
    findViewById<View>(R.id.table_bottom_gradient).visibility = View.VISIBLE
    val animation: Animation = object : Animation() {
        override fun applyTransformation(
            interpolatedTime: Float, transformation: Transformation?
        ) {
            findViewById<View>(R.id.item_profile_element_layout).alpha = interpolatedTime
        }
    }
    animation.duration = 150 // Duration of the animation in milliseconds
    findViewById<View>(R.id.item_profile_element_layout).startAnimation(animation)
    findViewById<View>(R.id.item_profile_element_layout).visibility = View.VISIBLE
}
