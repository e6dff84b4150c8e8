package app.genai.theme

import androidx.compose.ui.text.TextStyle

/** A theme typography entry as a Compose TextStyle; the app's typographies already are TextStyles. */
fun TextStyle.toTextStyle(): TextStyle = this
