/*
 * Value object for an insertion of itemCount items at positionStart; two inserts are equal only
 * when both numbers match, and never equal a delete or update with the same numbers.
 */
package com.zoho.desk.platform.sdk.util;

public final class DiffInsert extends DiffOperation {

    public final int itemCount;
    public final int positionStart;

    public DiffInsert(int positionStart, int itemCount) {
        super(0);
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof DiffInsert)) {
            return false;
        }
        DiffInsert that = (DiffInsert) other;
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
        // Same formula as the delete and update types: inserting 3 items at 2 gives 3 + 62 = 65,
        // so equal numbers across types share a hash and only equals tells them apart.
        return this.itemCount + Integer.hashCode(this.positionStart) * 31;
    }

    @Override
    public final String toString() {
        return "Insert(positionStart=" + this.positionStart + ", itemCount=" + this.itemCount + ")";
    }
}
