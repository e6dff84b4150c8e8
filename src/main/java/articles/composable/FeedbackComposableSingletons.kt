/*
 * Holds fixed composable lambdas for feedback screens as properties of a singleton object, so each
 * lambda is created once when the object initializes and can then be passed wherever a composable
 * slot is expected. Theme colors are read through FluxComposeTheme.currentTheme() each time a
 * lambda composes, so they follow the theme active at the call site. The snackbar colors are fixed
 * instead.
 */
package articles.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import theme.flux.FluxComposeTheme

object FeedbackComposableSingletons {

    /**
     * Runs ArticleListSingletons.placeholderLambda as the content of FluxComposeTheme.
     */
    val previewLambda: @Composable () -> Unit = {
        FluxComposeTheme(content = ArticleListSingletons.placeholderLambda)
    }


    /**
     * A null contentDescription makes accessibility services treat this overflow icon as
     * decorative.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.more_vert),
            contentDescription = null,
            tint = FluxComposeTheme.currentTheme().iconTint()
        )
    }

    /**
     * Message and action come from the given SnackbarData, while the container and content colors
     * are hard-coded ARGB values that do not change with the theme.
     */
    val itemLambda: @Composable (SnackbarData) -> Unit = { data ->
        Snackbar(
            snackbarData = data,
            containerColor = Color(0xFF333333),
            contentColor = Color(0xFFE4E4E4),
        )
    }


    // Small rounded bar with spacing above and below it.
    val dividerLambda: @Composable () -> Unit = {
        Spacer(
            modifier = Modifier
                .padding(top = 8.dp, bottom = 4.dp)
                .width(26.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(FluxComposeTheme.currentTheme().handleColor()),
        )
    }

}
