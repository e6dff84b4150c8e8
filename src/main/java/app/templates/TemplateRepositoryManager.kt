/*
 * Wires one EmailTemplatesParser, created for the parent class, into both a local store built from
 * the database's email template DAO and the remote TemplateRepository, assigned in init so both
 * share the same parser.
 */
package app.templates

import ai.result.ModuleFilter
import android.content.Context
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB
import emailtemplates.model.EmailTemplate

class TemplateRepositoryManager private constructor(
    context: Context
) : RecordRepository(
    EmailTemplatesParser()
) {
    companion object InstanceHolder {
        @Volatile
        private var INSTANCE: TemplateRepositoryManager? = null

        fun get(context: Context): TemplateRepositoryManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TemplateRepositoryManager(context).also {
                    INSTANCE = it
                }
            }
        }

        /**
         * Resets this singleton and both repository singletons together, so the next get rebuilds
         * all three.
         */
        fun clearInstances() {
            INSTANCE = null
            TemplateRepository.clearInstance()
            EmailTemplatesRepository.clearInstance()
        }
    }

    init {
        localRepository = EmailTemplatesRepository.create(
            ZohoSupportRoomDB.getInstance(context).emailTemplatesDao(),
            parser as EmailTemplatesParser
        )
        remoteRepository = TemplateRepository.get(context, parser as EmailTemplatesParser)
    }
}
