/*
 * Custom view that draws a color-picker button as an icon with a tinted indicator layered over it.
 * A styled boolean read at construction picks text-color or background-color mode, which fixes
 * both drawables and the starting color. setSelectedColor later changes the indicator tint and
 * triggers a redraw. Each draw rebuilds both bitmaps from their drawable resources.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.htmlparse.R;

import app.editor.util.RichEditorHtml;

public class ColorPickerView extends View {
    /**
     * Stays true only when no attributes are passed; when attributes are passed, a missing
     * isTextColor reads as false.
     */
    boolean textMode=true;

    private int indicatorIcon = -1;
    private int iconRes=-1;
    private int selectedColor = -1;

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.ColorPickerView, 0, 0);
            try {
                this.textMode = a.getBoolean(R.styleable.ColorPickerView_isTextColor, false);
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                a.recycle();
            }
        }

        if (this.textMode) {
            this.iconRes = R.drawable.ic_text_color;
            this.indicatorIcon = R.drawable.ic_text_color_indicator;
            this.selectedColor = RichEditorHtml.getColor(this.getContext(), R.color.default_text_color);
        } else {
            this.iconRes = R.drawable.ic_text_bg;
            this.indicatorIcon = R.drawable.ic_text_bg_color_indicator;
            this.selectedColor = RichEditorHtml.getColor(this.getContext(), R.color.bg_color);
        }
    }


    // A tintColor of -1 leaves the drawable untinted
    public Bitmap createTintedBitmap(Context context, int resId, int tintColor) {
        return createTintedBitmap(context, resId, tintColor, tintColor != -1);
    }

    /**
     * The explicit tint flag lets a caller apply -1, which as a color int is opaque white and
     * which the public overload would skip.
     */
    private Bitmap createTintedBitmap(Context context, int resId, int tintColor, boolean tint) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (tint) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        // The bitmap matches the drawable's intrinsic size, so the drawable needs positive
        // intrinsic dimensions.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps are drawn at the same padded offset, so the indicator lies over the icon.
        int topPadding=this.getContext().getResources().getDimensionPixelSize(R.dimen.colors_custom_view_top);
        int leftPadding=this.getContext().getResources().getDimensionPixelSize(R.dimen.colors_custom_view_padding);



        Bitmap icon = createTintedBitmap(getContext(), this.iconRes, -1);
        canvas.drawBitmap(icon, leftPadding, topPadding, null);
        // Tint is forced so that a selected color of -1 still tints the indicator.
        Bitmap indicator = createTintedBitmap(getContext(), this.indicatorIcon, this.selectedColor, true);
        canvas.drawBitmap(indicator, leftPadding, topPadding, null);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        this.invalidate();
    }

}
