/*
 * Implements the app's Room database at schema version 36: it creates, drops, clears and checks
 * fifty-seven tables plus one view, and hands out forty DAO objects, each built the first time it
 * is asked for. Room drives the open path through the delegate from createOpenDelegate:
 * createAllTables runs on a new file, onPreMigrate and any migrations run on an older one,
 * onValidateSchema then compares each table with the live schema, and onOpen starts invalidation
 * tracking. createInvalidationTracker and clearAllTables name the same tables in the same order as
 * createAllTables, so a table added to one list has to be added to the others and to
 * onValidateSchema. Each DAO receives this database object, and getRequiredTypeConverterClasses
 * tells Room which converter classes the DAO types need.
 */
package com.zoho.support.provider

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import app.ai.storage.GenerativeAIConfigDao
import app.ai.storage.MessageDao
import app.ai.storage.SupportedAIFeaturesDao
import app.ai.storage.ThreadDao
import app.alnotor.ContactMappingDaoImpl
import app.alnotor.DepartmentChannelMappingDao
import app.alnotor.ImBotDao
import app.alnotor.ListSyncService
import app.alnotor.MetaService
import app.alnotor.UpdateService
import app.comments.remote.ModuleViewEntityMapperDaoImpl
import app.comments.remote.RemoteCommentApi
import app.content.ContentRepository
import app.content.TaskDaoImpl
import app.customdata.AttachmentDataSource
import app.customdata.CommentDataSource
import app.customdata.CustomFieldValueDao
import app.customdata.CustomModuleDaoImpl
import app.customdata.CustomModuleDataDaoImpl
import app.customdata.FileDataSource
import app.custom.CustomButtonDaoImpl
import app.custom.CustomDataSource
import app.customdata.MentionDataSource
import app.customdata.RelatedListItemDaoImpl
import app.customdata.ModuleMappingDaoImpl
import app.customdata.TaskDataSource
import app.db.MailReplyAddressDao_Impl
import app.db.TicketDao
import app.fields2.FieldDao
import app.fields2.FieldDaoImpl
import app.fieldvalue.ClientConfiguration
import app.fieldvalue.FieldValueDaoImpl
import app.filter4.AttachmentService
import app.filter4.FilterDaoImpl
import app.mapping.ActivityDaoImpl
import app.mapping.RecordQuery
import app.notifications.NotificationPreferencesDao
import app.notifications.NotificationPreferencesDaoImpl
import app.remote.async.AsyncRemoteApi
import app.remote.async.TagDao
import app.restriction3.RestrictedExtensionDao
import app.restriction3.RestrictedExtensionDao_Impl
import app.selectedfield.SelectedFieldDao
import app.selectedfield.SelectedFieldDao_Impl
import app.snippets.db.SnippetDao
import app.snippets.db.SnippetDao_Impl
import app.templates.EmailTemplatesDao
import app.templates.EmailTemplatesDaoImpl
import app.ticket.store.TicketService
import app.ticket.store.TicketTemplateDao
import event.dao.EventDao
import event.dao.EventDaoImpl
import extensions.ExtensionDetailsDaoImpl
import extensions.RecordStore
import io.CallDao
import io.CallDaoImpl
import macros.MacroDaoImpl
import macros.SessionService
import pins.PinDao
import pins.PinDaoImpl
import portal.prefs.UserPreferenceDao
import portal.prefs.UserPreferenceDaoImpl
import readreceipts.CaseDao
import readreceipts.ThreadReadReceiptsDaoImpl

