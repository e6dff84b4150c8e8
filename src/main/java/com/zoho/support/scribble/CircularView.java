/*
 * Draws a filled circle or pie wedge with a stroked outline, set up from circleview XML
 * attributes. The constructor reads the attributes into fields and paints. onMeasure then fixes
 * the radius, if none was given, and builds the drawing rectangle circleBounds. onDraw needs that
 * rectangle, so a measure pass must come before any draw. The setters change paints or fields that
 * the next measure or draw picks up.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.support.R;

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

    public CircularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    /**
     * Only AT_MOST uses the radius, giving its diameter as the height, and UNSPECIFIED gives 0.
     * When onMeasure calls this while radius is still 0, AT_MOST also yields 0.
     */
    private int resolveHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.AT_MOST)
            return radius * 2;

        if (mode == MeasureSpec.EXACTLY)
            return size;

        return 0;
    }

    private int resolveWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Both AT_MOST and EXACTLY take the offered width in full.
        if ((mode == MeasureSpec.AT_MOST) || (mode == MeasureSpec.EXACTLY))
            return size;
        return 0;
    }

    /**
     * Reads the styled attributes once: radius, offset and border width as pixel sizes, and both
     * angles as plain integers defaulting to 0 and 360. The border paint takes its width and
     * colour here, while the fill paint gets its colour only in onDraw. The TypedArray is recycled
     * after the last read.
     */
    public void initAttributes(AttributeSet attrs) {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.circleview);

        this.radius = typedArray.getDimensionPixelSize(R.styleable.circleview_set_Radius, 0);
        this.backgroundColor = typedArray.getColor(R.styleable.circleview_set_BackgroundColor, 16777215);
        this.borderColor = typedArray.getColor(R.styleable.circleview_set_BorderColor, -1);
        this.borderWidth = typedArray.getDimensionPixelSize(R.styleable.circleview_set_BorderWidth, 0);
        this.radiusOffset = typedArray.getDimensionPixelSize(R.styleable.circleview_set_RadiusOffset, 0);
        this.angleStart = typedArray.getInteger(R.styleable.circleview_set_AngleStart, 0);
        this.angleEnd = typedArray.getInteger(R.styleable.circleview_set_AngleEnd, 360);

        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setColor(this.borderColor);
        typedArray.recycle();
    }

    /**
     * fillPaint takes backgroundColor only inside onDraw, so this returns the colour of the latest
     * draw, not one just passed to setBackgroundCircleColor.
     */
    public int getBackgroundCircleColor() {
        return this.fillPaint.getColor();
    }

    protected void onDraw(Canvas canvas) {
        // Shifts all drawing one pixel right and one pixel down.
        canvas.translate(1.0F, 1.0F);
        this.fillPaint.setColor(this.backgroundColor);
        // drawArc reads its third argument as a sweep, so angleEnd is the arc length measured from
        // angleStart, and the defaults 0 and 360 give a full circle. The fill is drawn before the
        // outline so the stroke stays on top.
        canvas.drawArc(this.circleBounds, this.angleStart, this.angleEnd, true, this.fillPaint);
        canvas.drawArc(this.circleBounds, this.angleStart, this.angleEnd, true, this.borderPaint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveWidth(widthMeasureSpec);
        // A radius of 0 means none was set in XML, so it is derived once from half the width,
        // capped by half the height, less radiusOffset. Example: exact sizes of 200 by 150 with
        // offset 5 give 100, then 75, then 70, so boundsEnd is 138 and circleBounds is (10, 10,
        // 138, 138). Later passes keep the stored radius.
        if (this.radius == 0) {
            this.radius = (width / 2);
            int halfHeight = resolveHeight(heightMeasureSpec) / 2;
            if (halfHeight < this.radius) {
                this.radius = halfHeight;
            }
            this.radius -= this.radiusOffset;
        }
        int boundsEnd = 2 * this.radius - 2;
        this.circleBounds = new RectF(2 * this.radiusOffset, 2 * this.radiusOffset, boundsEnd, boundsEnd);
        setMeasuredDimension(width, resolveHeight(heightMeasureSpec));
    }

    public void setBackgroundCircleColor(int circleFillColor) {
        this.backgroundColor = circleFillColor;
        invalidate();
    }

    public void setCircleBorderColor(int color) {
        this.borderPaint.setColor(color);
    }

    public void setCircleBorderWidth(int width) {
        this.borderPaint.setStrokeWidth(width);
    }

    public void setCircleRadiusOffset(int offset) {
        this.radiusOffset = offset;
    }
}
