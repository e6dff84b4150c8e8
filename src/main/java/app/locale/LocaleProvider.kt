/*
 * Supplies the current system locales as an AppLocaleList, cached under a lock, and parses
 * language tags into Locale objects.
 */
package app.locale

import android.os.LocaleList
import app.sync.LockObject
import java.util.Locale

class LocaleProvider:LocaleSource {
    private var lastList: LocaleList? = null
    private var cachedLocales: AppLocaleList? = null
    private val lock = LockObject()
    override fun getLocales(): AppLocaleList {
        val systemLocales = LocaleList.getDefault()
        return synchronized(lock) {
            val cached = cachedLocales
            // The cache is rebuilt only when getDefault returns a different LocaleList instance:
            // reference identity, not contents, decides.
            if (cached == null || systemLocales !== lastList) {
                val locale = AppLocaleList(
                    (0 until systemLocales.size()).map { AppLocale(systemLocales[it]) }
                )
                lastList = systemLocales
                cachedLocales = locale
                locale
            } else {
                cached
            }
        }
    }

    override fun parseLocale(langTag: String): Locale {
        val raw = Locale.forLanguageTag(langTag)
        // forLanguageTag yields the tag und for input it cannot parse. That case is reported, yet
        // the raw Locale is still returned.
        if (raw.toLanguageTag() == "und") {
            LocaleErrors.reportUndefinedTag()
        }
        return raw
    }
}
