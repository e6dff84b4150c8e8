/*
 * Crops a bitmap to its centred square, then paints that square through a circle so the corners
 * come out transparent, as a Picasso transformation cached under the key "circle". Both the source
 * and the square copy are recycled, so only the returned circular bitmap stays usable.
 */
package com.zoho.desk.asap.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    @Override
    public String key(){ return "circle"; }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The larger side is trimmed equally on both ends: a 300x200 source gives size 200 and a
        // crop starting at x 50, y 0.
        Bitmap squaredBitmap = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig() != null ?
                source.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // A circle of radius size/2 centred at (r, r) exactly fills the square canvas.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        squaredBitmap.recycle();
        return bitmap;
    }
}
