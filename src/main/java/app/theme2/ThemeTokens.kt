package app.theme2

import androidx.compose.ui.graphics.Color

/** The troubleshooter's colour tokens: text, surfaces and the status colours. */
interface ThemeTokens {
    val font: Font
    val additionalColors: AdditionalColors
    val surfaces: Surfaces

    /** Status colours: border (success, sea green), highlight (failure, persian red), accent (warning, coral orange). */
    data class AdditionalColors(
        val border: Color,
        val highlight: Color,
        val accent: Color,
    )

    /** Text colours: on (primary), onVar (secondary), muted (white text) and focusRing (black text). */
    data class Font(
        val on: Color,
        val onVar: Color,
        val muted: Color,
        val focusRing: Color,
    )

    data class Surfaces(
        val background: Color,
        val content: Color,
        val input: Color,
        val menu: Color,
        val row: Color,
    )
}

/** Supplies the dark and light tokens that NotificationTroubleshootTheme uses instead of its defaults. */
interface ThemeTokensSource {
    fun darkTokens(): ThemeTokens
    fun lightTokens(): ThemeTokens
}
