/*
 * Defines two themed button composables and their default color sets. ZCustomButton maps a
 * CustomButtonColors into Material3 button colors and renders its content through
 * ZCustomButtonContent. ZCustomOutlinedIconButton shows an icon through
 * ZCustomOutlinedIconButtonContent inside an outlined icon button whose border color comes from
 * CustomOutlinedButtonColors. The default color functions read appColors(), so they need a
 * composition, and default parameter values provide one.
 */
package app.genai.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import theme.flux.appColors
import theme.AppTheme

@Composable
fun ZCustomButton(
    modifier: Modifier = Modifier,
    colors: CustomButtonColors = defaultZCustomButtonColors(),
    shape: Shape = RoundedCornerShape(8.dp),
    onClick: () -> Unit,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Default color arguments are evaluated at the call site before this AppTheme wrapper is
    // entered, while the Material3 button defaults below are resolved inside it.
    AppTheme {
        // All four enabled and disabled colors come from colors, and contentPadding is fixed at
        // 8dp on every side whatever shape is passed.
        Button(
            modifier = modifier,
            enabled = enabled,
            onClick = onClick,
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.containerColor,
                contentColor = colors.contentColor,
                disabledContainerColor = colors.disabledContainerColor,
                disabledContentColor = colors.disabledContentColor
            ),
            contentPadding = PaddingValues(8.dp),
            content = { ZCustomButtonContent(content) }
        )
    }
}

/**
 * Only the content color and the border color are customized; copy keeps the other outlined icon
 * button colors at their Material3 defaults.
 */
@Composable
fun ZCustomOutlinedIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    @DrawableRes iconId: Int,
    shape: Shape = RoundedCornerShape(8.dp),
    colors: CustomOutlinedButtonColors = defaultCustomOutlinedIconButtonColors(),
    contentDescription: String? = null,
) {
    AppTheme {
        // The border uses the standard outlined-button width, read with enabled = true so it never
        // varies, and the stroke color from colors.
        OutlinedIconButton(
            modifier = modifier,
            onClick = onClick,
            shape = shape,
            colors = IconButtonDefaults.outlinedIconButtonColors().copy(
                contentColor = colors.contentColor
            ),
            border = BorderStroke(
                width = ButtonDefaults.outlinedButtonBorder(enabled = true).width,
                color = colors.strokeColor
            ),
            content = {
                ZCustomOutlinedIconButtonContent(
                    iconId,
                    contentDescription
                )
            }
        )
    }
}

/**
 * Both colors are read from appColors() when this is called.
 */
@Composable
fun defaultCustomOutlinedIconButtonColors() = CustomOutlinedButtonColors(
    contentColor = appColors().iconButtonContent,
    strokeColor = appColors().iconButtonStroke
)

/**
 * Each of the four fields is read from appColors() when this is called.
 */
@Composable
fun defaultZCustomButtonColors() = CustomButtonColors(
    containerColor = appColors().buttonContainer,
    contentColor = appColors().buttonContent,
    disabledContainerColor = appColors().disabledButtonContainer,
    disabledContentColor = appColors().disabledButtonContent
)
