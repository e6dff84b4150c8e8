package theme.text

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/** The style resolved against the ambient text style: what it leaves unspecified comes from the surrounding text. */
@Composable
fun adaptiveTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)
