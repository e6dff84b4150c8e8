package app.timezone

import ai.result.ModuleFilter
import api.parser.RecordParser
import org.json.JSONArray
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem

/** The server's time zones: each entry's zone id and its display text. */
class TimeZoneParser : RecordParser {
    override fun parseList(records: JSONArray, filter: ModuleFilter): List<TimeZoneItem> =
        (0 until records.length()).mapNotNull { records.optJSONObject(it) }
            .map { TimeZoneItem(it.optString("id"), it.optString("displayName"), 0L) }
}
