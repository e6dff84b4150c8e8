/*
 * Stateless helpers used by the segment and component builders. They pick segments and scroll
 * flags out of the proto screen model. They copy data-item accessibility settings onto Android
 * views and translate proto segment types into the binder's screen segment types.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.os.Build
import android.view.View
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType

/**
 * Runs block only when both arguments are non-null; for example, (2, null) returns null without
 * calling it.
 */
fun <A : Any, B : Any, R> runIfNonNull(first: A?, second: B?, block: (A, B) -> R): R? {
    return if (first != null && second != null) block(first, second) else null
}

fun findSegmentByType(
    segmentType: ZPSegmentType,
    segments: List<ZPSegment>,
): ZPSegment? {
    return segments.find { it.segmentType == segmentType }
}

fun isScrollEnabled(itemStyle: ZPItemStyle): Boolean {
    // A style without a scroll style counts as scrollable, so only an explicit scroll style can
    // turn scrolling off.
    return itemStyle.scrollStyle.isScrollEnabled.takeIf { itemStyle.hasScrollStyle() }
        ?: true
}

fun View.applyAccessibility(
    accessibility: ZPDataItem.ZPAccessibility,
    defaultHapticFeedback: Boolean,
) {
    this.contentDescription = accessibility.contentDescription
    // A null haptic flag in the accessibility data falls back to the caller's default.
    this.isHapticFeedbackEnabled =
        accessibility.isHapticFeedbackEnabled ?: defaultHapticFeedback
    this.importantForAccessibility = when (accessibility.accessibilityStatus) {
        ZPDataItem.ZPAccessibilityStatus.ENABLE_ACCESSIBILITY -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
        ZPDataItem.ZPAccessibilityStatus.DISABLE_ACCESSIBILITY -> View.IMPORTANT_FOR_ACCESSIBILITY_NO
        ZPDataItem.ZPAccessibilityStatus.DISABLE_ACCESSIBILITY_FOR_DESCENDANTS -> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }
    // Keyboard navigation clusters exist from API 26 and screen-reader focus from API 28, so older
    // devices skip these settings.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        this.isKeyboardNavigationCluster = accessibility.isKeyboardNavigationCluster
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        this.isScreenReaderFocusable = accessibility.isScreenReaderFocusable
    }
}

fun ZPSegmentType.toScreenSegmentType() = when (this) {
    ZPSegmentType.topNavigationBar -> ZPScreenSegmentType.TOP_NAVIGATION
    ZPSegmentType.bottomNavigationBar -> ZPScreenSegmentType.BOTTOM_NAVIGATION
    // Every segment kind without its own screen region, UNRECOGNIZED included, is treated as a
    // plain container.
    ZPSegmentType.container, ZPSegmentType.listHeader, ZPSegmentType.listFooter,
    ZPSegmentType.sectionHeader, ZPSegmentType.sectionFooter, ZPSegmentType.listItem,
    ZPSegmentType.keyboardAccessoryView, ZPSegmentType.UNRECOGNIZED,
        -> ZPScreenSegmentType.CONTAINER

    ZPSegmentType.collapsingHeader -> ZPScreenSegmentType.COLLAPSING_HEADER
    ZPSegmentType.floatingHeader -> ZPScreenSegmentType.FLOATING_HEADER
    ZPSegmentType.search -> ZPScreenSegmentType.SEARCH
}

/** Whether a list or scroll view with this style scrolls (see isScrollEnabled). */
fun ZPItemStyle.isScroll(): Boolean = isScrollEnabled(this)
