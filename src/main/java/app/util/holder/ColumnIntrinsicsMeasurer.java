/*
 * Adapts a ColumnTarget to IntrinsicsMeasurer: each call finds the measurable in the target and
 * then measures it or fetches its layout info.
 */
package app.util.holder;

import runtime.ColumnTarget;
import runtime.LayoutInfo;
import runtime.Measurable;

public final class ColumnIntrinsicsMeasurer
extends IntrinsicsMeasurer {
    private final ColumnTarget target;

    public ColumnIntrinsicsMeasurer(ColumnTarget target) {
        this.target = target;
    }

    @Override
    public int getIntrinsicSize(Measurable measurable) {
        ColumnTarget target = this.target;
        // The value from find is passed straight back to the same target.
        return target.measure(target.find(measurable));
    }

    @Override
    public LayoutInfo getLayoutInfo(Measurable measurable) {
        ColumnTarget target = this.target;
        return target.get(target.find(measurable));
    }
}
