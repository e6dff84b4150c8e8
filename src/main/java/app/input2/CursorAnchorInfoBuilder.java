/*
 * Fills a CursorAnchorInfo for the input method from a text field value, its layout result and
 * coordinate rectangles. buildCursorAnchorInfo resets the builder and sets the matrix and
 * selection range. Then, as each boolean switch allows, it adds an insertion marker, composing
 * text with per-character bounds, editor bounds and visible line bounds. The marker and character
 * helpers pass offsets through offsetMapping.b before querying layoutResult. They set visibility
 * flags by testing against the container rectangle with containsPoint.
 */
package app.input2;

import android.graphics.Matrix;
import android.os.Build;
import android.view.inputmethod.CursorAnchorInfo;

import androidx.compose.ui.text.q3_2;
import androidx.compose.ui.text.style.ResolvedTextDirection;
import androidx.compose.ui.text.w3_2;
import androidx.compose.ui.text.x3_2;

import app.layout.LayoutCoordinates;

import kotlin.ranges.RangesKt;

public abstract class CursorAnchorInfoBuilder {
    public static final CursorAnchorInfo buildCursorAnchorInfo(CursorAnchorInfo.Builder builder, androidx.compose.ui.text.input.t0_2 value, androidx.compose.ui.text.input.j0_2 offsetMapping, q3_2 layoutResult, Matrix localToScreen, LayoutCoordinates layoutCoordinates, LayoutCoordinates innerTextFieldBounds, boolean includeInsertionMarker, boolean includeCharacterBounds, boolean includeEditorBounds, boolean includeLineBounds) {
        int compositionStart;
        int compositionEnd;
        // Resetting first stops a reused builder from carrying bounds or composing text over from
        // an earlier call.
        builder.reset();
        builder.setMatrix(localToScreen);
        // This same selection start also positions the insertion marker.
        int selectionStart = w3_2.l(value.l());
        builder.setSelectionRange(selectionStart, w3_2.k(value.l()));
        if (includeInsertionMarker) {
            addInsertionMarker(builder, selectionStart, offsetMapping, layoutResult, layoutCoordinates);
        }
        if (includeCharacterBounds) {
            w3_2 composition = value.k();
            if (composition != null) {
                compositionStart = w3_2.l(composition.r());
            } else {
                compositionStart = -1;
            }
            w3_2 composition2 = value.k();
            if (composition2 != null) {
                compositionEnd = w3_2.k(composition2.r());
            } else {
                compositionEnd = -1;
            }
            // A null composition gives -1 for both ends, and an empty range such as 4..4 fails
            // start < end. In both cases no composing text or character bounds are added.
            if (compositionStart >= 0 && compositionStart < compositionEnd) {
                builder.setComposingText(compositionStart, value.m().subSequence(compositionStart, compositionEnd));
                addCharacterBounds(builder, compositionStart, compositionEnd, offsetMapping, layoutResult, layoutCoordinates);
            }
        }
        // setEditorBoundsInfo exists only from API 33 and addVisibleLineBounds only from API 34,
        // so lower versions skip these steps even when they are requested.
        if (Build.VERSION.SDK_INT >= 33 && includeEditorBounds) {
            EditorBoundsHelper.applyEditorBounds(builder, innerTextFieldBounds);
        }
        if (Build.VERSION.SDK_INT >= 34 && includeLineBounds) {
            VisibleLineBoundsHelper.addVisibleLines(builder, layoutResult, layoutCoordinates);
        }
        return builder.build();
    }

    private static final CursorAnchorInfo.Builder addInsertionMarker(CursorAnchorInfo.Builder builder, int offset, androidx.compose.ui.text.input.j0_2 offsetMapping, q3_2 layoutResult, LayoutCoordinates containerCoordinates) {
        // A negative offset leaves the builder with no insertion marker.
        if (offset < 0) {
            return builder;
        }
        int transformedOffset = offsetMapping.b(offset);
        LayoutCoordinates cursorRect = layoutResult.e(transformedOffset);
        // The marker's x is clamped to at least 0 and at most the int in the upper 32 bits of
        // layoutResult.B().
        float x = RangesKt.coerceIn(cursorRect.getLeft(), 0.0f, (int) (layoutResult.B() >> 32));
        float top = cursorRect.getTop();
        float bottom = cursorRect.getBottom();
        boolean topVisible = containsPoint(containerCoordinates, x, top);
        boolean bottomVisible = containsPoint(containerCoordinates, x, bottom);
        boolean isRtl = layoutResult.c(transformedOffset) == ResolvedTextDirection.Rtl;
        // 1: has visible region, 2: has invisible region, 4: right-to-left
        int flags = (topVisible || bottomVisible) ? 1 : 0;
        // Example: top inside the container and bottom outside gives 1, then 1|2 = 3, or 7 in
        // right-to-left text. Both ends inside gives 1 alone.
        if (!topVisible || !bottomVisible) {
            flags |= 2;
        }
        if (isRtl) {
            flags |= 4;
        }
        return builder.setInsertionMarkerLocation(x, top, bottom, bottom, flags);
    }

    private static final CursorAnchorInfo.Builder addCharacterBounds(CursorAnchorInfo.Builder builder, int start, int end, androidx.compose.ui.text.input.j0_2 offsetMapping, q3_2 layoutResult, LayoutCoordinates coordinates) {
        int startOffset = offsetMapping.b(start);
        int endOffset = offsetMapping.b(end);
        // The array holds four floats per mapped character, counted from startOffset. Example with
        // an identity mapping, start 2 and end 5: 12 floats, and character 3 reads indexes 4 to 7.
        // Each i must map into [startOffset, endOffset) for its index to fit.
        float[] bounds = new float[(endOffset - startOffset) * 4];
        layoutResult.w().c(x3_2.b(startOffset, endOffset), bounds, 0);
        for (int i = start; i < end; i++) {
            int charOffset = offsetMapping.b(i);
            int index = (charOffset - startOffset) * 4;
            LayoutCoordinates charRect = new LayoutCoordinates(bounds[index], bounds[index + 1], bounds[index + 2], bounds[index + 3]);
            // 1: has visible region, 2: has invisible region, 4: right-to-left
            int flags = coordinates.overlaps(charRect) ? 1 : 0;
            // A character clipped on one side overlaps the container but has a corner outside it,
            // so it gets 1|2 = 3.
            if (!containsPoint(coordinates, charRect.getLeft(), charRect.getTop()) || !containsPoint(coordinates, charRect.getRight(), charRect.getBottom())) {
                flags |= 2;
            }
            if (layoutResult.c(charOffset) == ResolvedTextDirection.Rtl) {
                flags |= 4;
            }
            builder.addCharacterBounds(i, charRect.getLeft(), charRect.getTop(), charRect.getRight(), charRect.getBottom(), flags);
        }
        return builder;
    }

    /**
     * Edges count as inside. For left 0, right 10, top 0 and bottom 20, the point (10, 20) returns
     * true and (10.5, 5) returns false.
     */
    public static final boolean containsPoint(LayoutCoordinates layoutCoordinates, float x, float y) {
        float left = layoutCoordinates.getLeft();
        if (x <= layoutCoordinates.getRight() && left <= x) {
            float top = layoutCoordinates.getTop();
            if (y <= layoutCoordinates.getBottom() && top <= y) {
                return true;
            }
        }
        return false;
    }
}
