package com.zoho.support.provider

import app.mapping.ActivityDaoImpl
import agent.database.AgentDao
import articles.ArticleMapper
import articles.ArticleStore
import io.CallDaoImpl
import app.alnotor.ZensaRioDaoImpl
import app.alnotor.DepartmentChannelMappingDao
import alnotor.DepartmentChannelMappingStore
import app.alnotor.ImBotDao
import alnotor.ImBotStore
import alnotor.ItemDefaults
import alnotor.ItemDefaultsStore
import contactmapping.ContactMappingDao
import app.alnotor.ContactMappingDaoImpl
import app.customdata.CustomFieldValueDao
import app.customdata.CustomModuleDaoImpl
import app.customdata.CustomModuleDataDao
import app.customdata.FieldLookupPropertyDao
import customdata.ModuleItemMappingDao
import app.customdata.SolraVelDaoImpl
import customdata.RelatedListItemDao
import app.customdata.RelatedListItemDaoImpl
import event.dao.EventDaoImpl
import extensions.ExtensionDetailsDaoImpl
import app.fields2.FieldDaoImpl
import fieldvalues.FieldValueDao
import app.fieldvalue.FieldValueDaoImpl
import app.filter4.FilterDaoImpl
import app.ai.storage.GenerativeAIConfigDao
import generativeai.GenerativeAIConfigStore
import io.CustomerListDaoImpl
import localization.LocalizationDao
import app.localization.LocalizationDaoImpl
import macros.MacroDao
import macros.MacroDaoImpl
import app.db.MailReplyAddressDao_Impl
import obratia.ModuleViewDao
import obratia.ModuleViewDaoImpl
import app.notifications.NotificationPreferencesDao
import app.notifications.NotificationPreferencesDaoImpl
import pins.PinDao
import pins.PinDaoImpl
import portal.prefs.UserPreferenceDao
import portal.prefs.UserPreferenceDaoImpl
import app.rating3.RatingDaoImpl
import readreceipts.ThreadReadReceiptsDaoImpl
import app.restriction3.RestrictedExtensionDaoImpl
import app.data3.RoomFieldDao
import roomfield.RoomFieldStore
import app.selectedfield.SelectedFieldDao
import app.selectedfield.SelectedFieldDao_Impl
import app.snippets.db.SnippetDao_Impl
import app.remote.async.TagDao
import history.HistoryDaoImpl
import app.content.TaskDaoImpl
import app.data.dao.TeamDao
import app.templates.EmailTemplatesDaoImpl
import threadstate.ThreadStateDaoImpl
import ticket.count.TicketCountDaoImpl
import app.ticket.store.ApprovalDaoImpl
import app.ticket.store.TicketTemplateDao
import app.timezone.TimeZoneDaoImpl

/**
 * Each DAO is built at most once per database instance, on the first call to its accessor, and the
 * same object is returned on every later call. Nothing is built when the database is created, so
 * DAOs that are never used cost nothing.
 */
public class ZohoSupportRoomDB_Impl : ZohoSupportRoomDB() {
  /**
   * Kotlin's lazy without a mode argument is synchronized, so two threads calling the same
   * accessor at the same moment still share one instance. If the initializer throws, the exception
   * reaches the caller and the next call runs the initializer again.
   */
  private val roomFieldDao = lazy {
    // The DAO gets this database object rather than a copy of its state. The lazy wrapper means
    // this happens only on an accessor call, not while the property initializers of this class are
    // still running.
    RoomFieldDao(this@ZohoSupportRoomDB_Impl)
  }

