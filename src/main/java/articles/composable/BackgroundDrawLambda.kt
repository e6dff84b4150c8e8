package articles.composable

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class BackgroundDrawLambda(
    private val color: Color
) : Function1<DrawScope, Unit> {
    /**
     * Mask 126 sets bits one to six, so only the colour is passed.
     */
    override fun invoke(scope: DrawScope) {
        // every argument but the colour keeps its default
        scope.drawRect(color)
    }
}
