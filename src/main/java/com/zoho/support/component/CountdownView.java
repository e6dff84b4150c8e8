/*
 * ProgressBar that counts down whole seconds and draws the remaining count as centred text.
 * setTime sets the maximum and builds a CountDownTimer whose ticks feed setProgress, and start
 * runs that timer. setProgress updates the text and hides the view at zero. Saving instance state
 * cancels the timer, and restoring rebuilds one from the restored progress, which is not started
 * until start is called. When a timer finishes, running is cleared and the FinishListener, if set,
 * is told.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zoho.support.util.AppUtils;
import com.zoho.evvevel.resources.FontManager;

import app.locale2.ThemeHelper;

import app.review.ui.FinishListener;

public class CountdownView extends ProgressBar {

    /**
     * The text drawn in the centre, holding the last progress value as a string.
     */
    protected String text = "";
    Rect textBounds;
    int padding;
    private TextPaint textPaint;
    /**
     * Set by start; cleared by stop, by a timer's onFinish and when progress reaches 0.
     */
    private boolean running;

    private int time;
    CountDownTimer timer;
    FinishListener listener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        padding = AppUtils.dpToPx(1.0F);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ThemeHelper.getAccentColor());
        textPaint.setTextSize(AppUtils.spToPx(12));
        textPaint.setSubpixelText(true);
        textPaint.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        textBounds=new Rect();

    }

    public boolean isRunning() {
        return running;
    }

    public void start(){
        timer.start();
        running=true;
    }

    public void stop() {
        running = false;
        // Only with a timer does stop cancel it and hide the view; without one it just clears
        // running.
        if (timer != null) {
            timer.cancel();
            androidx.transition.TransitionManager.beginDelayedTransition((ViewGroup) getParent());
            setVisibility(GONE);
        }
    }

    public int getTime() {
        return time;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centres the text: x = (width - left - right) / 2, so width 80 with bounds 2..18 gives
        // 30, and the glyphs span 32..48 around 40.
        canvas.drawText(text, (getWidth() - textBounds.left - textBounds.right) >> 1, (getHeight() - textBounds.top - textBounds.bottom) >> 1, textPaint);
        super.onDraw(canvas);


    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and measures a square whose side is the width of the first
        // three characters of " 10 " plus 24 dp of padding.
        textPaint.getTextBounds(" 10 ", 0, 3, textBounds);
        setMeasuredDimension(textBounds.width() + 24 * padding, textBounds.width() + 24 * padding);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Progress is in seconds, so times 1000 gives the remaining milliseconds, with a tick each
        // second.
        timer = new CountDownTimer(getProgress()*1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is in milliseconds and integer division floors it, so 4999 ms shows 4.
                setProgress((int) (l/1000));
            }

            @Override
            public void onFinish() {
                running=false;
                if(listener != null){
                    listener.onFinish();
                }
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        if (timer != null) {
            timer.cancel();
        }
        return super.onSaveInstanceState();
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        text=String.valueOf(progress);
        super.setProgress(progress);
        if(progress==0) {
            if (timer !=null) {
                androidx.transition.TransitionManager.beginDelayedTransition((ViewGroup) getParent());
            }
            running=false;
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
    }

    public void setTime(int time) {
        this.time = time;
        setMax(this.time);
        timer  = new CountDownTimer(this.time*1000, 1000) {
            @Override
            public void onTick(long l) {
                setProgress((int) (l / 1000));
            }

            @Override
            public void onFinish() {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }
}