  private val macroDao = lazy {
    MacroDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val approvalDao = lazy {
    ApprovalDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val ticketTemplateDao = lazy {
    TicketTemplateDao(this@ZohoSupportRoomDB_Impl)
  }

  private val tagDao = lazy {
    TagDao(this@ZohoSupportRoomDB_Impl)
  }

  private val eventDao = lazy {
    EventDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val emailTemplatesDao = lazy {
    EmailTemplatesDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val moduleViewDao = lazy {
    ModuleViewDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val agentDao = lazy {
    AgentDao(this@ZohoSupportRoomDB_Impl)
  }

  private val teamDao = lazy {
    TeamDao(this@ZohoSupportRoomDB_Impl)
  }

  private val threadReadReceiptsDao = lazy {
    ThreadReadReceiptsDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val localizationDao = lazy {
    LocalizationDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val timeZoneDao = lazy {
    TimeZoneDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val customFieldValueDao = lazy {
    CustomFieldValueDao(this@ZohoSupportRoomDB_Impl)
  }

  private val customModuleDao = lazy {
    CustomModuleDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val customModuleDataDao = lazy {
    CustomModuleDataDao(this@ZohoSupportRoomDB_Impl)
  }

  private val fieldLookupPropertyDao = lazy {
    FieldLookupPropertyDao(this@ZohoSupportRoomDB_Impl)
  }

  private val solraVelDao = lazy {
    SolraVelDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val relatedListItemDao = lazy {
    RelatedListItemDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val mailReplyAddressDao = lazy {
    MailReplyAddressDao_Impl(this@ZohoSupportRoomDB_Impl)
  }

  private val selectedFieldDao = lazy {
    SelectedFieldDao_Impl(this@ZohoSupportRoomDB_Impl)
  }

  private val snippetDao = lazy {
    SnippetDao_Impl(this@ZohoSupportRoomDB_Impl)
  }

  private val extensionDetailsDao = lazy {
    ExtensionDetailsDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val userPreferenceDao = lazy {
    UserPreferenceDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val pinDao = lazy {
    PinDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val moduleViewEntityMapperDao = lazy {
    ModuleViewEntityMapperDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val customerListDao = lazy {
    CustomerListDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val callDao = lazy {
    CallDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val activityDao = lazy {
    ActivityDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val taskDao = lazy {
    TaskDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val generativeAIConfigDao = lazy {
    GenerativeAIConfigDao(this@ZohoSupportRoomDB_Impl)
  }

  private val restrictedExtensionDao = lazy {
    RestrictedExtensionDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val historyDao = lazy {
    HistoryDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * This is the one field named as a mapper rather than a DAO. Its accessor returns it as
   * ArticleStore.
   */
  private val articleMapper = lazy {
    ArticleMapper(this@ZohoSupportRoomDB_Impl)
  }

  private val ratingDao = lazy {
    RatingDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val ticketCountDao = lazy {
    TicketCountDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val filterDao = lazy {
    FilterDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val fieldDao = lazy {
    FieldDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val fieldValueDao = lazy {
    FieldValueDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val threadStateDao = lazy {
    ThreadStateDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * Held as ItemDefaults but returned as ItemDefaultsStore. Callers only see the store type.
   */
  private val itemDefaults = lazy {
    ItemDefaults(this@ZohoSupportRoomDB_Impl)
  }

  private val zensaRioDao = lazy {
    ZensaRioDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val imBotDao = lazy {
    ImBotDao(this@ZohoSupportRoomDB_Impl)
  }

  private val departmentChannelMappingDao = lazy {
    DepartmentChannelMappingDao(this@ZohoSupportRoomDB_Impl)
  }

  private val contactMappingDao = lazy {
    ContactMappingDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  private val notificationPreferencesDao = lazy {
    NotificationPreferencesDaoImpl(this@ZohoSupportRoomDB_Impl)
  }

  /**
   * The accessor named dao serves roomFieldDao. It returns it as RoomFieldStore, so callers cannot
   * reach RoomFieldDao members except through that type.
   */
  public override fun dao(): RoomFieldStore = roomFieldDao.value

  public override fun macroDao(): MacroDao = macroDao.value

  public override fun relatedListItemDao(): RelatedListItemDao = relatedListItemDao.value

  /**
   * Unlike the interface-typed accessors, this one returns the concrete DAO class. Changing the
   * field to another class means this return type must change as well.
   */
  public override fun restrictedExtensionDao(): RestrictedExtensionDaoImpl =
      restrictedExtensionDao.value

  public override fun threadStateDao(): ThreadStateDaoImpl = threadStateDao.value

  public override fun snippetDao(): SnippetDao_Impl = snippetDao.value

  /**
   * An override may narrow the base declaration's return type but never widen it. Any type written
   * here must stay a subtype of the one declared in ZohoSupportRoomDB.
   */
  public override fun articleMapper(): ArticleStore = articleMapper.value

  public override fun selectedFieldDao(): SelectedFieldDao = selectedFieldDao.value

  public override fun tagDao(): TagDao = tagDao.value

  public override fun taskDao(): TaskDaoImpl = taskDao.value

  public override fun teamDao(): TeamDao = teamDao.value

  public override fun threadReadReceiptsDao(): ThreadReadReceiptsDaoImpl = threadReadReceiptsDao.value

  public override fun ticketCountDao(): TicketCountDaoImpl = ticketCountDao.value

  public override fun ticketTemplateDao(): TicketTemplateDao = ticketTemplateDao.value

  public override fun timeZoneDao(): TimeZoneDaoImpl = timeZoneDao.value

  public override fun userPreferenceDao(): UserPreferenceDao = userPreferenceDao.value

  public override fun agentDao(): AgentDao = agentDao.value

  public override fun approvalDao(): ApprovalDaoImpl = approvalDao.value

  public override fun callDao(): CallDaoImpl = callDao.value

  /**
   * As with dao(), the field's concrete class has to stay assignable to ItemDefaultsStore, or this
   * override no longer compiles.
   */
  public override fun itemDefaults(): ItemDefaultsStore = itemDefaults.value

  public override fun customFieldValueDao(): CustomFieldValueDao = customFieldValueDao.value

  public override fun customModuleDao(): CustomModuleDaoImpl = customModuleDao.value

  public override fun customModuleDataDao(): CustomModuleDataDao = customModuleDataDao.value

  public override fun customerListDao(): CustomerListDaoImpl = customerListDao.value

  public override fun emailTemplatesDao(): EmailTemplatesDaoImpl = emailTemplatesDao.value

  public override fun eventDao(): EventDaoImpl = eventDao.value

  public override fun extensionDetailsDao(): ExtensionDetailsDaoImpl = extensionDetailsDao.value

  public override fun fieldLookupPropertyDao(): FieldLookupPropertyDao = fieldLookupPropertyDao.value

  public override fun fieldValueDao(): FieldValueDao = fieldValueDao.value

  public override fun fieldDao(): FieldDaoImpl = fieldDao.value

  public override fun filterDao(): FilterDaoImpl = filterDao.value

  /**
   * The field holds GenerativeAIConfigDao but is exposed as GenerativeAIConfigStore, so callers
   * depend only on the store type.
   */
  public override
      fun generativeAIConfigDao(): GenerativeAIConfigStore = generativeAIConfigDao.value

  public override fun historyDao(): HistoryDaoImpl = historyDao.value

  /**
   * The field holds ImBotDao and this returns it as ImBotStore. Swapping the field's class keeps
   * callers working only if the new class is still an ImBotStore.
   */
  public override fun imBotDao(): ImBotStore = imBotDao.value

  public override fun zensaRioDao(): ZensaRioDaoImpl = zensaRioDao.value

  /**
   * The field holds DepartmentChannelMappingDao but callers see it as
   * DepartmentChannelMappingStore. Any replacement class must still be assignable to that type.
   */
  public override fun departmentChannelMappingDao(): DepartmentChannelMappingStore =
      departmentChannelMappingDao.value

  public override fun contactMappingDao(): ContactMappingDao = contactMappingDao.value

  public override fun localizationDao(): LocalizationDao = localizationDao.value

  public override fun mailReplyAddressDao(): MailReplyAddressDao_Impl = mailReplyAddressDao.value

  public override fun solraVelDao(): ModuleItemMappingDao = solraVelDao.value

  public override fun moduleViewEntityMapperDao(): ModuleViewEntityMapperDaoImpl =
      moduleViewEntityMapperDao.value

  public override fun moduleViewDao(): ModuleViewDao = moduleViewDao.value

  public override fun notificationPreferencesDao(): NotificationPreferencesDao =
      notificationPreferencesDao.value

  public override fun pinDao(): PinDao = pinDao.value

  public override fun ratingDao(): RatingDaoImpl = ratingDao.value

  /**
   * A new DAO here needs both a lazy field and an override, and the override must return that
   * field's value. Building a new object inside the accessor would hand out a fresh DAO on every
   * call.
   */
  public override fun activityDao(): ActivityDaoImpl = activityDao.value
}
