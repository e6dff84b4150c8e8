/*
 * An image view that reads an optional backgroundCompat drawable reference from its XML attributes
 * and, when it resolves, sets it as the view background through AppCompat's drawable loader.
 */
package com.zoho.support.component

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.view.ViewCompat
import com.zoho.support.R

class BackgroundCompatImageView : AppCompatImageView {
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        var attrArray: TypedArray? = null
        try {
            attrArray = context.obtainStyledAttributes(attrs, R.styleable.BackgroundCompat, defStyle, 0)
            val resourceId = attrArray.getResourceId(R.styleable.BackgroundCompat_backgroundCompat, 0)
            // An id of 0 means the attribute was not set, so the background is left unchanged.
            if (resourceId != 0) {
                val d = AppCompatDrawableManager.get().getDrawable(context, resourceId)
                if (d != null) {
                    ViewCompat.setBackground(this, d)
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if loading the drawable
            // throws.
            attrArray?.recycle()
        }
    }
}
