/*
 * Holds nullable query settings and a result count, plus a time range taken from four fixed
 * windows.
 */
package com.zoho.im.sdk.ui.conversation

class IMUIAIAnalysisState {
    var query: String? = null
    var resultCount: Int = 0
    var label: String? = null
    var prompt: String? = null
    var timeRange: Duration? = null

    enum class Duration {
        TODAY,
        LAST_1_HOURS,
        LAST_24_HOURS,
        LAST_48_HOURS
    }
}
