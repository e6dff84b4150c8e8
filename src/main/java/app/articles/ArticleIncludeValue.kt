/*
 * Maps each ArticleInclude constant to the string from its getApiValue.
 */
package app.articles

import com.zoho.desk.constants.ArticleInclude

internal val ArticleIncludeValue: (ArticleInclude) -> CharSequence = { it.getApiValue() }
