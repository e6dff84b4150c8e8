package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import theme.flux.FluxComposeTheme
import theme.flux.ThemePalette
import theme.flux.Typographies

/**
 * The colours of the mask/redact screen: the theme's own, plus the highlight and action colours
 * that tell masking (blue) from redaction (red).
 */
class SupportColors(palette: ThemePalette) {
    val surface: Color = palette.surface
    val divider: Color = palette.divider
    val progress: Color = palette.primary
    val primaryText: Color = palette.textPrimary
    val secondaryText: Color = palette.textSecondary
    val outline: Color = palette.outline
    val outlinedContent: Color = palette.textPrimary
    val maskHighlight: Color = Color(0x661E88E5)
    val maskHighlightText: Color = palette.textPrimary
    val maskAction: Color = Color(0xFF1E88E5)
    val redactAccent: Color = Color(0xFFE53935)
    val redactHighlightText: Color = Color.White
}

/** The text styles of the mask/redact screen, taken from the theme's typographies. */
class SupportTypography(typographies: Typographies) {
    val titleText: TextStyle = typographies.title
    val captionText: TextStyle = typographies.caption
    val bodyText: TextStyle = typographies.body
}

@Composable
@ReadOnlyComposable
fun supportColors(): SupportColors = SupportColors(FluxComposeTheme.currentTheme())

@Composable
@ReadOnlyComposable
fun supportTypography(): SupportTypography = SupportTypography(FluxComposeTheme.currentTypographies())
