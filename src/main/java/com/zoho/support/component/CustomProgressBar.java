/*
 * ProgressBar that prints the current percentage, such as "42%", centred over the bar, and turns
 * indeterminate while progress is 0. It measures itself as a square wide enough for the percentage
 * text.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zoho.support.R;
import com.zoho.support.util.AppUtils;
import com.zoho.evvevel.resources.FontManager;

public class CustomProgressBar extends ProgressBar {

    private TextPaint textPaint;
    Rect textBounds;
    int padding;
    /**
     * Text size in sp; init reads it once, so later changes to this field do not reach the paint.
     */
    int textSize=14;
    protected String text = "";

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    protected void init() {
        padding = AppUtils.dpToPx(1.0F);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.primary_text_color));
        textPaint.setTextSize(AppUtils.spToPx(textSize));
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        textBounds=new Rect();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, (getWidth() - textBounds.left - textBounds.right) >> 1, (getHeight() - textBounds.top - textBounds.bottom) >> 1, textPaint);
        super.onDraw(canvas);


    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures " 100%" (the first five characters) so the widest value fits; the side is that
        // width plus 32 dp, ignoring the parent's specs.
        textPaint.getTextBounds(" 100% ", 0, 5, textBounds);
        setMeasuredDimension(textBounds.width()+32*padding , textBounds.width() + 32 * padding);
    }

    public synchronized void setColor(int color){
        textPaint.setColor(color);
        drawableStateChanged();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Zero progress switches to the indeterminate animation, and any other value switches back
        // to a determinate bar.
        setIndeterminate(progress==0);
        text=progress+"%";
        super.setProgress(progress);
    }
}
