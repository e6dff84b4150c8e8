/*
 * Shifts coord by the origin of the value that a.Q(b, false) returns; relativeOffset is the
 * visible entry point and computeRelativeOffset does the work.
 */
package bringintoview;

import androidx.compose.ui.layout.v_2;

import geometry.LayoutCoordinates;

abstract class LayoutOffsets {
    public static final LayoutCoordinates relativeOffset(v_2 a, v_2 b, LayoutCoordinates coord) {
        return computeRelativeOffset(a, b, coord);
    }

    private static final LayoutCoordinates computeRelativeOffset(v_2 a, v_2 b, LayoutCoordinates coord) {
        return coord.offsetBy(a.Q(b, false).getOrigin());
    }
}
