/*
 * Immutable pair of start and end float angles with value equality, so two instances holding the
 * same numbers compare equal and hash alike.
 */
package com.zoho.support.agentDetails.components;

final class DrawingAngles {
    private final float start;
    private final float end;

    public DrawingAngles(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public final float getEnd() {
        return this.end;
    }

    public final float getStart() {
        return this.start;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DrawingAngles)) {
            return false;
        }
        DrawingAngles drawingAngles = (DrawingAngles) obj;
        // Float.compare rather than == makes NaN equal to itself and keeps 0.0 and -0.0 apart,
        // which matches the Float.hashCode values used below.
        return Float.compare(this.start, drawingAngles.start) == 0 && Float.compare(this.end, drawingAngles.end) == 0;
    }

    public int hashCode() {
        return (Float.hashCode(this.start) * 31) + Float.hashCode(this.end);
    }

    public String toString() {
        return "DrawingAngles(start=" + this.start + ", end=" + this.end + ")";
    }
}
