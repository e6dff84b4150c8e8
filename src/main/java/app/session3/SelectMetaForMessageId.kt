/*
 * Wraps one nullable meta string and prints it as a labelled block.
 */
package app.session3

data class SelectMetaForMessageId (
    val meta:String?
) {
    override fun toString(): String = """
    |SelectMetaForMessageId [
    |  meta: $meta
    |]
    """.trimMargin()
}
