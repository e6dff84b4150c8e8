package com.zoho.desk.platform.sdk.ui.classic.customviews

import android.content.Context
import android.widget.LinearLayout

/**
 * The container of one segment or list row.
 */
open class ClassicView(context: Context) : LinearLayout(context)
