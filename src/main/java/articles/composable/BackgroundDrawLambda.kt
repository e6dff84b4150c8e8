package articles.composable

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope as f_2

internal class BackgroundDrawLambda(
    private val color: Color
) : Function1<f_2, Unit> {
    /**
     * Mask 126 sets bits one to six, so only the colour is passed.
     */
    override fun invoke(scope: f_2) {
        // every argument but the colour keeps its default
        scope.drawRect(color)
    }
}
