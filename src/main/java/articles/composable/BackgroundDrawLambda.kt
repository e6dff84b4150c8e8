package articles.composable

import z1.f_2

internal class BackgroundDrawLambda(
    private val color: Long
) : Function1<f_2, Unit> {
    /**
     * Mask 126 sets bits one to six, so only the colour is passed.
     */
    override fun invoke(scope: f_2) {
        // every argument but the colour keeps its default
        f_2.T0(scope, color, 0.0f, 0L, 0.0f, null, null, 0, 126, null)
    }
}
