/*
 * Stores several values per key in a ScatterMap. A key's first value is stored as it is, except
 * that null becomes the Locks.getLock() sentinel and a GrowableList is boxed in ValueBox. A later
 * value is appended when the stored value is already a GrowableList, and is otherwise combined
 * with the unwrapped earlier value by ValueMerger.merge. remove takes back the last list element
 * or the single entry, turning the box and the sentinel back into the caller's value. A null key
 * maps to the same sentinel in put and remove.
 */
package app.sync3

import o.GrowableList
import o.ScatterMap
import o.ValueMerger

internal object ScatterMaps {
    fun put(map: ScatterMap, key: Any?, value: Any?) {
        val resolvedKey = key ?: Locks.getLock()
        // A negative index means the key is absent, and index.inv() is its insertion slot: -4
        // gives slot 3.
        val index = map.findKeyIndex(resolvedKey)
        val newKey = index < 0
        val existing: Any? = if (newKey) null else map.getValues().get(index)
        val stored = when (existing) {
            // Store normalized values, use GrowableList for multiple
            null -> wrapValue(map, value)
            is GrowableList<*> -> (existing as GrowableList<Any?>).apply { add(value) }
            else -> {
                // Unwraps the stored form, so the merge sees the caller's original value, with the
                // sentinel read as null.
                val previous: Any? = when {
                    existing is ValueBox -> existing.value
                    existing === Locks.getLock() -> null
                    else -> existing
                }
                ValueMerger.merge(previous, value)
            }
        }
        if (newKey) {
            map.getKeys().set(index.inv(), resolvedKey)
            map.getValues().set(index.inv(), stored)
        } else {
            map.getValues().set(index, stored)
        }
    }

    fun clear(map: ScatterMap) {
        map.clearAll()
    }

    fun self(map: ScatterMap = ScatterMap()) = map

    fun isEmpty(map: ScatterMap): Boolean =
        map.isEmpty()

    fun remove(map: ScatterMap, key: Any?, defaultValue: Any?): Any? {
        val resolvedKey = key ?: Locks.getLock()
        // A missing key, or one mapped to null, returns defaultValue without touching the map.
        val existing = map[resolvedKey] ?: return defaultValue
        return when (existing) {
            is GrowableList<*> -> existing.removeAt(existing.size - 1).also {
                if (existing.isEmpty()) map.removeKey(resolvedKey)
                if (existing.size == 1) {
                    // unwrap remaining single value out of list
                    map.putValue(resolvedKey, wrapValue(map, existing.first()))
                }
            }
            else -> {
                map.removeKey(resolvedKey)
                when {
                    existing is ValueBox -> existing.value
                    // Locks.getLock() sentinel means original value was null
                    existing === Locks.getLock() -> null
                    else -> existing
                }
            }
        }
    }

    /**
     * Every path returns non-null, which is what lets remove treat a null lookup as an absent key.
     */
    fun wrapValue(map: ScatterMap, value: Any?): Any {
        return when (value) {
            // Wrap GrowableList to avoid ambiguity with internal list type
            is GrowableList<*> -> ValueBox(value)
            // Store sentinel to preserve explicit nulls
            null -> Locks.getLock()
            else -> value
        }
    }

    class ValueBox(val value: Any?)
}
