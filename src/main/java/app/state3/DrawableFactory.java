/*
 * A static helper that wraps a ColorStateList in a new ColorStateListDrawable; the abstract class
 * itself holds no state.
 */
package app.state3;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorStateListDrawable;

public abstract class DrawableFactory {

    public static ColorStateListDrawable createColorStateDrawable(ColorStateList colors) {
        return new ColorStateListDrawable(colors);
    }

}
