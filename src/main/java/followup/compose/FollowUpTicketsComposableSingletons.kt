/*
 * Holds ready-made composable lambdas for the follow-up tickets screen. Each is a val in an
 * object, so it is built once and the same instance is reused wherever it is passed.
 */
package followup.compose

import activities.list.compose.ActivityListComposables
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zoho.support.R
import theme.flux.FluxComposeTheme

object FollowUpTicketsComposableSingletons {
    /**
     * Fills the available space with the theme background and stacks three shimmer placeholder
     * rows from the top-left, which is what this content shows while real content is absent.
     */
    val contentLambda: (@Composable () -> Unit) = {
        Column(
            modifier = Modifier
                .background(
                    color = FluxComposeTheme.currentTheme().backgroundColor
                )
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ActivityListComposables.ActivityListShimmerPlaceHolder();
            ActivityListComposables.ActivityListShimmerPlaceHolder();
            ActivityListComposables.ActivityListShimmerPlaceHolder();
        };
    };
    /**
     * Runs inside a lazy list item and renders the source-ticket section header with its localized
     * title.
     */
    val sourceTicketTitleLambda: (@Composable
                                 LazyItemScope.() -> Unit) = {
        FollowUpTicketsComposable.sectionHeaderStatic(stringResource(R.string.title_source_ticket));
    };
    /**
     * Same header pattern as above, with the follow-up-ticket title string.
     */
    val followUpTicketTitleLambda: (@Composable
                                    LazyItemScope.() -> Unit) = {
        FollowUpTicketsComposable.sectionHeaderStatic(stringResource(R.string.title_follow_up_ticket));
    };
}
