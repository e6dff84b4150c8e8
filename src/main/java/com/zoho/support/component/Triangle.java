/*
 * View that fills a right triangle in the portal selection color, rebuilding its path from the
 * current size on every draw.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.support.R;

public class Triangle extends View {
    private Paint paint;
    private Path path;
    private static final int RIGHT = 0;
    private static final int LEFT = 1;

    private int style = 0;

    public Triangle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This constructor fixes the style to LEFT.
        style = LEFT;
        path = new Path();
        paint = new Paint();

        paint.setColor(getResources().getColor(R.color.portal_selection_bg));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // Cleared first so that each draw does not add to the previous outline.
        path.reset();
        switch (style){
            case RIGHT :
                // Apex at the top center, base along the bottom edge.
                int halfWidth = w / 2;
                path.moveTo(halfWidth, 0);
                path.lineTo(halfWidth, 0);
                path.lineTo(0, h);
                path.lineTo(w, h);
                break;
            case LEFT  :
                // Runs top-left, top-right, bottom-right, so the triangle covers the upper-right
                // half with its long side on the diagonal.
                path.moveTo(0, 0);
                path.lineTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                break;
        }
        path.close();

        canvas.drawPath(path, paint);
    }

}