/**
 * Besides the forty lazy holders below, the class keeps no state of its own. Every DAO gets this
 * instance as its only constructor argument, and the schema logic lives in the anonymous delegate
 * object returned by createOpenDelegate, so a schema change is made there and not in the DAOs.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "CAST_NEVER_SUCCEEDS")
public class ZohoSupportRoomDB_Impl : ZohoSupportRoomDB() {
  /**
   * Kotlin's default lazy mode is synchronized, so two threads calling the same accessor for the
   * first time still end up with one DAO. The lambda also holds off using the outer this until the
   * database object has finished construction. This holder builds a SupportedAIFeaturesDao, which
   * supportedAIFeaturesDao() returns typed as ThreadDao.
   */
  private val supportedAIFeaturesDao = lazy {
    SupportedAIFeaturesDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Holds a GenerativeAIConfigDao; generativeAIConfigurationDao() returns it as MessageDao, the
   * type the converter map lists with an empty converter list.
   */
  private val generativeAIConfigDao = lazy {
    GenerativeAIConfigDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Holds a MacroDaoImpl, handed out by macroDao() as SessionService; nothing is built until that
   * accessor is first called.
   */
  private val macroDao = lazy {
    MacroDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Holds a PinDaoImpl for pinsDao(); its converter needs are read from PinDaoImpl itself in
   * getRequiredTypeConverterClasses.
   */
  private val pinDao = lazy {
    PinDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Holds a SnippetDao_Impl, returned by snippetDao() as SnippetDao, and kept for as long as this
   * database object lives.
   */
  private val snippetDao = lazy {
    SnippetDao_Impl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * The field is named for IM bots and builds an ImBotDao; botDao() exposes it as UpdateService,
   * and the converter map keys that type to ImBotDao's converter list.
   */
  private val imBotDao = lazy {
    ImBotDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a DepartmentChannelMappingDao, exposed by botChannelDao() as ListSyncService, with its
   * converter list taken from the same class.
   */
  private val departmentChannelMappingDao = lazy {
    DepartmentChannelMappingDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a ContactMappingDaoImpl for botContactDao(), which returns it as MetaService; the
   * converter map lists MetaService with no converter classes.
   */
  private val contactMappingDao = lazy {
    ContactMappingDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds an ActivityDaoImpl; getRecordQuery() returns it as RecordQuery, one of the two
   * accessors here shaped as a getter.
   */
  private val activityDao = lazy {
    ActivityDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a FieldDaoImpl for fieldsDao(); the accessor name is plural while the field is
   * singular, so both spellings matter when tracing callers.
   */
  private val fieldDao = lazy {
    FieldDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a ModuleMappingDaoImpl; moduleMappingDao() returns it typed as MentionDataSource.
   */
  private val moduleMappingDao = lazy {
    ModuleMappingDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a CustomModuleDaoImpl, which customModuleDao() returns as AttachmentDataSource.
   */
  private val customModuleDao = lazy {
    CustomModuleDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a CustomModuleDataDaoImpl, exposed by customModuleDataDao() as FileDataSource.
   */
  private val customModuleDataDao = lazy {
    CustomModuleDataDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a CustomButtonDaoImpl, exposed by customButtonDao() as the CustomDataSource imported
   * from app.custom, not from app.customdata.
   */
  private val customButtonDao = lazy {
    CustomButtonDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a CustomFieldValueDao, which customFieldValueDao() returns as CommentDataSource.
   */
  private val customFieldValueDao = lazy {
    CustomFieldValueDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a RelatedListItemDaoImpl; the accessor is relatedListDao(), not relatedListItemDao(),
   * and returns it as TaskDataSource.
   */
  private val relatedListItemDao = lazy {
    RelatedListItemDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a RestrictedExtensionDao_Impl, exposed by restrictedExtensionDao() under the
   * RestrictedExtensionDao type it is named after.
   */
  private val restrictedExtensionDao = lazy {
    RestrictedExtensionDao_Impl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a TaskDaoImpl; taskDao() returns it as ContentRepository, and the converter map lists
   * that type with an empty list instead of asking TaskDaoImpl.
   */
  private val taskDao = lazy {
    TaskDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a FilterDaoImpl; filterDao() returns it as the imported app.filter4.AttachmentService,
   * a different type from the app.alnotor.AttachmentService that botStatusDao() returns.
   */
  private val filterDao = lazy {
    FilterDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds an EmailTemplatesDaoImpl for emailTemplatesDao(); its converter entry is an empty list.
   */
  private val emailTemplatesDao = lazy {
    EmailTemplatesDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a NotificationPreferencesDaoImpl for notificationPreferencesDao(), whose converter list
   * comes from this same class.
   */
  private val notificationPreferencesDao = lazy {
    NotificationPreferencesDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a TagDao; tagsDao() returns it as AsyncRemoteApi.
   */
  private val tagDao = lazy {
    TagDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a FieldValueDaoImpl; fieldValueDao() returns it as ClientConfiguration.
   */
  private val fieldValueDao = lazy {
    FieldValueDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a ModuleViewEntityMapperDaoImpl; it is reached through remoteCommentApi(), typed as
   * RemoteCommentApi, not through an accessor named after the mapper.
   */
  private val moduleViewEntityMapperDao = lazy {
    ModuleViewEntityMapperDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a MailReplyAddressDao_Impl; ticketDao() returns it as TicketDao, so callers asking for
   * the ticket DAO receive this object.
   */
  private val mailReplyAddressDao = lazy {
    MailReplyAddressDao_Impl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a TicketTemplateDao; contactDao() returns it as TicketService.
   */
  private val ticketTemplateDao = lazy {
    TicketTemplateDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds an ExtensionDetailsDaoImpl; extensionsDao() returns it as RecordStore.
   */
  private val extensionDetailsDao = lazy {
    ExtensionDetailsDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds an EventDaoImpl for eventsDao(), typed as EventDao.
   */
  private val eventDao = lazy {
    EventDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a ThreadReadReceiptsDaoImpl; threadReadReceiptsDao() returns it as CaseDao.
   */
  private val threadReadReceiptsDao = lazy {
    ThreadReadReceiptsDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a UserPreferenceDaoImpl for userPreferenceDao(); the converter map lists
   * UserPreferenceDao with an empty list.
   */
  private val userPreferenceDao = lazy {
    UserPreferenceDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a SelectedFieldDao_Impl for selectedFieldDao(), with its converter needs read from the
   * same class.
   */
  private val selectedFieldDao = lazy {
    SelectedFieldDao_Impl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * The package is written out in full because agent.database is not imported; agentDao() returns
   * the object as agent.database.AgentDao.
   */
  private val agentDao = lazy {
    agent.database.AgentDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds app.localization.LocalizationDaoImpl_Impl; localizationDao() returns it typed as
   * LocalizationDaoImpl from the same package.
   */
  private val localizationDao = lazy {
    app.localization.LocalizationDaoImpl_Impl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * The field is named botStatusDao but builds a CannedMessageDao, which botStatusDao() returns as
   * app.alnotor.AttachmentService; the full package name keeps it apart from the imported
   * app.filter4.AttachmentService.
   */
  private val botStatusDao = lazy {
    app.alnotor.CannedMessageDao(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds a CallDaoImpl for callDao(), whose converter list is read from CallDaoImpl.
   */
  private val callDao = lazy {
    CallDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds app.data.dao.TeamsDaoImpl for teamsDao(), typed as TeamsDao with no converters.
   */
  private val teamsDao = lazy {
    app.data.dao.TeamsDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds app.timezone.TimeZoneDaoImpl for timeZonesDao(), typed as TimeZoneDao with no
   * converters.
   */
  private val timeZonesDao = lazy {
    app.timezone.TimeZoneDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds an app.ticket.store.ApprovalAdapter; getApprovalDao() returns it as ApprovalDao.
   */
  private val approvalDao = lazy {
    app.ticket.store.ApprovalAdapter(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds obratia.ModuleViewDaoImpl for moduleViewDao(), typed as obratia.ModuleViewDao.
   */
  private val moduleViewDao = lazy {
    obratia.ModuleViewDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Builds CustomerListRepository_Impl for customerListDao(), which returns it as
   * CustomerListRepository.
   */
  private val customerListDao = lazy {
    app.customers.list.CustomerListRepository_Impl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Room builds its connection handling around the object returned here. Besides the hooks below,
   * the object carries the schema version and two hash strings. Room compares the stored hash with
   * the first string and also accepts a match on the second, so a file written from a different
   * schema that has the same version number is detected.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 36 is compared with the file's SQLite user_version: a lower stored version makes Room run
    // migrations, and an equal one goes straight to open. The first string is also what
    // createAllTables writes into room_master_table, so the two literals must change together
    // whenever any table's shape changes.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(36, "21aec1d2410b9770283213532d8bf607", "9f275407eceb1b18e125cbba232534dd") {
      // Room calls this when it creates a new file, and again after dropAllTables when it discards
      // an old schema. Each statement carries IF NOT EXISTS, so a table that is already present is
      // skipped rather than rejected, even if its columns differ; such a difference shows up only
      // when onValidateSchema runs.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Rows are keyed by (APPROVAL_ID, TICKET_ID), so one approval id can appear under two
        // tickets but only once per ticket. The trailing id column, present in most tables here,
        // is NOT NULL with no default and sits outside the key: every insert must supply it, yet
        // it never decides uniqueness. Only the two photo URLs accept NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Approvals` (`TICKET_ID` INTEGER NOT NULL, `APPROVAL_ID` INTEGER NOT NULL, `SUBJECT` TEXT NOT NULL, `DESCRIPTION` TEXT NOT NULL, `STATUS` TEXT NOT NULL, `REQUESTED_TIME` TEXT NOT NULL, `PROCESSED_TIME` TEXT NOT NULL, `REQUESTER_ID` TEXT NOT NULL, `REQUESTER_NAME` TEXT NOT NULL, `REQUESTER_PHOTO_URL` TEXT, `APPROVER_ID` TEXT NOT NULL, `APPROVER_NAME` TEXT NOT NULL, `APPROVER_PHOTO_URL` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`APPROVAL_ID`, `TICKET_ID`))")
        // Keyed by (TICKET_TEMPLATE_ID, LAYOUT_ID, PORTAL_ID), so one template id can have a row
        // per layout. SHOW_IN_CUSTOMER_PORTAL falls back to 0 when an insert leaves it out. This
        // table spells the scope column PORTAL_ID, while TAGS and AGENTS use PORTALID, so queries
        // must use each table's own spelling.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TicketTemplate` (`PORTAL_ID` INTEGER NOT NULL, `TICKET_TEMPLATE_ID` INTEGER NOT NULL, `TICKET_TEMPLATE_NAME` TEXT NOT NULL, `SHOW_IN_CUSTOMER_PORTAL` INTEGER NOT NULL DEFAULT 0, `LAYOUT_ID` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`TICKET_TEMPLATE_ID`, `LAYOUT_ID`, `PORTAL_ID`))")
        // Keyed by TICKET_TEMPLATE_ID alone, so a template id holds one details row whatever
        // LAYOUT_ID says; a second row for another layout would hit the same key. The three JSON
        // columns are NOT NULL, so a missing part has to be stored as some string rather than
        // NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TicketTemplateDetails` (`LAYOUT_ID` INTEGER NOT NULL, `TICKET_TEMPLATE_ID` INTEGER NOT NULL, `TICKET_JSON` TEXT NOT NULL, `CUSTOM_FIELD_JSON` TEXT NOT NULL, `LOOKUP_JSON` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`TICKET_TEMPLATE_ID`))")
        // Keyed by (RECORDID, TAG_ID): a record carries a given tag once. PORTALID and
        // DEPARTMENTID are stored but sit outside the key, so two rows that differ only in those
        // columns cannot both be kept.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TAGS` (`PORTALID` INTEGER NOT NULL, `DEPARTMENTID` INTEGER NOT NULL, `TAG_ID` INTEGER NOT NULL, `TAG_NAME` TEXT NOT NULL, `TAG_TYPE` TEXT NOT NULL, `RECORDID` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`RECORDID`, `TAG_ID`))")
        // Ids are TEXT here, and the key is (DEPARTMENT_ID, LAYOUT_ID, EVENT_ID), so the same
        // event id under another layout is a separate row. IS_TRASHED, IS_SPAM, IS_COMMENTED and
        // IS_COMPLETE default to 0; ORG_ID, WEB_URL and the creator fields are NOT NULL with no
        // default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`EVENT_ID` TEXT NOT NULL, `SUBJECT` TEXT NOT NULL, `CATEGORY` TEXT, `STATUS` TEXT NOT NULL, `STATUS_TYPE` TEXT NOT NULL, `START_TIME` TEXT, `DURATION` TEXT NOT NULL, `CONTACT_ID` TEXT NOT NULL, `PRIORITY` TEXT NOT NULL, `OWNER_ID` TEXT, `OWNER_NAME` TEXT, `OWNER_PHOTO_URL` TEXT, `TEAM_ID` TEXT, `TEAM_NAME` TEXT, `CREATOR_ID` TEXT NOT NULL, `CREATOR_NAME` TEXT NOT NULL, `CREATED_TIME` TEXT NOT NULL, `ORG_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `LAYOUT_ID` TEXT NOT NULL, `IS_TRASHED` INTEGER NOT NULL DEFAULT 0, `WEB_URL` TEXT NOT NULL, `IS_SPAM` INTEGER NOT NULL DEFAULT 0, `IS_COMMENTED` INTEGER NOT NULL DEFAULT 0, `IS_COMPLETE` INTEGER NOT NULL DEFAULT 0, `TICKET_ID` TEXT, `DESCRIPTION` TEXT, `REMINDER` TEXT, `COMPLETED_TIME` TEXT, `MODIFIED_TIME` TEXT, `MODIFIED_BY` TEXT, `TICKET_JSON` TEXT, `ACCOUNT_ID` INTEGER, `id` INTEGER NOT NULL, PRIMARY KEY(`DEPARTMENT_ID`, `LAYOUT_ID`, `EVENT_ID`))")
        // Keyed by (PORTALID, AGENT_ID). IS_CONFIRMED defaults to 1, unlike the 0 defaults used
        // for flags elsewhere, so an insert that omits it stores 1. The role and profile ids are
        // NOT NULL while their names may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AGENTS` (`AGENT_ID` INTEGER NOT NULL, `ZUID` TEXT NOT NULL, `PORTALID` INTEGER NOT NULL, `FIRST_NAME` TEXT NOT NULL, `LAST_NAME` TEXT NOT NULL, `FULL_NAME` TEXT NOT NULL, `PHOTO_URL` TEXT NOT NULL, `EMAIL_ID` TEXT, `MOBILE` TEXT, `PHONE` TEXT, `EXTN` TEXT, `STATUS` TEXT NOT NULL, `IS_CONFIRMED` INTEGER NOT NULL DEFAULT 1, `ROLE_PERMISSION_TYPE` TEXT NOT NULL, `ROLE_ID` TEXT NOT NULL, `ROLE_NAME` TEXT, `PROFILE_ID` TEXT NOT NULL, `PROFILE_NAME` TEXT, `LANGUAGE_CODE` TEXT, `COUNTRY_CODE` TEXT, `TIME_ZONE` TEXT, `CHANNEL_EXPERT` TEXT, `BIO` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `AGENT_ID`))")
        // Keyed by (PORTALID, DEPARTMENTID, TEAM_ID), so the same team id in two departments is
        // two rows. HAS_DERIVED_AGENTS is NOT NULL without a default, so inserts must set it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TEAMS` (`PORTALID` INTEGER NOT NULL, `DEPARTMENTID` INTEGER NOT NULL, `TEAM_ID` INTEGER NOT NULL, `TEAM_NAME` TEXT NOT NULL, `DESCRIPTION` TEXT, `LOGO_URL` TEXT, `HAS_DERIVED_AGENTS` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `DEPARTMENTID`, `TEAM_ID`))")
        // A link table: the three ids form the whole key, so one agent is recorded once per
        // department per portal, and a repeat insert meets the key instead of adding a duplicate.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AgentDepartmentMapping` (`PORTALID` INTEGER NOT NULL, `DEPARTMENTID` INTEGER NOT NULL, `AGENT_ID` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `DEPARTMENTID`, `AGENT_ID`))")
        // Same shape as the department mapping, with CHANNEL_ID in place of DEPARTMENTID.
        // CHANNEL_ID is INTEGER here but TEXT in DepartmentChannelMapping, so a join across the
        // two compares an INTEGER column with a TEXT one.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AgentChannelMapping` (`PORTALID` INTEGER NOT NULL, `CHANNEL_ID` INTEGER NOT NULL, `AGENT_ID` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `CHANNEL_ID`, `AGENT_ID`))")
        // Keyed by all four ids, so an agent in two teams of one department is two rows, and one
        // team id under two departments forms two separate memberships.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TeamAgentMapping` (`PORTALID` INTEGER NOT NULL, `DEPARTMENTID` INTEGER NOT NULL, `TEAM_ID` INTEGER NOT NULL, `AGENT_ID` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `DEPARTMENTID`, `TEAM_ID`, `AGENT_ID`))")
        // Keyed by EMAIL_TEMPLATE_ID alone, so a template id is unique across departments.
        // TEMPLATE_ORDER and IS_DEFAULT may be NULL; in an ascending ORDER BY, SQLite places NULL
        // before every number, so templates without an order would lead a list sorted on
        // TEMPLATE_ORDER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EmailTemplates` (`EMAIL_TEMPLATE_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `NAME` TEXT NOT NULL, `FOLDER` TEXT NOT NULL, `SUBJECT` TEXT NOT NULL, `TEMPLATE_ORDER` INTEGER, `IS_DEFAULT` INTEGER, `id` INTEGER NOT NULL, PRIMARY KEY(`EMAIL_TEMPLATE_ID`))")
        // Keyed by (VIEW_ID, DEPARTMENT_ID, ORG_ID). COUNT and the four view flags default to 0,
        // and STARRED_VIEW_DISPLAY_ORDER defaults to -1: a row saved without an order sorts ahead
        // of orders 0, 1, 2 in ascending order.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ObraTia` (`VIEW_ID` INTEGER NOT NULL, `NAME` TEXT NOT NULL, `DISPLAY_NAME` TEXT NOT NULL, `COUNT` INTEGER NOT NULL DEFAULT 0, `MODULE` TEXT NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `ORG_ID` INTEGER NOT NULL, `IS_STARRED_VIEW` INTEGER NOT NULL DEFAULT 0, `IS_ARCHIVED_VIEW` INTEGER NOT NULL DEFAULT 0, `IS_CUSTOM_VIEW` INTEGER NOT NULL DEFAULT 0, `IS_BLUEPRINT_VIEW` INTEGER NOT NULL DEFAULT 0, `STARRED_VIEW_DISPLAY_ORDER` INTEGER NOT NULL DEFAULT -1, `id` INTEGER NOT NULL, PRIMARY KEY(`VIEW_ID`, `DEPARTMENT_ID`, `ORG_ID`))")
        // Keyed by (TICKET_ID, THREAD_ID, RECIPIENT_NAME, RECIPIENT_TYPE). RECIPIENT_MAIL is
        // outside the key, so two recipients on one thread with the same name and type but
        // different addresses cannot both be kept. Status and time share the single STATUSANDTIME
        // text column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ThreadReadReceipts` (`TICKET_ID` INTEGER NOT NULL, `THREAD_ID` TEXT NOT NULL, `RECIPIENT_NAME` TEXT NOT NULL, `RECIPIENT_TYPE` TEXT NOT NULL, `RECIPIENT_MAIL` TEXT NOT NULL, `STATUSANDTIME` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`TICKET_ID`, `THREAD_ID`, `RECIPIENT_NAME`, `RECIPIENT_TYPE`))")
        // Keyed by (LANGUAGE_CODE, STRING_KEY, PORTALID): one value per string key per language
        // per portal. PORTALID is TEXT in this table, not INTEGER as in AGENTS or UserPreference.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LocalizationStrings` (`PORTALID` TEXT NOT NULL, `LANGUAGE_CODE` TEXT NOT NULL, `STRING_KEY` TEXT NOT NULL, `STRING_VALUE` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`LANGUAGE_CODE`, `STRING_KEY`, `PORTALID`))")
        // The only table whose key is the id column itself, declared INTEGER PRIMARY KEY
        // AUTOINCREMENT, so SQLite assigns ids and does not reuse them after deletes. TZ_ID is not
        // unique, so inserting the same zone twice gives two rows with different ids.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TIME_ZONES` (`TZ_ID` TEXT NOT NULL, `TZ_NAME` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Keyed by (ENTITY_ID, MODULE, CUSTOM_FIELD_NAME): one stored value per custom field per
        // entity per module. The value is NOT NULL, so an empty field needs some string rather
        // than NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomFieldValue` (`MODULE` TEXT NOT NULL, `ENTITY_ID` TEXT NOT NULL, `CUSTOM_FIELD_NAME` TEXT NOT NULL, `CUSTOM_FIELD_VALUE` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`ENTITY_ID`, `MODULE`, `CUSTOM_FIELD_NAME`))")
        // Keyed by (ORG_ID, MODULE_ID); DEPARTMENT_ID is stored but outside the key, so a module
        // id has one row per org whatever its department. The three IS_ flags are NOT NULL with no
        // default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomModule` (`ORG_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `MODULE_ID` TEXT NOT NULL, `API_KEY` TEXT NOT NULL, `I18N_LABEL` TEXT NOT NULL, `SINGULAR_I18N_LABEL` TEXT NOT NULL, `IS_CUSTOM_MODULE` INTEGER NOT NULL, `IS_DEPARTMENT_SPECIFIC` INTEGER NOT NULL, `IS_ENABLED` INTEGER NOT NULL, `NAME_FIELD` TEXT NOT NULL, `PLURAL_LABEL` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `MODULE_ID`))")
        // Keyed by (ORG_ID, MODULE_ID, ENTITY_ID). Every column is NOT NULL with no default,
        // including the owner, layout and audit fields, so a record missing any of them cannot be
        // inserted as it is.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomModuleData` (`ENTITY_ID` TEXT NOT NULL, `ENTITY_NAME` TEXT NOT NULL, `MODULE_ID` TEXT NOT NULL, `ORG_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `DEPARTMENT_NAME` TEXT NOT NULL, `LAYOUT_ID` TEXT NOT NULL, `LAYOUT_NAME` TEXT NOT NULL, `OWNER_ID` TEXT NOT NULL, `OWNER_NAME` TEXT NOT NULL, `CREATED_BY` TEXT NOT NULL, `CREATED_TIME` TEXT NOT NULL, `MODIFIED_BY` TEXT NOT NULL, `MODIFIED_TIME` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `MODULE_ID`, `ENTITY_ID`))")
        // Keyed by (LAYOUT_ID, FIELD_ID): one lookup setup per field per layout. The filter,
        // prefill, search, select and sort settings are each a single NOT NULL TEXT value, and the
        // two IS_ flags have no default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `FieldLookupProperty` (`NAME_FIELD_IN_RELATED_MODULE` TEXT NOT NULL, `LAYOUT_ID` TEXT NOT NULL, `FIELD_ID` TEXT NOT NULL, `IS_FIELD_MANDATORY` INTEGER NOT NULL, `LOOKUP_FILTER` TEXT NOT NULL, `PRE_FILL_FIELDS` TEXT NOT NULL, `IS_ALLOW_ADD_NEW_RECORD` INTEGER NOT NULL, `SEARCH_FIELDS` TEXT NOT NULL, `SELECT_FIELDS` TEXT NOT NULL, `SORT_FIELD` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`LAYOUT_ID`, `FIELD_ID`))")
        // Keyed by (ORG_ID, ENTITY_ID, RELATED_ENTITY_ID, RELATED_LIST_NAME), so one entity can be
        // linked to the same related entity through two different lists. RELATED_MODULE_NAME is
        // outside the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SolraVel` (`ENTITY_ID` TEXT NOT NULL, `ORG_ID` TEXT NOT NULL, `RELATED_ENTITY_ID` TEXT NOT NULL, `RELATED_LIST_NAME` TEXT NOT NULL, `RELATED_MODULE_NAME` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `ENTITY_ID`, `RELATED_ENTITY_ID`, `RELATED_LIST_NAME`))")
        // Keyed by (MODULE_ID, FIELD_ID) with no org or department column, so the same module and
        // field ids from two orgs would share one key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `RelatedListItem` (`MODULE_ID` TEXT NOT NULL, `MODULE_NAME` TEXT NOT NULL, `FIELD_ID` TEXT NOT NULL, `FIELD_NAME` TEXT NOT NULL, `SANITIZED_NAME` TEXT NOT NULL, `RELATED_MODULE_NAME` TEXT NOT NULL, `RELATED_LIST_LABEL` TEXT NOT NULL, `RELATED_LIST_NAME` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`MODULE_ID`, `FIELD_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, VIEW_ID, FIELD_NAME): a field appears once per view.
        // FIELD_ORDER is outside the key, so two fields may hold the same order value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TableSelectedField` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `VIEW_ID` INTEGER NOT NULL, `FIELD_NAME` TEXT NOT NULL, `FIELD_ORDER` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `VIEW_ID`, `FIELD_NAME`))")
        // The selected fields are written and read as TableSelectedField (SelectedFieldDao) and joined with the
        // fields as DordeDex (FieldDao.findSelectedFields): one table, the second name a view of it.
        connection.execSQL("CREATE VIEW IF NOT EXISTS `DordeDex` AS SELECT * FROM `TableSelectedField`")
        // Keyed by (SNIPPET_ID, PORTALID, SNIPPET_TYPE), so one snippet id may exist once per
        // type. Unlike in Approvals, every audit column here, the photo URLs included, is NOT
        // NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Snippets` (`SNIPPET_ID` INTEGER NOT NULL, `PORTALID` INTEGER NOT NULL, `SNIPPET_NAME` TEXT NOT NULL, `SNIPPET_TYPE` TEXT NOT NULL, `CONTENT` TEXT NOT NULL, `CREATED_BY` TEXT NOT NULL, `CREATED_BY_NAME` TEXT NOT NULL, `CREATED_BY_PHOTO_URL` TEXT NOT NULL, `MODIFIED_BY` TEXT NOT NULL, `MODIFIED_TIME` TEXT NOT NULL, `MODIFIED_BY_NAME` TEXT NOT NULL, `MODIFIED_BY_PHOTO_URL` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`SNIPPET_ID`, `PORTALID`, `SNIPPET_TYPE`))")
        // Keyed by (PORTALID, DEPARTMENTID, INSTALLATION_ID, LOCATION), with both scope ids as
        // TEXT. An installation shown in two locations is two rows; POSITION and IS_AUTHORIZED are
        // NOT NULL with no default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ExtensionsDetails` (`PORTALID` TEXT NOT NULL, `DEPARTMENTID` TEXT NOT NULL, `INSTALLATION_ID` TEXT NOT NULL, `EXTENSION_NAME` TEXT NOT NULL, `LOCATION` TEXT NOT NULL, `LOGO_URL` TEXT NOT NULL, `IS_AUTHORIZED` INTEGER NOT NULL, `POSITION` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `DEPARTMENTID`, `INSTALLATION_ID`, `LOCATION`))")
        // Keyed by (PORTALID, PREFERENCE_NAME): a name/value store holding one value per
        // preference name per portal, with the value NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UserPreference` (`PORTALID` INTEGER NOT NULL, `PREFERENCE_NAME` TEXT NOT NULL, `PREFERENCE_VALUE` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `PREFERENCE_NAME`))")
        // Keyed by (PORTALID, ENTITY_ID, PINNED_ID), so one pin id may exist under several
        // entities. IS_PUBLIC defaults to 0 when left out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Pins` (`PINNED_ID` TEXT NOT NULL, `PORTALID` INTEGER NOT NULL, `ENTITY_ID` TEXT NOT NULL, `PINNED_ENTITY_ID` TEXT NOT NULL, `MODULE` TEXT NOT NULL, `PINNED_BY` TEXT NOT NULL, `PINNED_BY_NAME` TEXT NOT NULL, `PINNED_TIME` TEXT NOT NULL, `IS_PUBLIC` INTEGER NOT NULL DEFAULT 0, `TYPE` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `ENTITY_ID`, `PINNED_ID`))")
        // Keyed by (VIEW_ID, ENTITY_ID) only; ORG_ID, DEPARTMENT_ID and MODULE are stored outside
        // it. POSITION is NOT NULL with no default, so each insert gives the entity's place in the
        // view.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ModuleViewEntityMapper` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `VIEW_ID` INTEGER NOT NULL, `ENTITY_ID` INTEGER NOT NULL, `MODULE` TEXT NOT NULL, `POSITION` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`VIEW_ID`, `ENTITY_ID`))")
        // There is no separate id column: uppercase ID leads the key (ID, ORG_ID), and since
        // SQLite column names ignore case, a lowercase id column could not be added beside it.
        // Omitted values default to -1 for OWNER_ID and to 0 for LAYOUT_ID, ACCOUNT_COUNT and the
        // five flags; ACCOUNT_ID and CONTACT_NAME must be given.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Contacts` (`ID` INTEGER NOT NULL, `ORG_ID` INTEGER NOT NULL, `LAST_NAME` TEXT NOT NULL, `FIRST_NAME` TEXT, `EMAIL` TEXT, `SECONDARY_EMAIL` TEXT, `PHONE` TEXT, `MOBILE` TEXT, `TYPE` TEXT, `OWNER_ID` INTEGER NOT NULL DEFAULT -1, `OWNER_NAME` TEXT, `ACCOUNT_ID` INTEGER NOT NULL, `LAYOUT_ID` INTEGER NOT NULL DEFAULT 0, `CREATED_TIME` TEXT, `MODIFIED_TIME` TEXT, `IS_ANONYMOUS` INTEGER NOT NULL DEFAULT 0, `IS_END_USER` INTEGER NOT NULL DEFAULT 0, `IS_SPAM` INTEGER NOT NULL DEFAULT 0, `IS_DELETED` INTEGER NOT NULL DEFAULT 0, `IS_TRASHED` INTEGER NOT NULL DEFAULT 0, `DESCRIPTION` TEXT, `PHOTO_URL` TEXT, `COUNTRY` TEXT, `STATE` TEXT, `CITY` TEXT, `STREET` TEXT, `ZIP` TEXT, `TITLE` TEXT, `TWITTER` TEXT, `FACEBOOK` TEXT, `ACCOUNT_COUNT` INTEGER NOT NULL DEFAULT 0, `CONTACT_NAME` TEXT NOT NULL, `ZOHO_CRM_CONTACT_ID` INTEGER, `GOOD_PERCENTAGE` TEXT, `BAD_PERCENTAGE` TEXT, `OK_PERCENTAGE` TEXT, PRIMARY KEY(`ID`, `ORG_ID`))")
        // Same (ID, ORG_ID) key as Contacts. LAYOUT_ID defaults to -1 here but to 0 in Contacts,
        // so an omitted layout reads back as -1 for an account and 0 for a contact. OWNER_ID
        // defaults to -1 in both.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Accounts` (`ID` INTEGER NOT NULL, `ORG_ID` INTEGER NOT NULL, `NAME` TEXT NOT NULL, `EMAIL` TEXT, `PHONE` TEXT, `WEBSITE` TEXT, `DESCRIPTION` TEXT, `INDUSTRY` TEXT, `ANNUAL_REVENUE` TEXT, `COUNTRY` TEXT, `STATE` TEXT, `CITY` TEXT, `STREET` TEXT, `CODE` TEXT, `FAX` TEXT, `CREATED_TIME` TEXT, `MODIFIED_TIME` TEXT, `OWNER_ID` INTEGER NOT NULL DEFAULT -1, `OWNER_NAME` TEXT, `LAYOUT_ID` INTEGER NOT NULL DEFAULT -1, `IS_TRASHED` INTEGER NOT NULL DEFAULT 0, `IS_DELETED` INTEGER NOT NULL DEFAULT 0, `ZOHO_CRM_ACCOUNT_ID` INTEGER, PRIMARY KEY(`ID`, `ORG_ID`))")
        // Keyed by (CONTACT_ID, ACCOUNT_ID), with ORG_ID outside the key and no id column, so a
        // contact-account pair has one row and one MAPPING_TYPE.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ContactAccountMapper` (`ORG_ID` INTEGER NOT NULL, `CONTACT_ID` INTEGER NOT NULL, `ACCOUNT_ID` INTEGER NOT NULL, `MAPPING_TYPE` TEXT NOT NULL, PRIMARY KEY(`CONTACT_ID`, `ACCOUNT_ID`))")
        // Keyed by (CUSTOMER_ID, CRM_CUSTOMER_ID); ORG_ID and MODULE are outside the key, so rows
        // that differ only in MODULE share a key. DATA_JSON is NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomerCRMData` (`CUSTOMER_ID` INTEGER NOT NULL, `CRM_CUSTOMER_ID` INTEGER NOT NULL, `ORG_ID` INTEGER NOT NULL, `MODULE` TEXT NOT NULL, `DATA_JSON` TEXT NOT NULL, PRIMARY KEY(`CUSTOMER_ID`, `CRM_CUSTOMER_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, CUSTOMER_ID); MODULE sits outside the key, and the
        // ticket and rating statistics are NOT NULL TEXT columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomerStatistics` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `CUSTOMER_ID` INTEGER NOT NULL, `MODULE` TEXT NOT NULL, `TICKETS_STATISTICS` TEXT NOT NULL, `RATINGS_STATISTICS` TEXT NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `CUSTOMER_ID`))")
        // A three-column link with key (TICKET_ID, CONTACT_ID) and no id column; ORG_ID is stored
        // but not keyed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SecondaryContactsTicketMapper` (`ORG_ID` INTEGER NOT NULL, `TICKET_ID` INTEGER NOT NULL, `CONTACT_ID` INTEGER NOT NULL, PRIMARY KEY(`TICKET_ID`, `CONTACT_ID`))")
        // Ids are TEXT and the department column is spelled DEPT_ID; the key is (CALL_ID,
        // LAYOUT_ID, DEPT_ID). IS_SPAM and IS_COMPLETE are NOT NULL without defaults, unlike
        // Event's flags, so each insert sets them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Call` (`CALL_ID` TEXT NOT NULL, `SUBJECT` TEXT NOT NULL, `ORG_ID` TEXT NOT NULL, `DEPT_ID` TEXT NOT NULL, `CREATOR_ID` TEXT NOT NULL, `OWNER_ID` TEXT, `IS_SPAM` INTEGER NOT NULL, `START_TIME` TEXT, `DURATION` TEXT NOT NULL, `DESCRIPTION` TEXT, `TICKET_ID` TEXT, `STATUS` TEXT NOT NULL, `STATUS_TYPE` TEXT NOT NULL, `CONTACT_ID` TEXT NOT NULL, `LAYOUT_ID` TEXT NOT NULL, `DIRECTION` TEXT NOT NULL, `MODIFIED_TIME` TEXT, `MODIFIED_BY` TEXT, `OWNER_NAME` TEXT, `OWNER_URL` TEXT, `TEAM_ID` TEXT, `TEAM_NAME` TEXT, `REMINDER` TEXT, `CREATED_TIME` TEXT, `IS_COMPLETE` INTEGER NOT NULL, `COMPLETED_TIME` TEXT, `PRIORITY` TEXT NOT NULL, `TICKET_JSON` TEXT, `ACCOUNT_ID` INTEGER, `id` INTEGER NOT NULL, PRIMARY KEY(`CALL_ID`, `LAYOUT_ID`, `DEPT_ID`))")
        // Keyed by (TASK_ID, LAYOUT_ID, DEPARTMENTID). OWNER_ID, TEAM_ID and CONTACT_ID are
        // INTEGER here but TEXT in Event and Call; CREATOR_ID is an INTEGER that must be given.
        // IS_COMMENTED, IS_COMPLETED and IS_SPAM default to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Task` (`TASK_ID` TEXT NOT NULL, `SUBJECT` TEXT NOT NULL, `TICKET_ID` TEXT, `OWNER_ID` INTEGER, `CREATOR_ID` INTEGER NOT NULL, `CREATOR_NAME` TEXT, `TEAM_ID` INTEGER, `CONTACT_ID` INTEGER, `PORTALID` TEXT NOT NULL, `DEPARTMENTID` TEXT NOT NULL, `LAYOUT_ID` TEXT NOT NULL, `MODIFIED_TIME` TEXT, `COMPLETED_TIME` TEXT, `DUE_DATE` TEXT, `DESCRIPTION` TEXT, `PRIORITY` TEXT, `IS_COMMENTED` INTEGER NOT NULL DEFAULT 0, `CREATED_TIME` TEXT, `CATEGORY` TEXT, `STATUS` TEXT NOT NULL, `STATUS_TYPE` TEXT NOT NULL, `IS_COMPLETED` INTEGER NOT NULL DEFAULT 0, `MODIFIED_BY` TEXT, `OWNER_NAME` TEXT, `OWNER_PHOTO_URL` TEXT, `TEAM_NAME` TEXT, `IS_SPAM` INTEGER NOT NULL DEFAULT 0, `REMINDER` TEXT, `TICKET_JSON` TEXT, `ACCOUNT_ID` INTEGER, `id` INTEGER NOT NULL, PRIMARY KEY(`TASK_ID`, `LAYOUT_ID`, `DEPARTMENTID`))")
        // Keyed by (PORTALID, CONFIGURATION_NAME): one INTEGER status per configuration name per
        // portal, with no default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `GenerativeAIConfigurations` (`PORTALID` INTEGER NOT NULL, `CONFIGURATION_NAME` TEXT NOT NULL, `CONFIGURATION_STATUS` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `CONFIGURATION_NAME`))")
        // Keyed by (PORTALID, EXTENSION), which makes it a set of extension strings per portal;
        // the same extension twice in one portal meets the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `RestrictedExtensionsMapping` (`PORTALID` INTEGER NOT NULL, `EXTENSION` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `EXTENSION`))")
        // Keyed by ORG_ID alone, so an org has at most one row; the five feature columns are
        // nullable TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SupportedAIFeatures` (`ORG_ID` INTEGER NOT NULL, `SUMMARY_LANGUAGES` TEXT, `CONVERSATION_FEATURES` TEXT, `REPLY_TONE` TEXT, `REPLY_TEXT_STYLE` TEXT, `REPLY_LANGUAGES` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, AGENT_ID, RATING_ID), so one rating id may appear under
        // several agents. ACCOUNT_ID is TEXT here, unlike the INTEGER ACCOUNT_ID in Event, Call
        // and Task.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `RatingList` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `AGENT_ID` INTEGER NOT NULL, `AGENT_NAME` TEXT, `RATING_ID` INTEGER NOT NULL, `RATING` TEXT, `TICKET_ID` TEXT, `TICKET_NUMBER` TEXT, `SUBJECT` TEXT, `CONTACT_ID` INTEGER, `CONTACT_NAME` TEXT, `ACCOUNT_ID` TEXT, `TIME` TEXT, `FEEDBACK` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `AGENT_ID`, `RATING_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, ENTITY_ID); MODULE is nullable and outside the key. The
        // five count columns may be NULL, so a count that was never stored reads back as NULL, not
        // 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TicketCount` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `MODULE` TEXT, `ENTITY_ID` INTEGER NOT NULL, `ALL_COUNT` INTEGER, `OPEN_COUNT` INTEGER, `ONHOLD_COUNT` INTEGER, `OVERDUE_COUNT` INTEGER, `SPAM_COUNT` INTEGER, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `ENTITY_ID`))")
        // Keyed by (ORG_ID, RATING_TYPE): one label per rating type per org, and the label may be
        // NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `RatingTypeDetails` (`ORG_ID` INTEGER NOT NULL, `RATING_TYPE` TEXT NOT NULL, `RATING_LABEL` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `RATING_TYPE`))")
        // Keyed by (PORTALID, DEPARTMENTID, MODULE, FILTER_ID), with the scope ids as TEXT.
        // FILTER_ORDER is NOT NULL with no default; CRITERIA may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Filters` (`PORTALID` TEXT NOT NULL, `DEPARTMENTID` TEXT NOT NULL, `MODULE` TEXT NOT NULL, `FILTER_ID` TEXT NOT NULL, `FILTER_NAME` TEXT NOT NULL, `FILTER_ORDER` INTEGER NOT NULL, `CRITERIA` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `DEPARTMENTID`, `MODULE`, `FILTER_ID`))")
        // The five-part key ends in AREA, so one field id can hold a row per area within its
        // module. Most IS_ flags and MAX_LENGTH are NOT NULL without defaults, so each insert
        // supplies them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Fields` (`PORTALID` TEXT NOT NULL, `DEPARTMENTID` TEXT NOT NULL, `MODULE` TEXT NOT NULL, `FIELD_ID` TEXT NOT NULL, `API_NAME` TEXT NOT NULL, `DISPLAY_LABEL` TEXT NOT NULL, `TYPE` TEXT NOT NULL, `AREA` TEXT NOT NULL, `SUB_TYPE` TEXT, `IS_CUSTOM_FIELD` INTEGER NOT NULL, `IS_ENCRYPTED_FIELD` INTEGER NOT NULL, `IS_PHI` INTEGER NOT NULL, `IS_MANDATORY` INTEGER NOT NULL, `MAX_LENGTH` INTEGER NOT NULL, `DECIMAL_PLACES` INTEGER, `ROUNDING_PRECISION` INTEGER, `ROUNDING_OPTION` TEXT, `DEFAULT_VALUE` TEXT, `SCOPE` TEXT, `IS_VISIBLE` INTEGER NOT NULL, `IS_SORTABLE` INTEGER NOT NULL, `IS_READ_ONLY` INTEGER NOT NULL, `RETURN_TYPE` TEXT, `TOOL_TIP` TEXT, `TOOL_TIP_TYPE` TEXT, `SHOW_TO_HELP_CENTER` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `DEPARTMENTID`, `MODULE`, `FIELD_ID`, `AREA`))")
        // The key ends in KEY, an SQLite keyword used here as a column name; the statement
        // backtick-quotes it, and queries should quote it the same way. DISPLAY_ORDER is NOT NULL;
        // ADD_INFO may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `FieldValues` (`PORTALID` TEXT NOT NULL, `DEPARTMENTID` TEXT NOT NULL, `MODULE` TEXT NOT NULL, `FIELD_ID` TEXT NOT NULL, `KEY` TEXT NOT NULL, `DISPLAY_VALUE` TEXT NOT NULL, `DISPLAY_ORDER` INTEGER NOT NULL, `ADD_INFO` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTALID`, `DEPARTMENTID`, `MODULE`, `FIELD_ID`, `KEY`))")
        // Keyed by (SKILL_ID, DEPARTMENT_ID, PORTAL_ID), all TEXT. WEIGHTAGE is TEXT too, so
        // sorting on it compares strings and puts "10" before "9".
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Skills` (`SKILL_ID` TEXT NOT NULL, `SKILL_NAME` TEXT NOT NULL, `SKILL_TYPE_ID` TEXT NOT NULL, `MAPPING_TYPE` TEXT NOT NULL, `SKILL_TYPE_NAME` TEXT NOT NULL, `WEIGHTAGE` TEXT NOT NULL, `PORTAL_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`SKILL_ID`, `DEPARTMENT_ID`, `PORTAL_ID`))")
        // Keyed by (SKILL_ID, RECORD_ID, PORTAL_ID, DEPARTMENT_ID): a record holds a skill once
        // per department per portal.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SkillsMapper` (`SKILL_ID` TEXT NOT NULL, `RECORD_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `PORTAL_ID` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`SKILL_ID`, `RECORD_ID`, `PORTAL_ID`, `DEPARTMENT_ID`))")
        // Keyed by (BUTTON_ID, DEPARTMENT_ID, PORTAL_ID). FUNCTION_ID may be NULL and links to
        // CustomFunction only by value: no foreign key is declared, so deleting a function row
        // leaves the buttons that name it untouched.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomButton` (`SEQUENCE_NUMBER` INTEGER NOT NULL, `MODULE` TEXT NOT NULL, `NAME` TEXT NOT NULL, `LOCATION` TEXT NOT NULL, `BUTTON_ID` TEXT NOT NULL, `VISIBILITY_TYPE` TEXT NOT NULL, `TYPE` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `PORTAL_ID` TEXT NOT NULL, `FUNCTION_ID` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`BUTTON_ID`, `DEPARTMENT_ID`, `PORTAL_ID`))")
        // Keyed by (FUNCTION_ID, DEPARTMENT_ID, PORTAL_ID), the same scoping as CustomButton, so a
        // button's FUNCTION_ID together with its department and portal identifies at most one
        // function row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomFunction` (`FUNCTION_NAME` TEXT NOT NULL, `FUNCTION_ID` TEXT NOT NULL, `DESCRIPTION` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `PORTAL_ID` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`FUNCTION_ID`, `DEPARTMENT_ID`, `PORTAL_ID`))")
        // Keyed by (LAYOUT_ID, DEPARTMENT_ID, PORTAL_ID, BUTTON_ID): a button appears once per
        // layout, and the key order differs from the column order.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CustomButtonMapper` (`LAYOUT_ID` TEXT NOT NULL, `BUTTON_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `PORTAL_ID` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`LAYOUT_ID`, `DEPARTMENT_ID`, `PORTAL_ID`, `BUTTON_ID`))")
        // The key (PORTAL_ID, DEPARTMENT_ID, MODULE, PAGE_ID, ENTITY_ID) makes each page of one
        // entity's history its own row, with the page body in the NOT NULL HISTORY_JSON.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `History` (`PAGE_ID` TEXT NOT NULL, `ENTITY_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `PORTAL_ID` TEXT NOT NULL, `HISTORY_JSON` TEXT NOT NULL, `MODULE` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`PORTAL_ID`, `DEPARTMENT_ID`, `MODULE`, `PAGE_ID`, `ENTITY_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, MESSAGE_ID). Every other column may be NULL, and
        // IS_ACTIVE is TEXT here, not an INTEGER flag as in DepartmentChannelMapping and
        // MailReplyAddress.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `IMAlnoTor` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `MESSAGE_ID` TEXT NOT NULL, `TITLE` TEXT, `DISPLAY_MESSAGE` TEXT, `MESSAGE` TEXT, `AGENT_ID` TEXT, `TAGS` TEXT, `MODIFIED_TIME` TEXT, `TYPE` TEXT, `TRANSLATIONS` TEXT, `STATUS` TEXT, `IS_ACTIVE` TEXT, `CHANNEL_ID` TEXT, `LANGUAGE` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `MESSAGE_ID`))")
        // Keyed by (ORG_ID, IM_BOT_ID); DEPARTMENT_ID is nullable TEXT outside the key, so a bot
        // id has one row per org.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `IMBots` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` TEXT, `IM_BOT_ID` TEXT NOT NULL, `DESK_BOT_ID` TEXT, `NAME` TEXT, `TYPE` TEXT, `STATUS` TEXT, `DESCRIPTION` TEXT, `CREATED_BY` TEXT, `CREATED_TIME` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `IM_BOT_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, CHANNEL_ID), with CHANNEL_ID as TEXT. IS_ACTIVE and
        // IS_SANDBOX default to 0 when omitted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DepartmentChannelMapping` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` INTEGER NOT NULL, `CHANNEL_ID` TEXT NOT NULL, `CHANNEL_NAME` TEXT, `INTEGRATION_SERVICE_TYPE` TEXT, `IS_ACTIVE` INTEGER NOT NULL DEFAULT 0, `IS_SANDBOX` INTEGER NOT NULL DEFAULT 0, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `CHANNEL_ID`))")
        // Keyed by (ORG_ID, IM_ACTOR_ID), so each IM actor maps to one CONTACT_ID per org; a
        // second mapping for the same actor meets the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ImDeskContactMapping` (`ORG_ID` INTEGER NOT NULL, `IM_ACTOR_ID` TEXT NOT NULL, `CONTACT_ID` TEXT NOT NULL, `CONTACT_NAME` TEXT, `CONTACT_EMAIL` TEXT, `DESK_ACTOR_ID` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `IM_ACTOR_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID), both TEXT here; the two switches are NOT NULL with no
        // default, so a row must state both.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MobileNotificationPreferences` (`ORG_ID` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `ON_EVERY_REQUEST_CREATE` INTEGER NOT NULL, `ON_TASK_REMINDER` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, ADDRESS_ID), with ORG_ID INTEGER but DEPARTMENT_ID
        // TEXT. IS_VERIFIED, IS_DEPARTMENT_DEFAULT and IS_ACTIVE default to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MailReplyAddress` (`ORG_ID` INTEGER NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `ADDRESS_ID` TEXT NOT NULL, `ADDRESS` TEXT NOT NULL, `DISPLAY_NAME` TEXT NOT NULL, `IS_VERIFIED` INTEGER NOT NULL DEFAULT 0, `IS_DEPARTMENT_DEFAULT` INTEGER NOT NULL DEFAULT 0, `IS_ACTIVE` INTEGER NOT NULL DEFAULT 0, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `ADDRESS_ID`))")
        // Keyed by (ORG_ID, DEPARTMENT_ID, MACRO_ID). ORDER_ID is TEXT, so sorting on it compares
        // strings: "10" sorts before "9".
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Macros` (`ORG_ID` INTEGER NOT NULL, `MACRO_ID` TEXT NOT NULL, `ORDER_ID` TEXT NOT NULL, `NAME` TEXT NOT NULL, `DEPARTMENT_ID` TEXT NOT NULL, `ENTITY_ID` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`ORG_ID`, `DEPARTMENT_ID`, `MACRO_ID`))")
        // room_master_table is Room's own bookkeeping table. It is absent from dropAllTables,
        // clearAllTables and the tracker list, so it survives both a clear and a destructive drop.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE writes the hash into a single fixed row, so running createAllTables
        // again after a drop overwrites that row instead of adding a second one. The value must
        // equal the first string passed to RoomOpenDelegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '21aec1d2410b9770283213532d8bf607')")
      }

      // Room calls this when it throws the old schema away, for instance under a
      // destructive-migration fallback, and then calls createAllTables. Each DROP carries IF
      // EXISTS, so a table missing from an older file is skipped instead of stopping the drop part
      // way.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Approvals`")
        connection.execSQL("DROP TABLE IF EXISTS `TicketTemplate`")
        connection.execSQL("DROP TABLE IF EXISTS `TicketTemplateDetails`")
        connection.execSQL("DROP TABLE IF EXISTS `TAGS`")
        connection.execSQL("DROP TABLE IF EXISTS `Event`")
        connection.execSQL("DROP TABLE IF EXISTS `AGENTS`")
        connection.execSQL("DROP TABLE IF EXISTS `TEAMS`")
        connection.execSQL("DROP TABLE IF EXISTS `AgentDepartmentMapping`")
        connection.execSQL("DROP TABLE IF EXISTS `AgentChannelMapping`")
        connection.execSQL("DROP TABLE IF EXISTS `TeamAgentMapping`")
        connection.execSQL("DROP TABLE IF EXISTS `EmailTemplates`")
        connection.execSQL("DROP TABLE IF EXISTS `ObraTia`")
        connection.execSQL("DROP TABLE IF EXISTS `ThreadReadReceipts`")
        connection.execSQL("DROP TABLE IF EXISTS `LocalizationStrings`")
        connection.execSQL("DROP TABLE IF EXISTS `TIME_ZONES`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomFieldValue`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomModule`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomModuleData`")
        connection.execSQL("DROP TABLE IF EXISTS `FieldLookupProperty`")
        connection.execSQL("DROP TABLE IF EXISTS `SolraVel`")
        connection.execSQL("DROP TABLE IF EXISTS `RelatedListItem`")
        // DROP TABLE does not apply to views in SQLite, so DordeDex needs its own DROP VIEW; it
        // sits next to the drop of TableSelectedField, the table it reads.
        connection.execSQL("DROP VIEW IF EXISTS `DordeDex`")
        connection.execSQL("DROP TABLE IF EXISTS `TableSelectedField`")
        connection.execSQL("DROP TABLE IF EXISTS `Snippets`")
        connection.execSQL("DROP TABLE IF EXISTS `ExtensionsDetails`")
        connection.execSQL("DROP TABLE IF EXISTS `UserPreference`")
        connection.execSQL("DROP TABLE IF EXISTS `Pins`")
        connection.execSQL("DROP TABLE IF EXISTS `ModuleViewEntityMapper`")
        connection.execSQL("DROP TABLE IF EXISTS `Contacts`")
        connection.execSQL("DROP TABLE IF EXISTS `Accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `ContactAccountMapper`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomerCRMData`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomerStatistics`")
        connection.execSQL("DROP TABLE IF EXISTS `SecondaryContactsTicketMapper`")
        connection.execSQL("DROP TABLE IF EXISTS `Call`")
        connection.execSQL("DROP TABLE IF EXISTS `Task`")
        connection.execSQL("DROP TABLE IF EXISTS `GenerativeAIConfigurations`")
        connection.execSQL("DROP TABLE IF EXISTS `RestrictedExtensionsMapping`")
        connection.execSQL("DROP TABLE IF EXISTS `SupportedAIFeatures`")
        connection.execSQL("DROP TABLE IF EXISTS `RatingList`")
        connection.execSQL("DROP TABLE IF EXISTS `TicketCount`")
        connection.execSQL("DROP TABLE IF EXISTS `RatingTypeDetails`")
        connection.execSQL("DROP TABLE IF EXISTS `Filters`")
        connection.execSQL("DROP TABLE IF EXISTS `Fields`")
        connection.execSQL("DROP TABLE IF EXISTS `FieldValues`")
        connection.execSQL("DROP TABLE IF EXISTS `Skills`")
        connection.execSQL("DROP TABLE IF EXISTS `SkillsMapper`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomButton`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomFunction`")
        connection.execSQL("DROP TABLE IF EXISTS `CustomButtonMapper`")
        connection.execSQL("DROP TABLE IF EXISTS `History`")
        connection.execSQL("DROP TABLE IF EXISTS `IMAlnoTor`")
        connection.execSQL("DROP TABLE IF EXISTS `IMBots`")
        connection.execSQL("DROP TABLE IF EXISTS `DepartmentChannelMapping`")
        connection.execSQL("DROP TABLE IF EXISTS `ImDeskContactMapping`")
        connection.execSQL("DROP TABLE IF EXISTS `MobileNotificationPreferences`")
        connection.execSQL("DROP TABLE IF EXISTS `MailReplyAddress`")
        connection.execSQL("DROP TABLE IF EXISTS `Macros`")
      }

      // Nothing runs after creation, so a new file holds empty tables plus the room_master_table
      // row; no default rows are seeded here.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on each open, after any creation or migration has finished.
      // internalInitInvalidationTracker prepares change tracking on this connection; this is what
      // lets writes to the tables listed in createInvalidationTracker be reported to observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before Room applies migrations. dropFtsSyncTriggers removes the triggers Room uses to
      // keep full-text tables in sync, so migration statements do not fire them; none of the
      // CREATE statements here makes an FTS table, so on a file built from this schema it finds
      // nothing to remove.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Left empty: after migrations Room moves on to onValidateSchema with nothing re-created or
      // re-seeded in between.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each block below builds the expected description of one table from literal column lists,
      // reads the live one and returns at the first mismatch, so one failure hides any later ones.
      // Only when every block passes does the method reach the true result at the end. A column
      // change in createAllTables has to be mirrored here, or the check fails after migration.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each Column holds the name, declared type, NOT NULL flag, primary-key position,
        // default-value text and origin. The position is the column's place in the PRIMARY KEY
        // clause, with 0 meaning not in the key: PRIMARY KEY(APPROVAL_ID, TICKET_ID) gives
        // APPROVAL_ID 1 and TICKET_ID 2, even though TICKET_ID is declared first. Nullable
        // columns, such as the two photo URLs, carry false.
        val _columnsApprovals: MutableMap<String, TableInfo.Column> = mutableMapOf("TICKET_ID" to TableInfo.Column("TICKET_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "APPROVAL_ID" to TableInfo.Column("APPROVAL_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "SUBJECT" to TableInfo.Column("SUBJECT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS" to TableInfo.Column("STATUS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "REQUESTED_TIME" to TableInfo.Column("REQUESTED_TIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PROCESSED_TIME" to TableInfo.Column("PROCESSED_TIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "REQUESTER_ID" to TableInfo.Column("REQUESTER_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "REQUESTER_NAME" to TableInfo.Column("REQUESTER_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "REQUESTER_PHOTO_URL" to TableInfo.Column("REQUESTER_PHOTO_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "APPROVER_ID" to TableInfo.Column("APPROVER_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "APPROVER_NAME" to TableInfo.Column("APPROVER_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "APPROVER_PHOTO_URL" to TableInfo.Column("APPROVER_PHOTO_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No CREATE statement here declares REFERENCES, so every expected foreign-key set in this
        // method is empty and the live table must report none.
        val _foreignKeysApprovals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Likewise no CREATE INDEX runs in createAllTables, so every expected index set in this
        // method is empty.
        val _indicesApprovals: MutableSet<TableInfo.Index> = mutableSetOf()
        // The name given here is the one compared by TableInfo equality, so it must match the
        // CREATE statement's table name exactly.
        val _infoApprovals: TableInfo = TableInfo("Approvals", _columnsApprovals, _foreignKeysApprovals, _indicesApprovals)
        // read() inspects the live file's schema for the named table; a table missing from the
        // file comes back with no columns and so fails the comparison below.
        val _existingApprovals: TableInfo = read(connection, "Approvals")
        // Equality covers the name, columns, foreign keys and indices together, so a single
        // differing column fails the whole table.
        if (!_infoApprovals.equals(_existingApprovals)) {
          // The false result carries a message naming the table and, in parentheses, the model
          // class it was checked for, followed by the expected and found descriptions; trimMargin
          // strips each literal line up to its '|' so the text starts at the left edge. Room
          // refuses the open with this text.
          return RoomOpenDelegate.ValidationResult(false, """
              |Approvals(com.zoho.support.tickets.domain.model.Approvals).
              | Expected:
              |""".trimMargin() + _infoApprovals + """
              |
              | Found:
              |""".trimMargin() + _existingApprovals)
        }
        // PRIMARY KEY(TICKET_TEMPLATE_ID, LAYOUT_ID, PORTAL_ID) yields positions 1, 2 and 3, so
        // PORTAL_ID, though declared first, carries 3. SHOW_IN_CUSTOMER_PORTAL expects the default
        // text "0", matching DEFAULT 0 in the CREATE statement.
        val _columnsTicketTemplate: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTAL_ID" to TableInfo.Column("PORTAL_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_TEMPLATE_ID" to TableInfo.Column("TICKET_TEMPLATE_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_TEMPLATE_NAME" to TableInfo.Column("TICKET_TEMPLATE_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SHOW_IN_CUSTOMER_PORTAL" to TableInfo.Column("SHOW_IN_CUSTOMER_PORTAL", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTicketTemplate: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTicketTemplate: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTicketTemplate: TableInfo = TableInfo("TicketTemplate", _columnsTicketTemplate, _foreignKeysTicketTemplate, _indicesTicketTemplate)
        val _existingTicketTemplate: TableInfo = read(connection, "TicketTemplate")
        if (!_infoTicketTemplate.equals(_existingTicketTemplate)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TicketTemplate(com.zoho.support.tickets.domain.model.TicketTemplates).
              | Expected:
              |""".trimMargin() + _infoTicketTemplate + """
              |
              | Found:
              |""".trimMargin() + _existingTicketTemplate)
        }
        // Only TICKET_TEMPLATE_ID has a key position (1); LAYOUT_ID carries 0 here although it
        // holds position 2 in TicketTemplate's map.
        val _columnsTicketTemplateDetails: MutableMap<String, TableInfo.Column> = mutableMapOf("LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_TEMPLATE_ID" to TableInfo.Column("TICKET_TEMPLATE_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_JSON" to TableInfo.Column("TICKET_JSON", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CUSTOM_FIELD_JSON" to TableInfo.Column("CUSTOM_FIELD_JSON", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LOOKUP_JSON" to TableInfo.Column("LOOKUP_JSON", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTicketTemplateDetails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTicketTemplateDetails: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTicketTemplateDetails: TableInfo = TableInfo("TicketTemplateDetails", _columnsTicketTemplateDetails, _foreignKeysTicketTemplateDetails, _indicesTicketTemplateDetails)
        val _existingTicketTemplateDetails: TableInfo = read(connection, "TicketTemplateDetails")
        if (!_infoTicketTemplateDetails.equals(_existingTicketTemplateDetails)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TicketTemplateDetails(com.zoho.support.tickets.domain.model.TicketTemplateDetails).
              | Expected:
              |""".trimMargin() + _infoTicketTemplateDetails + """
              |
              | Found:
              |""".trimMargin() + _existingTicketTemplateDetails)
        }
        // RECORDID is position 1 and TAG_ID position 2, following PRIMARY KEY(RECORDID, TAG_ID)
        // rather than column order; PORTALID and DEPARTMENTID carry 0.
        val _columnsTags: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TAG_ID" to TableInfo.Column("TAG_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "TAG_NAME" to TableInfo.Column("TAG_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TAG_TYPE" to TableInfo.Column("TAG_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "RECORDID" to TableInfo.Column("RECORDID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTags: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTags: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTags: TableInfo = TableInfo("TAGS", _columnsTags, _foreignKeysTags, _indicesTags)
        val _existingTags: TableInfo = read(connection, "TAGS")
        if (!_infoTags.equals(_existingTags)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TAGS(com.zoho.support.tags.domain.model.Tags).
              | Expected:
              |""".trimMargin() + _infoTags + """
              |
              | Found:
              |""".trimMargin() + _existingTags)
        }
        // Key positions follow PRIMARY KEY(DEPARTMENT_ID, LAYOUT_ID, EVENT_ID): DEPARTMENT_ID 1,
        // LAYOUT_ID 2, EVENT_ID 3. The four flags expect the default text "0"; ACCOUNT_ID is the
        // one INTEGER column with false for NOT NULL.
        val _columnsEvent: MutableMap<String, TableInfo.Column> = mutableMapOf("EVENT_ID" to TableInfo.Column("EVENT_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "SUBJECT" to TableInfo.Column("SUBJECT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CATEGORY" to TableInfo.Column("CATEGORY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS" to TableInfo.Column("STATUS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS_TYPE" to TableInfo.Column("STATUS_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "START_TIME" to TableInfo.Column("START_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DURATION" to TableInfo.Column("DURATION", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_ID" to TableInfo.Column("CONTACT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PRIORITY" to TableInfo.Column("PRIORITY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_ID" to TableInfo.Column("OWNER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_NAME" to TableInfo.Column("OWNER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_PHOTO_URL" to TableInfo.Column("OWNER_PHOTO_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_ID" to TableInfo.Column("TEAM_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_NAME" to TableInfo.Column("TEAM_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATOR_ID" to TableInfo.Column("CREATOR_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATOR_NAME" to TableInfo.Column("CREATOR_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_TIME" to TableInfo.Column("CREATED_TIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "IS_TRASHED" to TableInfo.Column("IS_TRASHED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "WEB_URL" to TableInfo.Column("WEB_URL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_SPAM" to TableInfo.Column("IS_SPAM", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_COMMENTED" to TableInfo.Column("IS_COMMENTED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_COMPLETE" to TableInfo.Column("IS_COMPLETE", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "TICKET_ID" to TableInfo.Column("TICKET_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "REMINDER" to TableInfo.Column("REMINDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "COMPLETED_TIME" to TableInfo.Column("COMPLETED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_BY" to TableInfo.Column("MODIFIED_BY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_JSON" to TableInfo.Column("TICKET_JSON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ACCOUNT_ID" to TableInfo.Column("ACCOUNT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEvent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEvent: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEvent: TableInfo = TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent)
        val _existingEvent: TableInfo = read(connection, "Event")
        if (!_infoEvent.equals(_existingEvent)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Event(com.zoho.support.events.domain.model.Event).
              | Expected:
              |""".trimMargin() + _infoEvent + """
              |
              | Found:
              |""".trimMargin() + _existingEvent)
        }
        // PORTALID gets position 1 and AGENT_ID 2. IS_CONFIRMED expects the default text "1",
        // mirroring DEFAULT 1 in the CREATE statement.
        val _columnsAgents: MutableMap<String, TableInfo.Column> = mutableMapOf("AGENT_ID" to TableInfo.Column("AGENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ZUID" to TableInfo.Column("ZUID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "FIRST_NAME" to TableInfo.Column("FIRST_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LAST_NAME" to TableInfo.Column("LAST_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "FULL_NAME" to TableInfo.Column("FULL_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PHOTO_URL" to TableInfo.Column("PHOTO_URL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "EMAIL_ID" to TableInfo.Column("EMAIL_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MOBILE" to TableInfo.Column("MOBILE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PHONE" to TableInfo.Column("PHONE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "EXTN" to TableInfo.Column("EXTN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS" to TableInfo.Column("STATUS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_CONFIRMED" to TableInfo.Column("IS_CONFIRMED", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY), "ROLE_PERMISSION_TYPE" to TableInfo.Column("ROLE_PERMISSION_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "ROLE_ID" to TableInfo.Column("ROLE_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "ROLE_NAME" to TableInfo.Column("ROLE_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PROFILE_ID" to TableInfo.Column("PROFILE_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PROFILE_NAME" to TableInfo.Column("PROFILE_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "LANGUAGE_CODE" to TableInfo.Column("LANGUAGE_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "COUNTRY_CODE" to TableInfo.Column("COUNTRY_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TIME_ZONE" to TableInfo.Column("TIME_ZONE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CHANNEL_EXPERT" to TableInfo.Column("CHANNEL_EXPERT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "BIO" to TableInfo.Column("BIO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAgents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAgents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAgents: TableInfo = TableInfo("AGENTS", _columnsAgents, _foreignKeysAgents, _indicesAgents)
        val _existingAgents: TableInfo = read(connection, "AGENTS")
        if (!_infoAgents.equals(_existingAgents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AGENTS(com.zoho.support.agents.domain.models.Agents).
              | Expected:
              |""".trimMargin() + _infoAgents + """
              |
              | Found:
              |""".trimMargin() + _existingAgents)
        }
        // TEAMS declares its key columns in key order, so PORTALID, DEPARTMENTID and TEAM_ID take
        // positions 1, 2 and 3 as listed; HAS_DERIVED_AGENTS has no default text, matching the
        // CREATE statement.
        val _columnsTeams: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_ID" to TableInfo.Column("TEAM_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_NAME" to TableInfo.Column("TEAM_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "LOGO_URL" to TableInfo.Column("LOGO_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "HAS_DERIVED_AGENTS" to TableInfo.Column("HAS_DERIVED_AGENTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTeams: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTeams: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTeams: TableInfo = TableInfo("TEAMS", _columnsTeams, _foreignKeysTeams, _indicesTeams)
        val _existingTeams: TableInfo = read(connection, "TEAMS")
        if (!_infoTeams.equals(_existingTeams)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TEAMS(com.zoho.support.teams.domain.models.Teams).
              | Expected:
              |""".trimMargin() + _infoTeams + """
              |
              | Found:
              |""".trimMargin() + _existingTeams)
        }
        // Positions 1 to 3 go to PORTALID, DEPARTMENTID and AGENT_ID; the id column is the only
        // one outside the key.
        val _columnsAgentDepartmentMapping: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "AGENT_ID" to TableInfo.Column("AGENT_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAgentDepartmentMapping: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAgentDepartmentMapping: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAgentDepartmentMapping: TableInfo = TableInfo("AgentDepartmentMapping", _columnsAgentDepartmentMapping, _foreignKeysAgentDepartmentMapping, _indicesAgentDepartmentMapping)
        val _existingAgentDepartmentMapping: TableInfo = read(connection, "AgentDepartmentMapping")
        if (!_infoAgentDepartmentMapping.equals(_existingAgentDepartmentMapping)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AgentDepartmentMapping(com.zoho.support.agents.domain.models.AgentDepartmentMapping).
              | Expected:
              |""".trimMargin() + _infoAgentDepartmentMapping + """
              |
              | Found:
              |""".trimMargin() + _existingAgentDepartmentMapping)
        }
        // Same pattern with CHANNEL_ID at position 2; its expected type is INTEGER, so a TEXT
        // CHANNEL_ID such as DepartmentChannelMapping's would fail this table.
        val _columnsAgentChannelMapping: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "CHANNEL_ID" to TableInfo.Column("CHANNEL_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "AGENT_ID" to TableInfo.Column("AGENT_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAgentChannelMapping: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAgentChannelMapping: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAgentChannelMapping: TableInfo = TableInfo("AgentChannelMapping", _columnsAgentChannelMapping, _foreignKeysAgentChannelMapping, _indicesAgentChannelMapping)
        val _existingAgentChannelMapping: TableInfo = read(connection, "AgentChannelMapping")
        if (!_infoAgentChannelMapping.equals(_existingAgentChannelMapping)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AgentChannelMapping(com.zoho.support.agents.domain.models.AgentChannelMapping).
              | Expected:
              |""".trimMargin() + _infoAgentChannelMapping + """
              |
              | Found:
              |""".trimMargin() + _existingAgentChannelMapping)
        }
        // Four key positions, PORTALID at 1 through AGENT_ID at 4, mirror the four-part PRIMARY
        // KEY.
        val _columnsTeamAgentMapping: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_ID" to TableInfo.Column("TEAM_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "AGENT_ID" to TableInfo.Column("AGENT_ID", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTeamAgentMapping: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTeamAgentMapping: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTeamAgentMapping: TableInfo = TableInfo("TeamAgentMapping", _columnsTeamAgentMapping, _foreignKeysTeamAgentMapping, _indicesTeamAgentMapping)
        val _existingTeamAgentMapping: TableInfo = read(connection, "TeamAgentMapping")
        if (!_infoTeamAgentMapping.equals(_existingTeamAgentMapping)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TeamAgentMapping(com.zoho.support.teams.domain.models.TeamAgentMapping).
              | Expected:
              |""".trimMargin() + _infoTeamAgentMapping + """
              |
              | Found:
              |""".trimMargin() + _existingTeamAgentMapping)
        }
        // Only EMAIL_TEMPLATE_ID is in the key (1); TEMPLATE_ORDER and IS_DEFAULT carry false for
        // NOT NULL, matching their nullable declarations.
        val _columnsEmailTemplates: MutableMap<String, TableInfo.Column> = mutableMapOf("EMAIL_TEMPLATE_ID" to TableInfo.Column("EMAIL_TEMPLATE_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "NAME" to TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "FOLDER" to TableInfo.Column("FOLDER", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SUBJECT" to TableInfo.Column("SUBJECT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TEMPLATE_ORDER" to TableInfo.Column("TEMPLATE_ORDER", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_DEFAULT" to TableInfo.Column("IS_DEFAULT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmailTemplates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEmailTemplates: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEmailTemplates: TableInfo = TableInfo("EmailTemplates", _columnsEmailTemplates, _foreignKeysEmailTemplates, _indicesEmailTemplates)
        val _existingEmailTemplates: TableInfo = read(connection, "EmailTemplates")
        if (!_infoEmailTemplates.equals(_existingEmailTemplates)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |EmailTemplates(com.zoho.support.templates.domain.model.EmailTemplates).
              | Expected:
              |""".trimMargin() + _infoEmailTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingEmailTemplates)
        }
        // VIEW_ID, DEPARTMENT_ID and ORG_ID take positions 1 to 3. Defaults are held as text, so
        // STARRED_VIEW_DISPLAY_ORDER expects "-1" while COUNT and the four flags expect "0".
        val _columnsObraTia: MutableMap<String, TableInfo.Column> = mutableMapOf("VIEW_ID" to TableInfo.Column("VIEW_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "NAME" to TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DISPLAY_NAME" to TableInfo.Column("DISPLAY_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "COUNT" to TableInfo.Column("COUNT", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "IS_STARRED_VIEW" to TableInfo.Column("IS_STARRED_VIEW", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_ARCHIVED_VIEW" to TableInfo.Column("IS_ARCHIVED_VIEW", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_CUSTOM_VIEW" to TableInfo.Column("IS_CUSTOM_VIEW", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_BLUEPRINT_VIEW" to TableInfo.Column("IS_BLUEPRINT_VIEW", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "STARRED_VIEW_DISPLAY_ORDER" to TableInfo.Column("STARRED_VIEW_DISPLAY_ORDER", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysObraTia: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesObraTia: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoObraTia: TableInfo = TableInfo("ObraTia", _columnsObraTia, _foreignKeysObraTia, _indicesObraTia)
        val _existingObraTia: TableInfo = read(connection, "ObraTia")
        if (!_infoObraTia.equals(_existingObraTia)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ObraTia(com.zoho.support.obraTia.domain.model.ModuleView).
              | Expected:
              |""".trimMargin() + _infoObraTia + """
              |
              | Found:
              |""".trimMargin() + _existingObraTia)
        }
        // TICKET_ID 1, THREAD_ID 2, RECIPIENT_NAME 3, RECIPIENT_TYPE 4; RECIPIENT_MAIL and
        // STATUSANDTIME carry 0.
        val _columnsThreadReadReceipts: MutableMap<String, TableInfo.Column> = mutableMapOf("TICKET_ID" to TableInfo.Column("TICKET_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "THREAD_ID" to TableInfo.Column("THREAD_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "RECIPIENT_NAME" to TableInfo.Column("RECIPIENT_NAME", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "RECIPIENT_TYPE" to TableInfo.Column("RECIPIENT_TYPE", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "RECIPIENT_MAIL" to TableInfo.Column("RECIPIENT_MAIL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUSANDTIME" to TableInfo.Column("STATUSANDTIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysThreadReadReceipts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesThreadReadReceipts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoThreadReadReceipts: TableInfo = TableInfo("ThreadReadReceipts", _columnsThreadReadReceipts, _foreignKeysThreadReadReceipts, _indicesThreadReadReceipts)
        val _existingThreadReadReceipts: TableInfo = read(connection, "ThreadReadReceipts")
        if (!_infoThreadReadReceipts.equals(_existingThreadReadReceipts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ThreadReadReceipts(com.zoho.support.module.tickets.details.readreceipts.data.model.ThreadReadReceipts).
              | Expected:
              |""".trimMargin() + _infoThreadReadReceipts + """
              |
              | Found:
              |""".trimMargin() + _existingThreadReadReceipts)
        }
        // Though declared first, PORTALID gets position 3, after LANGUAGE_CODE (1) and STRING_KEY
        // (2), and its expected type is TEXT.
        val _columnsLocalizationStrings: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "LANGUAGE_CODE" to TableInfo.Column("LANGUAGE_CODE", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "STRING_KEY" to TableInfo.Column("STRING_KEY", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "STRING_VALUE" to TableInfo.Column("STRING_VALUE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocalizationStrings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocalizationStrings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocalizationStrings: TableInfo = TableInfo("LocalizationStrings", _columnsLocalizationStrings, _foreignKeysLocalizationStrings, _indicesLocalizationStrings)
        val _existingLocalizationStrings: TableInfo = read(connection, "LocalizationStrings")
        if (!_infoLocalizationStrings.equals(_existingLocalizationStrings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |LocalizationStrings(com.zoho.support.localization.domain.model.Localization).
              | Expected:
              |""".trimMargin() + _infoLocalizationStrings + """
              |
              | Found:
              |""".trimMargin() + _existingLocalizationStrings)
        }
        // id is the sole key column (1). The Column arguments have no slot for AUTOINCREMENT, so
        // this check covers id's type, nullability and key position but not that keyword.
        val _columnsTimeZones: MutableMap<String, TableInfo.Column> = mutableMapOf("TZ_ID" to TableInfo.Column("TZ_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TZ_NAME" to TableInfo.Column("TZ_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTimeZones: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTimeZones: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTimeZones: TableInfo = TableInfo("TIME_ZONES", _columnsTimeZones, _foreignKeysTimeZones, _indicesTimeZones)
        val _existingTimeZones: TableInfo = read(connection, "TIME_ZONES")
        if (!_infoTimeZones.equals(_existingTimeZones)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TIME_ZONES(com.zoho.support.timezones.domain.model.TimeZones).
              | Expected:
              |""".trimMargin() + _infoTimeZones + """
              |
              | Found:
              |""".trimMargin() + _existingTimeZones)
        }
        // ENTITY_ID 1, MODULE 2, CUSTOM_FIELD_NAME 3, following the key clause rather than the
        // column order, in which MODULE comes first.
        val _columnsCustomFieldValue: MutableMap<String, TableInfo.Column> = mutableMapOf("MODULE" to TableInfo.Column("MODULE", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ENTITY_ID" to TableInfo.Column("ENTITY_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "CUSTOM_FIELD_NAME" to TableInfo.Column("CUSTOM_FIELD_NAME", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "CUSTOM_FIELD_VALUE" to TableInfo.Column("CUSTOM_FIELD_VALUE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldValue: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldValue: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomFieldValue: TableInfo = TableInfo("CustomFieldValue", _columnsCustomFieldValue, _foreignKeysCustomFieldValue, _indicesCustomFieldValue)
        val _existingCustomFieldValue: TableInfo = read(connection, "CustomFieldValue")
        if (!_infoCustomFieldValue.equals(_existingCustomFieldValue)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomFieldValue(com.zoho.support.custommodule.data.model.CustomFieldValue).
              | Expected:
              |""".trimMargin() + _infoCustomFieldValue + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldValue)
        }
        // ORG_ID 1 and MODULE_ID 2; DEPARTMENT_ID carries 0 although it is declared between them.
        val _columnsCustomModule: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODULE_ID" to TableInfo.Column("MODULE_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "API_KEY" to TableInfo.Column("API_KEY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "I18N_LABEL" to TableInfo.Column("I18N_LABEL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SINGULAR_I18N_LABEL" to TableInfo.Column("SINGULAR_I18N_LABEL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_CUSTOM_MODULE" to TableInfo.Column("IS_CUSTOM_MODULE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_DEPARTMENT_SPECIFIC" to TableInfo.Column("IS_DEPARTMENT_SPECIFIC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_ENABLED" to TableInfo.Column("IS_ENABLED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "NAME_FIELD" to TableInfo.Column("NAME_FIELD", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PLURAL_LABEL" to TableInfo.Column("PLURAL_LABEL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomModule: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomModule: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomModule: TableInfo = TableInfo("CustomModule", _columnsCustomModule, _foreignKeysCustomModule, _indicesCustomModule)
        val _existingCustomModule: TableInfo = read(connection, "CustomModule")
        if (!_infoCustomModule.equals(_existingCustomModule)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomModule(com.zoho.support.custommodule.data.model.CustomModule).
              | Expected:
              |""".trimMargin() + _infoCustomModule + """
              |
              | Found:
              |""".trimMargin() + _existingCustomModule)
        }
        // ORG_ID 1, MODULE_ID 2, ENTITY_ID 3, the reverse of their declaration order; every column
        // carries true for NOT NULL.
        val _columnsCustomModuleData: MutableMap<String, TableInfo.Column> = mutableMapOf("ENTITY_ID" to TableInfo.Column("ENTITY_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "ENTITY_NAME" to TableInfo.Column("ENTITY_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODULE_ID" to TableInfo.Column("MODULE_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_NAME" to TableInfo.Column("DEPARTMENT_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_NAME" to TableInfo.Column("LAYOUT_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_ID" to TableInfo.Column("OWNER_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_NAME" to TableInfo.Column("OWNER_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_BY" to TableInfo.Column("CREATED_BY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_TIME" to TableInfo.Column("CREATED_TIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_BY" to TableInfo.Column("MODIFIED_BY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomModuleData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomModuleData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomModuleData: TableInfo = TableInfo("CustomModuleData", _columnsCustomModuleData, _foreignKeysCustomModuleData, _indicesCustomModuleData)
        val _existingCustomModuleData: TableInfo = read(connection, "CustomModuleData")
        if (!_infoCustomModuleData.equals(_existingCustomModuleData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomModuleData(com.zoho.support.custommodule.data.model.CustomModuleData).
              | Expected:
              |""".trimMargin() + _infoCustomModuleData + """
              |
              | Found:
              |""".trimMargin() + _existingCustomModuleData)
        }
        // LAYOUT_ID 1 and FIELD_ID 2; NAME_FIELD_IN_RELATED_MODULE, declared first, carries 0.
        val _columnsFieldLookupProperty: MutableMap<String, TableInfo.Column> = mutableMapOf("NAME_FIELD_IN_RELATED_MODULE" to TableInfo.Column("NAME_FIELD_IN_RELATED_MODULE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "FIELD_ID" to TableInfo.Column("FIELD_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "IS_FIELD_MANDATORY" to TableInfo.Column("IS_FIELD_MANDATORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LOOKUP_FILTER" to TableInfo.Column("LOOKUP_FILTER", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PRE_FILL_FIELDS" to TableInfo.Column("PRE_FILL_FIELDS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_ALLOW_ADD_NEW_RECORD" to TableInfo.Column("IS_ALLOW_ADD_NEW_RECORD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SEARCH_FIELDS" to TableInfo.Column("SEARCH_FIELDS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SELECT_FIELDS" to TableInfo.Column("SELECT_FIELDS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SORT_FIELD" to TableInfo.Column("SORT_FIELD", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFieldLookupProperty: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFieldLookupProperty: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFieldLookupProperty: TableInfo = TableInfo("FieldLookupProperty", _columnsFieldLookupProperty, _foreignKeysFieldLookupProperty, _indicesFieldLookupProperty)
        val _existingFieldLookupProperty: TableInfo = read(connection, "FieldLookupProperty")
        if (!_infoFieldLookupProperty.equals(_existingFieldLookupProperty)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |FieldLookupProperty(com.zoho.support.custommodule.data.model.FieldLookupProperty).
              | Expected:
              |""".trimMargin() + _infoFieldLookupProperty + """
              |
              | Found:
              |""".trimMargin() + _existingFieldLookupProperty)
        }
        // ORG_ID 1, ENTITY_ID 2, RELATED_ENTITY_ID 3, RELATED_LIST_NAME 4; RELATED_MODULE_NAME and
        // id carry 0.
        val _columnsSolraVel: MutableMap<String, TableInfo.Column> = mutableMapOf("ENTITY_ID" to TableInfo.Column("ENTITY_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "RELATED_ENTITY_ID" to TableInfo.Column("RELATED_ENTITY_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "RELATED_LIST_NAME" to TableInfo.Column("RELATED_LIST_NAME", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "RELATED_MODULE_NAME" to TableInfo.Column("RELATED_MODULE_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSolraVel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSolraVel: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSolraVel: TableInfo = TableInfo("SolraVel", _columnsSolraVel, _foreignKeysSolraVel, _indicesSolraVel)
        val _existingSolraVel: TableInfo = read(connection, "SolraVel")
        if (!_infoSolraVel.equals(_existingSolraVel)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SolraVel(com.zoho.support.custommodule.data.model.SolraVel).
              | Expected:
              |""".trimMargin() + _infoSolraVel + """
              |
              | Found:
              |""".trimMargin() + _existingSolraVel)
        }
        // MODULE_ID 1 and FIELD_ID 2; the six name and label columns carry 0 and true for NOT
        // NULL.
        val _columnsRelatedListItem: MutableMap<String, TableInfo.Column> = mutableMapOf("MODULE_ID" to TableInfo.Column("MODULE_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "MODULE_NAME" to TableInfo.Column("MODULE_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "FIELD_ID" to TableInfo.Column("FIELD_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "FIELD_NAME" to TableInfo.Column("FIELD_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SANITIZED_NAME" to TableInfo.Column("SANITIZED_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "RELATED_MODULE_NAME" to TableInfo.Column("RELATED_MODULE_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "RELATED_LIST_LABEL" to TableInfo.Column("RELATED_LIST_LABEL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "RELATED_LIST_NAME" to TableInfo.Column("RELATED_LIST_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRelatedListItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRelatedListItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRelatedListItem: TableInfo = TableInfo("RelatedListItem", _columnsRelatedListItem, _foreignKeysRelatedListItem, _indicesRelatedListItem)
        val _existingRelatedListItem: TableInfo = read(connection, "RelatedListItem")
        if (!_infoRelatedListItem.equals(_existingRelatedListItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |RelatedListItem(com.zoho.support.custommodule.data.model.RelatedListItem).
              | Expected:
              |""".trimMargin() + _infoRelatedListItem + """
              |
              | Found:
              |""".trimMargin() + _existingRelatedListItem)
        }
        // These columns and positions mirror TableSelectedField's CREATE statement: ORG_ID 1,
        // DEPARTMENT_ID 2, VIEW_ID 3, FIELD_NAME 4.
        val _columnsDordeDex: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "VIEW_ID" to TableInfo.Column("VIEW_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "FIELD_NAME" to TableInfo.Column("FIELD_NAME", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "FIELD_ORDER" to TableInfo.Column("FIELD_ORDER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDordeDex: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDordeDex: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected description is named TableSelectedField, not DordeDex, so this block checks
        // the base table under the view's variable names.
        val _infoDordeDex: TableInfo = TableInfo("TableSelectedField", _columnsDordeDex, _foreignKeysDordeDex, _indicesDordeDex)
        // read() is pointed at the base table as well, so no comparison in this method covers the
        // view's own definition.
        val _existingDordeDex: TableInfo = read(connection, "TableSelectedField")
        if (!_infoDordeDex.equals(_existingDordeDex)) {
          // The message labels the failure DordeDex, so a mismatch reported under that name
          // concerns TableSelectedField's columns.
          return RoomOpenDelegate.ValidationResult(false, """
              |DordeDex(com.zoho.support.tableview.data.entity.DordeDex).
              | Expected:
              |""".trimMargin() + _infoDordeDex + """
              |
              | Found:
              |""".trimMargin() + _existingDordeDex)
        }
        // SNIPPET_ID 1, PORTALID 2, SNIPPET_TYPE 3; the photo URL columns carry true for NOT NULL,
        // unlike the photo URLs in Approvals.
        val _columnsSnippets: MutableMap<String, TableInfo.Column> = mutableMapOf("SNIPPET_ID" to TableInfo.Column("SNIPPET_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "SNIPPET_NAME" to TableInfo.Column("SNIPPET_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SNIPPET_TYPE" to TableInfo.Column("SNIPPET_TYPE", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "CONTENT" to TableInfo.Column("CONTENT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_BY" to TableInfo.Column("CREATED_BY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_BY_NAME" to TableInfo.Column("CREATED_BY_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_BY_PHOTO_URL" to TableInfo.Column("CREATED_BY_PHOTO_URL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_BY" to TableInfo.Column("MODIFIED_BY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_BY_NAME" to TableInfo.Column("MODIFIED_BY_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_BY_PHOTO_URL" to TableInfo.Column("MODIFIED_BY_PHOTO_URL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSnippets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSnippets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSnippets: TableInfo = TableInfo("Snippets", _columnsSnippets, _foreignKeysSnippets, _indicesSnippets)
        val _existingSnippets: TableInfo = read(connection, "Snippets")
        if (!_infoSnippets.equals(_existingSnippets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Snippets(com.zoho.support.snippets.domain.model.Snippet).
              | Expected:
              |""".trimMargin() + _infoSnippets + """
              |
              | Found:
              |""".trimMargin() + _existingSnippets)
        }
        // PORTALID 1, DEPARTMENTID 2, INSTALLATION_ID 3, LOCATION 4; POSITION carries 0.
        val _columnsExtensionsDetails: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "INSTALLATION_ID" to TableInfo.Column("INSTALLATION_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "EXTENSION_NAME" to TableInfo.Column("EXTENSION_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LOCATION" to TableInfo.Column("LOCATION", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "LOGO_URL" to TableInfo.Column("LOGO_URL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_AUTHORIZED" to TableInfo.Column("IS_AUTHORIZED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "POSITION" to TableInfo.Column("POSITION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExtensionsDetails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExtensionsDetails: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExtensionsDetails: TableInfo = TableInfo("ExtensionsDetails", _columnsExtensionsDetails, _foreignKeysExtensionsDetails, _indicesExtensionsDetails)
        val _existingExtensionsDetails: TableInfo = read(connection, "ExtensionsDetails")
        if (!_infoExtensionsDetails.equals(_existingExtensionsDetails)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ExtensionsDetails(com.zoho.support.marketplace.domain.model.Extensions).
              | Expected:
              |""".trimMargin() + _infoExtensionsDetails + """
              |
              | Found:
              |""".trimMargin() + _existingExtensionsDetails)
        }
        // PORTALID 1 and PREFERENCE_NAME 2, with PORTALID expected as INTEGER.
        val _columnsUserPreference: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "PREFERENCE_NAME" to TableInfo.Column("PREFERENCE_NAME", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "PREFERENCE_VALUE" to TableInfo.Column("PREFERENCE_VALUE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserPreference: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserPreference: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserPreference: TableInfo = TableInfo("UserPreference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference)
        val _existingUserPreference: TableInfo = read(connection, "UserPreference")
        if (!_infoUserPreference.equals(_existingUserPreference)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |UserPreference(com.zoho.support.threads.data.entity.UserOrgLevelPreference).
              | Expected:
              |""".trimMargin() + _infoUserPreference + """
              |
              | Found:
              |""".trimMargin() + _existingUserPreference)
        }
        // PORTALID 1, ENTITY_ID 2, PINNED_ID 3, although PINNED_ID is declared first; IS_PUBLIC
        // expects the default text "0".
        val _columnsPins: MutableMap<String, TableInfo.Column> = mutableMapOf("PINNED_ID" to TableInfo.Column("PINNED_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "ENTITY_ID" to TableInfo.Column("ENTITY_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "PINNED_ENTITY_ID" to TableInfo.Column("PINNED_ENTITY_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PINNED_BY" to TableInfo.Column("PINNED_BY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PINNED_BY_NAME" to TableInfo.Column("PINNED_BY_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PINNED_TIME" to TableInfo.Column("PINNED_TIME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_PUBLIC" to TableInfo.Column("IS_PUBLIC", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "TYPE" to TableInfo.Column("TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPins: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPins: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPins: TableInfo = TableInfo("Pins", _columnsPins, _foreignKeysPins, _indicesPins)
        val _existingPins: TableInfo = read(connection, "Pins")
        if (!_infoPins.equals(_existingPins)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Pins(com.zoho.support.conversations.pins.domain.models.Pins).
              | Expected:
              |""".trimMargin() + _infoPins + """
              |
              | Found:
              |""".trimMargin() + _existingPins)
        }
        // VIEW_ID 1 and ENTITY_ID 2; ORG_ID and DEPARTMENT_ID carry 0 even though they lead the
        // column list.
        val _columnsModuleViewEntityMapper: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "VIEW_ID" to TableInfo.Column("VIEW_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "ENTITY_ID" to TableInfo.Column("ENTITY_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "POSITION" to TableInfo.Column("POSITION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysModuleViewEntityMapper: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesModuleViewEntityMapper: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoModuleViewEntityMapper: TableInfo = TableInfo("ModuleViewEntityMapper", _columnsModuleViewEntityMapper, _foreignKeysModuleViewEntityMapper, _indicesModuleViewEntityMapper)
        val _existingModuleViewEntityMapper: TableInfo = read(connection, "ModuleViewEntityMapper")
        if (!_infoModuleViewEntityMapper.equals(_existingModuleViewEntityMapper)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ModuleViewEntityMapper(com.zoho.support.obraTia.domain.model.ModuleViewEntityMapper).
              | Expected:
              |""".trimMargin() + _infoModuleViewEntityMapper + """
              |
              | Found:
              |""".trimMargin() + _existingModuleViewEntityMapper)
        }
        // ID 1 and ORG_ID 2. Expected defaults are "-1" for OWNER_ID and "0" for LAYOUT_ID,
        // ACCOUNT_COUNT and the five flags; no lowercase id entry appears in this map.
        val _columnsContacts: MutableMap<String, TableInfo.Column> = mutableMapOf("ID" to TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "LAST_NAME" to TableInfo.Column("LAST_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "FIRST_NAME" to TableInfo.Column("FIRST_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "EMAIL" to TableInfo.Column("EMAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "SECONDARY_EMAIL" to TableInfo.Column("SECONDARY_EMAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PHONE" to TableInfo.Column("PHONE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MOBILE" to TableInfo.Column("MOBILE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TYPE" to TableInfo.Column("TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_ID" to TableInfo.Column("OWNER_ID", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY), "OWNER_NAME" to TableInfo.Column("OWNER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ACCOUNT_ID" to TableInfo.Column("ACCOUNT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "CREATED_TIME" to TableInfo.Column("CREATED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_ANONYMOUS" to TableInfo.Column("IS_ANONYMOUS", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_END_USER" to TableInfo.Column("IS_END_USER", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_SPAM" to TableInfo.Column("IS_SPAM", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_DELETED" to TableInfo.Column("IS_DELETED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_TRASHED" to TableInfo.Column("IS_TRASHED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PHOTO_URL" to TableInfo.Column("PHOTO_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "COUNTRY" to TableInfo.Column("COUNTRY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATE" to TableInfo.Column("STATE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CITY" to TableInfo.Column("CITY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STREET" to TableInfo.Column("STREET", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ZIP" to TableInfo.Column("ZIP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TITLE" to TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TWITTER" to TableInfo.Column("TWITTER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "FACEBOOK" to TableInfo.Column("FACEBOOK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ACCOUNT_COUNT" to TableInfo.Column("ACCOUNT_COUNT", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "CONTACT_NAME" to TableInfo.Column("CONTACT_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "ZOHO_CRM_CONTACT_ID" to TableInfo.Column("ZOHO_CRM_CONTACT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "GOOD_PERCENTAGE" to TableInfo.Column("GOOD_PERCENTAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "BAD_PERCENTAGE" to TableInfo.Column("BAD_PERCENTAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OK_PERCENTAGE" to TableInfo.Column("OK_PERCENTAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContacts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContacts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoContacts: TableInfo = TableInfo("Contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts)
        val _existingContacts: TableInfo = read(connection, "Contacts")
        if (!_infoContacts.equals(_existingContacts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Contacts(com.zoho.support.customers.data.entities.contact.ContactEntity).
              | Expected:
              |""".trimMargin() + _infoContacts + """
              |
              | Found:
              |""".trimMargin() + _existingContacts)
        }
        // ID 1 and ORG_ID 2. OWNER_ID and LAYOUT_ID both expect "-1" here, while Contacts expects
        // "0" for LAYOUT_ID; IS_TRASHED and IS_DELETED expect "0".
        val _columnsAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf("ID" to TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "NAME" to TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "EMAIL" to TableInfo.Column("EMAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PHONE" to TableInfo.Column("PHONE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "WEBSITE" to TableInfo.Column("WEBSITE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "INDUSTRY" to TableInfo.Column("INDUSTRY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ANNUAL_REVENUE" to TableInfo.Column("ANNUAL_REVENUE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "COUNTRY" to TableInfo.Column("COUNTRY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATE" to TableInfo.Column("STATE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CITY" to TableInfo.Column("CITY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STREET" to TableInfo.Column("STREET", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CODE" to TableInfo.Column("CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "FAX" to TableInfo.Column("FAX", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_TIME" to TableInfo.Column("CREATED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_ID" to TableInfo.Column("OWNER_ID", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY), "OWNER_NAME" to TableInfo.Column("OWNER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY), "IS_TRASHED" to TableInfo.Column("IS_TRASHED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_DELETED" to TableInfo.Column("IS_DELETED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "ZOHO_CRM_ACCOUNT_ID" to TableInfo.Column("ZOHO_CRM_ACCOUNT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAccounts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAccounts: TableInfo = TableInfo("Accounts", _columnsAccounts, _foreignKeysAccounts, _indicesAccounts)
        val _existingAccounts: TableInfo = read(connection, "Accounts")
        if (!_infoAccounts.equals(_existingAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Accounts(com.zoho.support.customers.data.entities.account.AccountEntity).
              | Expected:
              |""".trimMargin() + _infoAccounts + """
              |
              | Found:
              |""".trimMargin() + _existingAccounts)
        }
        // CONTACT_ID 1 and ACCOUNT_ID 2; ORG_ID and MAPPING_TYPE carry 0, and the map has four
        // entries because the table has no id column.
        val _columnsContactAccountMapper: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_ID" to TableInfo.Column("CONTACT_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "ACCOUNT_ID" to TableInfo.Column("ACCOUNT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MAPPING_TYPE" to TableInfo.Column("MAPPING_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContactAccountMapper: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContactAccountMapper: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoContactAccountMapper: TableInfo = TableInfo("ContactAccountMapper", _columnsContactAccountMapper, _foreignKeysContactAccountMapper, _indicesContactAccountMapper)
        val _existingContactAccountMapper: TableInfo = read(connection, "ContactAccountMapper")
        if (!_infoContactAccountMapper.equals(_existingContactAccountMapper)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ContactAccountMapper(com.zoho.support.customers.data.entities.ContactAccountMapper).
              | Expected:
              |""".trimMargin() + _infoContactAccountMapper + """
              |
              | Found:
              |""".trimMargin() + _existingContactAccountMapper)
        }
        // CUSTOMER_ID 1 and CRM_CUSTOMER_ID 2; ORG_ID, MODULE and DATA_JSON carry 0.
        val _columnsCustomerCRMData: MutableMap<String, TableInfo.Column> = mutableMapOf("CUSTOMER_ID" to TableInfo.Column("CUSTOMER_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "CRM_CUSTOMER_ID" to TableInfo.Column("CRM_CUSTOMER_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DATA_JSON" to TableInfo.Column("DATA_JSON", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomerCRMData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomerCRMData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomerCRMData: TableInfo = TableInfo("CustomerCRMData", _columnsCustomerCRMData, _foreignKeysCustomerCRMData, _indicesCustomerCRMData)
        val _existingCustomerCRMData: TableInfo = read(connection, "CustomerCRMData")
        if (!_infoCustomerCRMData.equals(_existingCustomerCRMData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomerCRMData(com.zoho.support.customers.data.entities.CustomerCRMDataEntity).
              | Expected:
              |""".trimMargin() + _infoCustomerCRMData + """
              |
              | Found:
              |""".trimMargin() + _existingCustomerCRMData)
        }
        // ORG_ID 1, DEPARTMENT_ID 2, CUSTOMER_ID 3; the two statistics columns are expected as NOT
        // NULL TEXT.
        val _columnsCustomerStatistics: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "CUSTOMER_ID" to TableInfo.Column("CUSTOMER_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKETS_STATISTICS" to TableInfo.Column("TICKETS_STATISTICS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "RATINGS_STATISTICS" to TableInfo.Column("RATINGS_STATISTICS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomerStatistics: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomerStatistics: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomerStatistics: TableInfo = TableInfo("CustomerStatistics", _columnsCustomerStatistics, _foreignKeysCustomerStatistics, _indicesCustomerStatistics)
        val _existingCustomerStatistics: TableInfo = read(connection, "CustomerStatistics")
        if (!_infoCustomerStatistics.equals(_existingCustomerStatistics)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomerStatistics(com.zoho.support.customers.data.entities.CustomerStatisticsEntity).
              | Expected:
              |""".trimMargin() + _infoCustomerStatistics + """
              |
              | Found:
              |""".trimMargin() + _existingCustomerStatistics)
        }
        // TICKET_ID 1 and CONTACT_ID 2; with ORG_ID this makes a three-entry map, one per column.
        val _columnsSecondaryContactsTicketMapper: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_ID" to TableInfo.Column("TICKET_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_ID" to TableInfo.Column("CONTACT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSecondaryContactsTicketMapper: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSecondaryContactsTicketMapper: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSecondaryContactsTicketMapper: TableInfo = TableInfo("SecondaryContactsTicketMapper", _columnsSecondaryContactsTicketMapper, _foreignKeysSecondaryContactsTicketMapper, _indicesSecondaryContactsTicketMapper)
        val _existingSecondaryContactsTicketMapper: TableInfo = read(connection, "SecondaryContactsTicketMapper")
        if (!_infoSecondaryContactsTicketMapper.equals(_existingSecondaryContactsTicketMapper)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SecondaryContactsTicketMapper(com.zoho.support.customers.data.entities.contact.SecondaryContactsTicketMapper).
              | Expected:
              |""".trimMargin() + _infoSecondaryContactsTicketMapper + """
              |
              | Found:
              |""".trimMargin() + _existingSecondaryContactsTicketMapper)
        }
        // CALL_ID 1, LAYOUT_ID 2, DEPT_ID 3. IS_SPAM and IS_COMPLETE have null default text,
        // matching the CREATE statement's lack of DEFAULT, where Event expects "0".
        val _columnsCall: MutableMap<String, TableInfo.Column> = mutableMapOf("CALL_ID" to TableInfo.Column("CALL_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "SUBJECT" to TableInfo.Column("SUBJECT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "ORG_ID" to TableInfo.Column("ORG_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPT_ID" to TableInfo.Column("DEPT_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "CREATOR_ID" to TableInfo.Column("CREATOR_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_ID" to TableInfo.Column("OWNER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_SPAM" to TableInfo.Column("IS_SPAM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "START_TIME" to TableInfo.Column("START_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DURATION" to TableInfo.Column("DURATION", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_ID" to TableInfo.Column("TICKET_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS" to TableInfo.Column("STATUS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS_TYPE" to TableInfo.Column("STATUS_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_ID" to TableInfo.Column("CONTACT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "DIRECTION" to TableInfo.Column("DIRECTION", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_BY" to TableInfo.Column("MODIFIED_BY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_NAME" to TableInfo.Column("OWNER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_URL" to TableInfo.Column("OWNER_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_ID" to TableInfo.Column("TEAM_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_NAME" to TableInfo.Column("TEAM_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "REMINDER" to TableInfo.Column("REMINDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_TIME" to TableInfo.Column("CREATED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_COMPLETE" to TableInfo.Column("IS_COMPLETE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "COMPLETED_TIME" to TableInfo.Column("COMPLETED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PRIORITY" to TableInfo.Column("PRIORITY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_JSON" to TableInfo.Column("TICKET_JSON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ACCOUNT_ID" to TableInfo.Column("ACCOUNT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCall: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCall: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCall: TableInfo = TableInfo("Call", _columnsCall, _foreignKeysCall, _indicesCall)
        val _existingCall: TableInfo = read(connection, "Call")
        if (!_infoCall.equals(_existingCall)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Call(com.zoho.support.calls.data.model.Call).
              | Expected:
              |""".trimMargin() + _infoCall + """
              |
              | Found:
              |""".trimMargin() + _existingCall)
        }
        // TASK_ID 1, LAYOUT_ID 2, DEPARTMENTID 3; OWNER_ID, TEAM_ID and CONTACT_ID are expected as
        // nullable INTEGER, and the three flags expect "0".
        val _columnsTask: MutableMap<String, TableInfo.Column> = mutableMapOf("TASK_ID" to TableInfo.Column("TASK_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "SUBJECT" to TableInfo.Column("SUBJECT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_ID" to TableInfo.Column("TICKET_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_ID" to TableInfo.Column("OWNER_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATOR_ID" to TableInfo.Column("CREATOR_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATOR_NAME" to TableInfo.Column("CREATOR_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_ID" to TableInfo.Column("TEAM_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_ID" to TableInfo.Column("CONTACT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PORTALID" to TableInfo.Column("PORTALID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "COMPLETED_TIME" to TableInfo.Column("COMPLETED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DUE_DATE" to TableInfo.Column("DUE_DATE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "PRIORITY" to TableInfo.Column("PRIORITY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_COMMENTED" to TableInfo.Column("IS_COMMENTED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "CREATED_TIME" to TableInfo.Column("CREATED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CATEGORY" to TableInfo.Column("CATEGORY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS" to TableInfo.Column("STATUS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS_TYPE" to TableInfo.Column("STATUS_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_COMPLETED" to TableInfo.Column("IS_COMPLETED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "MODIFIED_BY" to TableInfo.Column("MODIFIED_BY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_NAME" to TableInfo.Column("OWNER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OWNER_PHOTO_URL" to TableInfo.Column("OWNER_PHOTO_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TEAM_NAME" to TableInfo.Column("TEAM_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_SPAM" to TableInfo.Column("IS_SPAM", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "REMINDER" to TableInfo.Column("REMINDER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_JSON" to TableInfo.Column("TICKET_JSON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ACCOUNT_ID" to TableInfo.Column("ACCOUNT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTask: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTask: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTask: TableInfo = TableInfo("Task", _columnsTask, _foreignKeysTask, _indicesTask)
        val _existingTask: TableInfo = read(connection, "Task")
        if (!_infoTask.equals(_existingTask)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Task(com.zoho.support.task.data.Task).
              | Expected:
              |""".trimMargin() + _infoTask + """
              |
              | Found:
              |""".trimMargin() + _existingTask)
        }
        // PORTALID 1 and CONFIGURATION_NAME 2; CONFIGURATION_STATUS is INTEGER NOT NULL with no
        // default text.
        val _columnsGenerativeAIConfigurations: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "CONFIGURATION_NAME" to TableInfo.Column("CONFIGURATION_NAME", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "CONFIGURATION_STATUS" to TableInfo.Column("CONFIGURATION_STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGenerativeAIConfigurations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGenerativeAIConfigurations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGenerativeAIConfigurations: TableInfo = TableInfo("GenerativeAIConfigurations", _columnsGenerativeAIConfigurations, _foreignKeysGenerativeAIConfigurations, _indicesGenerativeAIConfigurations)
        val _existingGenerativeAIConfigurations: TableInfo = read(connection, "GenerativeAIConfigurations")
        if (!_infoGenerativeAIConfigurations.equals(_existingGenerativeAIConfigurations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |GenerativeAIConfigurations(com.zoho.support.ai.data.entity.GenerativeAIConfiguration).
              | Expected:
              |""".trimMargin() + _infoGenerativeAIConfigurations + """
              |
              | Found:
              |""".trimMargin() + _existingGenerativeAIConfigurations)
        }
        // PORTALID 1 and EXTENSION 2; only id lies outside the key.
        val _columnsRestrictedExtensionsMapping: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "EXTENSION" to TableInfo.Column("EXTENSION", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRestrictedExtensionsMapping: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRestrictedExtensionsMapping: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRestrictedExtensionsMapping: TableInfo = TableInfo("RestrictedExtensionsMapping", _columnsRestrictedExtensionsMapping, _foreignKeysRestrictedExtensionsMapping, _indicesRestrictedExtensionsMapping)
        val _existingRestrictedExtensionsMapping: TableInfo = read(connection, "RestrictedExtensionsMapping")
        if (!_infoRestrictedExtensionsMapping.equals(_existingRestrictedExtensionsMapping)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |RestrictedExtensionsMapping(com.zoho.support.module.attachments.attachmentTypeRestrictions.data.entity.RestrictedExtensionsMapping).
              | Expected:
              |""".trimMargin() + _infoRestrictedExtensionsMapping + """
              |
              | Found:
              |""".trimMargin() + _existingRestrictedExtensionsMapping)
        }
        // ORG_ID is the single key column (1); the five feature columns carry false for NOT NULL.
        val _columnsSupportedAIFeatures: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "SUMMARY_LANGUAGES" to TableInfo.Column("SUMMARY_LANGUAGES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONVERSATION_FEATURES" to TableInfo.Column("CONVERSATION_FEATURES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "REPLY_TONE" to TableInfo.Column("REPLY_TONE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "REPLY_TEXT_STYLE" to TableInfo.Column("REPLY_TEXT_STYLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "REPLY_LANGUAGES" to TableInfo.Column("REPLY_LANGUAGES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSupportedAIFeatures: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSupportedAIFeatures: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSupportedAIFeatures: TableInfo = TableInfo("SupportedAIFeatures", _columnsSupportedAIFeatures, _foreignKeysSupportedAIFeatures, _indicesSupportedAIFeatures)
        val _existingSupportedAIFeatures: TableInfo = read(connection, "SupportedAIFeatures")
        if (!_infoSupportedAIFeatures.equals(_existingSupportedAIFeatures)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SupportedAIFeatures(com.zoho.support.ai.data.entity.SupportedAIFeatures).
              | Expected:
              |""".trimMargin() + _infoSupportedAIFeatures + """
              |
              | Found:
              |""".trimMargin() + _existingSupportedAIFeatures)
        }
        // ORG_ID 1, DEPARTMENT_ID 2, AGENT_ID 3, RATING_ID 4; ACCOUNT_ID is expected as TEXT and
        // CONTACT_ID as INTEGER, both nullable.
        val _columnsRatingList: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "AGENT_ID" to TableInfo.Column("AGENT_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "AGENT_NAME" to TableInfo.Column("AGENT_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "RATING_ID" to TableInfo.Column("RATING_ID", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "RATING" to TableInfo.Column("RATING", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_ID" to TableInfo.Column("TICKET_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TICKET_NUMBER" to TableInfo.Column("TICKET_NUMBER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "SUBJECT" to TableInfo.Column("SUBJECT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_ID" to TableInfo.Column("CONTACT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_NAME" to TableInfo.Column("CONTACT_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ACCOUNT_ID" to TableInfo.Column("ACCOUNT_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TIME" to TableInfo.Column("TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "FEEDBACK" to TableInfo.Column("FEEDBACK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRatingList: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRatingList: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRatingList: TableInfo = TableInfo("RatingList", _columnsRatingList, _foreignKeysRatingList, _indicesRatingList)
        val _existingRatingList: TableInfo = read(connection, "RatingList")
        if (!_infoRatingList.equals(_existingRatingList)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |RatingList(com.zoho.support.ratingList.data.entities.RatingListEntity).
              | Expected:
              |""".trimMargin() + _infoRatingList + """
              |
              | Found:
              |""".trimMargin() + _existingRatingList)
        }
        // ORG_ID 1, DEPARTMENT_ID 2, ENTITY_ID 3; MODULE and the five counts carry false for NOT
        // NULL and no default text.
        val _columnsTicketCount: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ENTITY_ID" to TableInfo.Column("ENTITY_ID", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "ALL_COUNT" to TableInfo.Column("ALL_COUNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OPEN_COUNT" to TableInfo.Column("OPEN_COUNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ONHOLD_COUNT" to TableInfo.Column("ONHOLD_COUNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "OVERDUE_COUNT" to TableInfo.Column("OVERDUE_COUNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "SPAM_COUNT" to TableInfo.Column("SPAM_COUNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTicketCount: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTicketCount: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTicketCount: TableInfo = TableInfo("TicketCount", _columnsTicketCount, _foreignKeysTicketCount, _indicesTicketCount)
        val _existingTicketCount: TableInfo = read(connection, "TicketCount")
        if (!_infoTicketCount.equals(_existingTicketCount)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |TicketCount(com.zoho.support.multiTicketList.data.entities.TicketCountEntity).
              | Expected:
              |""".trimMargin() + _infoTicketCount + """
              |
              | Found:
              |""".trimMargin() + _existingTicketCount)
        }
        // ORG_ID 1 and RATING_TYPE 2; RATING_LABEL carries false for NOT NULL.
        val _columnsRatingTypeDetails: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "RATING_TYPE" to TableInfo.Column("RATING_TYPE", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "RATING_LABEL" to TableInfo.Column("RATING_LABEL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRatingTypeDetails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRatingTypeDetails: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRatingTypeDetails: TableInfo = TableInfo("RatingTypeDetails", _columnsRatingTypeDetails, _foreignKeysRatingTypeDetails, _indicesRatingTypeDetails)
        val _existingRatingTypeDetails: TableInfo = read(connection, "RatingTypeDetails")
        if (!_infoRatingTypeDetails.equals(_existingRatingTypeDetails)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |RatingTypeDetails(com.zoho.support.ratingList.data.entities.RatingTypeDetailsEntity).
              | Expected:
              |""".trimMargin() + _infoRatingTypeDetails + """
              |
              | Found:
              |""".trimMargin() + _existingRatingTypeDetails)
        }
        // PORTALID 1, DEPARTMENTID 2, MODULE 3, FILTER_ID 4, with the scoping ids expected as
        // TEXT; CRITERIA is the one nullable column.
        val _columnsFilters: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "FILTER_ID" to TableInfo.Column("FILTER_ID", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "FILTER_NAME" to TableInfo.Column("FILTER_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "FILTER_ORDER" to TableInfo.Column("FILTER_ORDER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CRITERIA" to TableInfo.Column("CRITERIA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFilters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFilters: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFilters: TableInfo = TableInfo("Filters", _columnsFilters, _foreignKeysFilters, _indicesFilters)
        val _existingFilters: TableInfo = read(connection, "Filters")
        if (!_infoFilters.equals(_existingFilters)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Filters(com.zoho.support.common.filters.list.data.Filters).
              | Expected:
              |""".trimMargin() + _infoFilters + """
              |
              | Found:
              |""".trimMargin() + _existingFilters)
        }
        // PORTALID 1, DEPARTMENTID 2, MODULE 3, FIELD_ID 4 and AREA 5, although AREA is declared
        // eighth. The nullable columns are SUB_TYPE, the decimal and rounding settings,
        // DEFAULT_VALUE, SCOPE, RETURN_TYPE and the two tool-tip columns.
        val _columnsFields: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "FIELD_ID" to TableInfo.Column("FIELD_ID", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "API_NAME" to TableInfo.Column("API_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DISPLAY_LABEL" to TableInfo.Column("DISPLAY_LABEL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TYPE" to TableInfo.Column("TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "AREA" to TableInfo.Column("AREA", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY), "SUB_TYPE" to TableInfo.Column("SUB_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_CUSTOM_FIELD" to TableInfo.Column("IS_CUSTOM_FIELD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_ENCRYPTED_FIELD" to TableInfo.Column("IS_ENCRYPTED_FIELD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_PHI" to TableInfo.Column("IS_PHI", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_MANDATORY" to TableInfo.Column("IS_MANDATORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MAX_LENGTH" to TableInfo.Column("MAX_LENGTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DECIMAL_PLACES" to TableInfo.Column("DECIMAL_PLACES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ROUNDING_PRECISION" to TableInfo.Column("ROUNDING_PRECISION", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "ROUNDING_OPTION" to TableInfo.Column("ROUNDING_OPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEFAULT_VALUE" to TableInfo.Column("DEFAULT_VALUE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "SCOPE" to TableInfo.Column("SCOPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_VISIBLE" to TableInfo.Column("IS_VISIBLE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_SORTABLE" to TableInfo.Column("IS_SORTABLE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_READ_ONLY" to TableInfo.Column("IS_READ_ONLY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "RETURN_TYPE" to TableInfo.Column("RETURN_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TOOL_TIP" to TableInfo.Column("TOOL_TIP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TOOL_TIP_TYPE" to TableInfo.Column("TOOL_TIP_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "SHOW_TO_HELP_CENTER" to TableInfo.Column("SHOW_TO_HELP_CENTER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFields: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFields: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFields: TableInfo = TableInfo("Fields", _columnsFields, _foreignKeysFields, _indicesFields)
        val _existingFields: TableInfo = read(connection, "Fields")
        if (!_infoFields.equals(_existingFields)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Fields(com.zoho.support.common.fields.list.data.Fields).
              | Expected:
              |""".trimMargin() + _infoFields + """
              |
              | Found:
              |""".trimMargin() + _existingFields)
        }
        // PORTALID 1 through KEY 5; ADD_INFO is the one nullable column.
        val _columnsFieldValues: MutableMap<String, TableInfo.Column> = mutableMapOf("PORTALID" to TableInfo.Column("PORTALID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENTID" to TableInfo.Column("DEPARTMENTID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "FIELD_ID" to TableInfo.Column("FIELD_ID", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "KEY" to TableInfo.Column("KEY", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY), "DISPLAY_VALUE" to TableInfo.Column("DISPLAY_VALUE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DISPLAY_ORDER" to TableInfo.Column("DISPLAY_ORDER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "ADD_INFO" to TableInfo.Column("ADD_INFO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFieldValues: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFieldValues: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFieldValues: TableInfo = TableInfo("FieldValues", _columnsFieldValues, _foreignKeysFieldValues, _indicesFieldValues)
        val _existingFieldValues: TableInfo = read(connection, "FieldValues")
        if (!_infoFieldValues.equals(_existingFieldValues)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |FieldValues(com.zoho.support.common.fields.values.data.FieldValues).
              | Expected:
              |""".trimMargin() + _infoFieldValues + """
              |
              | Found:
              |""".trimMargin() + _existingFieldValues)
        }
        // SKILL_ID 1, DEPARTMENT_ID 2, PORTAL_ID 3, so DEPARTMENT_ID, declared last among the ids,
        // still comes before PORTAL_ID in the key.
        val _columnsSkills: MutableMap<String, TableInfo.Column> = mutableMapOf("SKILL_ID" to TableInfo.Column("SKILL_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "SKILL_NAME" to TableInfo.Column("SKILL_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SKILL_TYPE_ID" to TableInfo.Column("SKILL_TYPE_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MAPPING_TYPE" to TableInfo.Column("MAPPING_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "SKILL_TYPE_NAME" to TableInfo.Column("SKILL_TYPE_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "WEIGHTAGE" to TableInfo.Column("WEIGHTAGE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "PORTAL_ID" to TableInfo.Column("PORTAL_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSkills: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSkills: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSkills: TableInfo = TableInfo("Skills", _columnsSkills, _foreignKeysSkills, _indicesSkills)
        val _existingSkills: TableInfo = read(connection, "Skills")
        if (!_infoSkills.equals(_existingSkills)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Skills(com.zoho.support.skills.domain.Skills).
              | Expected:
              |""".trimMargin() + _infoSkills + """
              |
              | Found:
              |""".trimMargin() + _existingSkills)
        }
        // SKILL_ID 1, RECORD_ID 2, PORTAL_ID 3, DEPARTMENT_ID 4: the two scoping ids come in the
        // reverse order from Skills.
        val _columnsSkillsMapper: MutableMap<String, TableInfo.Column> = mutableMapOf("SKILL_ID" to TableInfo.Column("SKILL_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "RECORD_ID" to TableInfo.Column("RECORD_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "PORTAL_ID" to TableInfo.Column("PORTAL_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSkillsMapper: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSkillsMapper: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSkillsMapper: TableInfo = TableInfo("SkillsMapper", _columnsSkillsMapper, _foreignKeysSkillsMapper, _indicesSkillsMapper)
        val _existingSkillsMapper: TableInfo = read(connection, "SkillsMapper")
        if (!_infoSkillsMapper.equals(_existingSkillsMapper)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SkillsMapper(com.zoho.support.skills.domain.SkillsMapper).
              | Expected:
              |""".trimMargin() + _infoSkillsMapper + """
              |
              | Found:
              |""".trimMargin() + _existingSkillsMapper)
        }
        // BUTTON_ID 1, DEPARTMENT_ID 2, PORTAL_ID 3; SEQUENCE_NUMBER carries 0, and FUNCTION_ID is
        // the only nullable column.
        val _columnsCustomButton: MutableMap<String, TableInfo.Column> = mutableMapOf("SEQUENCE_NUMBER" to TableInfo.Column("SEQUENCE_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "NAME" to TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "LOCATION" to TableInfo.Column("LOCATION", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "BUTTON_ID" to TableInfo.Column("BUTTON_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "VISIBILITY_TYPE" to TableInfo.Column("VISIBILITY_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "TYPE" to TableInfo.Column("TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "PORTAL_ID" to TableInfo.Column("PORTAL_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "FUNCTION_ID" to TableInfo.Column("FUNCTION_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomButton: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomButton: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomButton: TableInfo = TableInfo("CustomButton", _columnsCustomButton, _foreignKeysCustomButton, _indicesCustomButton)
        val _existingCustomButton: TableInfo = read(connection, "CustomButton")
        if (!_infoCustomButton.equals(_existingCustomButton)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomButton(com.zoho.support.custombutton.domain.CustomButtons).
              | Expected:
              |""".trimMargin() + _infoCustomButton + """
              |
              | Found:
              |""".trimMargin() + _existingCustomButton)
        }
        // FUNCTION_ID 1, DEPARTMENT_ID 2, PORTAL_ID 3, the same scoping order as CustomButton.
        val _columnsCustomFunction: MutableMap<String, TableInfo.Column> = mutableMapOf("FUNCTION_NAME" to TableInfo.Column("FUNCTION_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "FUNCTION_ID" to TableInfo.Column("FUNCTION_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "PORTAL_ID" to TableInfo.Column("PORTAL_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFunction: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFunction: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomFunction: TableInfo = TableInfo("CustomFunction", _columnsCustomFunction, _foreignKeysCustomFunction, _indicesCustomFunction)
        val _existingCustomFunction: TableInfo = read(connection, "CustomFunction")
        if (!_infoCustomFunction.equals(_existingCustomFunction)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomFunction(com.zoho.support.custombutton.domain.CustomFunction).
              | Expected:
              |""".trimMargin() + _infoCustomFunction + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFunction)
        }
        // LAYOUT_ID 1, DEPARTMENT_ID 2, PORTAL_ID 3, BUTTON_ID 4, although BUTTON_ID is declared
        // second.
        val _columnsCustomButtonMapper: MutableMap<String, TableInfo.Column> = mutableMapOf("LAYOUT_ID" to TableInfo.Column("LAYOUT_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "BUTTON_ID" to TableInfo.Column("BUTTON_ID", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "PORTAL_ID" to TableInfo.Column("PORTAL_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomButtonMapper: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomButtonMapper: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomButtonMapper: TableInfo = TableInfo("CustomButtonMapper", _columnsCustomButtonMapper, _foreignKeysCustomButtonMapper, _indicesCustomButtonMapper)
        val _existingCustomButtonMapper: TableInfo = read(connection, "CustomButtonMapper")
        if (!_infoCustomButtonMapper.equals(_existingCustomButtonMapper)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CustomButtonMapper(com.zoho.support.custombutton.domain.CustomButtonMapper).
              | Expected:
              |""".trimMargin() + _infoCustomButtonMapper + """
              |
              | Found:
              |""".trimMargin() + _existingCustomButtonMapper)
        }
        // PORTAL_ID 1, DEPARTMENT_ID 2, MODULE 3, PAGE_ID 4, ENTITY_ID 5; the page and entity ids
        // are declared first but come last in the key.
        val _columnsHistory: MutableMap<String, TableInfo.Column> = mutableMapOf("PAGE_ID" to TableInfo.Column("PAGE_ID", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY), "ENTITY_ID" to TableInfo.Column("ENTITY_ID", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "PORTAL_ID" to TableInfo.Column("PORTAL_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "HISTORY_JSON" to TableInfo.Column("HISTORY_JSON", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODULE" to TableInfo.Column("MODULE", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHistory: TableInfo = TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory)
        val _existingHistory: TableInfo = read(connection, "History")
        if (!_infoHistory.equals(_existingHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |History(com.zoho.support.history.ticket.domain.entities.History).
              | Expected:
              |""".trimMargin() + _infoHistory + """
              |
              | Found:
              |""".trimMargin() + _existingHistory)
        }
        // ORG_ID 1, DEPARTMENT_ID 2, MESSAGE_ID 3; IS_ACTIVE is expected as nullable TEXT, not
        // INTEGER.
        val _columnsIMAlnoTor: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "MESSAGE_ID" to TableInfo.Column("MESSAGE_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "TITLE" to TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DISPLAY_MESSAGE" to TableInfo.Column("DISPLAY_MESSAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MESSAGE" to TableInfo.Column("MESSAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "AGENT_ID" to TableInfo.Column("AGENT_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TAGS" to TableInfo.Column("TAGS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "MODIFIED_TIME" to TableInfo.Column("MODIFIED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TYPE" to TableInfo.Column("TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TRANSLATIONS" to TableInfo.Column("TRANSLATIONS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS" to TableInfo.Column("STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_ACTIVE" to TableInfo.Column("IS_ACTIVE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CHANNEL_ID" to TableInfo.Column("CHANNEL_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "LANGUAGE" to TableInfo.Column("LANGUAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIMAlnoTor: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIMAlnoTor: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIMAlnoTor: TableInfo = TableInfo("IMAlnoTor", _columnsIMAlnoTor, _foreignKeysIMAlnoTor, _indicesIMAlnoTor)
        val _existingIMAlnoTor: TableInfo = read(connection, "IMAlnoTor")
        if (!_infoIMAlnoTor.equals(_existingIMAlnoTor)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |IMAlnoTor(com.zoho.support.im.data.models.IMCannedMessage).
              | Expected:
              |""".trimMargin() + _infoIMAlnoTor + """
              |
              | Found:
              |""".trimMargin() + _existingIMAlnoTor)
        }
        // ORG_ID 1 and IM_BOT_ID 2; DEPARTMENT_ID is expected as nullable TEXT outside the key.
        val _columnsIMBots: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IM_BOT_ID" to TableInfo.Column("IM_BOT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "DESK_BOT_ID" to TableInfo.Column("DESK_BOT_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "NAME" to TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "TYPE" to TableInfo.Column("TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "STATUS" to TableInfo.Column("STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESCRIPTION" to TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_BY" to TableInfo.Column("CREATED_BY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CREATED_TIME" to TableInfo.Column("CREATED_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIMBots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIMBots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIMBots: TableInfo = TableInfo("IMBots", _columnsIMBots, _foreignKeysIMBots, _indicesIMBots)
        val _existingIMBots: TableInfo = read(connection, "IMBots")
        if (!_infoIMBots.equals(_existingIMBots)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |IMBots(com.zoho.support.im.data.models.IMBot).
              | Expected:
              |""".trimMargin() + _infoIMBots + """
              |
              | Found:
              |""".trimMargin() + _existingIMBots)
        }
        // ORG_ID 1, DEPARTMENT_ID 2, CHANNEL_ID 3, with CHANNEL_ID as TEXT; IS_ACTIVE and
        // IS_SANDBOX expect "0".
        val _columnsDepartmentChannelMapping: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "CHANNEL_ID" to TableInfo.Column("CHANNEL_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "CHANNEL_NAME" to TableInfo.Column("CHANNEL_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "INTEGRATION_SERVICE_TYPE" to TableInfo.Column("INTEGRATION_SERVICE_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_ACTIVE" to TableInfo.Column("IS_ACTIVE", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_SANDBOX" to TableInfo.Column("IS_SANDBOX", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDepartmentChannelMapping: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDepartmentChannelMapping: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDepartmentChannelMapping: TableInfo = TableInfo("DepartmentChannelMapping", _columnsDepartmentChannelMapping, _foreignKeysDepartmentChannelMapping, _indicesDepartmentChannelMapping)
        val _existingDepartmentChannelMapping: TableInfo = read(connection, "DepartmentChannelMapping")
        if (!_infoDepartmentChannelMapping.equals(_existingDepartmentChannelMapping)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |DepartmentChannelMapping(com.zoho.support.im.data.models.IMChannel).
              | Expected:
              |""".trimMargin() + _infoDepartmentChannelMapping + """
              |
              | Found:
              |""".trimMargin() + _existingDepartmentChannelMapping)
        }
        // ORG_ID 1 and IM_ACTOR_ID 2; CONTACT_ID is NOT NULL but carries 0.
        val _columnsImDeskContactMapping: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "IM_ACTOR_ID" to TableInfo.Column("IM_ACTOR_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_ID" to TableInfo.Column("CONTACT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_NAME" to TableInfo.Column("CONTACT_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "CONTACT_EMAIL" to TableInfo.Column("CONTACT_EMAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "DESK_ACTOR_ID" to TableInfo.Column("DESK_ACTOR_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysImDeskContactMapping: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesImDeskContactMapping: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoImDeskContactMapping: TableInfo = TableInfo("ImDeskContactMapping", _columnsImDeskContactMapping, _foreignKeysImDeskContactMapping, _indicesImDeskContactMapping)
        val _existingImDeskContactMapping: TableInfo = read(connection, "ImDeskContactMapping")
        if (!_infoImDeskContactMapping.equals(_existingImDeskContactMapping)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ImDeskContactMapping(com.zoho.support.im.data.models.IMContactMapping).
              | Expected:
              |""".trimMargin() + _infoImDeskContactMapping + """
              |
              | Found:
              |""".trimMargin() + _existingImDeskContactMapping)
        }
        // ORG_ID 1 and DEPARTMENT_ID 2, both TEXT; the two notification switches are INTEGER NOT
        // NULL with no default text.
        val _columnsMobileNotificationPreferences: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ON_EVERY_REQUEST_CREATE" to TableInfo.Column("ON_EVERY_REQUEST_CREATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "ON_TASK_REMINDER" to TableInfo.Column("ON_TASK_REMINDER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMobileNotificationPreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMobileNotificationPreferences: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMobileNotificationPreferences: TableInfo = TableInfo("MobileNotificationPreferences", _columnsMobileNotificationPreferences, _foreignKeysMobileNotificationPreferences, _indicesMobileNotificationPreferences)
        val _existingMobileNotificationPreferences: TableInfo = read(connection, "MobileNotificationPreferences")
        if (!_infoMobileNotificationPreferences.equals(_existingMobileNotificationPreferences)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |MobileNotificationPreferences(com.zoho.support.module.notification.notificationPreferences.data.NotificationPreferences).
              | Expected:
              |""".trimMargin() + _infoMobileNotificationPreferences + """
              |
              | Found:
              |""".trimMargin() + _existingMobileNotificationPreferences)
        }
        // ORG_ID 1 as INTEGER, DEPARTMENT_ID 2 as TEXT, ADDRESS_ID 3; the three flags expect "0".
        val _columnsMailReplyAddress: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ADDRESS_ID" to TableInfo.Column("ADDRESS_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "ADDRESS" to TableInfo.Column("ADDRESS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DISPLAY_NAME" to TableInfo.Column("DISPLAY_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "IS_VERIFIED" to TableInfo.Column("IS_VERIFIED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_DEPARTMENT_DEFAULT" to TableInfo.Column("IS_DEPARTMENT_DEFAULT", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "IS_ACTIVE" to TableInfo.Column("IS_ACTIVE", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMailReplyAddress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMailReplyAddress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMailReplyAddress: TableInfo = TableInfo("MailReplyAddress", _columnsMailReplyAddress, _foreignKeysMailReplyAddress, _indicesMailReplyAddress)
        val _existingMailReplyAddress: TableInfo = read(connection, "MailReplyAddress")
        if (!_infoMailReplyAddress.equals(_existingMailReplyAddress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |MailReplyAddress(com.zoho.support.mail_reply_address.data.MailReplyAddress).
              | Expected:
              |""".trimMargin() + _infoMailReplyAddress + """
              |
              | Found:
              |""".trimMargin() + _existingMailReplyAddress)
        }
        // ORG_ID 1, DEPARTMENT_ID 2, MACRO_ID 3, with MACRO_ID declared second but placed last in
        // the key.
        val _columnsMacros: MutableMap<String, TableInfo.Column> = mutableMapOf("ORG_ID" to TableInfo.Column("ORG_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "MACRO_ID" to TableInfo.Column("MACRO_ID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY), "ORDER_ID" to TableInfo.Column("ORDER_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "NAME" to TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "DEPARTMENT_ID" to TableInfo.Column("DEPARTMENT_ID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "ENTITY_ID" to TableInfo.Column("ENTITY_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMacros: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMacros: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMacros: TableInfo = TableInfo("Macros", _columnsMacros, _foreignKeysMacros, _indicesMacros)
        val _existingMacros: TableInfo = read(connection, "Macros")
        if (!_infoMacros.equals(_existingMacros)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Macros(com.zoho.support.macros.data.Macros).
              | Expected:
              |""".trimMargin() + _infoMacros + """
              |
              | Found:
              |""".trimMargin() + _existingMacros)
        }
        // Reached only when all fifty-seven comparisons matched; the null message means there is
        // nothing to report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // Returned to Room, which calls the hooks above along the open path.
    return _openDelegate
  }

  /**
   * Tells Room which tables may be observed. A table not named here cannot be observed, so a new
   * table must be added to this list as well as to createAllTables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // The shadow-table map stays empty because no CREATE statement here makes an FTS table.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // The view map links a view name to the base tables it reads; it is empty, so the tracker
    // knows only the base-table names below.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The names follow createAllTables' order; the DordeDex view does not appear, only its base
    // table TableSelectedField.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Approvals","TicketTemplate","TicketTemplateDetails","TAGS","Event","AGENTS","TEAMS","AgentDepartmentMapping","AgentChannelMapping","TeamAgentMapping","EmailTemplates","ObraTia","ThreadReadReceipts","LocalizationStrings","TIME_ZONES","CustomFieldValue","CustomModule","CustomModuleData","FieldLookupProperty","SolraVel","RelatedListItem","TableSelectedField","Snippets","ExtensionsDetails","UserPreference","Pins","ModuleViewEntityMapper","Contacts","Accounts","ContactAccountMapper","CustomerCRMData","CustomerStatistics","SecondaryContactsTicketMapper","Call","Task","GenerativeAIConfigurations","RestrictedExtensionsMapping","SupportedAIFeatures","RatingList","TicketCount","RatingTypeDetails","Filters","Fields","FieldValues","Skills","SkillsMapper","CustomButton","CustomFunction","CustomButtonMapper","History","IMAlnoTor","IMBots","DepartmentChannelMapping","ImDeskContactMapping","MobileNotificationPreferences","MailReplyAddress","Macros")
  }

  /**
   * Deletes the rows of every listed table while keeping the tables themselves and
   * room_master_table, so the stored hash stays and the next open needs neither creation nor
   * migration.
   */
  public override fun clearAllTables() {
    // The same fifty-seven names as the tracker; a table left off this list would keep its rows
    // after a clear.
    super.performClear(true, "Approvals","TicketTemplate","TicketTemplateDetails","TAGS","Event","AGENTS","TEAMS","AgentDepartmentMapping","AgentChannelMapping","TeamAgentMapping","EmailTemplates","ObraTia","ThreadReadReceipts","LocalizationStrings","TIME_ZONES","CustomFieldValue","CustomModule","CustomModuleData","FieldLookupProperty","SolraVel","RelatedListItem","TableSelectedField","Snippets","ExtensionsDetails","UserPreference","Pins","ModuleViewEntityMapper","Contacts","Accounts","ContactAccountMapper","CustomerCRMData","CustomerStatistics","SecondaryContactsTicketMapper","Call","Task","GenerativeAIConfigurations","RestrictedExtensionsMapping","SupportedAIFeatures","RatingList","TicketCount","RatingTypeDetails","Filters","Fields","FieldValues","Skills","SkillsMapper","CustomButton","CustomFunction","CustomButtonMapper","History","IMAlnoTor","IMBots","DepartmentChannelMapping","ImDeskContactMapping","MobileNotificationPreferences","MailReplyAddress","Macros")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs, so Room can
   * check that each one is supplied. An empty list means that DAO needs no converter instance.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
    // Each key is the type an accessor below returns, not the class its lazy holder builds; each
    // value list either comes from that built class's getRequiredConverters() or is empty.
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    // supportedAIFeaturesDao() returns ThreadDao, so ThreadDao is the key even though a
    // SupportedAIFeaturesDao stands behind it.
    _typeConvertersMap.put(ThreadDao::class, emptyList())
    // MessageDao, from generativeAIConfigurationDao(), is listed without converters although a
    // GenerativeAIConfigDao backs it.
    _typeConvertersMap.put(MessageDao::class, emptyList())
    // SessionService covers macroDao() and its MacroDaoImpl, again with an empty list.
    _typeConvertersMap.put(SessionService::class, emptyList())
    // pinsDao() returns PinDao, and the list is whatever PinDaoImpl.getRequiredConverters() yields
    // at the moment Room asks for this map.
    _typeConvertersMap.put(PinDao::class, PinDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(SnippetDao::class, SnippetDao_Impl.getRequiredConverters())
    // botDao() returns UpdateService, so that type is keyed to the converter list of ImBotDao, the
    // class its holder builds.
    _typeConvertersMap.put(UpdateService::class, ImBotDao.getRequiredConverters())
    // ListSyncService, returned by botChannelDao(), takes DepartmentChannelMappingDao's list.
    _typeConvertersMap.put(ListSyncService::class, DepartmentChannelMappingDao.getRequiredConverters())
    // MetaService, from botContactDao(), is listed empty although a ContactMappingDaoImpl backs
    // it.
    _typeConvertersMap.put(MetaService::class, emptyList())
    // RecordQuery, from getRecordQuery(), is listed empty; ActivityDaoImpl is not consulted.
    _typeConvertersMap.put(RecordQuery::class, emptyList())
    // FieldDao is keyed to FieldDaoImpl's list; here key and built class share a name root, unlike
    // most entries.
    _typeConvertersMap.put(FieldDao::class, FieldDaoImpl.getRequiredConverters())
    // MentionDataSource takes ModuleMappingDaoImpl's list, matching moduleMappingDao()'s return
    // type and holder.
    _typeConvertersMap.put(MentionDataSource::class, ModuleMappingDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AttachmentDataSource::class, CustomModuleDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(FileDataSource::class, CustomModuleDataDaoImpl.getRequiredConverters())
    // CustomDataSource here is app.custom.CustomDataSource, returned by customButtonDao() and
    // keyed to CustomButtonDaoImpl's list.
    _typeConvertersMap.put(CustomDataSource::class, CustomButtonDaoImpl.getRequiredConverters())
    // CommentDataSource, from customFieldValueDao(), takes CustomFieldValueDao's list.
    _typeConvertersMap.put(CommentDataSource::class, CustomFieldValueDao.getRequiredConverters())
    // TaskDataSource is keyed to RelatedListItemDaoImpl, the class behind relatedListDao(), not to
    // TaskDaoImpl.
    _typeConvertersMap.put(TaskDataSource::class, RelatedListItemDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RestrictedExtensionDao::class, RestrictedExtensionDao_Impl.getRequiredConverters())
    // ContentRepository, the type taskDao() returns, gets an empty list; this method never asks
    // TaskDaoImpl for converters.
    _typeConvertersMap.put(ContentRepository::class, emptyList())
    // This AttachmentService is the imported app.filter4 type behind filterDao(); KClass keys from
    // different packages are distinct, so it and app.alnotor.AttachmentService further down each
    // have their own entry.
    _typeConvertersMap.put(AttachmentService::class, FilterDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(EmailTemplatesDao::class, emptyList())
    _typeConvertersMap.put(NotificationPreferencesDao::class, NotificationPreferencesDaoImpl.getRequiredConverters())
    // AsyncRemoteApi, from tagsDao() over a TagDao, is listed empty.
    _typeConvertersMap.put(AsyncRemoteApi::class, emptyList())
    _typeConvertersMap.put(ClientConfiguration::class, FieldValueDaoImpl.getRequiredConverters())
    // RemoteCommentApi, from remoteCommentApi(), is keyed to ModuleViewEntityMapperDaoImpl's list.
    _typeConvertersMap.put(RemoteCommentApi::class, ModuleViewEntityMapperDaoImpl.getRequiredConverters())
    // TicketDao, returned by ticketDao() over a MailReplyAddressDao_Impl, is listed with no
    // converters.
    _typeConvertersMap.put(TicketDao::class, emptyList())
    // TicketService, from contactDao() over a TicketTemplateDao, is listed empty.
    _typeConvertersMap.put(TicketService::class, emptyList())
    // RecordStore, from extensionsDao(), uses ExtensionDetailsDaoImpl's list.
    _typeConvertersMap.put(RecordStore::class, ExtensionDetailsDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(EventDao::class, EventDaoImpl.getRequiredConverters())
    // CaseDao, from threadReadReceiptsDao(), uses ThreadReadReceiptsDaoImpl's list.
    _typeConvertersMap.put(CaseDao::class, ThreadReadReceiptsDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(UserPreferenceDao::class, emptyList())
    _typeConvertersMap.put(SelectedFieldDao::class, SelectedFieldDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CallDao::class, CallDaoImpl.getRequiredConverters())
    // From here on, keys from packages that are not imported are written with their full package
    // names.
    _typeConvertersMap.put(agent.database.AgentDao::class, emptyList())
    _typeConvertersMap.put(app.data.dao.TeamsDao::class, emptyList())
    _typeConvertersMap.put(app.timezone.TimeZoneDao::class, emptyList())
    // ApprovalDao, from getApprovalDao() over an ApprovalAdapter, is listed empty.
    _typeConvertersMap.put(app.ticket.store.ApprovalDao::class, emptyList())
    _typeConvertersMap.put(obratia.ModuleViewDao::class, emptyList())
    // The key is LocalizationDaoImpl, the return type of localizationDao(), while the object built
    // is LocalizationDaoImpl_Impl.
    _typeConvertersMap.put(app.localization.LocalizationDaoImpl::class, emptyList())
    // The app.alnotor AttachmentService key covers botStatusDao(), backed by a CannedMessageDao,
    // with no converters.
    _typeConvertersMap.put(app.alnotor.AttachmentService::class, emptyList())
    _typeConvertersMap.put(app.customers.list.CustomerListRepository::class, emptyList())
    // Forty entries, one per accessor below.
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration in this database names a spec class that Room would
   * have to be given.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The specs map is not read and the list stays empty, so this class contributes no automatic
   * migration to any version step.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the DAO held in its lazy field, so every call hands out the same object.
   */
  public override fun supportedAIFeaturesDao(): ThreadDao = supportedAIFeaturesDao.value

  public override fun generativeAIConfigurationDao(): MessageDao = generativeAIConfigDao.value

  public override fun macroDao(): SessionService = macroDao.value

  public override fun pinsDao(): PinDao = pinDao.value

  public override fun snippetDao(): SnippetDao = snippetDao.value

  public override fun botDao(): UpdateService = imBotDao.value

  public override fun botChannelDao(): ListSyncService = departmentChannelMappingDao.value

  public override fun botContactDao(): MetaService = contactMappingDao.value

  /**
   * Besides getApprovalDao(), the only accessor shaped as a getter; it overrides the abstract
   * member of that name and returns the ActivityDaoImpl.
   */
  public override fun getRecordQuery(): RecordQuery = activityDao.value

  public override fun fieldsDao(): FieldDao = fieldDao.value

  public override fun moduleMappingDao(): MentionDataSource = moduleMappingDao.value

  /**
   * Returns the CustomModuleDaoImpl as AttachmentDataSource from app.customdata, a type separate
   * from both AttachmentService types used below.
   */
  public override fun customModuleDao(): AttachmentDataSource = customModuleDao.value

  public override fun customModuleDataDao(): FileDataSource = customModuleDataDao.value

  public override fun customButtonDao(): CustomDataSource = customButtonDao.value

  public override fun customFieldValueDao(): CommentDataSource = customFieldValueDao.value

  public override fun relatedListDao(): TaskDataSource = relatedListItemDao.value

  public override fun restrictedExtensionDao(): RestrictedExtensionDao = restrictedExtensionDao.value

  public override fun taskDao(): ContentRepository = taskDao.value

  /**
   * Returns the imported app.filter4.AttachmentService; because that short name is taken,
   * botStatusDao() has to spell its own AttachmentService type in full.
   */
  public override fun filterDao(): AttachmentService = filterDao.value

  public override fun emailTemplatesDao(): EmailTemplatesDao = emailTemplatesDao.value

  public override fun notificationPreferencesDao(): NotificationPreferencesDao = notificationPreferencesDao.value

  /**
   * Returns the TagDao typed as AsyncRemoteApi, so call sites see only that interface's members.
   */
  public override fun tagsDao(): AsyncRemoteApi = tagDao.value

  public override fun fieldValueDao(): ClientConfiguration = fieldValueDao.value

  /**
   * Returns the ModuleViewEntityMapperDaoImpl held in the moduleViewEntityMapperDao holder.
   */
  public override fun remoteCommentApi(): RemoteCommentApi = moduleViewEntityMapperDao.value

  /**
   * Reads the mailReplyAddressDao holder, so the TicketDao returned here is a
   * MailReplyAddressDao_Impl.
   */
  public override fun ticketDao(): TicketDao = mailReplyAddressDao.value

  /**
   * Reads the ticketTemplateDao holder and returns that TicketTemplateDao as TicketService.
   */
  public override fun contactDao(): TicketService = ticketTemplateDao.value

  public override fun extensionsDao(): RecordStore = extensionDetailsDao.value

  public override fun eventsDao(): EventDao = eventDao.value

  public override fun threadReadReceiptsDao(): CaseDao = threadReadReceiptsDao.value

  public override fun userPreferenceDao(): UserPreferenceDao = userPreferenceDao.value

  public override fun selectedFieldDao(): SelectedFieldDao = selectedFieldDao.value

  public override fun callDao(): CallDao = callDao.value

  /**
   * Both the return type and the holder's class use full package names because agent.database is
   * not imported.
   */
  public override fun agentDao(): agent.database.AgentDao = agentDao.value

  public override fun moduleViewDao(): obratia.ModuleViewDao = moduleViewDao.value

  /**
   * The only accessor without an explicit public modifier; as a Kotlin override it keeps whatever
   * visibility the abstract member declares.
   */
  override fun localizationDao(): app.localization.LocalizationDaoImpl = localizationDao.value

  /**
   * Returns the CannedMessageDao typed as app.alnotor.AttachmentService, not the app.filter4 type
   * that filterDao() uses.
   */
  public override fun botStatusDao(): app.alnotor.AttachmentService = botStatusDao.value

  public override fun teamsDao(): app.data.dao.TeamsDao = teamsDao.value

  public override fun timeZonesDao(): app.timezone.TimeZoneDao = timeZonesDao.value

  /**
   * Returns the ApprovalAdapter from the approvalDao holder as ApprovalDao.
   */
  public override fun getApprovalDao(): app.ticket.store.ApprovalDao = approvalDao.value

  public override fun customerListDao(): app.customers.list.CustomerListRepository = customerListDao.value
}
