package app.article2

/** A locale tag with its own-language and English display names. */
data class ParsedFileType(val locale: String, val displayValue: String, val englishName: String)
