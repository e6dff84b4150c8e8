/*
 * Walks a node buffer in two phases. Below size, advanceKey steps two slots at a time over
 * key/value pairs; from size to the buffer end, advance steps one slot at a time over nodes.
 * hasNext reports only pending pairs, and resetRoot restarts at index 0.
 */
package immutable.trie

import i1.a

internal abstract class TrieNodeBaseIterator : Iterator<Any?> {
    /**
     * Counts key/value slots, not entries: two pairs give 4.
     */
    private var size: Int = 0
    protected var index = 0
    protected var buffer: Array<Any?> = TrieNode.e.a().p()
        private set

    fun currentElement() : Any? {
        a(hasNextEntry())
        return buffer[index]
    }

    fun currentNode() : TrieNode<*, *> {
        a(hasCurrentEntry())
        return buffer[index] as TrieNode<*, *>
    }

    fun hasNextEntry(): Boolean {
        return index < size
    }

    fun hasCurrentEntry(): Boolean {
        a(index >= size)
        return index < buffer.size
    }

    fun advanceKey() {
        a(hasNextEntry())
        index += 2
    }

    override fun hasNext(): Boolean {
        return hasNextEntry()
    }

    fun advance() {
        a(hasCurrentEntry())
        index += 1
    }

    fun resetRoot(newBuffer: Array<Any?>, newSize: Int) {
        initialize(newBuffer, newSize, 0)
    }

    fun initialize(newBuffer: Array<Any?>, newSize: Int, newIndex: Int) {
        this.buffer = newBuffer
        this.size = newSize
        this.index = newIndex
    }
}
