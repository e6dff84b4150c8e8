/*
 * Builds two Compose placeholders for an insights area: a bordered error card with an icon, a
 * title, a message and a try-again text button, and a shimmer skeleton shown while loading. Both
 * read colors from FluxComposeTheme.currentTheme, and the error card also reads text styles from
 * currentTypographies, so their look follows whatever that theme supplies. The two functions share
 * no state; the caller decides which one to show.
 */
package unnamed

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zoho.flux.R as FluxR
import com.zoho.support.R

import app.genai.compose.ShimmerBox

import theme.flux.FluxComposeTheme

@Composable
fun ZiaErrorView(
    title: String,
    error: String,
    showRetry: Boolean = false,
    onClick: () -> Unit = {}
) {
    val theme = FluxComposeTheme.currentTheme
    val typography = FluxComposeTheme.currentTypographies
    // The 1dp border with 8dp corners is drawn at the outer edge of the full-width card, and the
    // Column's 16dp padding keeps the content inside it.
    Box(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = theme.borderColor,
                shape = RoundedCornerShape(8.dp)
            )
            .fillMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription makes the icon decorative, so accessibility services skip
            // it and read the title and error text instead.
            Icon(
                painter = painterResource(R.drawable.ic_exclamation_24),
                contentDescription = null,
                tint = theme.iconTint
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = title,
                color = theme.textColor(),
                textAlign = TextAlign.Center,
                style = typography.titleStyle()
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = error,
                color = theme.textColor(),
                textAlign = TextAlign.Center,
                style = typography.bodyStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            // A transparent container with the accent content color gives a text-only button; a
            // tap goes straight to onClick, which does nothing by default.
            TextButton(
                onClick = onClick,
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = Color.Transparent,
                    contentColor = theme.accentColor()
                )
            ) {
                // The label comes from a string resource and follows the device locale, while
                // title and error arrive as finished strings.
                Text(
                    text = stringResource(R.string.common_try_again),
                    color = theme.accentColor(),
                    textAlign = TextAlign.Center,
                    style = typography.buttonStyle()
                )
            }
        }
    }
}

@Composable
fun ZiaShimmer() {
    val theme = FluxComposeTheme.currentTheme
    // animateContentSize animates any change in the column's size instead of letting it jump.
    Column(
        modifier = Modifier
            .animateContentSize()
            .background(theme.backgroundColor)
    ) {
        val shimmerShape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full))
        // The bars form two pairs, 100dp then 140dp wide and 16dp tall, with 8dp inside a pair and
        // 24dp between pairs: 4×16 + 8 + 24 + 8 = 104dp in total.
        ShimmerBox(shape = shimmerShape, width = 100.dp, height = 16.dp)
        Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
        ShimmerBox(shape = shimmerShape, width = 140.dp, height = 16.dp)
        Spacer(modifier = androidx.compose.ui.Modifier.height(24.dp))
        ShimmerBox(shape = shimmerShape, width = 100.dp, height = 16.dp)
        Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
        ShimmerBox(shape = shimmerShape, width = 140.dp, height = 16.dp)
    }
}
