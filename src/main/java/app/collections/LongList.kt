/*
 * Keeps a growable array of longs in which only the first size slots are live. add appends a value
 * only if it is not already present, remove and removeAt shift later slots left, and setAt widens
 * both the backing array and size as needed.
 */
package app.collections

import kotlin.math.max

class LongList {
    var size = 0
        private set
    private var values = LongArray(2)

    // at least doubles the capacity
    private fun grow(newSize: Int): LongArray {
        // With capacity 2, setAt(2) gives max(3, 4) = 4 slots; with capacity 4, setAt(10) gives
        // max(11, 8) = 11 slots.
        values = values.copyOf(max(newSize, values.size * 2))
        return values
    }

    operator fun get(index: Int): Long {
        return values[index]
    }

    fun setAt(index: Int, value: Long) {
        (if (index >= values.size) grow(index + 1) else values)[index] = value
        // Writing past size extends it, so any skipped slots between the old size and index become
        // live.
        if (index >= size) size = index + 1
    }

    fun contains(`object`: Long): Boolean {
        for (i in 0 until size) {
            if (values[i] == `object`) return true
        }
        return false
    }

    fun remove(item: Long): Boolean {
        for (i in 0 until size) {
            if (item == values[i]) {
                for (j in i until size - 1) {
                    values[j] = values[j + 1]
                }
                size--
                return true
            }
        }
        return false
    }

    fun removeAt(index: Int): Boolean {
        if (index < size) {
            for (j in index until size - 1) {
                values[j] = values[j + 1]
            }
            size--
            return true
        }
        return false
    }

    fun clear() {
        size = 0
    }

    fun add(`object`: Long): Boolean {
        return if (!contains(`object`)) {
            setAt(size, `object`)
            true
        } else {
            false
        }
    }

    fun isEmpty(): Boolean {
        return size == 0
    }
}
