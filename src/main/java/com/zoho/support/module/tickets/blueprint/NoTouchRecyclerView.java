/*
 * A RecyclerView whose own onTouchEvent declines every touch event, so the list never handles
 * touches itself.
 */
package com.zoho.support.module.tickets.blueprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoTouchRecyclerView extends RecyclerView {
	
	public NoTouchRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NoTouchRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false reports each event as unhandled by this view, including the initial down
		// event.
		return false;
	}
	
}
