/*
 * Walks a SnapshotStateList forward and backward and edits it in place. The index field holds the
 * position just before the cursor, and lastReturned names the element that set and remove act on.
 * Each call first compares modificationCount(list) with the saved count. Each of the iterator's
 * own edits saves the new count, so only outside changes raise ConcurrentModificationException.
 */
package app.snapshot

import java.util.ConcurrentModificationException

class SnapshotListIterator(
    private val list: SnapshotStateList<Any?>, index: Int,
) : MutableListIterator<Any?>, ListIterator<Any?> {
    /**
     * Stored one less than the constructor's index: starting at 0 gives -1, so hasPrevious is
     * false and nextIndex is 0.
     */
    private var index = index - 1
    private var lastReturned = -1
    private var expectedModCount = modificationCount(list)

    private fun checkForComodification() {
        if (modificationCount(list) != expectedModCount) throw ConcurrentModificationException()
    }

    override fun add(element: Any?) {
        checkForComodification()
        list.add(index + 1, element)
        lastReturned = -1
        index++
        expectedModCount = modificationCount(list)
    }

    override fun hasNext(): Boolean = index < list.size - 1

    override fun hasPrevious(): Boolean = index >= 0

    override fun next(): Any? {
        checkForComodification()
        val index = index + 1
        lastReturned = index
        checkElementIndex(index, this.list.size)
        val result = list[index]
        this.index = index
        return result
    }

    override fun nextIndex(): Int = index + 1

    override fun previous(): Any? {
        checkForComodification()
        val index = index
        checkElementIndex(index, this.list.size)
        lastReturned = index
        val result = list[index]
        this.index = index - 1
        return result
    }

    override fun previousIndex(): Int = index

    override fun remove() {
        checkForComodification()
        if (lastReturned < 0) throwIllegalStateException()
        list.removeAt(lastReturned)
        // If next returned element 3, index is 3 and becomes 2. If previous returned element 3,
        // index was already 2. Either way, the next call to next reads the element that shifted
        // into slot 3.
        index = lastReturned - 1
        lastReturned = -1
        expectedModCount = modificationCount(list)
    }

    override fun set(element: Any?) {
        checkForComodification()
        val lastReturned = lastReturned
        if (lastReturned < 0) throwIllegalStateException()
        list[lastReturned] = element
        expectedModCount = modificationCount(list)
    }
}
