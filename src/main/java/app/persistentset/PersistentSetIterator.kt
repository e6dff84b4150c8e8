/*
 * Walks an ordered set by starting at a given element and following each node's next link,
 * stopping after map.size elements rather than at a missing link.
 */
package app.persistentset

import java.util.ConcurrentModificationException

open class PersistentSetIterator(private var next: Any?, private val map: Map<Any?, Any?>) :
    Iterator<Any?> {
    private var index = 0

    private fun checkHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    override fun hasNext(): Boolean {
        return index < map.size
    }

    override fun next(): Any? {
        checkHasNext()
        // If the current element cannot be found in the map, the ConcurrentModificationException
        // below reports it as a changed hash code.
        val result = next
        index++
        val node = map.get(result) ?: throw ConcurrentModificationException("Hash code of an element ($result) has changed " +
                "after it was added to the persistent set.")
        next = (node as PersistentSetNode).next()
        return result
    }
}
