package com.zoho.support.provider

import agent.AgentDaoImpl
import agent.database.ArticleDao
import app.ai.storage.MessageDao
import app.dynamicform.MessagesDaoImpl
import app.ai.storage.ThreadDao
import app.dynamicform.ThreadDaoImpl
import androidx.room.InvalidationTracker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import app.alnotor.ZensaRioDaoImpl
import app.alnotor.ListSyncService
import alnotor.ListSyncServiceImpl
import app.alnotor.MetaService
import alnotor.MetaServiceImpl
import app.alnotor.UpdateService
import alnotor.UpdateServiceImpl
import app.comments.remote.ModuleViewEntityMapperDaoImpl
import app.comments.remote.RemoteCommentApi
import app.content.ContentRepository
import app.content.TaskDaoImpl
import app.custom.CustomDataSource
import custom.MobAppDefaultDataSource
import app.customdata.AttachmentDataSource
import customdata.AttachmentUriResolver
import customdata.BatchRequest
import app.customdata.CommentDataSource
import customdata.CustomFieldValueDaoImpl
import app.customdata.CustomModuleDaoImpl
import customdata.CustomModuleDataDaoImpl
import customdata.FieldLookupPropertyDaoImpl
import app.customdata.FileDataSource
import app.customdata.SolraVelDaoImpl
import app.customdata.RelatedListItemDaoImpl
import app.customdata.TaskDataSource
import app.customers.list.CustomerListRepository
import customers.CustomerListRepositoryImpl
import app.data3.EventHandler
import data.RoomFieldDaoImpl
import app.db.MailReplyAddressDao_Impl
import app.db.TicketDao
import event.dao.DataService
import event.dao.EventDaoImpl
import extensions.ExtensionDetailsDaoImpl
import extensions.RecordStore
import app.fields2.FieldDao
import app.fields2.FieldDaoImpl
import fieldvalue.FieldValueDao
import app.fieldvalue.FieldValueDaoImpl
import filter.AttachmentService
import filter.FilterService
import history.DataStore
import history.HistoryDaoImpl
import io.CallDao
import io.CallDaoImpl
import kotlin.reflect.KClass
import app.localization.MessageApi
import localization.MessageDaoImpl
import macros.MacroDaoImpl
import macros.SessionService
import app.mapping.ActivityDaoImpl
import app.mapping.RecordQuery
import obratia.ModuleViewDao
import obratia.ModuleViewDaoImpl
import app.notifications.NotificationPreferencesDao
import app.notifications.NotificationPreferencesDaoImpl
import pins.PinDao
import pins.PinDaoImpl
import portal.prefs.UserPreferenceDao
import portal.prefs.UserPreferenceDaoImpl
import app.rating3.RatingDao
import app.rating3.RatingDaoImpl
import readreceipts.CaseDao
import readreceipts.ThreadReadReceiptsDaoImpl
import app.remote.async.AsyncRemoteApi
import remote.TagDaoImpl
import app.restriction3.RestrictedExtensionDao
import app.restriction3.RestrictedExtensionDaoImpl
import app.selectedfield.SelectedFieldDao
import app.selectedfield.SelectedFieldDao_Impl
import skills.SkillsDao
import skills.SkillsDaoImpl
import app.snippets.db.SnippetDao
import app.snippets.db.SnippetDao_Impl
import app.templates.EmailTemplatesDao
import app.templates.EmailTemplatesDaoImpl
import ticket.ApprovalDao
import app.ticket.store.ApprovalDaoImpl
import app.ticket.store.TicketService
import ticket.TicketTemplateDaoImpl
import ticket.count.TicketCountDao
import ticket.count.TicketCountDaoImpl
import app.data.dao.TimeEntryDao
import timeentry.TimeEntryDaoImpl
import app.timezone.TimeZoneDao
import app.timezone.TimeZoneDaoImpl

/**
 * Room database implementation. Each DAO is built on first request and the same instance is then
 * reused for the life of this database object.
 */
class ZohoSupportRoomDB_Impl : ZohoSupportRoomDB() {
  /**
   * Kotlin's lazy is synchronized by default, so threads racing on the first call still share one
   * instance. Every DAO is handed this database so it can reach the shared connection and the
   * invalidation tracker.
   */
  private val _threadDao: Lazy<ThreadDao> = lazy {
    ThreadDaoImpl(this)
  }

