/*
 * Text view that lets one optional listener run each time the view is laid out. The listener is
 * called only after the superclass has finished its layout, so the view it gets is already sized
 * and positioned. A new listener replaces the old one, and passing null turns the callback off.
 */
package com.zoho.desk.conversation.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class GCTextView extends AppCompatTextView {

    private OnLayoutListener onLayoutListener;

    public interface OnLayoutListener{
        void onLayout(TextView view);
    }

    public void setOnLayoutListener(OnLayoutListener listener){
        onLayoutListener = listener;
    }

    public GCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Final, so subclasses cannot skip the listener call. The null check makes the listener
     * optional.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener != null) {
            onLayoutListener.onLayout(this);
        }
    }
}
