/*
 * Helpers for long arrays: binary search over a sorted array, allocation, int widening, and insert
 * and remove that build a new array and leave the input untouched.
 */
package app.snapshot;

import kotlin.collections.ArraysKt;

public abstract class LongArraysKt {
    public static final int binarySearch(long[] array, long value) {
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            int mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (value > midValue) {
                low = mid + 1;
            } else {
                if (value >= midValue) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        // A value that is not found returns -(insertion point + 1). Searching for 5 in [1, 3, 7]
        // ends with low 2 and returns -3.
        return -(low + 1);
    }
    public static final long[] newLongArray(int size) {
        return new long[size];
    }
    public static final long toLong(int value) {
        return (long) value;
    }
    public static final long[] insertAt(long[] array, int index, long value) {
        int length = array.length;
        // The index must be in 0..length. Elements before it are copied unchanged and the rest
        // move up by one slot.
        long[] result = new long[length + 1];
        ArraysKt.copyInto(array, result, 0, 0, index);
        ArraysKt.copyInto(array, result, index + 1, index, length);
        result[index] = value;
        return result;
    }
    public static final long[] removeAt(long[] array, int index) {
        int length = array.length - 1;
        
        // Removing the only element returns null rather than an empty array.
        if (length == 0) {
            return null;
        }
        long[] result = new long[length];
        if (index > 0) {
            ArraysKt.copyInto(array, result, 0, 0, index);
        }
        if (index < length) {
            ArraysKt.copyInto(array, result, index, index + 1, array.length);
        }
        return result;
    }
}
