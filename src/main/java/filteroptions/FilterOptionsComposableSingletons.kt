/*
 * Holds reusable composable lambdas for the filter options screen. They cover list spacers and a
 * padded divider, the save-changes button label, a delete icon, and a shimmer placeholder. Each
 * one is a top-level value with a fixed receiver scope. Lazy-list spacers take LazyItemScope, and
 * button content takes RowScope. This lets callers pass them directly as content slots.
 */
package filteroptions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.shimmer.shimmerBrush
import theme.text.adaptiveTextStyle
import app.theme.appColors
import app.theme.appTypography
import com.zoho.support.R

object FilterOptionsComposableSingletons {
    val spacer8Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
    }

    /**
     * The divider sits between two 8dp spacers, so each divider adds 16dp of vertical space beyond
     * its own thickness.
     */
    val dividerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
        HorizontalDivider(color = appColors().divider)
        Spacer(Modifier.height(8.dp))
    }

    val spacer150Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(150.dp))
    }

    val saveChangesButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = localizedString(R.string.common_save_changes),
            style = adaptiveTextStyle(appTypography().button)
        )
    }

    /**
     * The content description is read from the Context, while the save label uses localizedString.
     */
    val deleteIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_tag_remove_filter),
            contentDescription = LocalContext.current.getString(R.string.common_delete)
        )
    }

    val shimmerLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(appColors().background)
        ) {
            // A single brush is shared by all rows, so they shimmer together.
            val brush = shimmerBrush(false)
            // Rows fade out towards the bottom
            ShimmerRow(brush, 1.0f)
            ShimmerRow(brush, 0.85f)
            ShimmerRow(brush, 0.7f)
            ShimmerRow(brush, 0.55f)
            ShimmerRow(brush, 0.3f)
        }
    }
}
