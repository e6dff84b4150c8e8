/*
 * Adapts a RowTarget to IntrinsicsMeasurer. Lookups go through the target's table.
 */
package app.util.holder;

import runtime.LayoutInfo;
import runtime.Measurable;
import runtime.RowTarget;

public final class RowIntrinsicsMeasurer
extends IntrinsicsMeasurer {
    private final RowTarget target;

    public RowIntrinsicsMeasurer(RowTarget target) {
        this.target = target;
    }

    @Override
    public int getIntrinsicSize(Measurable measurable) {
        RowTarget target = this.target;
        // The index comes from the table's find but is measured by the target itself, whereas
        // layout info below comes from the table.
        return target.measure(target.getTable().find(measurable));
    }

    @Override
    public LayoutInfo getLayoutInfo(Measurable measurable) {
        return target.getTable().get(target.getTable().find(measurable));
    }
}
