/*
 * TextView that limits its own redraws to the area it last drew into and does nothing when asked
 * for a new layout.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZTextView extends TextView {
    Rect rect;
    public ZTextView(Context context) {
        super(context);
    }

    public ZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {

    }


    @Override
    public void invalidate() {
        // Before the first draw, rect is null and this call does nothing.
        if(rect != null){
            invalidate(rect);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Saved so that later invalidate calls repaint only this region.
        rect = canvas.getClipBounds();
        super.draw(canvas);

    }
}
