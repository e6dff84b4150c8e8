/*
 * Value object describing a removal of itemCount items starting at positionStart, equal to another
 * only when both numbers match.
 */
package com.zoho.desk.platform.sdk.util;

public final class DiffDelete extends DiffOperation {
    public final int itemCount;
    public final int positionStart;

    public DiffDelete(int positionStart, int itemCount) {
        // The 0 is discarded by DiffOperation's constructor.
        super(0);
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof DiffDelete)) {
            return false;
        }

        DiffDelete that = (DiffDelete) other;
        if(positionStart != that.positionStart) {
            return false;
        }
        if(itemCount != that.itemCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Works out to itemCount + 31 * positionStart, the trailing term being zero; a delete at 2
        // of 3 items hashes to 65.
        return this.itemCount + Integer.hashCode(this.positionStart) * 31 + 0 * 31;
    }

    @Override
    public final String toString() {
        return "Delete(positionStart=" + this.positionStart + ", itemCount=" + this.itemCount + ")";
    }
}
