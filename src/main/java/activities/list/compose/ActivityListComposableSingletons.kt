/*
 * Defines four composable lambdas that draw loading placeholders for an activity list. Each lambda
 * only calls a render function in its own nested object. The placeholders are a card with three
 * bars, a column of three `ActivityListShimmerPlaceHolder` calls, a small rounded bar and one lone
 * placeholder. Colours are read from `currentTheme` each time a function composes.
 */
package activities.list.compose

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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.zoho.flux.R
import theme.currentTheme

object ActivityListComposableSingletons {
    val `lambda$-1201226696`: @Composable () -> Unit = {
        ActivityListLambda.renderScreen()
    }

    object ActivityListLambda {
        @Composable
        fun renderScreen() {
            // The outer column is fixed at 107dp and centres the card vertically. The card's
            // padding comes before its height, so it measures 74 + 2×8 = 90dp, which leaves 8.5dp
            // above and below it.
            val defaultModifier = Modifier.height(107.dp).background(currentTheme.backgroundColor)
            Column(modifier = defaultModifier, verticalArrangement = Arrangement.Center) {
                ConstraintLayout(
                    modifier = Modifier.background(currentTheme.backgroundColor).fillMaxWidth().padding(8.dp).height(74.dp)
                ) {
                    // Three shimmer bars: two along the top edge, one at the bottom start
                    val (titleRef, subtitleRef, footerRef) = createRefs()
                    ShimmerBox(
                        modifier = Modifier.constrainAs(titleRef) {
                            // The title bar sits 8dp below the top edge and 16dp in from the start
                            // edge.
                            top.linkTo(parent.top, 8.dp)
                            start.linkTo(parent.start, 16.dp)
                        },
                        shape = RoundedCornerShape(dimensionResource(R.dimen.size_radius_full)),
                        width = 190.dp,
                        height = 16.dp
                    )
                    ShimmerBox(
                        modifier = Modifier.constrainAs(subtitleRef) {
                            top.linkTo(parent.top, 8.dp)
                            // Chaining to `titleRef.end` makes this bar follow the title, so it
                            // starts at 16 + 190 + 8 = 214dp from the start edge.
                            start.linkTo(titleRef.end, 8.dp)
                        },
                        shape = RoundedCornerShape(dimensionResource(R.dimen.size_radius_full)),
                        width = 130.dp,
                        height = 16.dp
                    )
                    ShimmerBox(
                        modifier = Modifier.constrainAs(footerRef) {
                            // Anchoring to the bottom puts this bar's top at 74 − 8 − 16 = 50dp.
                            // Its 17dp start inset is 1dp more than the title's inset.
                            bottom.linkTo(parent.bottom, 8.dp)
                            start.linkTo(parent.start, 17.dp)
                        },
                        shape = RoundedCornerShape(dimensionResource(R.dimen.size_radius_full)),
                        width = 28.dp,
                        height = 16.dp
                    )
                }
            }
        }
    }

    val `lambda$-1865464681`: @Composable () -> Unit = {
        TripleSpacerLambda.renderSpacerRow()
    }

    object TripleSpacerLambda {
        @Composable
        fun renderSpacerRow() {
            val defaultModifier = Modifier.background(currentTheme.backgroundColor).fillMaxSize()
            Column(modifier = defaultModifier) {
                // The three placeholders stack top to bottom with no spacing added here, over a
                // themed background that fills the available space.
                repeat(3) {
                    ActivityListShimmerPlaceHolder()
                }
            }
        }
    }

    val `lambda$1919791542`: @Composable () -> Unit = {
        DividerLambda.renderDivider()
    }

    object DividerLambda {
        @Composable
        fun renderDivider() {
            // Padding comes first in the chain, so the 8dp/4dp margins stay transparent. The clip
            // and background apply only to the 26×4dp rounded bar, and the total height is 16dp.
            Spacer(
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp).width(26.dp).height(4.dp)
                    .clip(RoundedCornerShape(3.dp)).background(currentTheme.dividerColor)
            )
        }
    }

    val `lambda$347816511`: @Composable () -> Unit = {
        SingleSpacerLambda.renderSingleSpacer()
    }

    object SingleSpacerLambda {
        @Composable
        fun renderSingleSpacer() {
            // The placeholder is drawn with no background or size modifier added at this level.
            ActivityListShimmerPlaceHolder()
        }
    }

}
