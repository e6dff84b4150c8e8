/*
 * Supplies one shared remote fetcher for restricted extension mappings; all fetching comes from
 * RemoteFetcher, and this class only controls creation and reset of the single instance.
 */
package app.restriction4

import android.content.Context
import app.data3.RemoteFetcher
import app.filter3.RestrictedExtensionsMappingParser

class RestrictionsRepo private constructor(context: Context, parser: RestrictedExtensionsMappingParser):RemoteFetcher(context, parser) {

    companion object{

        @Volatile
        private var INSTANCE: RestrictionsRepo? = null

        fun clearInstance(){
            INSTANCE = null
        }

        /**
         * The context and parser are used only when no instance exists; after clearInstance the
         * next call builds a new one.
         */
        fun getOrCreate(context: Context, parser: RestrictedExtensionsMappingParser): RestrictionsRepo {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: RestrictionsRepo(context, parser).also {
                    INSTANCE = it
                }
            }
        }
    }

}
