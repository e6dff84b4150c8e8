package com.zoho.desk.asap.kb.utils

import android.content.Context
import com.google.gson.Gson
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.asap.kb.ZDPortalKB
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.Locale

/**
 * The knowledge base's state for one run of the SDK: whether KB was initialised, the host's KB
 * configuration and search scope, the first articles of each sort per category, and the locale
 * the articles are asked in.
 */
class KBCache {

    var isSDKInitialized = false

    var configuration: ZDPKBConfiguration? = null
        private set

    private var searchScope: ZDPortalKB.SearchScope = ZDPortalKB.SearchScope.GLOABAL

    /** The first page (five items) of each sort, by category id. */
    val recentArticles = HashMap<String, ArrayList<KBArticleEntity>>()
    val mostViewedArticles = HashMap<String, ArrayList<KBArticleEntity>>()
    val popularArticles = HashMap<String, ArrayList<KBArticleEntity>>()

    /** A fresh initialisation starts without the article lists of an earlier one. */
    fun initSDKSuccess() {
        recentArticles.clear()
        mostViewedArticles.clear()
        popularArticles.clear()
    }

    fun setConfig(config: ZDPKBConfiguration) {
        configuration = config
    }

    fun setSearchScope(scope: ZDPortalKB.SearchScope) {
        searchScope = scope
    }

    fun getSearchScope(context: Context): ZDPortalKB.SearchScope = searchScope

    /**
     * The locale the articles are asked in: the language the host or the user chose when the
     * portal offers it, else the portal's first locale, else the device's language.
     */
    fun locale(context: Context): String {
        val locales = ZohoDeskPrefUtil.getInstance(context).getLocales().mapNotNull { it.getLocale() }
        val chosen = ZDPortalConfiguration.language
        return when {
            chosen != null && locales.contains(chosen) -> chosen
            locales.isNotEmpty() -> locales[0]
            else -> chosen ?: Locale.getDefault().language
        }
    }

    fun currentLocale(context: Context): String = locale(context)

    fun getLocale(context: Context): String = locale(context)

    /**
     * The languages offered in the chooser, as JSON of locale code to display name, in the portal's
     * order (the map ZDPCommonUtil.getMapForLangMenu builds).
     */
    fun getMenuData(context: Context): String {
        val menu = linkedMapOf<String, String>()
        ZohoDeskPrefUtil.getInstance(context).getLocales().forEach { menu[it.getLocale()] = it.getName() }
        return Gson().toJson(menu)
    }

    /**
     * The language chooser of the top bar shows only when the host leaves it on and the portal
     * offers more than one language.
     */
    fun addTopNavigation(context: Context, items: ArrayList<ZPlatformViewData>) {
        val offered = ZohoDeskPrefUtil.getInstance(context).getLocales().size > 1
        items.firstOrNull { it.key == "zpLanguageHolder" }?.hide =
            !(ZDPortalConfiguration.configuration.isLangChooserEnabled && offered)
    }

    /** The style of article bodies in web views, in the colours of the current theme. */
    fun getWebViewStyle(context: Context): String {
        val night = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
        val dark = when (ZDPortalConfiguration.themeType) {
            com.zoho.desk.asap.common.utils.ZDPThemeType.DARK -> true
            com.zoho.desk.asap.common.utils.ZDPThemeType.LIGHT -> false
            com.zoho.desk.asap.common.utils.ZDPThemeType.SYSTEM -> night
        }
        val theme = if (dark) ZDPortalConfiguration.darkTheme else ZDPortalConfiguration.lightTheme
        return "body{color:${css(theme.textColorPrimary)};background-color:${css(theme.itemBackground)};}" +
            "a{color:${css(theme.colorAccent)};}"
    }

    private fun css(color: Int): String = String.format("#%06X", 0xFFFFFF and color)

    companion object {
        @JvmField
        var instance: KBCache? = null

        @JvmStatic
        fun getInstance(): KBCache {
            return instance ?: KBCache().also { instance = it }
        }
    }
}
