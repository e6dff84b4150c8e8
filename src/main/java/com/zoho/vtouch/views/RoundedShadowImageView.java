/*
 * Draws the assigned bitmap as a circle cut from a square the size of the view's shorter side,
 * over a slightly larger white disc with a soft black shadow. The bitmap is kept in a field when
 * setImageBitmap is called, and onDraw paints from that field alone without calling the inherited
 * drawing.
 */
package com.zoho.vtouch.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * This class has methods and properties to Apply shadow to the Rounded Image.
 */

public class RoundedShadowImageView extends VImageView
{
 /**
  * Margin in pixels between the canvas edge and the white disc; both radii in onDraw are derived
  * from it.
  */
 private int borderWidth = 4;
 private Paint	bitmapPaint = null;
 private Paint	borderPaint = null;
 private Bitmap	image = null;

 public RoundedShadowImageView(Context context) {
  super(context);
  init();
 }

 public RoundedShadowImageView(Context context, AttributeSet attrs) {
  super(context, attrs);
  init();
 }

 public RoundedShadowImageView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  init();
 }

 /**
  * From API 11 the view is moved to a software layer and the shadow layer is added; setShadowLayer
  * on an ordinary paint is drawn in software rendering, so the shadow needs the layer change.
  */
 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
 private void init() {
  borderPaint = new Paint();
  borderPaint.setColor(Color.WHITE);
  borderPaint.setAntiAlias(true);
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
   setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
   borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
  }
  borderPaint.setColorFilter(null);
  bitmapPaint = new Paint();
  bitmapPaint.setAntiAlias(true);
 }

 /**
  * Caches the bitmap for onDraw; a drawable set by another setter leaves the field unchanged.
  */
 public void setImageBitmap(Bitmap image) {
  this.image = image;
  super.setImageBitmap(image);
 }

 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
 @Override
 public void onDraw(Canvas canvas) {
  // With no cached bitmap nothing is drawn, since the inherited drawing is not called.
  if (image == null) {
   return;
  }
  int width = canvas.getWidth();
  if (canvas.getHeight() < width) {
   width = canvas.getHeight();
  }
  // Example: a 100-wide canvas gives centerX (100-8)/2 = 46, so both circles centre at 50; the
  // white disc has radius 46 and the image circle has radius 42.
  int centerX = (width - (borderWidth * 2)) / 2;
  canvas.drawCircle(borderWidth + centerX, borderWidth + centerX, ((width - (borderWidth * 2)) / 2) + borderWidth - 4.0f, borderPaint);
  // The bitmap is stretched to a width-by-width square on every draw, so non-square images are
  // distorted rather than cropped.
  Bitmap b = Bitmap.createScaledBitmap(image, width, width, false);
  BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
  bitmapPaint.setShader(shader);
  canvas.drawCircle(borderWidth + centerX, centerX + borderWidth, ((width - (borderWidth * 2)) / 2) - 4.0f, bitmapPaint);
 }
        
}
