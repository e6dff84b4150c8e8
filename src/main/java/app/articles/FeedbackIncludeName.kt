/*
 * Maps each FeedbackInclude constant to the string from its getApiValue.
 */
package app.articles

import com.zoho.desk.constants.FeedbackInclude

internal val FeedbackIncludeName: (FeedbackInclude) -> CharSequence = { it.getApiValue() }
