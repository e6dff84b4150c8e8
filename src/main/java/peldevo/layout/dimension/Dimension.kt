package peldevo.layout.dimension

/**
 * A view's width or height in the layout DSL: match the parent, wrap the content, or an exact size
 * in dp. Auto wraps the content; match and LayoutAlignment fill the parent.
 */
sealed class Dimension {
    object MatchParent : Dimension()
    object WrapContent : Dimension()
    data class Exact(val value: Int) : Dimension()

    companion object {
        val match: Dimension get() = MatchParent
        val Auto: Dimension get() = WrapContent
        val LayoutAlignment: Dimension get() = MatchParent
    }
}
