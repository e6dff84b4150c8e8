/*
 * Holds two reusable composable lambdas. One draws a 26 by 4 dp bar in the theme's drag-handle
 * colour, 8 dp below what precedes it and 4 dp above what follows. The other adds horizontal space
 * between lazy items. In the bar, clip comes before background, so the fill stays within the 3 dp
 * rounded corners.
 */
package app.colors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme

internal object SubTabComposableSingletons {

    // Small rounded handle bar
    val subTabTextLambda: @Composable () -> Unit = {
        Spacer(
            modifier = Modifier
                .padding(top = 8.dp, bottom = 4.dp)
                .width(26.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(FluxComposeTheme.currentTheme.dragHandle)
        )
    }

    /**
     * Adds 16 dp of width and no height, so it spaces items only along a horizontal axis.
     */
    val subTabSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.width(16.dp)
        )
    }

}
