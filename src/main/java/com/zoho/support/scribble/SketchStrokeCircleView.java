/*
 * Draws a filled circle in the ring color at the view center, an outlined circle inside bounds
 * inset by the stroke width, and optionally a center dot in the fill color. configure and
 * bindContext store new colors and sizes and rebuild every Paint and the bounds through
 * initPaints, so drawing always uses the latest values; both then invalidate.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;

public class SketchStrokeCircleView extends View {
	private int radius;
	private RectF bounds;
	private Context context;
	private Paint ringPaint, fillPaint, outlinePaint ;
	/**
	 * The default ring color is read from app-wide resources at construction; configure replaces
	 * it.
	 */
	private int ringColor= AppConstants.instance.getResources().getColor(R.color.count_tile_bg), outlineColor=Color.LTGRAY, fillColor, strokeWidth;
	private int minStrokeWidth,innerDotRadius=5;
	private boolean showInnerDot;
	public void setInnerDotRadius(int radius){
		// Clamped from below by minStrokeWidth, which must be set first because setMinStrokeWidth
		// does not re-clamp. Example: with a minimum of 4, a request of 2 gives 4.
		innerDotRadius = radius<minStrokeWidth ? minStrokeWidth:radius;
		invalidate();
	}
	public void bindContext(Context context,int fillColor) {
		this.context = context;
		this.fillColor = fillColor;
		initPaints();
		invalidate();
	}
	public SketchStrokeCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	public SketchStrokeCircleView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(fillColor);

		// A square from strokeWidth to 2*radius - strokeWidth, anchored at the view's top-left
		// rather than its center. Example: radius 20 and stroke 2 give (2,2) to (38,38).
		bounds = new RectF(strokeWidth, strokeWidth, radius * 2 - strokeWidth,radius * 2 - strokeWidth);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Style.FILL);
		ringPaint.setColor(ringColor);
		ringPaint.setStrokeWidth(radius);

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setColor(outlineColor);
		outlinePaint.setStrokeWidth(strokeWidth);
	}

	public void configure(int ringColor,int outlineColor,boolean showInnerDot,int radius,int strokeWidth){
		this.ringColor = ringColor;
		this.outlineColor = outlineColor;
		this.showInnerDot=showInnerDot;
		this.radius = radius;
		this.strokeWidth = strokeWidth;
		initPaints();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the ring circle and the dot are centered on the canvas; the outline follows bounds.
		canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, radius, ringPaint);
		canvas.drawArc(bounds, 0, 360, true, outlinePaint);

		if(showInnerDot) {
			canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, innerDotRadius, fillPaint);
		}
	}

	public void setMinStrokeWidth(int minStrokeWidth) {
		this.minStrokeWidth = minStrokeWidth;
	}
}
