package app.provider

import android.content.Context
import base.BaseApplication

/**
 * The app's static wiring: the task runner, the use case factories and the shared services. The
 * factories are the one [app.provider.UseCaseProvider]; the other names are the ways that callers
 * reach it.
 */
object AppProviders {

    private val ctx: Context get() = BaseApplication.appContext

    @JvmField
    val UseCaseProvider: app.provider.UseCaseProvider = app.provider.UseCaseProvider

    @JvmField
    val useCaseProvider: app.provider.UseCaseProvider = app.provider.UseCaseProvider

    @JvmField
    val useCases: app.provider.UseCaseProvider = app.provider.UseCaseProvider

    @JvmField
    val UseCases: app.provider.UseCaseProvider = app.provider.UseCaseProvider

    @JvmField
    val UseCaseFactory: app.provider.UseCaseProvider = app.provider.UseCaseProvider

    @JvmField
    val Provider: app.provider.UseCaseProvider = app.provider.UseCaseProvider

    @JvmField
    val instance: app.provider.UseCaseProvider = app.provider.UseCaseProvider

    /** The sync repository that app/module/ModuleProvider hands out: the history store over the app database and the server. */
    var syncService: app.sync.ticket.TicketSyncRepository? = null
        get() = field ?: app.sync.ticket.HistoryRepositoryImpl.getOrCreate(
            app.history.HistoryRepositoryImpl.getInstance(history.HistoryDaoImpl(com.zoho.support.provider.ZohoSupportRoomDB.getInstance(ctx))),
            app.remote.HistoryRemoteRepository.get(app.module.ModuleProvider.createResolver())).also { field = it }

    /** Runs BackgroundTask use cases off the main thread and posts their results back. */
    @JvmStatic
    fun getComponent(): TaskRunner = TaskRunner.getInstance()

    @JvmStatic
    fun component(): TaskRunner = TaskRunner.getInstance()

    @JvmStatic
    fun provideUseCaseHandler(): TaskRunner = TaskRunner.getInstance()

    @JvmStatic
    fun getTaskRunner(): TaskRunner = TaskRunner.getInstance()

    @JvmStatic
    fun getUseCaseHandler(): TaskRunner = TaskRunner.getInstance()

    fun createDocumentUseCase() = UseCaseProvider.createDocumentUseCase()

    fun createReplyUseCase() = UseCaseProvider.createReplyUseCase()

    fun createSocialUseCase() = UseCaseProvider.createSocialUseCase()

    fun createTagGroupUseCase() = UseCaseProvider.createTagGroupUseCase()

    fun provideCheckIMChannel() = UseCaseProvider.provideCheckIMChannel()

    fun provideUpdateApproval() = UseCaseProvider.provideUpdateApproval()

    fun provideGetAgentByZuid() = UseCaseProvider.provideGetAgentByZuid()

    fun provideGetIMCannedMessages() = UseCaseProvider.provideGetIMCannedMessages()

    fun geoUseCase() = UseCaseProvider.geoUseCase()

    fun registryUseCase() = UseCaseProvider.registryUseCase()

    fun createProductUseCase() = UseCaseProvider.createProductUseCase()

    fun createReceiptUseCase() = UseCaseProvider.createReceiptUseCase()

    fun createTeamUseCase() = UseCaseProvider.createTeamUseCase()

    fun provideGetChannelAgents() = UseCaseProvider.provideGetChannelAgents()

    fun getContactsByIds(): contacts2.ContactsByIds = contacts2.ContactsByIds(UseCaseProvider.recordDao())

    @JvmStatic
    fun departmentRepository(): app.preferences.DepartmentPreferenceRepository =
        app.preferences.DepartmentPreferenceRepository.obtain(ctx)

    @JvmStatic
    fun getChartService(): app.preferences.DepartmentPreferenceRepository =
        app.preferences.DepartmentPreferenceRepository.obtain(ctx)

    @JvmStatic
    fun timeEntryRepository(): com.zoho.support.timeentry.data.TimeEntryRepository =
        com.zoho.support.timeentry.data.TimeEntryRepository.getInstance(ctx)

    @JvmStatic
    fun getCacheService(): ai.chat.AiRepository = ServiceProvider.cacheService

    @JvmStatic
    fun getSessionService(): ai.chat.SupportedFeaturesRepository = ServiceProvider.sessionService

    /** Reached as AppProviders.ProvidersCharts.getChartService(). */
    object ProvidersCharts {
        @JvmStatic
        fun getChartService(): app.preferences.DepartmentPreferenceRepository = AppProviders.getChartService()
    }

    /** Reached as AppProviders.Holder.getUseCaseHandler(): the blueprint save use case. */
    object Holder {
        @JvmStatic
        fun getUseCaseHandler(): app.blueprint.usecase.SaveBlueprintUseCase =
            app.blueprint.usecase.SaveBlueprintUseCase(app.blueprint.BlueprintRepository(BaseApplication.appContext))
    }

    /**
     * The shared repositories. Kotlin callers read them as properties, Java callers through the
     * get functions.
     */
    object ServiceProvider {
        private val ctx: Context get() = BaseApplication.appContext

        @get:JvmName("assetService")
        val assetService: agent.database.AgentsRepository get() = agent.database.AgentsRepository.getInstance(ctx)

        @JvmStatic
        fun getAssetService(): agent.database.AgentsRepository = assetService

        /** The calls repository (its local store holds the call records). */
        @get:JvmName("caseService")
        val caseService: io.CallsRepository get() = io.CallsRepository.getOrCreate(ctx)

