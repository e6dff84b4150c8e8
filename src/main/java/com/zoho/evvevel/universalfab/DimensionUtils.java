package com.zoho.evvevel.universalfab;

import android.content.Context;
import android.os.Build;

/**
 * Size helpers of the speed-dial views.
 */
final class DimensionUtils {

    private DimensionUtils() {
    }

    /** dp to whole pixels at the context's density, rounded to the nearest pixel. */
    static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Whether views cast shadows from their elevation (Lollipop and later). */
    static boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
