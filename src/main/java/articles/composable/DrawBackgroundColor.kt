package articles.composable

import z1.DrawScope

/**
 * color goes through unchanged as a Long. Every other draw argument is a placeholder.
 */
class DrawBackgroundColor(
    private val color: Long
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // Mask 126: everything after the color keeps its default.
            DrawScope.T0(this, color, 0f, 0L, 0f, null, null, 0, 126, null)
        }
    }
}