  private val _selectedFieldDao: Lazy<SelectedFieldDao> = lazy {
    SelectedFieldDao_Impl(this)
  }

  private val _asyncRemoteApi: Lazy<AsyncRemoteApi> = lazy {
    // The declared type is AsyncRemoteApi while the built object is TagDaoImpl. The accessor
    // returns whatever this block builds, so the two must stay compatible.
    TagDaoImpl(this)
  }

  private val _contentRepository: Lazy<ContentRepository> = lazy {
    TaskDaoImpl(this)
  }

  private val _timeEntryDao: Lazy<TimeEntryDao> = lazy {
    TimeEntryDaoImpl(this)
  }

  private val _caseDao: Lazy<CaseDao> = lazy {
    ThreadReadReceiptsDaoImpl(this)
  }

  private val _ticketCountDao: Lazy<TicketCountDao> = lazy {
    TicketCountDaoImpl(this)
  }

  private val _ticketService: Lazy<TicketService> = lazy {
    TicketTemplateDaoImpl(this)
  }

  private val _timeZoneDao: Lazy<TimeZoneDao> = lazy {
    TimeZoneDaoImpl(this)
  }

  private val _userPreferenceDao: Lazy<UserPreferenceDao> = lazy {
    UserPreferenceDaoImpl(this)
  }

  /**
   * Deletes every row from each listed table, but keeps the schema. A table left off this list
   * survives a clear. The list should stay in step with the one given to the invalidation tracker,
   * so observers of cleared tables are notified. Room refuses this call on the main thread.
   */
  override fun clearAllTables() {
    // Passing false means Room does not defer foreign key checks during the deletes. The listed
    // order is then the only thing keeping deletes valid if any of these tables refer to one
    // another.
    super.performClear(false, "Approvals", "TicketTemplate", "TicketTemplateDetails", "TAGS",
        "Event", "AGENTS", "TEAMS", "AgentDepartmentMapping", "AgentChannelMapping",
        "TeamAgentMapping", "EmailTemplates", "ObraTia", "ThreadReadReceipts",
        "LocalizationStrings", "TIME_ZONES", "CustomFieldValue", "CustomModule", "CustomModuleData",
        "FieldLookupProperty", "SolraVel", "RelatedListItem", "DordeDex",
        "Snippets", "ExtensionsDetails", "UserPreference", "Pins", "ModuleViewEntityMapper",
        "Contacts", "Accounts", "ContactAccountMapper", "CustomerCRMData", "CustomerStatistics",
        "SecondaryContactsTicketMapper", "Call", "Task", "GenerativeAIConfigurations",
        "RestrictedExtensionsMapping", "SupportedAIFeatures", "RatingList", "TicketCount",
        "RatingTypeDetails", "Filters", "Fields", "FieldValues", "Skills", "SkillsMapper",
        "CustomButton", "CustomFunction", "CustomButtonMapper", "History", "IMAlnoTor",
        "IMBots", "DepartmentChannelMapping", "ImDeskContactMapping", "MobileNotificationPreferences",
        "MailReplyAddress", "Macros")
  }

  /**
   * There are no automatic migrations, so the empty list means every schema version change has to
   * come from migrations handed to the database builder.
   */
  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> = ArrayList()

  /**
   * Only the tables named here can trigger change notifications. A query observing an unlisted
   * table is never re-run after writes.
   */
  override fun createInvalidationTracker(): InvalidationTracker {
    // Empty because no table has a shadow (full-text) counterpart to map back to its content
    // table.
    val shadowTablesMap = mutableMapOf<String, String>()
    // Empty because no database views are declared, so no view depends on these tables.
    val viewTables = mutableMapOf<String, Set<String>>()
    return InvalidationTracker(this, shadowTablesMap, viewTables, "Approvals", "TicketTemplate",
        "TicketTemplateDetails", "TAGS", "Event", "AGENTS", "TEAMS", "AgentDepartmentMapping",
        "AgentChannelMapping", "TeamAgentMapping", "EmailTemplates", "ObraTia",
        "ThreadReadReceipts", "LocalizationStrings", "TIME_ZONES", "CustomFieldValue",
        "CustomModule", "CustomModuleData", "FieldLookupProperty", "SolraVel",
        "RelatedListItem", "DordeDex", "Snippets", "ExtensionsDetails", "UserPreference",
        "Pins", "ModuleViewEntityMapper", "Contacts", "Accounts", "ContactAccountMapper",
        "CustomerCRMData", "CustomerStatistics", "SecondaryContactsTicketMapper", "Call", "Task",
        "GenerativeAIConfigurations", "RestrictedExtensionsMapping", "SupportedAIFeatures",
        "RatingList", "TicketCount", "RatingTypeDetails", "Filters", "Fields", "FieldValues",
        "Skills", "SkillsMapper", "CustomButton", "CustomFunction", "CustomButtonMapper", "History",
        "IMAlnoTor", "IMBots", "DepartmentChannelMapping", "ImDeskContactMapping",
        "MobileNotificationPreferences", "MailReplyAddress", "Macros")
  }

