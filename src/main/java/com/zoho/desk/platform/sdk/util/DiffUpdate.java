/*
 * Value object for a change to itemCount items beginning at positionStart, with equality requiring
 * both numbers to match and the other object to be a DiffUpdate.
 */
package com.zoho.desk.platform.sdk.util;

public final class DiffUpdate extends DiffOperation {

    public final int itemCount;
    public final int positionStart;

    public DiffUpdate(int positionStart, int itemCount) {
        super(0);
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof DiffUpdate)) {
            return false;
        }
        DiffUpdate that = (DiffUpdate) other;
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
        // Computes itemCount + 31 * positionStart: updating 4 items from 1 hashes to 35, the same
        // as a DiffInsert or DiffDelete with those numbers.
        return this.itemCount + Integer.hashCode(this.positionStart) * 31;
    }

    @Override
    public final String toString() {
        return "Update(positionStart=" + this.positionStart + ", itemCount=" + this.itemCount + ")";
    }
}
