/*
 * Builds a syncer around one LookupMapper and gives it a database store and a remote store that
 * share that mapper. Only one repository is kept.
 */
package app.lookup

import android.content.Context
import app.lookup2.LookupProp
import app.lookup3.LookupMapper
import sync.RecordSyncer

class LookupRepository private constructor(context: Context) :
    RecordSyncer(LookupMapper()) {

    init {
        // The cast holds because the superclass is handed a LookupMapper.
        localStore = LayoutDbStore.getOrCreate(context, source as LookupMapper)
        remoteSource = LayoutRemoteStore.getOrCreate(source as LookupMapper)
    }

    companion object {
        private var instance: LookupRepository? = null

        /**
         * The context is used only on the first call.
         */
        fun getOrCreate(context: Context): LookupRepository? {
            if (instance == null) {
                instance = LookupRepository(context)
            }
            return instance
        }
    }
}
