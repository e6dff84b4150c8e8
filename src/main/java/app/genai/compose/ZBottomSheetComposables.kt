/*
 * Holds shared composable lambdas: two that draw nothing, one of which takes a callback and
 * ignores it, and two icons, the ic_nav_back drawable and the filled Clear vector. Both icons use
 * the theme's icon tint and an empty content description.
 */
package app.genai.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.generativeai.R
import theme.flux.FluxComposeTheme

internal object ZBottomSheetComposables {
    @JvmField
    val lambda1: @Composable (Function0<Unit>) -> Unit = { }
    @JvmField
    val lambda2: @Composable () -> Unit = { }
    @JvmField
    val lambda3: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_nav_back),
            contentDescription = "",
            tint = FluxComposeTheme.colors.iconTint
        )
    }
    @JvmField
    val lambda4: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Clear,
            contentDescription = "",
            tint = FluxComposeTheme.colors.iconTint
        )
    }
}
