/*
 * Saves a translucent canvas layer via saveLayerAlpha and returns its save count.
 */
package graphics.util;

import android.graphics.Canvas;

public abstract class CanvasHelper {
    public static int saveLayer(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
