package styling

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/** Text styles resolved against the ambient text style (what a style leaves unspecified comes from the surrounding text). */
@Composable
fun scaledTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)

@Composable
fun styledTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)
