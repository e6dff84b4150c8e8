/*
 * Value object naming a position to select and whether to scroll to it smoothly; equal only when
 * both fields match.
 */
package com.zoho.desk.platform.sdk.util;

public final class DiffSelect extends DiffOperation {

    public final int position;
    public final boolean smoothScroll;

    /**
     * The position is stored as given, with no range check.
     */
    public DiffSelect(int position, boolean smoothScroll) {
        super(0);
        this.position = position;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof DiffSelect)) {
            return false;
        }
        DiffSelect that = (DiffSelect) other;
        if(position != that.position) {
            return false;
        }
        if(smoothScroll != that.smoothScroll) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        boolean smoothScroll = this.smoothScroll;
        // Adds 1 for smooth scrolling to 31 * position: selecting 3 smoothly hashes to 94, without
        // smoothing to 93.
        return (smoothScroll ? 1 : 0) + Integer.hashCode(this.position) * 31;
    }

    @Override
    public final String toString() {
        return "Select(position=" + this.position + ", smoothScroll=" + this.smoothScroll + ")";
    }
}
