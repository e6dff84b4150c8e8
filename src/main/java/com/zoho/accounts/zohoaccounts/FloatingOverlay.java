/*
 * Shows an inflated layout as a floating window over other apps, tied to a host activity's
 * lifecycle. attach stores the host, window manager, position and gravity and inflates the view,
 * so it has to run before setOnClickListener, peek or hide. As a lifecycle observer, peek adds the
 * window when the host is created and hide removes it when the host is destroyed. The
 * builder-style methods return this for chaining.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

class FloatingOverlay implements LifecycleObserver {
    private final int layoutRes, width, height;
    private WindowManager windowManager = null;
    private int gravity = 0, offsetX = 0, offsetY = 0;
    private AppCompatActivity host;
    private View overlayView;

    FloatingOverlay(int layoutRes, int width, int height) {
        this.layoutRes = layoutRes;
        this.width = width;
        this.height = height;
    }

    FloatingOverlay attach(AppCompatActivity host, int offsetX, int offsetY, int gravity) {
        this.host = host;
        host.getLifecycle().addObserver(this);
        windowManager = (WindowManager) host.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.gravity = gravity;
        overlayView = LayoutInflater.from(host).inflate(layoutRes, null, false);
        return this;
    }

    public FloatingOverlay setOnClickListener(View.OnClickListener listener) {
        overlayView.setOnClickListener(listener);
        return this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void hide() {
        // removeView is only attempted while the view is showing, so a host destroyed without the
        // overlay ever being added is left alone.
        if (overlayView.isShown()) {
            windowManager.removeView(overlayView);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    FloatingOverlay peek() {
        // Overlay window type: TYPE_APPLICATION_OVERLAY from Android O on, TYPE_SYSTEM_ALERT
        // before.
        int layoutFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY 
            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // Without the draw-over-apps permission nothing is shown; the isShown check keeps the same
        // view from being added twice.
        if (Settings.canDrawOverlays(host) && !overlayView.isShown()) {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    width,
                    height,
                    offsetX,
                    offsetY,
                    layoutFlag,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);
            params.gravity = this.gravity;

            windowManager.addView(overlayView, params);
        }

        return this;
    }
}
