package app.tickets.parentchild

/**
 * A `(Int) -> Any?` for one mapped item.
 */
class MappedListItemFunction(
    private val function: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when index is outside items' range.
     */
    override fun invoke(index: Int): Any? = function(items[index])
}
