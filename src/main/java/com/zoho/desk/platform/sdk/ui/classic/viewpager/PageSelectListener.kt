package com.zoho.desk.platform.sdk.ui.classic.viewpager

/**
 * Told the tag (page key) and position of the selected tab.
 */
internal typealias PageSelectListener = (String, Int) -> Unit
