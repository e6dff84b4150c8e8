/*
 * Builds the app theme from a dark-mode flag and a ThemeColor palette, then installs it for a
 * composable subtree. deskTheme gets a Material scheme from buildMaterialScheme, which
 * buildColorScheme wraps with role colors. It publishes the result through a composition local and
 * passes the Material part and the typography to MaterialTheme. Composables below read the full
 * scheme with MaterialTheme.deskColorScheme, and outside deskTheme they get a light green default.
 * After each composition the status bar may be tinted with the primary color.
 */
package app.theme

import android.app.Activity
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme as MaterialColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import com.zoho.support.customers.view.ui.Fonts
import com.zoho.support.customers.view.ui.ThemeColor
import com.zoho.support.util.AttachmentUtils

/**
 * A static local does not track individual reads, so a newly provided value recomposes the whole
 * provided subtree. The lambda only supplies the light green scheme for reads that find no
 * provider.
 */
private val defaultColorScheme = staticCompositionLocalOf { createDefaultColorScheme() }

/**
 * The defaults are evaluated on each call. darkTheme therefore follows the system setting on every
 * composition, and passing an explicit value pins the mode.
 */
@Composable
fun deskTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    color: ThemeColor = ThemeColor.GREEN,
    fonts: Fonts = Fonts.DEFAULT,
    content: @Composable () -> Unit,
) {
    // The scheme is rebuilt on every recomposition of deskTheme. With equal inputs it compares
    // equal to the previous one.
    val colorScheme = buildColorScheme(darkTheme, color)

    val view = LocalView.current
    // Edit mode is a layout preview, which has no Activity window to tint. SideEffect delays the
    // window change until the composition has been applied and repeats it after each
    // recomposition.
    if (!view.isInEditMode) {
        SideEffect {
            applyStatusBarColor(view, colorScheme)
        }
    }

    // The provider wraps MaterialTheme, so content sees both the Material scheme and the matching
    // role colors from the same build.
    CompositionLocalProvider(
        defaultColorScheme provides colorScheme,
    ) {
        MaterialTheme(
            colorScheme = colorScheme.material,
            typography = deskTypography(fonts),
            content = content,
        )
    }
}

/**
 * Writes the primary color to the window status bar as an ARGB int. The cast requires the view's
 * context to be an Activity itself.
 */
private fun applyStatusBarColor(view: View, scheme: DeskColorScheme) {
    // The status bar is only recolored when AttachmentUtils.isFlagOff() returns false. Otherwise
    // the window keeps its current color.
    if (!AttachmentUtils.isFlagOff()) {
        val window = (view.context as Activity).window
        window.statusBarColor = scheme.materialPrimary.toArgb()
    }
}

/**
 * Maps the mode and palette to a Material 3 scheme. The when is exhaustive over ThemeColor, so a
 * new palette needs a branch in both halves. Every dark branch shares primary, surface, onSurface
 * and surfaceVariant and differs only in secondary and background. Every branch sets onBackground
 * equal to secondary, and roles not passed keep the library defaults.
 */
