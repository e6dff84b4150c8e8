/*
 * Wraps a nullable maximum index and prints it labelled MAX.
 */
package app.session3

data class MaxIndex(
    val maxIndex : Long?
) {
    override fun toString(): String = """
        |GetMaxIndex [
        |  MAX: $maxIndex
        |]
    """.trimMargin()
}
