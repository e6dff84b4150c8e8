/*
 * Maps each CategoryInclude constant to the string from its getApiValue.
 */
package app.articles

import com.zoho.desk.constants.CategoryInclude

internal val CategoryIncludeName: (CategoryInclude) -> CharSequence = { it.getApiValue() }
