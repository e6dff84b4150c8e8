/*
 * Lays every tab out left to right in a row that scrolls sideways when the tabs do not fit, each
 * drawn in the theme's primary text colour.
 */
package relatedarticles

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zoho.support.articles.view.InsightsActivity
import theme.flux.FluxComposeTheme

/**
 * The article's sub-tabs in one scrolling row; a tap hands the tab's tag and position to onSelected.
 */
@Composable
fun RelatedArticlesList(tabs: List<InsightsActivity.TabData>, onSelected: (String, Int) -> Unit) {
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        // index is the tab's position in tabs, so tapping the first tab reports 0.
        tabs.forEachIndexed { index, tab ->
            Tab(selected = false, onClick = { onSelected(tab.tag, index) }, unselectedContentColor = FluxComposeTheme.colors.primaryText) {
                Text(tab.displayLabel)
            }
        }
    }
}
