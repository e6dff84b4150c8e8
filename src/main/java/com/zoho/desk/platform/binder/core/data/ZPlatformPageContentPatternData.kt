package com.zoho.desk.platform.binder.core.data

import android.os.Bundle

/**
 * One page of a view pager: pageKey names the navigation that gives the page's screen, data is
 * passed to that screen and pageTitle labels its tab.
 */
class ZPlatformPageContentPatternData(
    uniqueId: String,
    val pageKey: String,
    override val data: Bundle? = null,
    val pageTitle: String? = null
) : ZPlatformPatternData(uniqueId, data)
