package com.zoho.support.scribble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.support.R;

/**
 * Draws a filled pie segment of a circle with a stroked outline, sized from XML attributes or from
 * the measured space.
 */
public class CircularView extends View {

    private int angleStart;
    private int angleEnd;
    private int borderColor;
    private Paint borderPaint;
    private int borderWidth;
    private int backgroundColor;
    private Paint fillPaint;
    private int radius;
    private int radiusOffset = 0;
    private RectF circleBounds;

    public CircularView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public CircularView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initAttributes(paramAttributeSet);
    }


    /**
     * AT_MOST returns the diameter and ignores the offered size. UNSPECIFIED gives 0.
     */
    private int resolveHeight(int paramInt) {
        int mode = MeasureSpec.getMode(paramInt);
        int size = MeasureSpec.getSize(paramInt);

        if (mode == MeasureSpec.AT_MOST)
            return radius * 2;

        if (mode == MeasureSpec.EXACTLY)
            return size;

        return 0;
    }

    private int resolveWidth(int paramInt) {
        int mode = MeasureSpec.getMode(paramInt);
        int size = MeasureSpec.getSize(paramInt);
        // These are the AT_MOST and EXACTLY mode values, so any offered width is taken in full.
        if ((mode == Integer.MIN_VALUE) || (mode == 1073741824))
            return size;
        return 0;
    }

    public void initAttributes(AttributeSet attrs) {
        // Flag 1 is anti-aliasing.
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint(1);
        this.borderPaint.setStyle(Paint.Style.STROKE);

        TypedArray localStyledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.circleview);

        this.radius = localStyledAttributes.getDimensionPixelSize(R.styleable.circleview_set_Radius, 0);
        // The default fill has zero alpha, so only the border shows until a color is set.
        this.backgroundColor = localStyledAttributes.getColor(R.styleable.circleview_set_BackgroundColor, 16777215);
        this.borderColor = localStyledAttributes.getColor(R.styleable.circleview_set_BorderColor, -1);
        this.borderWidth = localStyledAttributes.getDimensionPixelSize(R.styleable.circleview_set_BorderWidth, 0);
        this.radiusOffset = localStyledAttributes.getDimensionPixelSize(R.styleable.circleview_set_RadiusOffset, 0);
        this.angleStart = localStyledAttributes.getInteger(R.styleable.circleview_set_AngleStart, 0);
        this.angleEnd = localStyledAttributes.getInteger(R.styleable.circleview_set_AngleEnd, 360);

        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setColor(this.borderColor);
        localStyledAttributes.recycle();
    }

    /**
     * The fill paint's color is only set in onDraw, so this returns the paint default before the
     * first draw.
     */
    public int getBackgroundCircleColor() {
        return this.fillPaint.getColor();
    }

    protected void onDraw(Canvas paramCanvas) {
        paramCanvas.translate(1.0F, 1.0F);
        this.fillPaint.setColor(this.backgroundColor);
        // The third argument is a sweep, so angleEnd counts degrees from angleStart, not an
        // absolute end angle.
        paramCanvas.drawArc(this.circleBounds, this.angleStart, this.angleEnd, true, this.fillPaint);
        paramCanvas.drawArc(this.circleBounds, this.angleStart, this.angleEnd, true, this.borderPaint);
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        int width = resolveWidth(paramInt1);
        // The radius is only derived while it is still 0, so after the first measure it stays
        // fixed. For example, width 100, height 80 and offset 4 give a radius of min(50, 40) - 4 =
        // 36.
        if (this.radius == 0) {
            this.radius = (width / 2);
            int i = resolveHeight(paramInt2) / 2;
            if (i < this.radius) {
                this.radius = i;
            }
            this.radius -= this.radiusOffset;
        }
        int j = 2 * this.radius - 2;
        // With radius 36 and offset 4 this gives bounds (8, 8, 70, 70). onDraw needs these bounds,
        // so a measure pass must run before drawing.
        this.circleBounds = new RectF(2 * this.radiusOffset, 2 * this.radiusOffset, j, j);
        setMeasuredDimension(width, resolveHeight(paramInt2));
    }

    public void setBackgroundCircleColor(int circleFillColor) {
        this.backgroundColor = circleFillColor;
        invalidate();
    }

    /**
     * This does not invalidate, so the change shows on the next redraw.
     */
    public void setCircleBorderColor(int color) {
        this.borderPaint.setColor(color);
    }

    public void setCircleBorderWidth(int width) {
        this.borderPaint.setStrokeWidth(width);
    }

    /**
     * This only takes effect on the next measure, and only if the radius has not been derived yet.
     */
    public void setCircleRadiusOffset(int offset) {
        this.radiusOffset = offset;
    }
}
