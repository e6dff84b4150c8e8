package com.zoho.support.util

import android.util.TypedValue

/** Density-independent pixels to pixels on this device (truncated, as AppUtils.dpToPx). */
fun dpToPx(dp: Float): Int = AppUtils.dpToPx(dp)

/** Scale-independent pixels (font sizes) to pixels on this device. */
fun spToPx(sp: Int): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), AppConstants.appContext.resources.displayMetrics
).toInt()
