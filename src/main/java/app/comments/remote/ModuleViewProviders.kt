/*
 * Supplies a parser whose parseList returns an empty list for any input, and a remote source built
 * from AppConstants.instance with that parser when the companion is first used.
 */
package app.comments.remote

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.data3.RemoteFetcher
import com.zoho.support.util.AppConstants
import org.json.JSONArray

abstract class ModuleViewProviders {

    class ModuleViewSource(instance: AppConstants, recordParser: RecordParser) : RemoteFetcher(instance, recordParser)
    companion object {
        val jsonParser: RecordParser = object : RecordParser {
            override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<*> {
                return emptyList<Nothing>()
            }
        }

        val source: RemoteFetcher = ModuleViewSource(AppConstants.instance, jsonParser)
    }
}
