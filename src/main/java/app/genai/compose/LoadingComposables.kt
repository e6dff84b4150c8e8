/*
 * Draws the loading visuals for generated content: a row with an icon and a line of text whose
 * gradient fill slides diagonally, and a placeholder column of rounded bars that shimmer.
 * GeneratingContentRow puts GradientIcon and GradientText inside SummaryScaffold, and each of the
 * two runs its own infinite transition that moves a 250px-long diagonal gradient from the origin
 * out to 1000dp and back. GenerativeAIShimmerTemplate stacks eight ShimmerBox calls without
 * passing a brush, so each box evaluates getShimmerAnimationBrush as its default and animates
 * through its own transition.
 */
package app.genai.compose

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.generativeai.R
import com.zoho.flux.R as FluxR
import theme.appTypography as fluxTypography
import ai.state.SummaryScaffold
import theme.themedTextStyle

/**
 * Both children get the same colour list, so the icon and the text share one gradient, blue to
 * green by default.
 */
@Composable
fun GeneratingContentRow(
    gradientColors: List<Color> = listOf(Color(0xFF0A73EB), Color(0xFF26A942)),
    text: String = stringResource(R.string.generative_ai_loading_placeholder),
) {
    SummaryScaffold {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The icon gets 16dp of start padding and the text only 4dp, so the text sits right
            // next to the icon.
            GradientIcon(Modifier.padding(start = 16.dp, top = 16.dp), gradientColors)

            GradientText(Modifier.padding(start = 4.dp, top = 16.dp), gradientColors, text)
        }
    }
}

@Composable
fun GenerativeAIShimmerTemplate(modifier: Modifier = Modifier) {
    // The widths repeat 271, 223, 171 twice and then end with 219, 90; a 16dp top gap opens each
    // group and 8dp separates bars inside a group, so the bars read as three short paragraphs.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        ShimmerBox(
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 271.dp,
            height = 16.dp,
        )

        ShimmerBox(
            modifier = Modifier.padding(top = 8.dp),
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 223.dp,
            height = 16.dp,
        )

        ShimmerBox(
            modifier = Modifier.padding(top = 8.dp),
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 171.dp,
            height = 16.dp,
        )

        ShimmerBox(
            modifier = Modifier.padding(top = 16.dp),
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 271.dp,
            height = 16.dp,
        )

        ShimmerBox(
            modifier = Modifier.padding(top = 8.dp),
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 223.dp,
            height = 16.dp,
        )

        ShimmerBox(
            modifier = Modifier.padding(top = 8.dp),
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 171.dp,
            height = 16.dp,
        )

        ShimmerBox(
            modifier = Modifier.padding(top = 16.dp),
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 219.dp,
            height = 16.dp,
        )

        ShimmerBox(
            modifier = Modifier.padding(top = 8.dp),
            shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
            width = 90.dp,
            height = 16.dp,
        )
    }
}

@Composable
fun GradientIcon(
    modifier: Modifier = Modifier,
    gradientColors: List<Color>,
) {
    val infiniteTransition = rememberInfiniteTransition("icon")

    // The target is converted to pixels, so the travel depends on density: at density 2 the offset
    // runs from 0 to 2000px over 10 seconds, and Reverse makes it sweep back instead of jumping to
    // 0.
    val translateAnim by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = with(LocalDensity.current) { 1000.dp.toPx() },
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 10000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )

    // The gradient spans 250px along both axes from the animated point; with Clamp, pixels before
    // the start take the first colour, so once the offset passes the icon's bounds the whole icon
    // shows the first colour until the sweep returns.
    val brush = Brush.linearGradient(
        colors = gradientColors,
        start = Offset(translateAnim, translateAnim),
        end = Offset(translateAnim + 250f, translateAnim + 250f),
        tileMode = TileMode.Clamp
    )

    Icon(
        painter = painterResource(R.drawable.ic_generating_content),
        contentDescription = null,
        modifier = modifier
            // Alpha below 1 forces an offscreen layer so the gradient is blended onto the icon only
            .graphicsLayer(alpha = 0.99f)
            .drawWithCache {
                onDrawWithContent {
                    drawContent()
                    // SrcAtop paints the brush only where the icon has already drawn pixels, so
                    // the icon's own alpha acts as the mask for the gradient.
                    drawRect(brush, blendMode = BlendMode.SrcAtop)
                }
            }
    )
}

@Composable
fun GradientText(modifier: Modifier = Modifier, gradientColors: List<Color>, text: String) {
    val infiniteTransition = rememberInfiniteTransition("text")

    val translateAnim by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = with(LocalDensity.current) { 1000.dp.toPx() },
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 10000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )

    // Reading translateAnim here rebuilds the style on each animation frame, and the brush on the
    // style fills the glyphs with the moving gradient.
    val textStyle = themedTextStyle(fluxTypography().body).copy(
        brush = Brush.linearGradient(
            colors = gradientColors,
            start = Offset(translateAnim, translateAnim),
            end = Offset(translateAnim + 250f, translateAnim + 250f),
            tileMode = TileMode.Clamp
        )
    )

    Text(text, modifier = modifier, style = textStyle)
}

/**
 * Clip is applied before background, so the brush is confined to the rounded shape; the default
 * brush is built per call, so boxes that take the default do not share an animation.
 */
@Composable
fun ShimmerBox(
    modifier: Modifier = Modifier,
    brush: Brush = getShimmerAnimationBrush(),
    shape: Shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_x_small)),
    width: Dp,
    height: Dp,
) {
    Spacer(
        modifier = modifier
            .height(height)
            .width(width)
            .clip(shape)
            .background(brush = brush)
    )
}

@Composable
fun getShimmerAnimationBrush(): Brush {
    // The stops keep the colour opaque up to 55% of the gradient, fade it to transparent at 100%,
    // then jump back to opaque at the same position; with the default Clamp tile mode everything
    // past the end stays opaque, leaving a fading band that moves across the box.
    val colors = arrayOf(
        0.55f to colorResource(R.color.shimmer_color).copy(alpha = 1f),
        1.0f to colorResource(R.color.shimmer_color).copy(alpha = 0f),
        1.0f to colorResource(R.color.shimmer_color).copy(alpha = 1f)
    )

    val transition = rememberInfiniteTransition("shimmer")
    // The range is in raw pixels and the default Restart mode jumps back to 0 every second; at a
    // value of 500 the fade starts near (275, 275) and the transparent edge sits at (500, 500).
    val shimmerAnimation by transition.animateFloat(
        0f,
        1000f,
        infiniteRepeatable(tween(durationMillis = 1000, easing = FastOutLinearInEasing)),
        "shimmer"
    )

    // The spread operator passes the position-to-colour pairs as the vararg colour stops, and the
    // start stays fixed at the box's top-left corner.
    val brush = Brush.linearGradient(
        colorStops = *colors,
        start = Offset.Zero,
        end = Offset(shimmerAnimation, shimmerAnimation)
    )
    return brush
}
