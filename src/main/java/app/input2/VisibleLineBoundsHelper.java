/*
 * Adds, for each line index from the index at the rectangle's top through the index at its bottom,
 * the four values layoutResult.s, v, t and m give, as visible line bounds on a CursorAnchorInfo
 * builder.
 */
package app.input2;

import android.view.inputmethod.CursorAnchorInfo;

import androidx.compose.ui.text.q3_2;

import app.layout.LayoutCoordinates;

import kotlin.ranges.RangesKt;

public final class VisibleLineBoundsHelper {
    public static final VisibleLineBoundsHelper INSTANCE = new VisibleLineBoundsHelper();

    public static final CursorAnchorInfo.Builder addVisibleLines(CursorAnchorInfo.Builder builder, q3_2 layoutResult, LayoutCoordinates innerBounds) {
        if (innerBounds.isEmpty()) {
            return builder;
        }
        // Both indexes are clamped into 0..lastLine and the loop includes both ends. Example: n()
        // = 5 gives lastLine 4, and r(top) = -1 and r(bottom) = 9 become 0 and 4, adding five
        // entries. An empty rectangle adds nothing.
        int lastLine = RangesKt.coerceAtLeast(layoutResult.n() - 1, 0);
        int firstVisibleLine = RangesKt.coerceIn(layoutResult.r(innerBounds.getTop()), 0, lastLine);
        int lastVisibleLine = RangesKt.coerceIn(layoutResult.r(innerBounds.getBottom()), 0, lastLine);
        if (firstVisibleLine > lastVisibleLine) {
            return builder;
        }
        while (true) {
            builder.addVisibleLineBounds(layoutResult.s(firstVisibleLine), layoutResult.v(firstVisibleLine), layoutResult.t(firstVisibleLine), layoutResult.m(firstVisibleLine));
            if (firstVisibleLine == lastVisibleLine) {
                return builder;
            }
            firstVisibleLine++;
        }
    }

    private VisibleLineBoundsHelper() {
    }
}
