/*
 * Function object that ignores its argument and always returns null.
 */
package articles.composable

object NoKeyProvider : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
