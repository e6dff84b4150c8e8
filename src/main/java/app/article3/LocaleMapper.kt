/*
 * Builds a LocaleItem from a ParsedFileType's locale fields and leaves state null.
 */
package app.article3

import app.article2.ParsedFileType

fun ParsedFileType.toLocaleItem(): LocaleItem {
    return LocaleItem(
        locale,
        displayValue,
        englishName
    )
}
