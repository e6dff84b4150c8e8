/*
 * Renders a circular avatar and builds a shimmer brush. circularLetterImage shows initials on a
 * palette-colored circle, or shows a fallback drawable when the initials are blank. initialsOf
 * produces those initials, and returns an empty string when neither name yields a character, which
 * sends the avatar to the fallback. shimmerBrush returns a diagonal gradient whose end point moves
 * on every animation frame.
 */
package app.customers.list3

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.support.R
import app.theme.ColorPalette
import theme.customColors

/**
 * One size value drives both branches, as dp for the circle, while textSize is applied as sp.
 */
@Composable
fun circularLetterImage(
    modifier: Modifier,
    key: String,
    nameInitials: String,
    size: Int,
    textSize: Int,
) {
    // Whitespace-only initials count as blank and take the image branch. Kotlin's % keeps the sign
    // of the dividend, so abs is applied after the modulo: a hash of -7 with 5 swatches gives -2,
    // which becomes index 2.
    if (!nameInitials.isBlank()) {
        // The background color is picked from the palette by the key's hash.
        val color = ColorPalette.getSwatch102List()[Math.abs(key.hashCode() % ColorPalette.getSwatch102List().size)]
        val boxAlignment = Alignment.Center
        val main = modifier.size(size.dp)
        Box(
            main.background(color, CircleShape),
            boxAlignment,
        ) {
            Text(
                nameInitials,
                Modifier.align(
                    Alignment.Center,
                ),
                color = Color.White,
                fontSize = textSize.sp,
                textAlign = TextAlign.Center,
            )
        }
    } else {
        Image(
            painterResource(R.drawable.ic_no_user_account_name),
            "",
            modifier.size(size.dp).clip(CircleShape),
        )
    }
}

// Builds up to two initials, skipping control characters and upper-casing letters.
fun initialsOf(firstName: String?, lastName: String?): String {
    val result = StringBuilder()
    if (!firstName.isNullOrEmpty()) {
        val clean = firstName.filterNot { it.category == CharCategory.CONTROL }
        val initial1 = clean.trim().firstOrNull()
        if (initial1 != null) {
            // Char.uppercase returns a String, so one letter can add more than one character: 'ß'
            // becomes "SS". Digits and symbols are kept unchanged.
            result.append(if (initial1.isLetter()) initial1.uppercase() else initial1)
        }
    }
    if (!lastName.isNullOrEmpty()) {
        val clean = lastName.filterNot { it.category == CharCategory.CONTROL }
        val initial2 = clean.trim().firstOrNull()
        if (initial2 != null) {
            result.append(if (initial2.isLetter()) initial2.uppercase() else initial2)
        }
    }
    return result.toString()
}

/**
 * isThemeNeeded picks the theme shimmer color or the color resource. That color is forced opaque
 * at stop 0.55 and transparent at stop 1.
 */
@Composable
fun shimmerBrush(isThemeNeeded: Boolean = true): Brush {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The value runs linearly from 0 to 1000 over 1000 ms and then restarts. At 500 ms it is 500,
    // so the gradient ends at Offset(500, 500) px.
    val translateAnim by transition.animateFloat(
        0f,
        1000f,
        infiniteRepeatable(tween(1000, easing = LinearEasing)),
        label = "shimmer",
    )
    return Brush.linearGradient(
        *arrayOf(
            0.55f to (
                if (isThemeNeeded) customColors.shimmerColor
                else colorResource(R.color.activity_shimmer_color)
                ).copy(alpha = 1.0f),
            1f to (
                if (isThemeNeeded) customColors.shimmerColor
                else colorResource(R.color.activity_shimmer_color)
                ).copy(alpha = 0.0f),
            0.55f to (
                if (isThemeNeeded) customColors.shimmerColor
                else colorResource(R.color.activity_shimmer_color)
                ).copy(alpha = 1.0f),
        ),
        start = Offset.Zero,
        end = Offset(translateAnim, translateAnim),
    )
}
