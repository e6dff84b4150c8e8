/*
 * Orders ArticleInsights by userType through compareValues, which puts a null value before any
 * non-null one.
 */
package com.zoho.support.articles.view

import kotlin.comparisons.compareValues
import app.article3.ArticleInsights

class SortKeyComparator2 : Comparator<ArticleInsights> {
    override fun compare(o1: ArticleInsights, o2: ArticleInsights): Int {
        return compareValues(o1.userType, o2.userType)
    }
}
