/*
 * Keeps a process-wide local store of extensions for one module location, backed by a RecordStore.
 * fetchByIds writes the module's record row and then the given items. updateByFilter reads the
 * list back by the same record id, owner id and alias, and both methods hold one mutex.
 * fetchRecords deletes a single extension from the store, and fetchCount touches no store at all.
 * The companion caches one instance; get ignores its arguments once that instance exists, and
 * clear only drops the cached reference.
 */
package app.local

import app.data3.CustomFieldDao
import app.extensions.Extensions
import app.installations.InstallationListParser
import extensions.RecordStore
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ExtensionsLocalRepository private constructor(private val extensionsDao: RecordStore, extensionsParser: InstallationListParser) : CustomFieldDao(extensionsDao, extensionsParser){

    /**
     * The entity must be an Extensions or the cast throws ClassCastException; the module argument
     * is handed on to insertExtension, which never reads it.
     */
    override suspend fun fetchRecords(entity: EntityBase, module: ModuleFilter): Result2<Any> = insertExtension(entity as Extensions, module)

    /**
     * The module's record row is saved before the ids. Success is always returned with the same
     * ids. The ticket pager's pages refresh the same location at once: the delete and the insert
     * hold [stored] together, so no page reads the location back between another page's two.
     */
    override suspend fun fetchByIds(ids: Iterable<Any?>, module: ModuleFilter): Result2<Any> = stored.withLock {
        fetchFirst(module)
        extensionsDao.saveAll(ids as Iterable<Extensions>)
        Result2.Success(ids)
    }
    /**
     * The kotlinx Mutex is not reentrant, so neither fetchByIds nor updateByFilter may call the
     * other while holding it; fetchFirst takes no lock, which is why fetchByIds can call it.
     */
    private val stored = Mutex()
    override suspend fun fetchCount(entity: EntityBase):Result2<Any> {
        return confirmExtension(entity as Extensions)
    }
    override suspend fun fetchFirst(module: ModuleFilter):Result2<Any> {
        extensionsDao.saveRecord(module.recordId.toString(), module.ownerId.toString(), module.alias)
        return Result2.Success(true)
    }
    override suspend fun updateByFilter(module: ModuleFilter): Result2<Any> = stored.withLock {
        Result2.Success(extensionsDao.queryList(module.recordId.toString(), module.ownerId.toString(), module.alias))
    }

    suspend fun insertExtension(extension: Extensions, module: ModuleFilter):Result2<Any> {
        extensionsDao.deleteItem(extension)
        return Result2.Success(extension)
    }
    suspend fun confirmExtension(extension: Extensions):Result2<Any> {
        return Result2.Success(true)
    }

    companion object ExtensionsLocalRepositoryProvider {
        @Volatile
        private var instance: ExtensionsLocalRepository? = null

        fun get(extensionsDao: RecordStore, extensionsParser: InstallationListParser): ExtensionsLocalRepository = instance ?: synchronized(this) {
            instance ?: ExtensionsLocalRepository(extensionsDao, extensionsParser).also { instance = it }
        }

        fun clear() {
            instance = null
        }
    }
}
