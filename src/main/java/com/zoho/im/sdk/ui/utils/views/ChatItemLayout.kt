/*
 * Lays out children in a horizontal row without LinearLayout's own placement. Each child gets its
 * measured width and the full view height. Children are packed from one edge, with each child's
 * right margin as the gap before the next.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ChatItemLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var chatMode : Int = 0

    // Places children side by side, starting from the leading or the trailing edge
    // depending on the chat mode and the layout direction.
    override fun onLayout(b: Boolean, l: Int, t: Int, r: Int, b1: Int) {
        val cc: Int = this.childCount
        val w: Int = this.measuredWidth
        val hp: Int = this.paddingLeft
        val vp: Int = this.paddingRight
        var ll = 0
        var rr = w
        // The range includes childCount, one past the last child; getChildAt returns null there,
        // and the continue skips it.
        for (i in 0..cc) {
            val isRTL = this.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val v: View = this.getChildAt(i) ?: continue
            // The cast throws if a child's layout params are not MarginLayoutParams.
            val p: ViewGroup.MarginLayoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
            // In LTR, idle mode packs from the left. With width 300 and children of widths 100 and
            // 50 with right margin 8, they land at 0 to 100 and 108 to 158. Active mode packs from
            // the right and gives 200 to 300 and 142 to 192. RTL swaps the two, and a chatMode
            // matching neither state positions no child.
            if (chatMode == ViewState.idleState) {
                if (!isRTL) {
                    v.layout(ll, 0, ll + v.measuredWidth, b1 - t)
                    ll = ll + v.measuredWidth + p.rightMargin
                } else {
                    v.layout(rr - v.measuredWidth, 0, rr, b1 - t)
                    rr = rr - v.measuredWidth - p.rightMargin
                }
            }
            if (chatMode == ViewState.activeState) {
                if (!isRTL) {
                    v.layout(rr - v.measuredWidth, 0, rr, b1 - t)
                    rr = rr - v.measuredWidth - p.rightMargin
                } else {
                    v.layout(ll, 0, ll + v.measuredWidth, b1 - t)
                    ll = ll + v.measuredWidth + p.rightMargin
                }
            }
        }
    }
}
