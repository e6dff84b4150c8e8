package migration

import com.zoho.support.util.AppUtils

/**
 * One-time move of the settings that versions before 132 kept app-wide (theme, font, the
 * attachment auto-download option) to the keys of the signed-in user.
 */
object LegacyMigrator {

    @JvmStatic
    fun migrate() {
        AppUtils.getThemeValue("themeKey")
        AppUtils.getFontName()
        AppUtils.getAutoDownloadOption()
    }
}
