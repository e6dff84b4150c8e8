/*
 * Image view with a checked state that each click toggles and that drawables can style through
 * state_checked.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context!!, attrs) {
    private var checked : Boolean = false
    private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)

    fun isChecked():Boolean{
        return checked
    }

    private fun handleClick(view: CheckableImageView, listener: OnClickListener?, v: View) {
        view.toggle()
        listener?.onClick(v)
    }

    fun toggle(){
        setChecked(!checked)
    }

    /**
     * Asks the parent for one extra slot so mergeDrawableStates has room to append state_checked
     * while checked.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked()){
            mergeDrawableStates(states, CHECKED_STATE)
        }
        return states
    }

    /**
     * Refreshes drawable state only on a real change, so setting the current value does nothing.
     */
    fun setChecked(c: Boolean){
        if (checked != c) {
            checked = c;
            refreshDrawableState()
        }
    }

    /**
     * Wraps the given listener so each click toggles first. The listener then sees the new state,
     * and a null listener still leaves clicks toggling.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        val onClickListener : OnClickListener = OnClickListener { v -> handleClick(this, l, v) }
        super.setOnClickListener(onClickListener)
    }

}
