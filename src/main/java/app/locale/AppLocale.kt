/*
 * Wraps a Locale so that equality, hashing and toString all go through its language tag. Instances
 * built from different Locale objects or strings therefore compare equal whenever their tags
 * match.
 */
package app.locale

import java.util.Locale

class AppLocale(val locale: Locale){
    constructor(localeString:String):this(currentLocaleSource().parseLocale(localeString))
    val languageTag: String
        get() = formatLanguageTag(locale)

    override fun equals(other: Any?): Boolean {
        return when {
            other == null -> false
            other !is AppLocale -> false
            this === other -> true
            else -> languageTag == other.languageTag
        }
    }

    override fun hashCode(): Int = languageTag.hashCode()

    override fun toString(): String = languageTag

    companion object {
        val primary: AppLocale
            get() = currentLocaleSource().getLocales()[0]
    }
}
