package com.zoho.desk.constants

/**
 * Indicates the values that can be included in article
 */
enum class ArticleInclude(private val apiValue: String) {
    /**
     * API values are camelCase, so send getApiValue() rather than name().
     */
    AVAILABLE_LOCALE_TRANSLATIONS("availableLocaleTranslations"),
    QUICK_EDIT("quickEdit");

    fun getApiValue(): String {
        return apiValue
    }
}
