@file:JvmName("ParenthesizedTextExtractor")

package app.form

import java.util.regex.Pattern

/**
 * Returns the text captured between the parentheses of the pattern, or null when there is no match.
 */
fun extractText(input: String): String? {
    // The slashes are literal, so only text like "/(abc)/" matches, giving "abc"; the lazy group
    // stops at the first ")".
    val matcher = Pattern.compile("/\\((.*?)\\)/").matcher(input)
    if (matcher.find()) {
        return matcher.group(1)
    }
    return null
}
