/*
 * Paints gradient shadows in three alpha steps of one color: drawArcShadow fills a radial gradient
 * over an arc of an oval, and drawLinearShadow fills a vertical gradient over a rectangle. Each
 * draw saves the canvas, applies the caller's Matrix, draws, then restores. Each also changes the
 * passed RectF in place.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private static final float[] linearPositions = {
            0.0f, 0.5f, 1.0f
    };
    /**
     * These gradient arrays are static, so every instance shares them; each draw call rewrites the
     * entries it needs before building its shader.
     */
    private static final int[] linearColors = new int[3];

    private static final float[] radialPositions = {
            0.0f, 0.0f, 0.5f, 1.0f
    };
    private static final int[] radialColors = new int[4];

    private final Path arcPath = new Path();
    private final Paint pathPaint = new Paint();
    private final Paint arcPaint = new Paint();
    private final Paint radialPaint;
    private final Paint linearPaint;

    private int startColor;
    private int endColor;
    private int midColor;

    public ShadowPainter() {
        this(Color.BLACK);
    }

    /**
     * applyShadowColor runs before radialPaint is assigned, which works because it only touches
     * arcPaint, already created by its field initializer.
     */
    public ShadowPainter(int color) {
        applyShadowColor(color);
        pathPaint.setColor(Color.TRANSPARENT);
        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(radialPaint);
    }

    public Paint getArcPaint() {
        return arcPaint;
    }

    public void applyShadowColor(int shadowColor) {
        // Alphas of 68, 20 and 0 out of 255 give the dark, middle and clear stops; black becomes
        // 0x44000000, 0x14000000 and 0x00000000.
        startColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        arcPaint.setColor(startColor);
    }

    public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rect,
                              int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep draws the gradient reversed and without clipping
        final boolean drawHorizontalEdges = sweepAngle < 0;
        Path edgePath = arcPath;
        if (drawHorizontalEdges) {
            radialColors[0] = 0;
            radialColors[1] = endColor;
            radialColors[2] = midColor;
            radialColors[3] = startColor;
        } else {
            // Wedge from the oval's center along the arc:
            edgePath.rewind();
            edgePath.moveTo(rect.centerX(), rect.centerY());
            edgePath.arcTo(rect, startAngle, sweepAngle);
            edgePath.close();
            // Grow the oval outwards by the shadow size:
            float innerOvalCorrection = -shadowSize;
            rect.inset(innerOvalCorrection, innerOvalCorrection);
            radialColors[0] = 0;
            radialColors[1] = startColor;
            radialColors[2] = midColor;
            radialColors[3] = endColor;
        }
        float radius = rect.width() / 2;
        // Returns before canvas.save, so a zero or negative width leaves the canvas untouched,
        // though rect may already have grown.
        if (radius <= 0) return;
        // Example: a 20-wide oval with shadowSize 10 grows to 40 wide, so radius 20 and offset 1 -
        // 10/20 = 0.5. That gives stops 0, 0.5, 0.75 and 1: start color at radius 10, middle at
        // 15, clear at 20.
        float offset = 1f - shadowSize / radius;
        radialPositions[1] = offset;
        radialPositions[2] = offset + ((1f - offset) / 2);
        RadialGradient shader = new RadialGradient(rect.centerX(), rect.centerY(),
                radius, radialColors, radialPositions, Shader.TileMode.CLAMP);
        radialPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        // The shader is a circle of radius width/2, and the canvas is scaled vertically by
        // height/width; a 40 by 20 rect gives 0.5.
        final float scale = rect.height() / rect.width();
        canvas.scale(1f, scale);
        if (!drawHorizontalEdges) {
            // Keep the shadow out of the wedge itself
            canvas.clipPath(edgePath, Region.Op.DIFFERENCE);
            canvas.drawPath(edgePath, pathPaint);
        }
        canvas.drawArc(rect, startAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    public void drawLinearShadow(Canvas canvas, Matrix matrix, RectF rect, int edgeShadowSize) {
        // Grows the rect upward by edgeShadowSize while keeping its bottom: top 10, bottom 30 with
        // a size of 8 becomes top 2, bottom 30.
        rect.bottom += edgeShadowSize;
        rect.offset(0, -edgeShadowSize);
        // Clear at the top, darkest at the bottom edge.
        linearColors[0] = endColor;
        linearColors[1] = midColor;
        linearColors[2] = startColor;
        LinearGradient shader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                linearColors, linearPositions, Shader.TileMode.CLAMP);
        linearPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, linearPaint);
        canvas.restore();
    }
}
