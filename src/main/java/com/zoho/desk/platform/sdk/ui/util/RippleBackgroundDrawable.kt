package com.zoho.desk.platform.sdk.ui.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable

/**
 * A ripple over a view's own background, which it still draws (contentDrawable).
 */
class RippleBackgroundDrawable(color: ColorStateList, private val content: Drawable?) :
    RippleDrawable(color, content, null) {

    fun contentDrawable(): Drawable? = content
}
