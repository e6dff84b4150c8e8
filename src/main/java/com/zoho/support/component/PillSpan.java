/*
 * Draws a run of text as a rounded, outlined pill in place of the characters it covers. The
 * constructor derives every size from the given text size. getSize reports the pill width to the
 * text layout, and draw strokes the outline and then fills the text with the span's own Paint, not
 * the one passed in.
 */
package com.zoho.support.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.zoho.support.util.AppUtils;
import com.zoho.evvevel.resources.FontManager;

public class PillSpan extends ReplacementSpan {
  private String text;
  private int borderColor;
  private int textColor;
  private float radius;
  private float textSize;
  private final float verticalPadding;
  private final float borderInset = AppUtils.spToPx(1);
  private float horizontalPadding;
  private Paint paint;

  /**
   * Sizes scale from 80% of the given size: 20 gives 16, a corner radius and horizontal padding of
   * 9.6, and a vertical padding of 4.8.
   */
  public PillSpan(String text, int pillColor, int textColor, float textSize) {
    this.text = text;
    this.borderColor = pillColor;
    this.textColor = textColor;
    this.textSize = textSize * 0.8f;
    this.radius = this.textSize * .6f;
    this.verticalPadding = this.textSize * .3f;
    this.horizontalPadding = this.radius;
    paint = new Paint();
    paint.setTextSize(this.textSize);
    paint.setAntiAlias(true);
    paint.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    paint.setStrokeWidth(borderInset * .8f);
  }

  public String getText() {
    return text;
  }


  @Override
  public void draw(Canvas canvas,
                   CharSequence text,
                   int start, int end,
                   float x, int top, int y, int bottom,
                   Paint paint) {
    this.paint.setColor(this.borderColor);
    // The pill bottom sits one text size plus both vertical paddings below top, so 16 + 9.6 = 25.6
    // below it in the example above.
    float bottomPadding = top + textSize + verticalPadding * 2;
    float width = x + this.paint.measureText(text.subSequence(start, end).toString()) + 2 * horizontalPadding;
    // Inset by the border width so the stroke stays inside the pill; the right edge is clamped to
    // the canvas clip bounds.
    RectF rect = new RectF(x + borderInset, top + borderInset, Math.min(width - borderInset, canvas.getClipBounds().right), bottomPadding - borderInset);
    this.paint.setStyle(Paint.Style.STROKE);
    canvas.drawRoundRect(rect, radius, radius, this.paint);

    this.paint.setColor(this.textColor);
    this.paint.setStyle(Paint.Style.FILL);
    // The baseline sits one vertical padding and two border insets above the pill bottom.
    canvas.drawText(text, start, end, x + horizontalPadding, bottomPadding - verticalPadding - borderInset * 2, this.paint);
  }


  @Override
  public int getSize(Paint paint,
                     CharSequence text,
                     int start, int end,
                     Paint.FontMetricsInt fontMetricsInt) {
    this.paint.setTextSize(textSize);
    // Width is the measured text plus both horizontal paddings. fontMetricsInt is left unchanged,
    // so line height comes from the surrounding text.
    return (int) (this.paint.measureText(text.subSequence(start, end).toString()) + 2 * horizontalPadding);
  }
}
