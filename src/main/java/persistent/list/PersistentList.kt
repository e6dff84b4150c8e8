/*
 * Declares an immutable list whose add, set and remove operations each return a PersistentList,
 * plus a Builder, a MutableList whose build() yields a PersistentList.
 */
package persistent.list

/**
 * Immutable alternative for [List]
 */
interface PersistentList<E> : ImmutableList<E>, PersistentCollection<E> {

    override fun add(element: E): PersistentList<E>

    override fun addAll(elements: Collection<E>): PersistentList<E>

    fun builder(): Builder<E>

    fun set(index: Int, element: E): PersistentList<E>

    fun removeAt(index: Int): PersistentList<E>

    override fun remove(element: E): PersistentList<E>

    override fun removeAll(elements: Collection<E>): PersistentList<E>

    fun removeWhere(predicate: (E) -> Boolean): PersistentList<E>

    /**
     * See [MutableList.add]
     */
    fun add(index: Int, element: E): PersistentList<E>

    interface Builder<E>: MutableList<E> {

        fun build(): PersistentList<E>
    }
}
