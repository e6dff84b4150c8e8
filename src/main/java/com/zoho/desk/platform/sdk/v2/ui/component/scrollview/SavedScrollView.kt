/*
 * A NestedScrollView that writes its vertical scroll offset into a caller-supplied Bundle under a
 * string key when it leaves the window, and can dismiss the soft keyboard when touched. The bundle
 * and key come from the three-argument constructor or the internal properties; with no bundle,
 * detaching stores nothing.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.scrollview

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

class SavedScrollView : NestedScrollView {

    internal var savedInstanceBundle: Bundle? = null
    internal var key = ""
        set(value) {
            field = value
        }

    internal var hideKeyBoard = false
        set(value) {
            field = value
            // Only a true value installs the listener; setting it back to false leaves an earlier
            // listener in place.
            if (value) {
                setOnTouchListener { view, motionEvent ->
                    handleTouch(this, view, motionEvent)
                }
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, key: String, stateBundle: Bundle?) : super(context) {
        this.key = key
        this.savedInstanceBundle = stateBundle
    }

    companion object {
        // Only down and move events are consumed here; everything else is left to the default handling.
        private fun handleTouch(scrollView: SavedScrollView, v: View, event: MotionEvent): Boolean {
            scrollView.performClick()
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                (v.onTouchEvent(event))
                // v is this same scroll view, so calling its onTouchEvent first keeps scrolling
                // working even though returning true skips the normal dispatch.
                DimensionUtils.hideKeyboard(scrollView)
                return true
            }
            return false
        }
    }

    override fun onDetachedFromWindow() {
        // Keep the scroll offset under the key so it can be restored later.
        savedInstanceBundle?.putInt(key, this.scrollY)
        super.onDetachedFromWindow()
    }
}
