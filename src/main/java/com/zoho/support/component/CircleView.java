/*
 * View that fills a centred circle in a colour from resources and is hidden from accessibility
 * services; setCircleColor swaps the colour.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zoho.support.R;

public class CircleView extends View {

    Paint paint =null;
    int radius;

    public CircleView(Context context, AttributeSet attrs) {
        super(context,attrs);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.circle_view));
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is computed once, on the first draw, as a quarter of the smaller side: 100x60
        // gives 60>>2 = 15, and later resizes keep it.
        if(radius==0){
            radius = (getHeight()>getWidth()?getWidth():getHeight())>>2;
        }
        canvas.drawCircle(getWidth()>>1,getHeight()>>1,radius,paint);
    }


    public void setCircleColor(int color) {
        paint.setColor(color);
    }
}
