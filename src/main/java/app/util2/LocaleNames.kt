package app.util2

import java.util.Locale

object LocaleNames {
    /**
     * Returns the localized or English display name for a language tag.
     * @param locale The BCP 47 language tag (e.g. "fr-FR")
     * @param english If true, always return English name; otherwise return native name
     */
    fun displayName(locale: String, english: Boolean): String = try {
        val loc = Locale.forLanguageTag(locale)
        // For "fr-FR" this gives "French (France)". The other branch names the locale in its own
        // language.
        if (english) loc.getDisplayName(Locale.ENGLISH)
        else loc.getDisplayName(loc)
    } catch (e: Exception) {
        // Any failure falls back to the raw tag, so the caller still gets a printable string.
        locale
    }
}