        @JvmStatic
        fun getCaseService(): io.CallsRepository = caseService

        /** The events repository. */
        @get:JvmName("roleService")
        val roleService: event.dao.EventsRepository get() = event.dao.EventsRepository.getOrCreate(ctx)

        @JvmStatic
        fun getRoleService(): event.dao.EventsRepository = roleService

        /** The tasks repository. */
        @get:JvmName("orgService")
        val orgService: app.content.TaskRepository get() = app.content.TaskRepository.getInstance(ctx)

        @JvmStatic
        fun getOrgService(): app.content.TaskRepository = orgService

        @get:JvmName("brandingService")
        val brandingService: userpreferences.UserPreferencesRepo get() = userpreferences.UserPreferencesRepo.getInstance(ctx)

        @get:JvmName("cacheService")
        val cacheService: ai.chat.AiRepository get() = ai.chat.AiRepository.get(ctx)

        @get:JvmName("sessionService")
        val sessionService: ai.chat.SupportedFeaturesRepository get() = ai.chat.SupportedFeaturesRepository.get(ctx)

        @get:JvmName("dashboardService")
        val dashboardService: app.data.dao.TeamsSyncRepository
            get() = app.data.dao.TeamsSyncRepository.getInstance(ctx)

        @JvmStatic
        fun getDashboardService(): app.data.dao.TeamsSyncRepository = dashboardService

        @get:JvmName("ruleService")
        val ruleService: app.custommodule.CustomModuleManager get() = app.custommodule.CustomModuleManager.getInstance(ctx)

        @JvmStatic
        fun getLoggingService(): app.comments.remote.ModuleViewRepository =
            app.comments.remote.ModuleViewRepository.getInstance(ctx)

        @JvmStatic
        fun getModuleViewRepository(): app.comments.remote.ModuleViewRepository = getLoggingService()

        @JvmStatic
        fun getVoiceService(): departments.DepartmentsRepository = departments.DepartmentsRepository.getInstance(ctx)

        @JvmStatic
        fun getRemoteService(): app.layout.db.EngagementRepository = app.layout.db.EngagementRepository.getInstance(ctx)

        @JvmStatic
        fun getChartService(): app.preferences.DepartmentPreferenceRepository = AppProviders.getChartService()

        @JvmStatic
        fun provideModuleViewsRepository(): obratia.ModuleViewsManager = UseCaseProvider.moduleViewsManager()

        @JvmStatic
        fun provideModuleViewUserPreferenceRepository(): obratia.UserViewPreferences =
            obratia.UserViewPreferences.getInstance()

        @JvmStatic
        fun provideRatingListContract(): app.repository.SnippetRepository = UseCaseProvider.snippetRepository()

        @JvmStatic
        fun provideCustomersContract(): app.data.RecordDao = UseCaseProvider.recordDao()

        /** The skills store (a ticket's skills, saved by the list sync). */
        @JvmStatic
        fun provideChannelService(): app.daltano.SkillsRepository = app.daltano.SkillsRepository(ctx)
    }

    /** The contact store that ComposeFragment reads a contact's EMAIL from. */
    object RepositoryProvider {
        @JvmStatic
        fun contactRepository(): RepositoryProvider = this

        /** The row of the contact with ID [contactId] in the Room file's Contacts table ([module]: CONTACTS). */
        fun getContactCursor(contactId: Long, module: com.zoho.support.coroutinebase.domain.model.Module): android.database.Cursor =
            com.zoho.support.provider.ZohoSupportRoomDB.getInstance(BaseApplication.appContext)
                .query("SELECT * FROM Contacts WHERE ID = ?", arrayOf<Any?>(contactId))
    }

    /**
     * The local tables that AppUtils.searchRecords looks through: tickets, tasks (the Room file's
     * records with the same PORTALID/DEPARTMENTID columns) and the portal's contacts.
     */
    object Databases {
        @JvmStatic
        fun tickets() = TableSearch("SupportRecordData", false)

        @JvmStatic
        fun records() = TableSearch("Task", true)

        @JvmStatic
        fun portalRecords() = TableSearch("SupportContactsList", false)
    }

    /** Rows of [table] where one of the given columns contains the text, in the portal (and department). */
    class TableSearch(private val table: String, private val room: Boolean) {
        fun searchDao() = this

        fun search(text: String, fields: List<String>, departmentId: String?, portalId: String?) =
            query(text, fields, mapOf("PORTALID" to portalId, "DEPARTMENTID" to departmentId))

        fun search(portalId: Long, text: String, fields: List<String>) = query(text, fields, mapOf("PORTALID" to portalId.toString()))

        // The caller doubles quotes for a SQL literal; the text is bound here, so they are undone.
        private fun query(text: String, fields: List<String>, filters: Map<String, String?>): android.database.Cursor? {
            val where = filters.filterValues { it != null }
            val sql = "SELECT * FROM $table WHERE (" + fields.joinToString(" OR ") { "$it LIKE ?" } + ")" + where.keys.joinToString("") { " AND $it = ?" }
            val args = (fields.map { "%" + text.replace("''", "'") + "%" } + where.values.map { it!! }).toTypedArray()
            return if (room) com.zoho.support.provider.ZohoSupportRoomDB.getInstance(ctx).query(sql, args)
            else com.zoho.support.provider.SupportDatabaseHelper.rawQuery2(sql, args)
        }
    }
}
