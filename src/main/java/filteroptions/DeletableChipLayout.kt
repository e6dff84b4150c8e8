/*
 * Draws a removable chip: a label on one line followed by a small delete icon button. Tapping the
 * icon calls the callback given to the constructor, and the chip holds no state of its own.
 */
package filteroptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import styling.StyledContent
import styling.styledTextStyle
import theme.flux.FluxComposeTheme

class DeletableChipLayout(private val label: String, private val onClick: () -> Unit) {
    @Composable
    fun Content() {
        // The start padding is larger than the end padding because the end of the row holds the
        // icon button, not text.
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                .wrapContentSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val text = label
            StyledContent {
                // weight(1f, fill = false) lets the label shrink when space is tight, and the
                // ellipsis keeps it to one line, so the icon is never pushed out. A short label
                // still only takes the width it needs.
                Text(
                    text = text,
                    modifier = Modifier.weight(1f, fill = false),
                    color = FluxComposeTheme.currentTheme.primaryText,
                    style = styledTextStyle(FluxComposeTheme.currentTypographies.chipLabel),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The button is fixed at 16dp and forwards taps to onClick. Its tint comes from a
                // colour resource rather than the theme.
                IconButton(
                    onClick = { onClick() },
                    modifier = Modifier.size(16.dp),
                    colors = IconButtonDefaults.iconButtonColors(
                        contentColor = colorResource(id = R.color.tag_chip_filter)
                    ),
                    content = FilterOptionsComposableSingletons.deleteIconLambda
                )
            }
        }
    }
}
