/*
 * Maps each CommentInclude constant to the string from its getApiValue.
 */
package app.articles

import com.zoho.desk.constants.CommentInclude

internal val CommentIncludeName: (CommentInclude) -> CharSequence = { it.getApiValue() }
