package com.zoho.desk.constants

/**
 * Indicates the values that can be included in category
 */
enum class CategoryInclude(private val apiValue: String) {
    /**
     * API values are camelCase field names, not the constant names.
     */
    ALL_ARTICLES_COUNT("allArticlesCount"),
    PUBLIC_ARTICLES_COUNT("publicArticlesCount"),
    CAN_CURRENT_USER_REVIEW("canCurrentUserReview"),
    SECTIONS_COUNT("sectionsCount"),
    ALL_ARTICLE_TEMPLATE_COUNT("allArticleTemplateCount");

    fun getApiValue(): String {
        return apiValue
    }
}
