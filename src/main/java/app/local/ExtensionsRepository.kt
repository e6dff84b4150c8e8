/*
 * Joins the extension local and remote repositories into one RecordRepository that caches the
 * server's extension list locally and reads it back. All three classes are process-wide
 * singletons, and clearAll resets them together, so the next get builds fresh children around a
 * new parser. Without that reset, a child cached earlier keeps its own parser.
 */
package app.local

import android.content.Context
import app.data3.RecordRepository
import app.installations.InstallationListParser
import com.zoho.support.provider.ZohoSupportRoomDB
import ai.result.ModuleFilter
import ai.result.Result2

/**
 * Local and remote repositories share the single InstallationListParser created here.
 */
internal class ExtensionsRepository private constructor(context: Context) : RecordRepository(InstallationListParser()){

    init {

        localRepository = ExtensionsLocalRepository.get(ZohoSupportRoomDB.getDatabase(context).extensionsDao(), parser as InstallationListParser)
        remoteRepository = ExtensionsRemoteRepository.get(context, parser as InstallationListParser)
    }

    suspend fun fetchRemoteExtensionMap(module: ModuleFilter) = (remoteRepository as ExtensionsRemoteRepository).fetchExtensionMap(module)
    /**
     * Stores the given items with the module's record row and discards that result. It then
     * returns what updateByFilter reads back for the same module; each step takes the local mutex
     * separately.
     */
    suspend fun cacheExtensions(it: MutableList<Any?>, module: ModuleFilter): Result2<Any> {
        (localRepository as ExtensionsLocalRepository).fetchByIds(it, module)
        return (localRepository as ExtensionsLocalRepository).updateByFilter(module)
    }

    companion object ExtensionsRepositoryProvider {

        @Volatile
        private var instance: ExtensionsRepository? = null

        fun get(context: Context): ExtensionsRepository = instance ?: synchronized(this) {
            instance ?: ExtensionsRepository(context).also { instance = it }
        }

        fun clearAll() {
            instance = null
            ExtensionsRemoteRepository.clear()
            ExtensionsLocalRepository.clear()
        }
    }
}
