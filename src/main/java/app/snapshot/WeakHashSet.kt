/*
 * Keeps a set of objects by identity through weak references, in two parallel arrays sorted by
 * identity hash so that lookups are binary searches. add finds the slot with findIndex, which
 * falls back to probeBucket when several objects share a hash. It then opens a gap at that slot,
 * either by shifting later entries right or by doubling both arrays when they are full.
 */
package app.snapshot

import app.runtime.IdentityHash
import app.runtime.WeakRef

class WeakHashSet {

    var size = 0
    var hashes: IntArray = IntArray(16)
        private set
    var entries: Array<WeakRef?> = arrayOfNulls(16)
        private set

    // Binary search by identity hash; returns the index, or -(insertion point + 1)
    private fun findIndex(id: Any?, hash: Int): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val currentHash = hashes[mid]

            if (currentHash < hash) {
                low = mid + 1
            } else if (currentHash > hash) {
                high = mid - 1
            } else {
                val value = entries[mid]?.get()
                if (id === value) {
                    return mid
                }
                return probeBucket(mid, id, hash)
            }
        }
        // low is where the hash would go to keep the order: searching hashes [3, 7, 9] for 8 ends
        // with low 2, so -3 comes back.
        return -(low + 1)
    }

    // Scans the neighbours sharing the same hash for the identical object
    private fun probeBucket(startIndex: Int, id: Any?, hash: Int): Int {
        var i = startIndex - 1
        while (i > -1 && hashes[i] == hash) {
            val value = entries[i]?.get()
            if (value === id) return i
            i--
        }
        i = startIndex + 1
        while (i < size && hashes[i] == hash) {
            val value = entries[i]?.get()
            if (value === id) return i
            i++
        }
        // i has stepped one past the last equal hash on the right, so a new object with this hash
        // joins the end of its run.
        return -(i + 1)
    }

    // Returns true if added, false if already present
    fun add(id: Any): Boolean {
        val currentSize = size

        val hash = IdentityHash.hashOf(id)
        var index = -1
        if (currentSize > 0) {
            index = findIndex(id, hash)
            if (index >= 0) return false
        }
        // Turns the negative result back into a slot; with an empty set, index stays -1 and found
        // is 0.
        val found = -(index + 1)

        // Resize if full

        if (currentSize == entries.size) {
            val capacity = entries.size * 2
            val newIds = arrayOfNulls<WeakRef>(capacity)
            val newHashes = IntArray(capacity)

            // Copies the tail one step right and the head unchanged, leaving slot found empty in
            // the larger arrays.
            entries.copyInto(newIds, destinationOffset = found + 1, startIndex = found, endIndex = currentSize)
            entries.copyInto(newIds, destinationOffset = 0, startIndex = 0, endIndex = found)

            hashes.copyInto(newHashes, destinationOffset = found + 1, startIndex = found, endIndex = currentSize)
            hashes.copyInto(newHashes, destinationOffset = 0, startIndex = 0, endIndex = found)

            entries = newIds
            hashes = newHashes
        } else {
            // Shift elements
            val start = found + 1
            entries.copyInto(entries, destinationOffset = start, startIndex = found, endIndex = currentSize)
            hashes.copyInto(hashes, destinationOffset = start, startIndex = found, endIndex = currentSize)
        }

        entries[found] = WeakRef(id)
        hashes[found] = hash
        size++
        return true
    }
}
