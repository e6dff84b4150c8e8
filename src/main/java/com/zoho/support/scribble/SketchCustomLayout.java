/*
 * A RelativeLayout that, when it is clicked, tells its first child, a PaintView, that the mode
 * changed. It also stores a rotation angle, a rotation flag, and a width and height for other code
 * to read back. setAngle invalidates so a redraw follows, while the stored size plays no part in
 * measuring.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class SketchCustomLayout extends RelativeLayout {
	int layoutWidth = 0;
	int layoutHeight = 0;
	public SketchCustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClickListener();
	}

	private void setupClickListener(){
		setOnClickListener(view -> {
			onLayoutClicked(view);
		});
	}

	private void onLayoutClicked(View view){
		// The first child is cast to PaintView, so it must be one.
		if(getChildAt(0) != null){
			((PaintView)(getChildAt(0))).notifyModeChanged();
		}
	}

	boolean viewRotated;
	float angle = 0;

	public int getAngle() {
		return (int)(angle);
	}

	public int getLayoutHeight(){
		return layoutHeight;
	}

	public int getLayoutWidth(){
		return layoutWidth;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		return true;
	}

	public void setWidth(int width) {
		this.layoutWidth = width;
	}

	public void setHeight(int height) {
		this.layoutHeight = height;
	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}
	public void setViewRotation(boolean viewRotated){
		this.viewRotated = viewRotated;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
