package app.headers

/** Sizes shared by the IM card views. */
internal object Dimensions {
    /** The smallest width of a card button: the 64dp minimum touch width of a Material button, in pixels. */
    val size: Int
        get() = ChatUtils.dpToPxRounded(64)
}
