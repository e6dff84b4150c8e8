/*
 * Builds the body of a card for one filter field. The title is worked out from the field's display
 * name, or from its apiName when the display name is empty, and is passed with `title` through
 * highlightQuery. A drop-down arrow sits next to the title. When the field has values, a chip is
 * added for each one. Deleting a chip hands the value and the field back to onSelect, so the
 * caller decides what removal means.
 */
package filteroptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import app.layout.fielditems.FilterFieldsItem
import app.filter2.FilterValueItem
import theme.flux.FluxComposeTheme
import theme.themedTextStyle

class FieldCardContent(
    private val item: FilterFieldsItem,
    private val title: String,
    private val onSelect: (FilterValueItem, FilterFieldsItem) -> Unit
) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ColumnScope.OutlinedCardContent() {
        Column(Modifier.padding(16.dp)) {
            // When the display name is empty, three known apiNames get localised labels.
            // "activityTime" joins two strings with "/". Any other apiName is shown as it is.
            var displayName = item.displayName
            if (displayName.isEmpty()) {
                displayName =
                    when (item.apiName) {
                        "departmentId" -> LocalContext.current.getString(
                            R.string.common_department
                        )

                        "assigneeId" -> LocalContext.current.getString(
                            R.string.common_agent
                        )

                        "activityTime" -> {
                            LocalContext.current.getString(R.string.ticketinformation_duedate) + "/" +
                                    LocalContext.current.getString(R.string.common_start_time)
                        }

                        else -> item.apiName
                    }
            }
            val fieldTextStyle = themedTextStyle(FluxComposeTheme.currentTypographies.fieldTitle)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The fill weight makes the title take all the leftover width, which keeps the
                // arrow at the right edge.
                Text(
                    text = highlightQuery(displayName, title),
                    modifier = Modifier.weight(1f, fill = true),
                    color = FluxComposeTheme.currentTheme.primaryText,
                    style = fieldTextStyle
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_drop_down),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .wrapContentSize()
                        .size(24.dp),
                    tint = FluxComposeTheme.currentTheme.iconTint
                )
            }
            // With no values, the spacer and the chip row are skipped entirely.
            if (item.values.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // These calls cannot throw, because the check above makes sure values is not
                    // empty.
                    val itemFirst = item.values.first()
                    val itemLast = item.values.last()
                    // A DateTime field is shown as a range when any key starts with a digit. It
                    // gets one chip reading "first - last" (for example "A - B"), and deleting it
                    // sends both the first and the last value. With a single value, the chip reads
                    // "X - X" and onSelect runs twice with the same value.
                    if (item.type == Field.Type.DateTime && /* check if date is time stamp*/item.values.any { it.key.first().isDigit() }) {
                        DeletableChip(
                            itemFirst.displayName + " - " + itemLast.displayName,
                            onDelete = {
                                onSelect(itemFirst, item)
                                onSelect(itemLast, item)
                            })
                    } else item.values.forEach {
                        // The escaped dollar makes this the literal text ${UNASSIGNED}, not a
                        // template. That key shows the localised "unassigned" label, and any other
                        // key shows its displayName.
                        val key = when (it.key) {
                            "\${UNASSIGNED}" -> LocalContext.current.getString(R.string.common_unassigned)
                            else -> it.displayName
                        }
                        // Each chip's delete passes only its own value.
                        DeletableChip(key, onDelete = { onSelect(it, item) })
                    }
                }
            }
        }
    }

}
