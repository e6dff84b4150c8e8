package com.zoho.desk.platform.binder.core.data

/**
 * One row of a list or the content of a detail screen. patternKey chooses which of the screen's
 * patterns draws it; null takes the default pattern.
 * Consecutive rows with the same non-empty section are grouped under one section header.
 */
class ZPlatformContentPatternData(
    override var uniqueId: String,
    override var data: Any? = null,
    var patternKey: String? = null,
    var section: String? = null
) : ZPlatformPatternData(uniqueId, data)
