/*
 * Turns a file-type string into a ParsedFileType that carries two LocaleNames display-name
 * variants.
 */
package app.article2

import app.util2.LocaleNames

fun String.toParsedFileType(): ParsedFileType {

    return ParsedFileType(this, LocaleNames.displayName(this, false), LocaleNames.displayName(this, true))
}
