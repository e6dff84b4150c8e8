/*
 * Turns taps on the sticky headers drawn by a HeaderItemDecoration into item clicks for a
 * RecyclerView. A GestureDetector built at construction receives events from onInterceptTouchEvent
 * and, once a gesture is claimed, from onTouchEvent. Its TapGestureListener asks the decoration
 * which header lies under the tap and reports that header's view and position to the registered
 * OnItemClickListener. With no listener set nothing is intercepted, so header taps fall through to
 * the list.
 */
package com.zoho.im.sdk.ui.utils.views

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.headers.HeaderItemDecoration

class RecyclerTapListener(
        val _recyclerView: RecyclerView,
        val decoration: HeaderItemDecoration
) : RecyclerView.OnItemTouchListener {

    private var _gestureDetector: GestureDetector? = null
    private var _onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    init {
        _gestureDetector = GestureDetector(_recyclerView.context, TapGestureListener())
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        _onItemClickListener = listener
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        _gestureDetector?.onTouchEvent(e)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

        // Without a listener, no event is claimed here or fed to the detector.
        if (_onItemClickListener != null) {

            val handled = _gestureDetector?.onTouchEvent(e)

            if (handled!!) {
                return true
            } else {
                when (e.action) {
                    // Claiming the down makes RecyclerView send the rest of the gesture to
                    // onTouchEvent, which keeps feeding the same detector so it sees the up and
                    // can report the tap.
                    MotionEvent.ACTION_DOWN -> {
                        // Claim touches that start on a header
                        if (decoration.findHeaderAt(e.x.toInt(), e.y.toInt()) != -1) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // findHeaderAt returns -1 when no header covers the point, and the tap is then left
            // unhandled.
            val position = decoration.findHeaderAt(e.x.toInt(), e.y.toInt())
            if (position != -1) {
                val v = decoration.getLoadViewHeaderHolder(_recyclerView, position).itemView
                _onItemClickListener?.onItemClick(v, position)
                // The event is also passed to the header view itself after the callback, so the
                // view runs its own touch handling for the tap.
                v.onTouchEvent(e)
                return true
            }
            return false
        }


        /**
         * Returning true makes the detector report the second down of a double tap as handled, so
         * onInterceptTouchEvent claims that gesture too.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }
    }
}
