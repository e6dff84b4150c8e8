/*
 * Shows an HSV colour picker: a hue and saturation wheel next to a vertical brightness bar, all
 * driven by the shared hsv array. onSizeChanged sizes the wheel and bar from the width and renders
 * the wheel once into a bitmap. onDraw works out the centre, copies that bitmap, and draws the
 * selector ring and the bar with its thumb. It also stores the bar bounds that onTouchEvent later
 * tests against. Touches rewrite hsv and repaint, a registered listener hears each change and the
 * release, and hsv is saved and restored through a Bundle.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.support.util.ViewUtils;

public class ColorPicker extends View {

	private Paint huePaint;
	private Paint sliderPaint;
	private Paint selectorPaint;
	private Paint indicatorPaint;

	private int wheelRadius;
	private int sliderWidth;
	private int sliderGap;
	private int sliderCornerRadius;

	private float sliderY;
	private float sliderLength;

	private RectF selectorBounds;
	private RectF sliderBounds;

	/**
	 * Hue in degrees, then saturation and value from 0 to 1; the picker starts at white.
	 */
	private float[] hsv = {0,0,1};
    
	private int centerX;
	private int centerY;

	// Divisor to get the center x-coordinate from the width
	final private double centerXDivisor = 2.7;
	// Divisor to get the center y-coordinate from the height
	final private double centerYDivisor = 2.0;

	// Divisor to get the radius from the width
	final private double sizeDivisor = 3.0;
    // Divisor to get the slider width from the wheel radius
	private double sliderWidthDivisor = 2.0;

	private int density = ViewUtils.dpToPx(1f);

    // slider bar will be inset this number of pixels
	final private int sliderInset = 8 * density;
	/**
	 * Extra touch width to the left of the bar (thumbSlop) and past its right edge (touchPadding)
	 * that still counts as a bar touch.
	 */
	private int thumbSlop = 6 * density;
	private int touchPadding = 10 * density;

	private ColorChangeListener listener;

	private Bitmap wheelBitmap;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		// These starting slider sizes are replaced by values derived from the wheel radius in
		// onSizeChanged.
		sliderWidth = 50 * density;
		sliderCornerRadius = sliderWidth / 2 ;
		sliderGap = 30 * density;

		initPaints();
	}
	
	private Bitmap createHueWheel(final int width, final int height) {
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] colors = new int[13];
        float[] hsvColor = {0, 1, 1};
        // Thirteen stops 30 degrees apart, starting at hue 180: i = 0 gives 180, i = 6 gives 0 and
        // i = 12 gives 180 again.
        for (int i = 0; i < colors.length; i++) {
            hsvColor[0] = (i * 30 + 180) % 360;
            colors[i] = Color.HSVToColor(hsvColor);
        }
        // Forces the last stop to equal the first, so the sweep closes without a seam.
        colors[colors.length - 1] = colors[0];
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        // Opaque white at the centre fades to transparent white at wheelRadius. Drawn over the
        // sweep, it whitens the middle, so saturation grows with distance from the centre.
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, wheelRadius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        huePaint.setShader(composeShader);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, wheelRadius, huePaint);
		return bitmap;
	}

	private void drawSelector(Canvas canvas) {
		double angle = (float) Math.toRadians(hsv[0]);
		// Negating cos and sin undoes the 180 degrees that touch handling adds to atan2. Example:
		// hue 180 at full saturation gives x = centerX + wheelRadius, the point right of centre
		// where that hue is picked.
		int x = (int) (hsv[1] * -Math.cos(angle) * wheelRadius) + centerX;
		int y = (int) (hsv[1] * -Math.sin(angle) * wheelRadius) + centerY;

		// pointerRadius is the full side of the square the ring is drawn in, and that square is
		// centred on (x, y).
		float pointerRadius = (0.098f * wheelRadius);
		int pointerX = (int) (x - pointerRadius / 2);
		int pointerY = (int) (y - pointerRadius / 2);
		selectorBounds.set(pointerX, pointerY, pointerX + pointerRadius, pointerY + pointerRadius);
		canvas.drawOval(selectorBounds, selectorPaint);
	}

	private void initPaints() {
		selectorPaint = new Paint();
		selectorPaint.setStyle(Paint.Style.STROKE);
		selectorPaint.setStrokeWidth(4);
		selectorPaint.setARGB(255, 0, 0, 0);

		huePaint = new Paint();
		huePaint.setAntiAlias(true);
		huePaint.setDither(true);

		selectorBounds = new RectF();

		sliderPaint = new Paint();
		sliderPaint.setAntiAlias(true);
		sliderPaint.setDither(true);
		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setARGB(200, 255, 255, 255);
        indicatorPaint.setStrokeWidth(10);
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	protected void onDraw(Canvas canvas) {
		// The centre sits left of middle, at width / 2.7, which leaves room for the bar on the
		// right. Touch handling reads the centre values stored here.
		centerX = (int) (getWidth() / centerXDivisor);
		centerY = (int) (getHeight() / centerYDivisor);

		canvas.drawBitmap(wheelBitmap, centerX - wheelRadius, centerY - wheelRadius, null);
		drawSelector(canvas);

		// Draw the slider
		int sliderX = centerX + wheelRadius + sliderGap;
		float[] shade = {hsv[0], hsv[1], 1};
		sliderBounds = new RectF(sliderX, centerY - wheelRadius + sliderInset, sliderX + sliderWidth, centerY + wheelRadius - sliderInset);
		sliderLength = sliderBounds.bottom - sliderBounds.top;

		// The gradient reaches black 60 px past the bar's bottom, so the lower end of the bar
		// stays short of black. The top shows the current hue and saturation at full value.
		LinearGradient gradient = new LinearGradient(0, sliderBounds.top, 0, sliderBounds.bottom + 60, Color.HSVToColor(shade), Color.BLACK, Shader.TileMode.CLAMP);
		sliderPaint.setShader(gradient);
		canvas.drawRoundRect(sliderBounds, sliderCornerRadius, sliderCornerRadius, sliderPaint);
		// A value of 1 maps to the top of the bar and a value of 0 to its bottom.
		sliderY = sliderBounds.top + sliderLength * (1 - hsv[2]);
		// The thumb is centred half a bar width above sliderY. Near the top, where that would rise
		// above the bar, it is pinned to its topmost position instead.
		if (sliderY - sliderWidth >= sliderBounds.top) {
			canvas.drawCircle(sliderX + sliderWidth / 2, sliderY - sliderWidth / 2, (float) (sliderWidth / 2.4), indicatorPaint);
		} else {
			canvas.drawCircle(sliderX + sliderWidth / 2, sliderBounds.top + sliderWidth / 2, (float) (sliderWidth / 2.4), indicatorPaint);
		}

	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is ignored; only the offered sizes count.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        // Ensure we are always a square
        int dimension = Math.min(measuredWidth, measuredHeight);
        setMeasuredDimension(dimension, dimension);
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle written by onSaveInstanceState carries the colour; any other state goes
		// straight to the superclass.
		if (!(state instanceof Bundle)) {
			super.onRestoreInstanceState(state);
			return;
		}

		Bundle b = (Bundle) state;
		
		hsv = b.getFloatArray("color");
		// The superclass state travels inside the same Bundle under "super" and is handed back
		// here.
		super.onRestoreInstanceState(b.getParcelable("super"));
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();

		b.putFloatArray("color", hsv);
		b.putParcelable("super", super.onSaveInstanceState());

		return b;
	}

	@Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		// Sizes cascade from the width: at 300 px this gives wheelRadius 100, sliderWidth 50, a
		// corner radius and gap of 25, and a 200 by 200 wheel bitmap. The wheel is rendered only
		// here, not on each draw.
		wheelRadius = (int) (width / sizeDivisor);
		sliderWidth = (int) (wheelRadius / sliderWidthDivisor);
		sliderCornerRadius = sliderWidth / 2 ;
		sliderGap = sliderWidth / 2;

		wheelBitmap = createHueWheel(wheelRadius * 2, wheelRadius * 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN keeps the view receiving the moves and the release of the
		// same gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			final int dx = x - centerX;
			final int dy = y - centerY;
			final double distance = Math.sqrt(dx * dx + dy * dy);
			final int sliderX = centerX + wheelRadius + sliderGap;

			if (distance<= wheelRadius) {
				// atan2 gives -180 to 180 degrees, and adding 180 maps that to 0 to 360.
				// Saturation is the touch distance as a fraction of the radius, clamped to 0 to 1.
				hsv[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180);
				hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / wheelRadius)));
				invalidate();
			} else if (x >= sliderX - thumbSlop && x <= sliderX + sliderWidth + touchPadding && y >= centerY - wheelRadius + sliderInset
					&& y <= centerY + wheelRadius - sliderInset && distance >= wheelRadius) {
				// Bar touches count from thumbSlop left of the bar to touchPadding past its right
				// edge, between the bar's top and bottom. The offset from the bar top is clamped
				// to 0..sliderLength, and value = 1 - offset / length. Example: a touch 50 px down
				// a 200 px bar gives 0.75.
				int newY = (int) Math.max(0f, Math.min(sliderLength, (int) event.getY() - sliderBounds.top));
				hsv[2] = 1 - newY / sliderLength;
				invalidate();
			}

			// The listener is called on every down or move, even when the touch hits neither the
			// wheel nor the bar and hsv is unchanged.
			if (listener != null) {
				listener.onColorChanged(Color.HSVToColor(hsv), true, false);
				listener.onColorPicked(true, Color.HSVToColor(hsv));
			}

			return true;
		case MotionEvent.ACTION_UP:
			// On release, onColorPicked gets false to mark the end of the drag.
			if (listener != null) {
				listener.onColorPicked(false, Color.HSVToColor(hsv));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	public void setColor(int color) {
		// Overwrites hsv in place and repaints; the listener is not called.
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	/**
	 * This class always passes touch true and inside false to onColorChanged. It passes moving
	 * true to onColorPicked during a drag and false on release.
	 */
	public interface ColorChangeListener {
		void onColorChanged(int color, boolean touch, boolean inside);
		void onColorPicked(boolean moving, int color);
	}
	
	public void setOnColorChangeListener(ColorChangeListener listener) {
		this.listener = listener;
	}
}
