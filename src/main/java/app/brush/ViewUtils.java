/*
 * Static helpers that size popups and colour-picker columns from the display and its
 * configuration, sort colours into light and dark, convert dp to pixels, and draw views or bitmaps
 * into new bitmaps. In getColumnWidth, a share of the screen or parent width is capped by
 * computeColumnSize at a third of the height from getPopupHeight. That height depends on
 * orientation, the screen-size class and hardware keys. isLightColor builds on luminance, and
 * callers use it to choose contrasting overlays. The class is abstract with only static members,
 * so it cannot be instantiated directly.
 */
package app.brush;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zoho.support.R;

import app.review.ui.BaseActivity;

/**
 * Helpers for display metrics, screen sizes, colors and bitmaps of views.
 */
public abstract class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        // Fractional dp are allowed, and the pixel result is truncated toward zero, e.g. 1.3 dp at
        // density 2 is 2.6 and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, int dp) {
        // Same conversion for whole dp, e.g. 5 dp at density 1.5 is 7.5 and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Returns the size of the default display.
     */
    public static Point getDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        return screen;
    }

    public static double luminance(int color) {
        // Weighted sum of the channels, ranging from 0 to 255 with alpha ignored; white gives 255
        // and pure red about 76.
        return Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
    }

    /**
     * Shows the bitmap inside a circular badge
     *
     * @param bitmap         source bitmap, which has to be shown inside the circle
     * @param imageViewSize  diameter of the circle
     * @param textViewHeight extra height added below the circle
     */
    public static Bitmap makeCircleBadge(Bitmap bitmap, int imageViewSize, int textViewHeight) {
        final int w = bitmap.getWidth();
        // The output is the source width wide and the diameter plus textViewHeight tall. ARGB_8888
        // keeps everything outside the circle transparent.
        Bitmap finalBitmap = Bitmap.createBitmap(w, textViewHeight + imageViewSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, imageViewSize);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // An opaque circle is drawn first, and SRC_IN then lets the bitmap show only where that
        // circle has pixels. The centre uses integer division, so a width of 101 puts it at x 50.
        canvas.drawCircle(w / 2, imageViewSize / 2, imageViewSize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Only the top imageViewSize rows of the source are copied, to the same place, and the
        // extra text height is left empty.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return finalBitmap;
    }

    public static float getAspectRatio(Context context) {
        if (isLandscape(context)) {
            return getScreenSize(context).x / getDisplaySize(context).x;
        }
        return getScreenSize(context).y / getDisplaySize(context).y;

    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /**
     * Returns the size of the default display.
     */
    public static Point getScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        return screen;
    }

    public static int getPopupHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Starts at a third of the height. Portrait keeps it, landscape switches to a third of the
        // width, and any other orientation keeps the height-based value.
        int popupHeight = (metrics.heightPixels / 3);
        // portrait mode
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupHeight = (metrics.heightPixels / 3);
        }// landscape mode
        else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popupHeight = (metrics.widthPixels / 3);
        }
        // Example: a small portrait screen 1920 px tall with a 56 px toolbar gives 640 + 56 = 696.
        boolean largeScreen = isLargeScreen(context);
        // small screens add the toolbar height; large screens with hardware keys subtract it
        if (!largeScreen) {
            popupHeight += (int) context.getResources().getDimension(R.dimen.note_editor_tool_bar_height);
        } else if (!hasNoHardwareMenuKey(context)) {
            popupHeight -= (int) context.getResources().getDimension(R.dimen.note_editor_tool_bar_height);
        }
        return popupHeight;
    }


    /**
     * On large screens the parent's measured width is split into 8 columns whether or not
     * isFragment is set. Other screens use a seventh of the screen width, capped by
     * computeColumnSize only outside fragments. isLocked becomes getScreenWidth's multi-window
     * flag.
     */
    public static int getColumnWidth(Context context, boolean isFragment, ViewGroup parent, boolean isLocked) {
        int screenWidth = getScreenWidth(context, isLocked);
        if (isLargeScreen(context)) {
            if (isFragment) {
                return computeColumnSize(context, parent.getMeasuredWidth(), 8);
            }
            return computeColumnSize(context, parent.getMeasuredWidth(), 8);
        }
        // e.g. a 1080 px wide screen gives 1080 / 7 = 154.
        int size = screenWidth / 7;
        if (!isFragment) {
            size = computeColumnSize(context, screenWidth, 7);
        }
        return size;
    }

    public static int getScreenWidth(Context context, Boolean ignoreMultiWindowSize) {
        // A null Boolean throws a NullPointerException on unboxing. Only landscape with the flag
        // set takes the display size; every other path returns the screen size.
        if (ignoreMultiWindowSize) {
            if (isLandscape(context)) {
                return getDisplaySize(context).x;
            }
            return getScreenSize(context).x;
        }
        if (isLargeScreen(context)) {
            return getScreenSize(context).x;
        }
        return getScreenSize(context).x;
    }

    public static int getWidthForLayout(Context context, Boolean ignoreMultiWindowSize) {
        Point size = getScreenSize(context);
        if (ignoreMultiWindowSize) {
            if (isLandscape(context)) {
                return getDisplaySize(context).x;
            }
            return size.x;
        }
        return size.x;
    }

    private static int computeColumnSize(Context context, int measuredWidth, int columnCount) {
        // Returns the smaller of an even share of the width and a third of the popup height after
        // the tab margin. With width 1080 over 7 the share is 154; a popup of 696 minus a 60 px
        // margin gives 636 / 3 = 212, so 154 is returned.
        int columnSize = measuredWidth / columnCount;
        int popupHeight = (getPopupHeight(context) - (int) context.getResources()
                .getDimension(R.dimen.colorpicker_size_margin_tab)) / 3;
        if (popupHeight < columnSize) {
            return popupHeight;
        }
        return columnSize;
    }

    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        Resources resources = context.getResources();
        // Looks up the framework dimension by name at run time; getIdentifier gives 0 when it is
        // not found, and the height then stays 0.
        int resourceId = resources.getIdentifier("actionBarSize", "dimen", "android");
        if (resourceId > 0) {
            actionBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return actionBarHeight;
    }


    public static int getAvailableHeight(Context context) {
        Point size = getDisplaySize(context);
        int screenHeight = getScreenHeight(context);
        int heightWithStatusBar;
        // A display height below the screen height is used as is; otherwise half the action bar
        // height is taken off, e.g. 1920 with a 112 px bar gives 1864.
        if (size.y < screenHeight) {
            heightWithStatusBar = size.y;
        } else {
            int offset = getActionBarHeight(context) / 2;
            heightWithStatusBar = screenHeight - offset;
        }
        return heightWithStatusBar;
    }
    /**
     * A null view gives null. The canvas is filled white first so the view is drawn over an opaque
     * background.
     */
    public static Bitmap captureViewToBitmap(View view, int width, int height, Bitmap.Config bitmapConfig) {
        if (view == null) {
            return null;
        }
        Bitmap result = null;
        try {
            // always ARGB_8888; bitmapConfig is not used here
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE);
            int measuredWidth = canvas.getWidth();
            int measuredHeight = canvas.getHeight();
            // Measures at exactly the bitmap size, but unlike captureViewWithConfig it runs no
            // layout pass, so the view draws with its current bounds.
            view.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            // the bitmap created so far, if any, is still returned
        } catch (Exception e) {
            // the bitmap created so far, if any, is still returned
        }
        return result;
    }

    public static Bitmap captureViewWithConfig(View view, int width, int height, Bitmap.Config bitmapConfig) {
        if (view == null) {
            return null;
        }
        Bitmap result = null;
        try {
            // Uses the requested config over a transparent background. Any Exception gives null,
            // while an OutOfMemoryError is an Error and is not caught here.
            result = Bitmap.createBitmap(width, height, bitmapConfig);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.TRANSPARENT);
            view.setDrawingCacheEnabled(true);
            int measuredWidth = canvas.getWidth();
            int measuredHeight = canvas.getHeight();
            view.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
            // Lays the view out at its measured size from the bitmap's origin so that it draws
            // into the full canvas.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    public static boolean isLightColor(int color) {
        // Only colour value 0 takes this shortcut; other fully transparent values go through
        // luminance, which ignores alpha.
        if (Color.TRANSPARENT == color) {
            return true;
        }
        // Threshold of 170 on the 0–255 scale: grey 0xFF808080 (128) is dark and 0xFFC0C0C0 (192)
        // is light.
        return luminance(color) >= 170;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isEditorLocked(Context context) {
        // Only a BaseActivity can report multi-window mode; any other context counts as not
        // locked.
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isMultiWindowActive();
        }
        return false;
    }

    /**
     * Returns true if the device has neither a permanent menu key nor a hardware back key
     */
    public static boolean hasNoHardwareMenuKey(Context mContext) {
        boolean hasMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }


    public static boolean isLargeScreen(Context c) {
        // A null context counts as not large. The size bits must be the large class or above.
        return c != null && ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }


    /**
     * Only 90, 180 and 270 rotate; any other value, including 0 and negatives, returns the same
     * bitmap object.
     */
    public static Bitmap rotateBitmap(Bitmap src, int rotation) {
        Matrix matrix = new Matrix();
        // rotate is not required
        switch (rotation) {
            default:
                return src;
            case 90:// rotate
                matrix.setRotate(90);
                break;
            case 180:// rotate
                matrix.setRotate(180);
                break;
            case 270:// rotate
                matrix.setRotate(270);
                break;
        }
        // Creates a new filtered bitmap, with width and height swapped for 90 and 270, and leaves
        // the source untouched.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
