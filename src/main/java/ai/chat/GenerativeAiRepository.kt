package ai.chat

import ai.parser.AiJsonProcessor
import ai.result.ModuleFilter
import ai.result.Result2
import app.ai.storage.MessageDao
import app.data3.CustomFieldDao

/**
 * Repository for Generative AI configuration data.
 *
 * The instance is held as a singleton by the companion object; obtain it through
 * `getOrCreate(generativeAIConfigurationDao, parser)`.
 */
class GenerativeAiRepository private constructor(
    private val configurationDao: MessageDao,
    parser: AiJsonProcessor
) : CustomFieldDao(configurationDao, parser) {

    companion object {
        @Volatile
        private var instance: GenerativeAiRepository? = null

        /**
         * Retrieves the singleton instance of GenerativeAiRepository, creating it if necessary.
         *
         * @param generativeAIConfigurationDao the DAO for generative AI configurations
         * @param parser the AI response parser
         * @return the GenerativeAiRepository instance
         */
        fun getOrCreate(
            generativeAIConfigurationDao: MessageDao,
            parser: AiJsonProcessor
        ): GenerativeAiRepository {
            // Once instance is set, the arguments of later calls are ignored, so the first DAO and
            // parser stay in use until clearInstance.
            return instance ?: synchronized(this) {
                instance ?: GenerativeAiRepository(generativeAIConfigurationDao, parser).also {
                    instance = it
                }
            }
        }

        /**
         * Clears the singleton instance.
         */
        fun clearInstance() {
            // The next getOrCreate builds a new repository from the arguments it is given, while
            // callers holding the old reference keep using it.
            instance = null
        }
    }

    /**
     * Removes the stored generative AI configurations for the given filter and returns success.
     *
     * @param filter the module filter
     * @return Result2.Success(true)
     */
    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        // The records for recordId are deleted, and true is returned on every normal exit. An
        // exception from removeMessage propagates instead of becoming a Failure.
        configurationDao.removeMessage(filter.recordId)
        return Result2.Success(true)
    }

    /**
     * Queries generative AI configurations based on the provided module filter.
     * Delegates read operations to the underlying DAO.
     *
     * @param filter the module filter
     * @return list of generative AI configurations for the filter's record id
     */
    fun queryConfigurations(filter: ModuleFilter): List<*> {
        return configurationDao.getMessages(filter.recordId)
    }

    /**
     * Saves a list of generative AI configurations to the data store.
     * Delegates write operations to the underlying DAO.
     *
     * @param configurationList the list of generative AI configurations to save
     */
    fun saveConfigurations(configurationList: List<*>) {
        @Suppress("UNCHECKED_CAST")
        configurationDao.saveAll(configurationList as List<ai.GenerativeAIConfiguration>)
    }
}
