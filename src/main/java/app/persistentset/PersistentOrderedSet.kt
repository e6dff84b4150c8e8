/*
 * Immutable set that keeps insertion order by mapping each element to a PersistentSetNode that
 * holds links to its previous and next elements, with first and last marking the ends. add and
 * remove each return a new set after relinking at most two neighbour nodes in a new map, and
 * iteration starts at first and follows next links. The empty set uses NullValue for both ends and
 * is shared through empty().
 */
package app.persistentset

import markers.NullValue
import immutable.trie.PersistentMap
import persistent.list.ImmutableSet

/**
 * Persistent set that keeps insertion order: each element maps to a node that links it
 * to its previous and next elements.
 */
class PersistentOrderedSet(private val first: Any?, private val last: Any?, 
private val map: PersistentMap<Any?, Any?>) : AbstractSet<Any?>(), ImmutableSet<Any?> {
    /**
     * Each element has exactly one node, so the map's count is the element count.
     */
    override val size: Int
        get() = map.size

    override fun add(element: Any?): ImmutableSet<Any?> {
        // Re-adding an element returns this set unchanged, so the element keeps its first
        // insertion position.
        if (map.containsKey(element)) {
            return this
        }
        return if (isEmpty()) {
            val newMap: PersistentMap<Any?, Any?> = map.put(element, PersistentSetNode())
            PersistentOrderedSet(element, element, newMap)
        } else {
            // Example: adding c to [a, b] gives b's node a next link to c and gives c a node whose
            // previous link is b, and c becomes last.
            val lastNode: PersistentSetNode = map.get(last)!! as PersistentSetNode
            val newMap: PersistentMap<Any?, Any?> = map.put(last, lastNode.withNext(element))
                .put(element, PersistentSetNode(last))
            PersistentOrderedSet(first, element, newMap)
        }
    }

    override fun contains(element: Any?): Boolean {
        return map.containsKey(element)
    }

    override fun iterator(): Iterator<Any?> {
        return PersistentSetIterator(first, map)
    }

    override fun remove(element: Any?): ImmutableSet<Any?> {
        // Removing an element that is not present returns this set.
        val node: PersistentSetNode =
            map.get(element) as PersistentSetNode? ?:
            return this
        var newMap = map.remove(element)
        // Example: removing b from [a, b, c] sets a's next to c and c's previous to a, and first
        // and last stay the same. Removing a instead makes b the new first.
        if (node.hasPrev()) {
            newMap = newMap.put(
                node.prev(),
                (newMap.get(node.prev())!! as PersistentSetNode).withNext(node.next())
            )
        }
        if (node.hasNext()) {
            newMap = newMap.put(
                node.next(),
                (newMap.get(node.next())!! as PersistentSetNode).withPrev(node.prev())
            )
        }
        val newFirst = if (!node.hasPrev()) node.next() else first
        val newLast = if (!node.hasNext()) node.prev() else last
        return PersistentOrderedSet(newFirst, newLast, newMap)
    }

    companion object {
        private val EMPTY = PersistentOrderedSet(NullValue, NullValue, PersistentMap.empty())
        fun empty(): ImmutableSet<Any?> {
            return EMPTY
        }
    }
}
