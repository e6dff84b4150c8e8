/*
 * A View that listens to the ViewPager it is given and redraws its dots from the current page and
 * the scroll offset. setViewPager registers the view as a listener and reads the starting page;
 * each setter changes one Paint or field and invalidates. onPageScrolled tracks the position and
 * offset when snap is off, and onPageSelected tracks the page when snap is on. onDraw reads the
 * adapter's count at each draw and centres the row.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one a page: each dot is filled with the page colour and
 * outlined with the stroke colour; the current page's dot is filled with the fill colour. With
 * snap the current dot moves when a page is selected, otherwise it follows the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * One paint per role: the dot body, the outline (switched to STROKE style in the constructor)
     * and the current-page dot.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    /**
     * Decides which listener callback moves the current dot; the other callback leaves it alone.
     */
    private boolean snap;
    private int currentPage;
    /**
     * How far the scroll has moved from currentPage towards the next page, between 0 and 1; onDraw
     * uses it only when not snapping.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Reads the current item so the filled dot is placed correctly before any scroll event
        // arrives.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No pager or no adapter counts as zero pages, and nothing is drawn.
        int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        if (count == 0) {
            return;
        }
        // Centre-to-centre spacing is three radii, which leaves a gap of one radius between
        // neighbouring dots.
        float step = radius * 3;
        // Centres the row: with width 300, radius 10 and 4 pages, step is 30 and left is (300 -
        // 90) / 2 = 105, so the centres fall at 105, 135, 165 and 195.
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
            // The outline is drawn after the body so that it sits on top.
            canvas.drawCircle(left + i * step, cy, radius, strokePaint);
        }
        // Without snap, page 1 at offset 0.5 places the fill at 1.5 steps, midway between dots 1
        // and 2.
        float current = snap ? currentPage : currentPage + pageOffset;
        // Drawn last, so the current dot covers the dot beneath it.
        canvas.drawCircle(left + current * step, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Ignored while snapping, so the dot jumps between pages instead of sliding.
        if (!snap) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Acts only when snapping; without snap, onPageScrolled already keeps the page up to date.
        if (snap) {
            currentPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
