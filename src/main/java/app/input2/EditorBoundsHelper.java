/*
 * Converts one rectangle with RectUtils.toRect and sets it as both the editor and the handwriting
 * bounds of an EditorBoundsInfo on a CursorAnchorInfo builder. The singleton holds no state.
 */
package app.input2;

import android.view.inputmethod.CursorAnchorInfo;

import app.geometry.RectUtils;
import app.layout.LayoutCoordinates;

public final class EditorBoundsHelper {
    public static final EditorBoundsHelper INSTANCE = new EditorBoundsHelper();

    public static final CursorAnchorInfo.Builder applyEditorBounds(CursorAnchorInfo.Builder builder, LayoutCoordinates bounds) {
        return builder.setEditorBoundsInfo(EditorBoundsInfoFactory.createBuilder().setEditorBounds(RectUtils.toRect(bounds)).setHandwritingBounds(RectUtils.toRect(bounds)).build());
    }

    private EditorBoundsHelper() {
    }
}