  private val _recordQuery: Lazy<RecordQuery> = lazy {
    ActivityDaoImpl(this)
  }

  private val _articleDao: Lazy<ArticleDao> = lazy {
    AgentDaoImpl(this)
  }

  private val _approvalDao: Lazy<ApprovalDao> = lazy {
    ApprovalDaoImpl(this)
  }

  private val _callDao: Lazy<CallDao> = lazy {
    CallDaoImpl(this)
  }

  private val _customDataSource: Lazy<CustomDataSource> = lazy {
    MobAppDefaultDataSource(this)
  }

  private val _commentDataSource: Lazy<CommentDataSource> = lazy {
    CustomFieldValueDaoImpl(this)
  }

  private val _attachmentDataSource: Lazy<AttachmentDataSource> = lazy {
    CustomModuleDaoImpl(this)
  }

  private val _fileDataSource: Lazy<FileDataSource> = lazy {
    CustomModuleDataDaoImpl(this)
  }

  private val _customerListRepository: Lazy<CustomerListRepository> = lazy {
    CustomerListRepositoryImpl(this)
  }

  private val _emailTemplatesDao: Lazy<EmailTemplatesDao> = lazy {
    EmailTemplatesDaoImpl(this)
  }

  private val _dataService: Lazy<DataService> = lazy {
    EventDaoImpl(this)
  }

  private val _recordStore: Lazy<RecordStore> = lazy {
    ExtensionDetailsDaoImpl(this)
  }

  private val _fieldValueDao: Lazy<FieldValueDao> = lazy {
    FieldValueDaoImpl(this)
  }

  private val _fieldDao: Lazy<FieldDao> = lazy {
    FieldDaoImpl(this)
  }

  private val _attachmentService: Lazy<AttachmentService> = lazy {
    FilterService(this)
  }

  private val _messageDao: Lazy<MessageDao> = lazy {
    MessagesDaoImpl(this)
  }

  private val _dataStore: Lazy<DataStore> = lazy {
    HistoryDaoImpl(this)
  }

  private val _updateService: Lazy<UpdateService> = lazy {
    UpdateServiceImpl(this)
  }

