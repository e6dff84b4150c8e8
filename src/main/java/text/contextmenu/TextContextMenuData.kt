package text.contextmenu

/**
 * Holds the [components] of a text context menu.
 */
class TextContextMenuData(
    /**
     * Components of the context menu.
     */
    val components: List<Any>
) {
    companion object {
        /**
         * An empty TextContextMenuData. Contains no custom components.
         */
        val empty = TextContextMenuData(components = emptyList())
    }

    override fun toString(): String {
        // Lists one component per tab-indented line; components a and b give "[\n\ta\n\tb\n]".
        return "TextContextMenuData(components=" + components.joinToString("\n\t", "[\n\t", "\n]") + ")"
    }
}
