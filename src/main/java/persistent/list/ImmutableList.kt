package persistent.list

import persistent.internal.checkElementIndex
import persistent.internal.checkPositionIndexes

/**
 * Immutable alternative for [List]
 */
interface ImmutableList<out E> : List<E>, PersistentCollection<E> {

    /**
     * Returns a view of the portion of this list between the specified [fromIndex] (inclusive) and
     * [toIndex] (exclusive). The returned list is immutable.
     */
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> =
        SubList(this, fromIndex, toIndex)

    /**
     * The underlying implementation for [ImmutableList.subList].
     */
    private class SubList<E>(
        private val source: ImmutableList<E>,
        private val fromIndex: Int,
        private val toIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {
        override val size: Int

        init {
            // Bounds are checked once, against source.size at creation, so size stays fixed at
            // toIndex - fromIndex for the life of the view.
            checkPositionIndexes(fromIndex, toIndex, source.size)
            size = toIndex - fromIndex
        }

        override fun get(index: Int): E {
            checkElementIndex(index, size)
            // The index is checked against this view's size, so reading past toIndex throws
            // instead of reaching further into source.
            return source[fromIndex + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            checkPositionIndexes(fromIndex, toIndex, size)
            // Nesting is flattened onto the same source by offsetting both bounds. For example,
            // this.fromIndex 2 with subList(1, 3) becomes source range 3 until 5.
            return SubList(source, fromIndex + this.fromIndex, this.fromIndex + toIndex)
        }
    }
}
