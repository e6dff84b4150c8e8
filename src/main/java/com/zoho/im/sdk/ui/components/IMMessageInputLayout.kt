/*
 * Inflates the layout_im_messageinput resource into itself at construction, so the inflated views
 * become direct children of this LinearLayout.
 */
package com.zoho.im.sdk.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zoho.im.sdk.R

class IMMessageInputLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_im_messageinput, this)
    }
}
