/*
 * Indexes the held list, which throws for an out-of-range index, then returns null in every case.
 */
package ticket.summary.compose

class ItemAccessorLambda(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        this.items[index]
        return null
    }
}
