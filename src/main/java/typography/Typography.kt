package typography

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/** Text styles resolved against the ambient text style (what a style leaves unspecified comes from the surrounding text). */
@Composable
fun resolvedTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)

@Composable
fun scaledTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)

@Composable
fun toTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)

/** A Flux style is already a TextStyle. */
fun TextStyle.toTextStyle(): TextStyle = this
