/*
 * Exposes the content-security remote calls through a RecordRepository singleton. init wires the
 * shared ContentSecurityRemoteRepository into the inherited remoteRepository, using the
 * ContentSecurityJsonParser that the base class was built with. Each suspend method casts that
 * field back and forwards its arguments unchanged. clearInstances resets both singletons so the
 * next getInstance rebuilds the pair.
 */
package app.validation

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RecordRepository
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction
import com.zoho.support.coroutinebase.domain.model.Module
import contentsecurity.json.ContentSecurityJsonParser

class ContentSecurityRepository private constructor(context: Context) :
    RecordRepository(ContentSecurityJsonParser()) {

    init {
        // The cast on parser succeeds only while the inherited field still holds the
        // ContentSecurityJsonParser passed to the superclass; anything else throws
        // ClassCastException.
        remoteRepository = ContentSecurityRemoteRepository.getInstance(
            context,
            parser as ContentSecurityJsonParser
        )
    }

    suspend fun applyAction(
        filter: ModuleFilter,
        action: ContentSecurityAction,
        recordIds: List<String>
    ): Result2<*> {
        // The cast depends on init having set remoteRepository to a ContentSecurityRemoteRepository.
        return (remoteRepository as ContentSecurityRemoteRepository).applyAction(filter, action, recordIds)
    }

    suspend fun fetchPrivacyText(orgId: String, module: String): Result2<*> {
        return (remoteRepository as ContentSecurityRemoteRepository).fetchPrivacyText(orgId, module)
    }

    suspend fun fetchContent(
        orgId: String,
        recordId: String,
        module: Module,
        field: String
    ): Result2<*> {
        return (remoteRepository as ContentSecurityRemoteRepository).fetchContent(orgId, recordId, module, field)
    }

    suspend fun fetchDetails(filter: ModuleFilter, recordId: String): Result2<*> {
        return (remoteRepository as ContentSecurityRemoteRepository).fetchDetails(filter, recordId)
    }

    suspend fun fetchSummary(filter: ModuleFilter, recordId: String): Result2<*> {
        return (remoteRepository as ContentSecurityRemoteRepository).fetchSummary(filter, recordId)
    }

    companion object {
        @Volatile
        private var instance: ContentSecurityRepository? = null

        fun clearInstances() {
            instance = null
            // The remote instance must be cleared as well, or a rebuilt repository would reuse a
            // remote repository that holds the old context and parser.
            ContentSecurityRemoteRepository.clearInstance()
        }

        fun getInstance(context: Context): ContentSecurityRepository =
            instance ?: synchronized(this) {
                // The context is used only on first creation; later calls return the cached
                // instance and ignore their argument.
                instance ?: ContentSecurityRepository(context).also { instance = it }
            }
    }
}
