/*
 * Two Compose pieces of the ticket-summary screen: a bottom row of regenerate and translate
 * buttons, and a settings panel. The panel keeps its own choices, the ticked category tags and a
 * conversation count, in remembered state seeded once from its arguments. It reports them only
 * when done is tapped; closing goes through onClose and reports nothing.
 */
package summaryui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ai.state.ThemeColors.getToolbarColor
import app.genai.compose.ZCustomButton
import app.genai.compose.ZTopAppBar
import com.zoho.support.R
import ticket.summary.compose.ToggleableInfo

/** The summary screen's bottom bar: regenerate and translate. */
@Composable
fun SummaryActionButtons(onRegenerateClick: () -> Unit, onTranslateClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // Both buttons take weight 1f, so they split the row's width evenly; the 8dp end padding
        // on the first is the gap between them.
        ZCustomButton(modifier = Modifier.weight(1f).padding(end = 8.dp), onClick = onRegenerateClick) {
            Text(stringResource(R.string.regenerate))
        }
        ZCustomButton(modifier = Modifier.weight(1f), onClick = onTranslateClick) {
            Text(stringResource(R.string.translate))
        }
    }
}

/**
 * The ticket-summary settings: which conversation categories to include and how many of the
 * recent conversations (1 to maxMultiConversation); done hands both back.
 */
@Composable
fun TicketSummarySettings(
    maxMultiConversation: Int,
    currentThreadSelection: Int,
    options: List<ToggleableInfo>,
    themeThreadSummary: Boolean,
    isLandscapePhone: Boolean,
    onClose: () -> Unit,
    onOptionsSelected: (List<String>, Int) -> Unit,
) {
    // Seeded once from the options marked selected. remember has no key, so a later options list
    // with other isSelected values does not reset the ticks. Because it is a snapshot list, each
    // add or remove recomposes the rows that read it.
    val selected = remember { mutableStateListOf(*options.filter { it.isSelected }.map { it.tag }.toTypedArray()) }
    // Clamped into 1..max, with max taken as at least 1: current 0 with max 5 gives 1, current 9
    // with max 5 gives 5, and any current with max 0 gives 1.
    val count = remember { mutableStateOf(currentThreadSelection.coerceIn(1, maxOf(1, maxMultiConversation))) }
    Column {
        ZTopAppBar(
            titleText = stringResource(R.string.summary_settings),
            containerColor = getToolbarColor(),
            iconRes = R.drawable.ic_close_black,
            navigationLabel = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationIconClicked = onClose,
        )
        // weight(1f) makes the list take the height left between the top bar and the done button.
        LazyColumn(modifier = Modifier.weight(1f)) {
            items(options.size) { index ->
                val option = options[index]
                val checked = option.tag in selected
                // The whole row toggles the tag. The checkbox gets a null onCheckedChange, so it
                // only shows the state and taps land on the row.
                Row(modifier = Modifier.fillMaxWidth().clickable { if (checked) selected.remove(option.tag) else selected.add(option.tag) }) {
                    Checkbox(checked = checked, onCheckedChange = null)
                    Text(text = option.displayLabel, modifier = Modifier.padding(12.dp))
                }
            }
            item {
                Text(text = count.value.toString(), modifier = Modifier.padding(16.dp))
                // With one allowed conversation there is nothing to slide, and
                // maxMultiConversation - 2 would be negative. For max 5, steps 3 gives the stops
                // 1, 2, 3, 4, 5, so it.toInt() lands on whole counts.
                if (maxMultiConversation > 1) {
                    Slider(
                        value = count.value.toFloat(),
                        onValueChange = { count.value = it.toInt() },
                        valueRange = 1f..maxMultiConversation.toFloat(),
                        steps = maxMultiConversation - 2,
                        modifier = Modifier.padding(horizontal = 16.dp),
                    )
                }
            }
        }
        ZCustomButton(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            onClick = { onOptionsSelected(selected.toList(), count.value) },
            enabled = selected.isNotEmpty(),
        ) {
            Text(stringResource(R.string.common_done))
        }
    }
}
