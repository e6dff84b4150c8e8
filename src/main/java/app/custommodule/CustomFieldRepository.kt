/*
 * Keeps one process-wide repository that passes a context and key-value parser to the shared
 * remote fetcher. getOrCreate builds it once under a lock, and clear drops it so the next call
 * builds a new one.
 */
package app.customModule

import android.content.Context
import app.data3.RemoteFetcher
import data.json.KeyValueParser

class CustomFieldRepository private constructor(
    context: Context,
    customFieldValueParser: KeyValueParser
) : RemoteFetcher(context, customFieldValueParser) {
    companion object Factory {
        @Volatile
        private var instance: CustomFieldRepository? = null

        fun getOrCreate(context: Context, customFieldValueParser: KeyValueParser) =
            instance ?: synchronized(this) {
                instance ?: CustomFieldRepository(
                    context,
                    customFieldValueParser
                ).also {
                    instance = it
                }
            }

        fun clear(){
            instance = null
        }
    }
}
