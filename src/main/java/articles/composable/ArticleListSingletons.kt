/*
 * Holds reusable composable lambdas for the article list screens: a small rounded handle bar,
 * close and chevron icons, an empty slot, and several shimmer skeletons shown in place of real
 * content. Each lambda is created once as a property of a singleton object, so every access
 * returns the same instance. The skeletons build on one another: emptyStateLambda wraps cardLambda
 * in the theme, separatorLambda stacks three of those, and headerLambda lays out the same pair of
 * bars with different offsets. Colours come from FluxComposeTheme.currentTheme, so they follow the
 * active theme.
 */
package articles.composable

import activities.list.compose.ShimmerBox
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.zoho.support.R
import app.filters.compose.ListShimmerPlaceHolder as listShimmerPlaceHolder
import shimmer.shimmerBrush
import theme.flux.FluxComposeTheme
import com.zoho.flux.R as FluxR

/**
 * Composable lambdas shared by the article list screens.
 */
object ArticleListSingletons {

    // Small rounded handle bar
    val listItemLambda: @Composable () -> Unit = {
        Spacer(
            modifier = Modifier
                .padding(top = 8.dp, bottom = 4.dp)
                .width(26.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(FluxComposeTheme.currentTheme.handleColor())
        )
    }

    // Empty placeholder composable
    val placeholderLambda: @Composable () -> Unit = {
    }

    // Single article row shimmer placeholder
    val emptyStateLambda: @Composable () -> Unit = {
        FluxComposeTheme(content = cardLambda)
    }

    // Singleton instance for Close Icon
    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_close_white),
            contentDescription = null,
            tint = FluxComposeTheme.currentTheme.iconTint()
        )
    }

    // Singleton instance for Chevron Icon
    val chevronIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.chevron_right),
            contentDescription = null,
            tint = FluxComposeTheme.currentTheme.iconTint()
        )
    }

    // Singleton instance for Loading Indicator
    val loadingIndicatorLambda: @Composable () -> Unit = {
        listShimmerPlaceHolder(shimmerBrush(false), 1f)
    }

    // Singleton instance for Header
    val headerLambda: @Composable () -> Unit = {
        ConstraintLayout(
            modifier = Modifier
                .background(FluxComposeTheme.currentTheme.background)
                .fillMaxWidth()
        ) {
            // Two references, one per bar, so the second bar can be placed relative to the first.
            val (first, second) = createRefs()
            ShimmerBox(
                modifier = Modifier.constrainAs(first) {
                    // Both bars use the same 40 dp top offset, which puts them on one row.
                    top.linkTo(parent.top, 40.dp)
                    start.linkTo(parent.start, 8.dp)
                },
                shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
                height = 16.dp,
                width = 190.dp
            )
            ShimmerBox(
                modifier = Modifier.constrainAs(second) {
                    top.linkTo(parent.top, 40.dp)
                    // Chaining to the end of the first bar places the second one after it. With
                    // the widths passed here, it starts at 8 + 190 + 16 = 214 dp from the parent
                    // start.
                    start.linkTo(first.end, 16.dp)
                },
                shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
                height = 16.dp,
                width = 130.dp
            )
        }
    }

    // Singleton instance for Card
    val cardLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .height(107.dp)
                .background(FluxComposeTheme.currentTheme.background),
            verticalArrangement = Arrangement.Center
        ) {
            // Padding comes before height, so 74 dp is the inner area and the whole block is 74 +
            // 8 + 8 = 90 dp tall. The 107 dp column centres it, leaving 8.5 dp above and below.
            ConstraintLayout(
                modifier = Modifier
                    .background(FluxComposeTheme.currentTheme.background)
                    .fillMaxWidth()
                    .padding(8.dp)
                    .height(74.dp)
            ) {
                val (first, second) = createRefs()
                ShimmerBox(
                    modifier = Modifier.constrainAs(first) {
                        // The bars sit 8 dp below the top of the padded area, and the first starts
                        // 16 dp in.
                        top.linkTo(parent.top, 8.dp)
                        start.linkTo(parent.start, 16.dp)
                    },
                    shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
                    height = 16.dp,
                    width = 190.dp
                )
                ShimmerBox(
                    modifier = Modifier.constrainAs(second) {
                        top.linkTo(parent.top, 8.dp)
                        // The 8 dp gap puts the second bar at 16 + 190 + 8 = 214 dp. That matches
                        // where the header's second bar starts, so header and rows line up.
                        start.linkTo(first.end, 8.dp)
                    },
                    shape = RoundedCornerShape(dimensionResource(FluxR.dimen.size_radius_full)),
                    height = 16.dp,
                    width = 130.dp
                )
            }
        }
    }

    // Column of three article row shimmer placeholders
    val separatorLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(FluxComposeTheme.currentTheme.background)
                .fillMaxSize()
        ) {
            // Each call wraps one 107 dp card in the theme, so three rows take 321 dp. The
            // fillMaxSize column paints the theme background over any remaining space below them.
            // cardLambda is read only when this lambda runs, after the object has finished
            // initialising, so declaring it earlier in the object is not required.
            FluxComposeTheme(content = cardLambda)
            FluxComposeTheme(content = cardLambda)
            FluxComposeTheme(content = cardLambda)
        }
    }
}
