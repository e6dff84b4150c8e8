/*
 * Fetches extensions for a module location from the server and turns the JSON into results through
 * the InstallationListParser. Both methods send the alias as location and add departmentId only
 * when the owner id is not the zero id. They then page through the response with fetchBulkPages
 * keyed by the record id. fetchDetails reports network and parse errors as Failure, while
 * fetchExtensionMap turns any exception into Success with an empty map, so its callers cannot tell
 * an error from no data. One instance is cached, and later get calls return it whatever they pass.
 */
package app.local

import android.content.Context
import app.data3.RemoteFetcher
import app.extensions.Extensions
import app.installations.InstallationListParser
import app.prefs.SessionPrefs
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ZDeskAPIHandler
import ai.result.ModuleFilter
import ai.result.Result2
import java.util.HashMap

internal class ExtensionsRemoteRepository private constructor(context: Context, parser: InstallationListParser) : RemoteFetcher(context, parser) {

    override suspend fun fetchDetails(module: ModuleFilter): Result2<Any> {
        val params = hashMapOf("location" to module.alias)

        if(!SessionPrefs.isZeroId(module.ownerId)) {
            params["departmentId"] = module.ownerId.toString()
        }

        val extensionsurl = ZDeskAPIHandler.buildUrlWithParams(272,  null, params)
        // A fetch exception returns the toErrorResult mapping from the function at once; a parser
        // exception below becomes a plain UNKNOWN_ERROR instead.
        val resultJson = try {
             fetchBulkPages(extensionsurl, module.recordId.toString(), 10, 1)
        }catch (e: Exception){
            return toErrorResult(e)
        }

        return try {
            Result2.Success(parser.parseList(resultJson, module))
        }catch (e: Exception){
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }

    }

    suspend fun fetchExtensionMap(module: ModuleFilter): Result2<Any> {
        return try {
            val params = hashMapOf("location" to module.alias, "isAscending" to "true")
            if(!SessionPrefs.isZeroId(module.ownerId)) {
                params["departmentId"] = module.ownerId.toString()
            }

            val extensionsurl = ZDeskAPIHandler.buildUrlWithParams(273, null, params)
            val resultJson = fetchBulkPages(extensionsurl, module.recordId.toString(), 10, 1)

            // If parser isn't an InstallationListParser, this throws and is caught below.
            val indexMap= (parser as InstallationListParser).buildIndexMap(resultJson)


            Result2.Success(indexMap)
        }catch (e: Exception){
            Result2.Success(HashMap<String, Pair<Int, Extensions>>())
        }
    }

    companion object ExtensionsRemoteRepositoryProvider {
        @Volatile
        private var instance: ExtensionsRemoteRepository? = null

        fun get(context: Context, customModuleParser: InstallationListParser): ExtensionsRemoteRepository = instance ?: synchronized(this) {
            instance ?: ExtensionsRemoteRepository(context, customModuleParser).also { instance = it }
        }

        fun clear() {
            instance = null
        }
    }
}
