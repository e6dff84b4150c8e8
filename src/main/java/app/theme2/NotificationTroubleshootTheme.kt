/*
 * Supplies the app's theme to a Compose tree. It sets up a custom color token set and a
 * typography, carried in two static composition locals, plus a Material 3 color scheme and a
 * default text style. NotificationTroubleshootTheme picks the tokens and typography, remembered
 * per themeId. It falls back to DarkColors, LightColors and AppTypography when no source is
 * passed, then provides them around MaterialTheme. Code inside reads them back through the
 * NotificationTroubleshootColors and NotificationTroubleshootTypography extensions on
 * MaterialTheme. The custom tokens follow useDarkTokens while the Material scheme follows
 * darkTheme, so the two can differ.
 */
package app.theme2

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The getter is composable, so it can only be read during composition. Outside any
 * NotificationTroubleshootTheme it yields LightColors, the local's default.
 */
val MaterialTheme.NotificationTroubleshootColors: ThemeTokens @Composable get() = LocalNotificationColors.current
/**
 * Outside the theme this falls back to AppTypography.
 */
val MaterialTheme.NotificationTroubleshootTypography: Typography @Composable get() = LocalNotificationTypography.current

@Composable
fun NotificationTroubleshootTheme(
    themeId: Int,
    useDarkTokens: Boolean,
    tokenSource: ThemeTokensSource? = null,
    fontFamily: FontFamily? = null,
    typographySource: Typography? = null,
    dynamicColor: Boolean = false,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The key is only themeId and useDarkTokens, so passing a different tokenSource with the same
    // themeId keeps the tokens computed earlier. With tokenSource null, DarkColors or LightColors
    // is used.
    val colorTokens = remember(themeId, useDarkTokens) {
        when {
            useDarkTokens -> tokenSource?.darkTokens() ?: DarkColors
            else -> tokenSource?.lightTokens() ?: LightColors
        }
    }
    // The key is themeId alone, so a new typographySource takes effect only when themeId changes
    // as well.
    val typography = remember(themeId) {
        when {
            typographySource != null -> typographySource
            else -> AppTypography
        }
    }
    val context = LocalContext.current
    // Rebuilt when fontFamily changes; a null fontFamily gives FontFamily.Default.
    val textStyle = remember(fontFamily) { TextStyle(fontFamily = fontFamily ?: FontFamily.Default) }
    // Dynamic colors need both dynamicColor and API 31 (S) or higher. For example, dynamicColor =
    // true on API 30 falls to the first branch and picks the dark or light scheme from darkTheme.
    // This is not remembered, so it is re-evaluated on each recomposition.
    val colorScheme = when {
        !dynamicColor || Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> {
            if (darkTheme) placeholderDarkScheme else placeholderLightScheme
        }
        darkTheme -> dynamicDarkColorScheme(context)
        else -> dynamicLightColorScheme(context)
    }

    // These are static locals, so a new value recomposes the whole subtree below rather than only
    // its readers.
    CompositionLocalProvider(
        LocalNotificationColors provides colorTokens,
        LocalNotificationTypography provides typography,
    ) {
        // The text style is provided inside MaterialTheme's content so it takes precedence over
        // any LocalTextStyle that MaterialTheme sets. It carries only the font family.
        MaterialTheme(
            colorScheme = colorScheme,
            content = {
                CompositionLocalProvider(LocalTextStyle provides textStyle) {
                    content()
                }
            },
        )
    }
}

/**
 * The type scale is in sp, and each TextStyleConfig pairs a font size with a line height; for
 * example, display large is 57sp text on a 64sp line. Only title and body override Typography
 * members, while display, headline and label stay private to this object.
 */
