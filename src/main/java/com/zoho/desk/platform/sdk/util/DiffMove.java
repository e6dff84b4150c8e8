/*
 * Value object for moving one item from fromPosition to toPosition; equality needs both positions
 * to match, so a move from 1 to 4 differs from one from 4 to 1.
 */
package com.zoho.desk.platform.sdk.util;

public final class DiffMove extends DiffOperation {

    public final int fromPosition;
    public final int toPosition;

    public DiffMove(int fromPosition, int toPosition) {
        super(0);
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof DiffMove)) {
            return false;
        }
        DiffMove that = (DiffMove) other;
        if(fromPosition != that.fromPosition) {
            return false;
        }
        if(toPosition != that.toPosition) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // From 4 to 1 gives 1 + 124 = 125, while from 1 to 4 gives 4 + 31 = 35.
        return this.toPosition + Integer.hashCode(this.fromPosition) * 31;
    }

    @Override
    public final String toString() {
        return "Move(fromPosition=" + this.fromPosition + ", toPosition=" + this.toPosition + ")";
    }
}
