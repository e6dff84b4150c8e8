/*
 * Content type function that takes an index and reads items[index], so an index out of range
 * throws; it then returns null.
 */
package articles.composable

class NoContentTypeProvider(private val items: List<FeedbackBase>) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = getKey((index as Number).toInt())

    fun getKey(index: Int): Nothing? {
        items[index]
        return null
    }
}
