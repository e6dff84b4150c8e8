package app.article2

import app.util2.displayName

fun String.toParsedFileType(): ParsedFileType {

    // The receiver is kept unchanged. displayName is called with false, then true.
    return ParsedFileType(this, displayName(false), displayName(true))
}