private fun buildMaterialScheme(isDark: Boolean, color: ThemeColor): MaterialColorScheme {
    if (isDark) {
        return when (color) {
            ThemeColor.GREEN -> darkColorScheme(
                primary = DarkPrimary,
                secondary = DarkGreenSecondary,
                background = DarkGreenBackground,
                onBackground = DarkGreenSecondary,
                surface = DarkSurface,
                onSurface = DarkOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.BLUE -> darkColorScheme(
                primary = DarkPrimary,
                secondary = DarkBlueSecondary,
                background = DarkBlueBackground,
                onBackground = DarkBlueSecondary,
                surface = DarkSurface,
                onSurface = DarkOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.RED -> darkColorScheme(
                primary = DarkPrimary,
                secondary = DarkRedSecondary,
                background = DarkRedBackground,
                onBackground = DarkRedSecondary,
                surface = DarkSurface,
                onSurface = DarkOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.PINK -> darkColorScheme(
                primary = DarkPrimary,
                secondary = DarkPinkSecondary,
                background = DarkPinkBackground,
                onBackground = DarkPinkSecondary,
                surface = DarkSurface,
                onSurface = DarkOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.MUSTARD -> darkColorScheme(
                primary = DarkPrimary,
                secondary = DarkMustardSecondary,
                background = DarkMustardBackground,
                onBackground = DarkMustardSecondary,
                surface = DarkSurface,
                onSurface = DarkOnSurface,
                surfaceVariant = SurfaceVariant
            )
        }
    } else {
        // Light palettes also vary primary. Both surface and surfaceVariant use SurfaceVariant,
        // which the dark branches use only for surfaceVariant. For example, BLUE in light mode
        // gives primary LightBluePrimary and background LightBlueBackground.
        return when (color) {
            ThemeColor.GREEN -> lightColorScheme(
                primary = LightGreenPrimary,
                secondary = LightGreenSecondary,
                background = LightGreenBackground,
                onBackground = LightGreenSecondary,
                surface = SurfaceVariant,
                onSurface = LightOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.BLUE -> lightColorScheme(
                primary = LightBluePrimary,
                secondary = LightBlueSecondary,
                background = LightBlueBackground,
                onBackground = LightBlueSecondary,
                surface = SurfaceVariant,
                onSurface = LightOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.RED -> lightColorScheme(
                primary = LightRedPrimary,
                secondary = LightRedSecondary,
                background = LightRedBackground,
                onBackground = LightRedSecondary,
                surface = SurfaceVariant,
                onSurface = LightOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.PINK -> lightColorScheme(
                primary = LightPinkPrimary,
                secondary = LightPinkSecondary,
                background = LightPinkBackground,
                onBackground = LightPinkSecondary,
                surface = SurfaceVariant,
                onSurface = LightOnSurface,
                surfaceVariant = SurfaceVariant
            )

            ThemeColor.MUSTARD -> lightColorScheme(
                primary = LightMustardPrimary,
                secondary = LightMustardSecondary,
                background = LightMustardBackground,
                onBackground = LightMustardSecondary,
                surface = SurfaceVariant,
                onSurface = LightOnSurface,
                surfaceVariant = SurfaceVariant
            )
        }
    }
}

/**
 * Only the material part depends on the palette, and every role color depends on isDark alone. Two
 * palettes in the same mode therefore differ only in their Material colors.
 */
private fun buildColorScheme(isDark: Boolean, color: ThemeColor): DeskColorScheme {
    val materialScheme = buildMaterialScheme(isDark, color)

    if (isDark) {
        // Several dark roles share constants. iconPrimary uses DarkTextPrimary, textPlaceHolder
        // and iconTertiary use DarkTextTertiary, surfaceElevatedPrimary uses DarkBgDefault and
        // customerListBackground uses DarkShimmerBackground.
        return DeskColorScheme(
            material = materialScheme,
            textPrimary = DarkTextPrimary,
            textSecondary = DarkTextSecondary,
            textTertiary = DarkTextTertiary,
            textPlaceHolder = DarkTextTertiary,
            iconPrimary = DarkTextPrimary,
            iconSecondary = DarkIconSecondary,
            iconTertiary = DarkTextTertiary,
            fillPrimary = DarkFillPrimary,
            fillSecondary = DarkFillSecondary,
            fillTertiary = DarkFillTertiary,
            bgDefault = DarkBgDefault,
            bgInset = DarkBgInset,
            surfaceElevatedPrimary = DarkBgDefault,
            surfaceElevatedSecondary = DarkSurfaceElevatedSecondary,
            surfaceElevatedTertiary = DarkSurfaceElevatedTertiary,
            borderSubdued = DarkBorderSubdued,
            noDataLayoutTextColor = DarkNoDataLayoutText,
            onHoldColor = DarkOnHold,
            overdueColor = DarkOverdue,
            shimmerColor = DarkShimmer,
            shimmerBackground = DarkShimmerBackground,
            customerListBackground = DarkShimmerBackground,
            colorBorderSecondary = DarkBorderSecondary,
            surfaceBackgroundSecondary = DarkSurfaceBackgroundSecondary,
        )
    } else {
        // In light mode, bgDefault, all three elevated surfaces and shimmerBackground are plain
        // white. The icon roles reuse the text constants.
        return DeskColorScheme(
            material = materialScheme,
            textPrimary = LightTextPrimary,
            textSecondary = LightTextSecondary,
            textTertiary = LightTextTertiary,
            textPlaceHolder = LightTextPlaceHolder,
            iconPrimary = LightTextPrimary,
            iconSecondary = LightTextSecondary,
            iconTertiary = LightTextTertiary,
            fillPrimary = LightFillPrimary,
            fillSecondary = LightFillSecondary,
            fillTertiary = LightFillTertiary,
            bgDefault = Color.White,
            bgInset = LightBgInset,
            surfaceElevatedPrimary = Color.White,
            surfaceElevatedSecondary = Color.White,
            surfaceElevatedTertiary = Color.White,
            borderSubdued = LightBorderSubdued,
            noDataLayoutTextColor = LightNoDataLayoutText,
            onHoldColor = LightOnHold,
            overdueColor = LightOverdue,
            shimmerColor = LightShimmer,
            shimmerBackground = Color.White,
            customerListBackground = LightCustomerListBackground,
            colorBorderSecondary = LightBorderSecondary,
            surfaceBackgroundSecondary = LightSurfaceBackgroundSecondary,
        )
    }
}

/**
 * Fallback for reads made without an enclosing deskTheme. It ignores the system dark setting.
 */
private fun createDefaultColorScheme(): DeskColorScheme {
    return buildColorScheme(isDark = false, color = ThemeColor.GREEN)
}

/**
 * An extension on the MaterialTheme object, read as MaterialTheme.deskColorScheme inside
 * composables. ReadOnlyComposable fits because the getter only reads the composition local. It
 * returns the scheme from the nearest deskTheme, or the default.
 */
val MaterialTheme.deskColorScheme
    @Composable
    @ReadOnlyComposable
    get() = defaultColorScheme.current
