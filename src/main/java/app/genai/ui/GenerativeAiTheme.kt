package app.genai.ui

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import theme.flux.FluxTheme

/** Runs the generative-AI screens' [content] under the app's Flux theme. */
@Composable
fun GenerativeAiTheme(content: @Composable () -> Unit) = FluxTheme(content = content)

/** This style resolved against the ambient text style: what it leaves unspecified comes from the surrounding text. */
@Composable
fun TextStyle.themed(): TextStyle = LocalTextStyle.current.merge(this)
