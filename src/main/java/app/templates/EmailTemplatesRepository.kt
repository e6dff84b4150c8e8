/*
 * Exposes EmailTemplatesDao through the CustomFieldDao overrides as one shared instance, and wraps
 * each DAO result in Result2.Success.
 */
package app.templates

import app.data3.CustomFieldDao
import ai.result.ModuleFilter
import ai.result.Result2
import emailtemplates.model.EmailTemplate

public class EmailTemplatesRepository private constructor(private val emailTemplatesDao: EmailTemplatesDao, parser: EmailTemplatesParser) : CustomFieldDao(emailTemplatesDao, parser) {

    companion object {
        @Volatile
        private var instance: EmailTemplatesRepository? = null

        /**
         * Uses double-checked locking: the volatile read skips the lock once an instance exists,
         * and the re-check inside synchronized stops two threads from both constructing one. Later
         * calls return the first instance and ignore their arguments.
         */
        fun create(
            emailTemplatesDao: EmailTemplatesDao,
            parser: EmailTemplatesParser
        ): EmailTemplatesRepository {
            var repo = instance
            if (repo == null) {
                repo = synchronized(this) {
                    val created = instance ?: EmailTemplatesRepository(emailTemplatesDao, parser)
                    instance = created
                    created
                }
            }
            return repo
        }

        fun clearInstance() {
            instance = null
        }
    }

    // Replaces the department's stored templates with the given ones
    override suspend fun fetchByIds(
        entity: Iterable<*>,
        moduleFilter: ModuleFilter
    ): Result2<Iterable<EmailTemplate>> {
        // The cast is unchecked, so an element of another type fails only when the adapter binds
        // it.
        @Suppress("UNCHECKED_CAST")
        val entities = entity as Iterable<EmailTemplate>
        // The delete and the insert run as two separate transactions, in that order.
        this.emailTemplatesDao.deleteByDepartmentId(moduleFilter.ownerId)
        this.emailTemplatesDao.upsertAll(entities)
        return Result2.Success(entities)
    }

    override suspend fun fetchFirst(moduleFilter: ModuleFilter): Result2<Boolean> {
        emailTemplatesDao.deleteByDepartmentId(moduleFilter.ownerId)
        return Result2.Success(true)
    }


    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<EmailTemplate>> {
        // Wraps the term in %, so for example "welcome" becomes "%welcome%" and matches names that
        // contain it anywhere.
        val query = "%${filter.searchTerm}%"
        val results = emailTemplatesDao.findByDepartmentAndNameLike(
            departmentId = filter.ownerId,
            query = query
        )
        return Result2.Success(results)
    }


    suspend fun getTemplate(id: Long): Result2<EmailTemplate> {
        // findById throws when no row matches, and that exception propagates instead of becoming a
        // Result2 value.
        val template = emailTemplatesDao.findById(id)
        return Result2.Success(template)
    }

}
