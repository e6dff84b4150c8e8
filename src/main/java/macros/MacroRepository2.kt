/*
 * A lazily built singleton that joins a Room-backed local MacroRepository and a MacroRemoteSource,
 * both sharing one MacroParser. fetchMacros sends work to the remote source only. syncMacros
 * fetches remotely and then refreshes local storage. reset drops this instance and both underlying
 * singletons, so the next getInstance builds everything again.
 */
package macros

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB

class MacroRepository2 private constructor(context: Context) : RecordRepository(MacroParser()) {
    companion object {
        /**
         * Volatile together with the double-checked lock in getInstance ensures only one instance
         * is created across threads.
         */
        @Volatile
        private var instance: MacroRepository2? = null
        fun reset() {
            instance = null
            MacroRepository.clearInstance()
            MacroRemoteSource.clearInstance()
        }

        fun getInstance(context: Context): MacroRepository2 {
            return instance ?: synchronized(this) {
                instance ?: MacroRepository2(context).also { instance = it }
            }
        }
    }

    init {
        // The cast holds because the constructor always passes a MacroParser to RecordRepository.
        val macroParser = parser as MacroParser
        localRepository = MacroRepository.getOrCreate(ZohoSupportRoomDB.getInstance(context).macroDao(), macroParser)
        remoteRepository = MacroRemoteSource.getOrCreate(context, macroParser)
    }


    suspend fun fetchMacros(filter: ModuleFilter): Result2<Any?> {
        // An empty id list calls applyMacro; any ids call applyToEntities instead.
        return if (filter.ids.isEmpty())
                (remoteRepository as MacroRemoteSource).applyMacro(filter)
            else
                  (remoteRepository as MacroRemoteSource).applyToEntities(filter)
    }

    suspend fun syncMacros(filter: ModuleFilter): Result2<Any?> {
           val result= (remoteRepository as MacroRemoteSource).fetchByModule(filter)
            if(result is Result2.Success<*>){
                // The local fetches run only when the remote result is a non-empty collection;
                // data that is not a Collection throws ClassCastException.
                if((result.data as Collection<*>).size>0){
                    localRepository.fetchFirst(filter)
                    localRepository.fetchByIds(result.data as Iterable<*>,filter)
                }
                // updateByFilter runs after any success, including an empty one; a non-success
                // result is returned unchanged.
                return localRepository.updateByFilter(filter)
            }
            else return result
    }





}
