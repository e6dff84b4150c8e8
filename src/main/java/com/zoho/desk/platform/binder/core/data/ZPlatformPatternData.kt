package com.zoho.desk.platform.binder.core.data

/**
 * Data behind one pattern instance of a screen: its unique id and the binder's own object.
 */
abstract class ZPlatformPatternData(open val uniqueId: String, open val data: Any? = null)
