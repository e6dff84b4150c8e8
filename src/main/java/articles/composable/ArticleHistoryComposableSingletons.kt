/*
 * Builds reusable composable lambdas for an article history list. One draws a date header for
 * header entries. The others draw grey shimmer placeholder rows, either a single one or a stack of
 * three. The lambdas are stored as vals on one object, so each is created once and the same
 * instance is reused on every call.
 */
package articles.composable

import activities.list.compose.ShimmerBox
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.zoho.flux.R
import app.article3.ArticleHistoryHeader
import app.article3.BaseEntity
import theme.flux.FluxComposeTheme

internal object ArticleHistoryComposableSingletons {
    /**
     * Only date entries draw anything here. Every other BaseEntity type renders nothing,
     * so it takes no space in the list.
     */
    val `lambda$-1108333817`: @Composable (BaseEntity) -> Unit = { model ->
        if (model is ArticleHistoryHeader) {
            HistoryEventDateHeader(formattedDateString = model.key)
        }
    }

    /**
     * The padding comes before the height in the inner modifier chain, so the row is 74 + 2×8 =
     * 90dp tall. Centred in the 107dp column, that leaves 8.5dp above and below it.
     */
    val `lambda$-1711827049`: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .height(107.dp)
                .background(FluxComposeTheme.getCurrentTheme().backgroundColor),
            verticalArrangement = Arrangement.Center
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .background(FluxComposeTheme.getCurrentTheme().backgroundColor)
                    .fillMaxWidth()
                    .padding(8.dp)
                    .height(74.dp)
            ) {
                // The three shapes are placed relative to each other. The second hangs below the
                // first, and the third sits to the right of the second.
                val (topTitle, dateCard, subTitle) = createRefs()
                ShimmerBox(
                    modifier = Modifier
                        .constrainAs(topTitle) {
                            top.linkTo(parent.top, 16.dp)
                            start.linkTo(parent.start, 16.dp)
                        },
                    shape = CircleShape,
                    height = 16.dp,
                    width = 16.dp
                )
                ShimmerBox(
                    modifier = Modifier
                        .constrainAs(dateCard) {
                            // The top of this pill works out to 16 (offset) + 16 (circle) + 24 =
                            // 56dp below the parent's top edge.
                            top.linkTo(topTitle.bottom, 24.dp)
                            start.linkTo(parent.start, 16.dp)
                        },
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.size_radius_full)),
                    height = 16.dp,
                    width = 67.dp
                )
                ShimmerBox(
                    modifier = Modifier
                        .constrainAs(subTitle) {
                            // The 56dp matches the pill's computed top, so both pills sit on one
                            // line. Their bottom edge is at 72dp, inside the 74dp box.
                            top.linkTo(parent.top, 56.dp)
                            // The pill starts at 16 + 67 + 12 = 95dp from the parent's start edge.
                            start.linkTo(dateCard.end, 12.dp)
                        },
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.size_radius_full)),
                    height = 16.dp,
                    width = 130.dp
                )
            }
        }
    }

    val `lambda$-800893197`: @Composable () -> Unit = {
        ArticleHistoryListShimmerPlaceHolder()
    }

    /**
     * Fills all the space it is given with the theme background, then stacks three copies of the
     * placeholder row.
     */
    val `lambda$1726855898`: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(FluxComposeTheme.getCurrentTheme().backgroundColor)
                .fillMaxSize()
        ) {
            ArticleHistoryListShimmerPlaceHolder()
            ArticleHistoryListShimmerPlaceHolder()
            ArticleHistoryListShimmerPlaceHolder()
        }
    }


}
