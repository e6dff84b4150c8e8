/*
 * Drawable that paints a bitmap either as a circle or as a rounded rectangle with a 25dp corner
 * radius. needToResize chooses the mode. In circle mode, onBoundsChange rescales the bitmap to the
 * bounds and draw builds a shader from it each time. Otherwise, draw fills the bounds rectangle
 * through the shader built in initSetup.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundImageCreator extends Drawable {

    private final RectF rectangle = new RectF();

    /**
     * True selects circle mode with rescaling. False, which the two-argument constructor leaves in
     * place, gives the rounded rectangle.
     */
    boolean needToResize;

    private Bitmap bitmap;

    private BitmapShader bitmapShader;

    private Paint paint;

    private float cornerRadius;

    /**
     * Stays 0, so the rectangle matches the bounds exactly.
     */
    private int margin;

    Context context;

    Shader.TileMode mode = Shader.TileMode.CLAMP;

    public RoundImageCreator(Bitmap bitmap, Context context) {

        this.context = context;
        this.bitmap = bitmap;
        initSetup();
    }

    public RoundImageCreator(Bitmap bitmap, Context context, boolean needToResize) {

        this.context = context;
        this.bitmap = bitmap;
        this.needToResize = needToResize;
        initSetup();
    }

    void initSetup(){

        // 25dp in pixels plus half a pixel; at density 2 this gives 50.5.
        cornerRadius = (context.getResources().getDisplayMetrics().density * 25.0f + 0.5f);
        paint = new Paint();
        paint.setAntiAlias(true);
        bitmapShader = new BitmapShader(bitmap, mode, mode);

    }


    @Override
    public void draw(Canvas canvas) {

        if (needToResize) {

            // A new shader is built on each draw because onBoundsChange may have replaced bitmap
            // after initSetup built bitmapShader.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Integer division: a width of 101 gives 50. The radius is the smaller half-side, so on
            // a non-square canvas the circle fits within the shorter edges.
            float rx=canvas.getWidth()/2;
            float ry=canvas.getHeight()/2;
            canvas.drawCircle(rx, ry, Math.min(rx, ry), paint);
        } else {

            cornerRadius = (context.getResources().getDisplayMetrics().density * 25.0f + 0.5f);
            paint.setShader(getComposeShader());
            canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, paint);
        }
    }

    private ComposeShader getComposeShader() {

        float centerX = rectangle.centerX();
        float centerY = rectangle.centerX();
        float radius = rectangle.centerX() * 1.3f;
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, Color.TRANSPARENT, Color.TRANSPARENT, mode);
        ComposeShader shader = new ComposeShader(bitmapShader, radialGradient, PorterDuff.Mode.SRC_OVER);

        return shader;
    }


    @Override

    public void setAlpha(int alpha) {

        paint.setAlpha(alpha);
    }

    @Override

    public void setColorFilter(ColorFilter colorFilter) {

        paint.setColorFilter(colorFilter);
    }

    @Override

    public int getOpacity() {

        // Translucent because the area outside the circle or the rounded corners is left
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override

    protected void onBoundsChange(Rect bounds) {

        super.onBoundsChange(bounds);
        rectangle.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

        if(needToResize) {

            // Rescales only when the size differs, so repeated bounds changes to the same size
            // reuse the bitmap.
            if (bounds.width() != bitmap.getWidth() || bounds.height() != bitmap.getHeight()) {

                bitmap = resizeBitmap(bitmap, bounds.width(), bounds.height());
            }
        }
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. A 200x100 source for 100x100
     * bounds gets xScale 0.5 and yScale 1.0, giving a 100x100 bitmap. Filtering is turned off.
     */
    private Bitmap resizeBitmap(Bitmap source, int newWidth, int newHeight) {

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(xScale, yScale);

        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, scaleMatrix, false);

        return scaledBitmap;
    }

}
