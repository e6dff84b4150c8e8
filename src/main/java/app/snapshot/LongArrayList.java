/*
 * Wraps a growable LongList. The constructor copies an optional initial array into it, add appends
 * one value, and toArray copies the stored values out, returning null instead of an empty array
 * when nothing is stored.
 */
package app.snapshot;

import java.util.Arrays;

import collection.LongList;
import collection.LongListSnapshot;

public final class LongArrayList {
    private final LongList list;

    public LongArrayList(long[] initial) {
        LongList list;
        if (initial != null) {
            // The list is filled from a copy, so later writes to the caller's array do not reach
            // it.
            long[] array = Arrays.copyOf(initial, initial.length);
            list = new LongList(array.length);
            list.addAll(list.size, array);
        } else {
            list = new LongList(0, 1, null);
        }
        this.list = list;
    }

    public final void add(long value) {
        list.add(value);
    }

    public final long[] toArray() {
        LongListSnapshot source = this.list;
        int size = source.size;
        if (size == 0) {
            return null;
        }
        long[] result = new long[size];
        long[] values = source.values;
        // Only the first size entries of the backing values are copied into the result.
        for (int index = 0; index < size; index++) {
            result[index] = values[index];
        }
        return result;
    }
}
