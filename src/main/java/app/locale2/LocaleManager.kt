/*
 * Keeps the app's language choice, using a fixed list of supported locales in which Locale.ROOT at
 * index 0 means "follow the system". setLanguage writes the choice into AppCompatDelegate's
 * application locales and into a stored preference, then reports it to analytics. Reads go through
 * getSavedLocale, which treats an empty application locale list as ROOT, while getCurrentLocale
 * and getSystemLocale turn ROOT into the best supported system language or English. wrapContext
 * applies the stored preference to a Context's configuration only below Android 13.
 */
package app.locale2

import android.content.Context
import android.os.Build
import android.content.res.Resources
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.isBelowAndroid13
import analytics.Analytics
import java.util.Locale

object LocaleManager {

    /**
     * Order matters: picker names, getLanguageIndex and the languageIds lookup all use positions
     * in this list.
     */
    private val locales = listOf(
        Locale.ROOT,                // No PreSelected locale, use System Default
        Locale("en"),
        Locale("bn", "IN"),
        Locale("de", "DE"),
        Locale("es", "ES"),
        Locale("fr", "FR"),
        Locale("hi", "IN"),
        Locale("it", "IT"),
        Locale("ja", "JP"),
        Locale("mr", "IN"),
        Locale("nl", "NL"),
        Locale("pt", "BR"),
        Locale("tr", "TR"),
        Locale("ru", "RU"),
        Locale("ta", "IN"),
        Locale("te", "IN"),
        Locale("zh", "CN"),
        Locale("da", "DK"),
        Locale("vi", "VN"),
        Locale("ko", "KR"),
        Locale("is", "IS"),
        Locale("kk", "KZ"),
        Locale("th", "TH"),
        Locale("nb", "NO"),
        Locale("ar"),
        Locale("iw"),
        Locale("or", "IN"),
    )

    // Looked up by the position of the locale in the list above
    private val languageIds = listOf<Int>(
        1047,
        1048,
        1049,
        1056,
        1057,
        1058,
        1059,
        1060,
        1061,
        1062,
        1063,
        1064,
        1065,
        1072,
        1073,
        1074,
        1075,
        1076,
    )

    /**
     * Uses full Locale equality, so Locale("en","US") is not found; index 0 (ROOT) maps to 1047,
     * and a locale whose position is past the 18 ids is not tracked.
     */
    private fun notifyLocaleChanged(locale: Locale) {
        var languageId=-1
        val index = locales.indexOf(locale)
        if(index!=-1 && index<languageIds.count()) {
            languageId = languageIds[index]
            Analytics.trackAppLanguage(languageId)
        }
    }

    @JvmStatic
    fun getCurrentLanguageName(context: Context): String {
        // A saved locale not listed exactly, such as en-US, is named through its language match,
        // giving the display name of Locale("en").
        val locale = getSavedLocale()
        return if (locale == Locale.ROOT) {
            context.getString(R.string.common_default)
        } else if (locales.contains(locale)) {
            locale.getDisplayName(locale)
        } else {
            val matchingLocale = findMatchingLocale(locale)
            matchingLocale.getDisplayName(matchingLocale)
        }
    }

    @JvmStatic
    fun getCurrentLocale() : Locale {
        val locale = getSavedLocale()
        return if(locale == Locale.ROOT) {
            getSystemLocale()
        }
        else {
            locale
        }
    }

    @JvmStatic
    fun getSavedLocale():Locale{
        // An empty application locale list is how a reset to system default is stored, see
        // applyAppLocale.
        return if (AppCompatDelegate.getApplicationLocales() == LocaleListCompat.getEmptyLocaleList()) {
            //Check if user is reset to system default language
            Locale.ROOT
        } else {
            // Turns the stored list back into a single Locale through its language tags.
            Locale.forLanguageTag(AppCompatDelegate.getApplicationLocales().toLanguageTags())
        }
    }

    @JvmStatic
    fun getLanguageIndex(): Int {
        val locale = getSavedLocale()
        if(locale==Locale.ROOT)
            return 0
        else
        {
            // Matches on language only, so a saved pt-PT returns the index of pt-BR; with no match
            // the result is 0, the same as ROOT.
            locales.forEachIndexed { index, loc ->
                if(loc.language == locale.language)
                {
                    return index
                }
            }
        }
        return 0
    }

    @JvmStatic
    fun getLanguageNames(context: Context): Array<String> {
        // Each name is shown in its own language, and the array keeps the order of locales, so
        // getLanguageIndex selects its entry.
        return locales.map {
            if (it == Locale.ROOT) {
                context.getString(R.string.common_default)
            } else {
                it.getDisplayName(it)
            }
        }.toTypedArray()
    }

    @JvmStatic
    fun getLocales2():List<Locale>
    {
        return locales
    }

    // An empty saved preference means the system language was chosen
    private fun getPreferredLocale(context: Context):Locale
    {
        // A null preference falls back to the AppCompat state, while an empty one means the system
        // language.
        val localeStr=AppUtils.getAppLanguageFromPreference(context)
        if(localeStr!=null && localeStr.isEmpty())
        {
            return getSystemLocale()
        }
        else if(localeStr!=null && !localeStr.isEmpty())
        {
            return Locale.forLanguageTag(AppUtils.getAppLanguageFromPreference(context))
        }
        else
            return getCurrentLocale()
    }

    private fun findMatchingLocale(locale: Locale): Locale {
        // Returns the first listed locale with the same language, or the input itself when none
        // matches.
        return locales.find { it.language == locale.language } ?: locale
    }

    @JvmStatic
    private fun getSystemLocale(): Locale {
        // getFirstMatch picks a system locale whose language is supported, with English when it
        // returns null.
        val languages = locales.map { it.language }.toTypedArray()
        val matchingLocale = Resources.getSystem().configuration.locales.getFirstMatch(languages)
            ?: Locale.ENGLISH

        // Guards against a first match whose language is not in the list, falling back to English.
        return if (matchingLocale.language in languages.toList()) {
            matchingLocale
        } else {
            Locale.ENGLISH
        }
    }

    @JvmStatic
    private fun applyAppLocale(languageTag:String?)
    {
        // A null or empty tag clears the list, which getSavedLocale then reads as ROOT.
        val localeList = if (!languageTag.isNullOrEmpty()) {
            LocaleListCompat.forLanguageTags(languageTag)
        } else {
            LocaleListCompat.getEmptyLocaleList()
        }
        AppCompatDelegate.setApplicationLocales(localeList)
    }

    @JvmStatic
    fun setLanguage(newLocale: Locale)
    {
        val languageTag = if (newLocale == Locale.ROOT) {
            null // No preselected locale, use system default
        } else {
            newLocale.toLanguageTag()
        }
        applyAppLocale(languageTag)

        // Also stores the choice in the preference that getPreferredLocale reads for older Android
        // versions.
        AppUtils.setAppLanguage(newLocale)

        notifyLocaleChanged(newLocale)
    }

    @JvmStatic
    fun wrapContext(context: Context): Context {
        // From Android 13 the context is returned untouched and the AppCompat application locales
        // alone decide the language.
        if (isBelowAndroid13())
        {

        val locale = getPreferredLocale(context)
        // Changes the process-wide default Locale as well as this context's configuration.
        Locale.setDefault(locale)

        var configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        configuration.uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        // Updates the existing resources in place; above API N a configuration context is also
        // created and returned.
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration)
        }
        return context
        }
        else
        {
            return context
        }
    }

}
