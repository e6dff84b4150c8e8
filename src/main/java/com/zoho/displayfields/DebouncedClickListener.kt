/*
 * Ignores clicks arriving within debounceInterval milliseconds of the previous click, and every
 * click, handled or not, restarts that window.
 */
package com.zoho.displayfields

import android.view.View

internal open class DebouncedClickListener(private val debounceInterval:Int,private val clickHandler:(View) -> Unit) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= debounceInterval) {
            clickHandler(v)
        }
        lastClickTime = currentTime
    }
}
