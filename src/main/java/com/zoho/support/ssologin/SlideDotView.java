/*
 * Custom view that draws a row of filled dots, one for each page of an attached ViewPager, with
 * the current page's dot in the selected color and the rest in the unselected color. Nothing is
 * drawn until setViewPager supplies a pager, and that pager must have an adapter.
 */
package com.zoho.support.ssologin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zoho.support.R;

public class SlideDotView extends View {

    ViewPager viewPager;
    Paint[] paints= new Paint[10];
    int currentItem;
    int itemCount;
    int selectedColor;
    int unselectedColor;

    Paint paint;
    public SlideDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context){
        paint=new Paint();
        selectedColor= context.getResources().getColor(R.color.dot_selected);
        unselectedColor= context.getResources().getColor(R.color.dot_unselected);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(viewPager == null){
            return;
        }
        itemCount=viewPager.getAdapter().getCount();
        currentItem=viewPager.getCurrentItem();

        int radius;
        int measure=canvas.getWidth()/20;

        // Dots are spaced a twentieth of the canvas width apart, and the first center is shifted
        // so the row is centered. For example, width 400 with 3 pages gives measure 20, x_offset
        // (400-60+20)/2 = 180, and centers at 180, 200 and 220.
        int x_offset=(canvas.getWidth()-(itemCount*measure)+measure)/2;
        int y_offset;

        // The radius is a quarter of the spacing and the center sits one radius down, so the dots
        // touch the top edge; width 400 gives radius 5 at y 5.
        radius=measure/4;
        y_offset=radius;

        paint.setStyle(Paint.Style.FILL);

        for (int i = 0 ;i < itemCount ; ++i){
            // The color is reset on every pass because the one shared Paint keeps whatever color
            // was set last.
            paint.setColor(unselectedColor);
            if(currentItem == i){
                paint.setColor(selectedColor);
            }

            canvas.drawCircle((measure*i)+x_offset,y_offset,radius,paint);
        }
        viewPager.getCurrentItem();
    }

    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
    }

}
