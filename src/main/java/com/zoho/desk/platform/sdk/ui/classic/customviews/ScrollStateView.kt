package com.zoho.desk.platform.sdk.ui.classic.customviews

import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView

/**
 * The scroll view that keeps its position in the screen's saved state.
 */
typealias ScrollStateView = SavedScrollView
