/*
 * A RecyclerView subclass whose scrollTo does nothing, so absolute scroll requests leave its
 * position unchanged for it and any subclass.
 */
package com.evvevel.sheetview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(
    context,
    attrs,
    defStyleAttr
) {
    override fun scrollTo(x: Int, y: Int) {
        // Scroll requests are ignored
    }
}