  /**
   * Stays empty to match createAutoMigrations. No AutoMigrationSpec instance needs to be supplied
   * to the builder.
   */
  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Maps each DAO type to the type converter classes its queries use. Room compares these against
   * the converters given to the builder when the database is set up. A converter that must be
   * provided but is missing is reported there, not at the first query.
   */
  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Entries are listed by DAO type whether or not this class exposes an accessor for that DAO. A
    // DAO with no accessor below still has its converters checked.
    _typeConvertersMap.put(EventHandler::class, RoomFieldDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(SessionService::class, MacroDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ApprovalDao::class, ApprovalDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TicketService::class,
        TicketTemplateDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AsyncRemoteApi::class, TagDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(DataService::class, EventDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(EmailTemplatesDao::class,
        EmailTemplatesDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(MessageApi::class, MessageDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ArticleDao::class, AgentDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TimeEntryDao::class, TimeEntryDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(CaseDao::class,
        ThreadReadReceiptsDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ModuleViewDao::class, ModuleViewDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TimeZoneDao::class, TimeZoneDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(CommentDataSource::class,
        CustomFieldValueDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AttachmentDataSource::class,
        CustomModuleDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(FileDataSource::class,
        CustomModuleDataDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(BatchRequest::class,
        FieldLookupPropertyDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AttachmentUriResolver::class,
        SolraVelDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TaskDataSource::class,
        RelatedListItemDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(SelectedFieldDao::class,
        SelectedFieldDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SnippetDao::class, SnippetDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecordStore::class,
        ExtensionDetailsDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(UserPreferenceDao::class,
        UserPreferenceDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(PinDao::class, PinDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RemoteCommentApi::class,
        ModuleViewEntityMapperDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(CustomerListRepository::class,
        CustomerListRepositoryImpl.getRequiredConverters())
    _typeConvertersMap.put(CallDao::class, CallDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RecordQuery::class, ActivityDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ContentRepository::class,
        TaskDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(MessageDao::class, MessagesDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RestrictedExtensionDao::class,
        RestrictedExtensionDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(DataStore::class, HistoryDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ThreadDao::class, ThreadDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RatingDao::class, RatingDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TicketCountDao::class,
        TicketCountDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AttachmentService::class,
        FilterService.getRequiredConverters())
    _typeConvertersMap.put(FieldDao::class, FieldDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(FieldValueDao::class, FieldValueDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(SkillsDao::class, SkillsDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(CustomDataSource::class,
        MobAppDefaultDataSource.getRequiredConverters())
    // Written fully qualified because AttachmentService here is the imported filter type. This key
    // is the same-named type from the alnotor package, and the two must not collide in the
    // map.
    _typeConvertersMap.put(alnotor.AttachmentService::class,
        ZensaRioDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(UpdateService::class, UpdateServiceImpl.getRequiredConverters())
    _typeConvertersMap.put(ListSyncService::class,
        ListSyncServiceImpl.getRequiredConverters())
    _typeConvertersMap.put(MetaService::class, MetaServiceImpl.getRequiredConverters())
    _typeConvertersMap.put(NotificationPreferencesDao::class,
        NotificationPreferencesDaoImpl.getRequiredConverters())
    // The key is TicketDao while the converters come from MailReplyAddressDao_Impl. Keep the
    // pairing if either side is renamed.
    _typeConvertersMap.put(TicketDao::class,
        MailReplyAddressDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Each accessor below returns the single cached DAO, so callers may fetch it freely instead of
   * holding onto it.
   */
  override fun threadDao(): ThreadDao = _threadDao.value

  override fun selectedFieldDao(): SelectedFieldDao = _selectedFieldDao.value

  /**
   * Returns the TagDaoImpl built for _asyncRemoteApi, as the AsyncRemoteApi type.
   */
  override fun asyncRemoteApi(): AsyncRemoteApi = _asyncRemoteApi.value

  override fun contentRepository(): ContentRepository = _contentRepository.value

  override fun timeEntryDao(): TimeEntryDao = _timeEntryDao.value

  override fun caseDao(): CaseDao = _caseDao.value

  override fun ticketCountDao(): TicketCountDao = _ticketCountDao.value

  override fun ticketService(): TicketService = _ticketService.value

  override fun timeZoneDao(): TimeZoneDao = _timeZoneDao.value

  override fun userPreferenceDao(): UserPreferenceDao = _userPreferenceDao.value

  override fun recordQuery(): RecordQuery = _recordQuery.value

  override fun articleDao(): ArticleDao = _articleDao.value

  override fun approvalDao(): ApprovalDao = _approvalDao.value

  override fun callDao(): CallDao = _callDao.value

  override fun customDataSource(): CustomDataSource = _customDataSource.value

  override fun commentDataSource(): CommentDataSource = _commentDataSource.value

  override fun attachmentDataSource(): AttachmentDataSource = _attachmentDataSource.value

  override fun fileDataSource(): FileDataSource = _fileDataSource.value

  override fun customerListRepository(): CustomerListRepository = _customerListRepository.value

  override fun emailTemplatesDao(): EmailTemplatesDao = _emailTemplatesDao.value

  override fun dataService(): DataService = _dataService.value

  override fun recordStore(): RecordStore = _recordStore.value

  override fun fieldValueDao(): FieldValueDao = _fieldValueDao.value

  override fun fieldDao(): FieldDao = _fieldDao.value

  /**
   * Returns the FilterService instance built above, as the AttachmentService type from the filter
   * package.
   */
  override fun attachmentService(): AttachmentService = _attachmentService.value

  override fun messageDao(): MessageDao = _messageDao.value

  override fun dataStore(): DataStore = _dataStore.value

  override fun updateService(): UpdateService = _updateService.value
}
