package app.lookup

import android.content.Context
import app.lookup2.LookupProp
import com.zoho.support.lookup.domain.parser.LookupPropParser
import sync.RecordRepository

class LookupRepository private constructor(context: Context) :
    RecordRepository<LookupProp, Long>(LookupPropParser()) {

    init {
        // Both stores are singletons, so only the first repository's context and mapper reach
        // them.
        localStore = LayoutDbStore.getOrCreate(context, mapper as LookupPropParser)
        remoteSource = LayoutRemoteStore.getOrCreate(mapper as LookupPropParser)
    }

    companion object {
        private var instance: LookupRepository? = null

        /**
         * Later calls return the first instance and ignore their context.
         */
        fun getOrCreate(context: Context): LookupRepository? {
            if (instance == null) {
                instance = LookupRepository(context)
            }
            return instance
        }
    }
}