val AppTypography: Typography = object : Typography {
    private val display = Typography.Display2(
        large = TextStyleConfig(
            lineHeight = 64.sp,
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 57.sp,
        ),
        medium = TextStyleConfig(
            lineHeight = 52.sp,
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 45.sp,
        ),
        small = TextStyleConfig(
            lineHeight = 44.sp,
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 36.sp,
        ),
    )

    private val headline = Typography.Headline(
        large = TextStyleConfig(
            lineHeight = 40.sp,
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 32.sp,
        ),
        medium = TextStyleConfig(
            lineHeight = 36.sp,
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 28.sp,
        ),
        small = TextStyleConfig(
            lineHeight = 32.sp,
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 24.sp,
        ),
    )

    // Title adds a button style. Title small is 15sp on a 22sp line with 0.12sp spacing.
    override val title = Typography.Title(
        large = TextStyleConfig(
            lineHeight = 28.sp,
            letterSpacing = 0.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 20.sp,
        ),
        medium = TextStyleConfig(
            lineHeight = 24.sp,
            letterSpacing = 0.15.sp,
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp,
        ),
        small = TextStyleConfig(
            lineHeight = 22.sp,
            letterSpacing = 0.12.sp,
            fontWeight = FontWeight.Medium,
            fontSize = 15.sp,
        ),
        button = TextStyleConfig(
            lineHeight = 20.sp,
            letterSpacing = 0.1.sp,
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
        ),
    )

    override val body = Typography.Body2(
        large = TextStyleConfig(
            lineHeight = 24.sp,
            letterSpacing = 0.15.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
        ),
        medium = TextStyleConfig(
            lineHeight = 20.sp,
            letterSpacing = 0.25.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
        ),
        small = TextStyleConfig(
            lineHeight = 16.sp,
            letterSpacing = 0.4.sp,
            fontWeight = FontWeight.Normal,
            fontSize = 12.sp,
        ),
    )

    // Labels use Medium weight throughout. Medium and small share a 16sp line height and differ
    // only in size, 12sp against 11sp.
    private val label = Typography.Label(
        large = TextStyleConfig(
            lineHeight = 20.sp,
            letterSpacing = 0.1.sp,
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
        ),
        medium = TextStyleConfig(
            lineHeight = 16.sp,
            letterSpacing = 0.5.sp,
            fontWeight = FontWeight.Medium,
            fontSize = 12.sp,
        ),
        small = TextStyleConfig(
            lineHeight = 16.sp,
            letterSpacing = 0.5.sp,
            fontWeight = FontWeight.Medium,
            fontSize = 11.sp,
        ),
    )
}

/**
 * These are the default Material 3 light and dark schemes, used whenever dynamic color is off or
 * unavailable.
 */
private val placeholderLightScheme: ColorScheme = lightColorScheme()
private val placeholderDarkScheme: ColorScheme = darkColorScheme()

/**
 * This dark token set is chosen when useDarkTokens is true and no tokenSource is passed.
 */
val DarkColors: ThemeTokens = object : ThemeTokens {
    private val seed = Color(0xFF678DE0)
    override val font = ThemeTokens.Font(
        on = Color(0xFFE1E5E9),
        onVar = Color(0xFFAFB2B5),
        muted = Color(0xFFFFFFFF),
        focusRing = Color(0xFF000000),
    )
    override val surfaces = ThemeTokens.Surfaces(
        background = Color(0xFF111112),
        content = Color(0xFF2A2C30),
        input = Color(0xFF24262A),
        menu = Color(0xFF2D313B),
        row = Color(0xFF383C44),
    )
    override val additionalColors = ThemeTokens.AdditionalColors(
        border = Color(0xFF40C988),
        highlight = Color(0xFFEE6363),
        accent = Color(0xFFEE9958),
    )
}

/**
 * This light token set is also the default of LocalNotificationColors.
 */
val LightColors: ThemeTokens = object : ThemeTokens {
    private val seed = Color(0xFF4366B1)
    override val font = ThemeTokens.Font(
        on = Color(0xFF17181C),
        onVar = Color(0xFF535965),
        muted = Color(0xFFFFFFFF),
        focusRing = Color(0xFF000000),
    )
    override val surfaces = ThemeTokens.Surfaces(
        background = Color(0xFFFEFEFF),
        content = Color(0xFFE3EAFA),
        input = Color(0xFFFFFFFF),
        menu = Color(0xFFDCDFE5),
        row = Color(0xFFEFF0F1),
    )
    override val additionalColors = ThemeTokens.AdditionalColors(
        border = Color(0xFF1D8654),
        highlight = Color(0xFFDC3838),
        accent = Color(0xFFF88935),
    )
}

/**
 * These defaults apply to reads outside any NotificationTroubleshootTheme.
 */
private val LocalNotificationColors = staticCompositionLocalOf { LightColors }
private val LocalNotificationTypography = staticCompositionLocalOf<Typography> { AppTypography }
