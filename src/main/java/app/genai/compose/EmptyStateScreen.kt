package app.genai.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme

/**
 * The screen shown when a list has nothing to show: an optional icon over the message, centred.
 * The message is the title line; subtitleColor is the colour of the secondary lines, of which the
 * message has none.
 */
@Composable
fun EmptyStateScreen(
    icon: Int?,
    iconTint: Color,
    titleColor: Color,
    subtitleColor: Color,
    message: String
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        icon?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                tint = iconTint,
                modifier = Modifier.size(96.dp).padding(bottom = 16.dp)
            )
        }
        Text(
            text = message,
            color = titleColor,
            style = FluxComposeTheme.currentTypographies().body,
            textAlign = TextAlign.Center
        )
    }
}
