package app.state

import android.content.Context
import app.desk2.DeskProvider
import com.zoho.appx.peldevo.common.CommonConfig
import com.zoho.flux.FluxTypography
import com.zoho.flux.R
import font.cache.FontCache
import fontprovider.FontProvider
import fontprovider.SystemFontProvider
import java.util.Locale
import java.util.TimeZone

object AppInitializer {
    /**
     * Matches the default of initialize, so the style is defined even before it runs.
     */
    private var themeStyle: Int = R.style.GreenCoreTheme
    /**
     * Reading this before initialize runs throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DeskProvider

    /**
     * Initializes the application with essential configurations.
     *
     * @param context The application's context, usually from `applicationContext`.
     * @param dataManager The [DeskProvider] used as the application's data manager.
     * @param fontManager A [FontCache] instance for text rendering.
     * @param themeStyle A style resource ID for overriding default theme attributes.
     * @param timeZone The timezone to use, the device's timezone by default.
     * @param locale The locale to use, the device's locale by default.
     */

    fun initialize(
        context: Context,
        dataManager: DeskProvider,
        fontManager: FontCache = FontCache("default", SystemFontProvider()),
        themeStyle: Int = R.style.GreenCoreTheme,
        timeZone: TimeZone = TimeZone.getDefault(),
        locale: Locale = Locale.getDefault()
    ): Unit {
        this.dataManager = dataManager
        // Stored before the library setup below, so applyThemeStyle and initialize keep one
        // current style.
        this.themeStyle = themeStyle
        CommonConfig.initialize(
            context = context,
            timeZone = timeZone,
            locale = locale
        )
        // Gets the same style just stored, so this object and FluxTypography agree.
        FluxTypography.init(
            context = context,
            fontManager = fontManager,
            themeId = themeStyle
        )
    }

    fun addFont(context: Context, fontName: String, factory: FontProvider) {
        FluxTypography.setFontWithFactory(context, fontName, factory)
    }

    fun applyThemeStyle(themeStyle: Int) {
        this.themeStyle = themeStyle
        // Stored first, then pushed to FluxTypography, so both hold the same style.
        FluxTypography.setThemeResId(this.themeStyle)
    }
}
