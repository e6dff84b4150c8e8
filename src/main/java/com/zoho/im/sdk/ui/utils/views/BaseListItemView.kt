/*
 * Inflates a shared list-item layout into this FrameLayout and fills its name label and selection
 * icon from an IMDataPayload. The two views are protected, so subclasses can override bind to fill
 * more fields.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.headers.ChatUtils
import com.zoho.im.sdk.R

open class BaseListItemView constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    protected lateinit var displayName: TextView
    protected lateinit var itemSelection: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.im_base_list_item, this, true)
            .run {
                displayName = findViewById(R.id.imItemName)
                itemSelection = findViewById(R.id.itemSelection)
            }
    }

    /**
     * The icon is hidden first, so it stays hidden whenever showSelection is false, whatever an
     * earlier bind set. When shown it is marked selected, and its drawable is tinted on every
     * bind.
     */
    open fun bind(item: IMDataPayload, showSelection: Boolean) {
        displayName.text = item.displayName
        itemSelection.visibility = View.GONE
        if (showSelection) {
            itemSelection.isSelected = true
            itemSelection.visibility = View.VISIBLE
        }
        val context: Context = itemSelection.context
        val drawable = itemSelection.drawable
        ChatUtils.tintDrawable(context, drawable)
    }
}
