package com.zoho.support.scribble;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The sketch canvas's frame: two fingers zoom (pinch) and move (drag) its content, one finger
 * draws on the content. Every change of the zoom goes to the {@link ScaleListener} with the zoom,
 * the pivot and the view-to-content matrix, so the canvas can map touches back to its bitmap.
 */
public class ZoomView extends FrameLayout {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private ScaleListener scaleListener;
    private float zoom = 1f;
    private float pivotX;
    private float pivotY;
    private float translateX;
    private float translateY;
    private float lastFocusX;
    private float lastFocusY;
    private boolean scaling;

    public interface ScaleListener {
        void onZoomMatrixChanged(float zoom, float pivotX, float pivotY, Matrix matrix);
    }

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                pivotX = detector.getFocusX();
                pivotY = detector.getFocusY();
                translateX += detector.getFocusX() - lastFocusX;
                translateY += detector.getFocusY() - lastFocusY;
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                if (zoom == MIN_ZOOM) {
                    translateX = 0f;
                    translateY = 0f;
                }
                applyZoom();
                return true;
            }
        });
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two or more fingers zoom the content; a single finger goes on to the canvas.
        if (ev.getPointerCount() > 1) {
            scaling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scaling = false;
        }
        return scaling || super.onTouchEvent(event);
    }

    private void applyZoom() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            content.setPivotX(0f);
            content.setPivotY(0f);
            content.setScaleX(zoom);
            content.setScaleY(zoom);
            content.setTranslationX(translateX + pivotX * (1 - zoom));
            content.setTranslationY(translateY + pivotY * (1 - zoom));
        }
        // The matrix maps a touch on the screen to the unzoomed canvas.
        matrix.reset();
        matrix.postTranslate(-(translateX + pivotX * (1 - zoom)), -(translateY + pivotY * (1 - zoom)));
        matrix.postScale(1f / zoom, 1f / zoom);
        if (scaleListener != null) {
            scaleListener.onZoomMatrixChanged(zoom, pivotX, pivotY, new Matrix(matrix));
        }
    }
}
