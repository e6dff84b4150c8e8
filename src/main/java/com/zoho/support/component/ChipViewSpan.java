/*
 * Replaces a run of text with a rounded chip: an outline in the background color around the text,
 * which is drawn in the text color. All sizes derive from the text size passed in. getSize reports
 * the width so the layout reserves space, and draw paints inside that space.
 */
package com.zoho.support.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.zoho.support.util.AppUtil;
import com.zoho.evvevel.resources.FontManager;

public class ChipViewSpan extends ReplacementSpan{

    private float mTextSize;
    private float cornerRadius;
    private final float verticalPadding;
    private float horizontalPadding;
    private final float sp = AppUtil.convertSpToPixel(1);
    private int mBackgroundColor;
    private int mTextColor;
    private Paint spanPaint;
    private String text;

    public ChipViewSpan(String text,
                        @ColorInt int backgroundColor, @ColorInt int textColor,
                        float textSize) {
        super();
        this.text = text;
        this.mBackgroundColor = backgroundColor;
        this.mTextColor = textColor;
        // Chip text is drawn at 80% of the given size, and radius and padding scale from that: a
        // textSize of 40 gives text 32, corner radius and horizontal padding 19.2, vertical
        // padding 9.6.
        this.mTextSize = textSize * .8f;
        cornerRadius = (mTextSize * 0.6f);
        verticalPadding = mTextSize * 0.3f;
        this.horizontalPadding = cornerRadius;
        spanPaint = new Paint();
        spanPaint.setTextSize(this.mTextSize);spanPaint.setAntiAlias(true);
        spanPaint.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        spanPaint.setStrokeWidth(sp * .8f);

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        spanPaint.setTextSize(mTextSize);
        // Only the width is returned and fontMetricsInt is left untouched, so line height comes
        // from the surrounding text; width is measured text plus padding on both sides, truncated
        // to int.
        float chipSize = spanPaint.measureText(charSequence.subSequence(start, end).toString());
        return (int) (chipSize + horizontalPadding * 2);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        spanPaint.setColor(mBackgroundColor);

        float RectTop = top;
        float RectBottom = RectTop + verticalPadding * 2 + mTextSize;
        float chipSize = spanPaint.measureText(charSequence.subSequence(start, end).toString());
        float RectRight = x + chipSize + horizontalPadding * 2;
        float RectLeft = x;

        // The rectangle is inset by 1 sp on each side, and its right edge is clamped to the canvas
        // clip, so a chip near the edge is cut short instead of drawn outside.
        RectF backgroundRect = new RectF(RectLeft + sp, RectTop + sp,
                Math.min(RectRight - sp, canvas.getClipBounds().right), RectBottom - sp);
        spanPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, spanPaint);
        spanPaint.setColor(mTextColor);
        spanPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(charSequence, start, end, x + horizontalPadding,
                RectBottom - verticalPadding - (sp * 2), spanPaint);
    }

    /**
     * The stored text is separate from what is drawn; getSize and draw measure the spanned
     * character range instead.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
