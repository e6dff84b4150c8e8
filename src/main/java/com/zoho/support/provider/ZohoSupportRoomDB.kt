/*
 * Declares the Room database's DAO accessors and owns its single, lazily built instance.
 * getInstance uses double-checked locking on a volatile field and builds the database from the
 * application context on first use. The SQLCipher open helper, keyed with the stored passphrase,
 * is attached only when the data is flagged as encrypted. clearInstance closes and drops the
 * instance so the next access rebuilds it with the state current then. deleteOrganizationDetails
 * runs the deletes for a fixed list of tables in one transaction.
 */
package com.zoho.support.provider

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.ai.storage.MessageDao
import app.ai.storage.ThreadDao
import app.alnotor.ListSyncService
import app.alnotor.MetaService
import app.alnotor.UpdateService
import app.comments.remote.RemoteCommentApi
import app.content.ContentRepository
import app.customdata.AttachmentDataSource
import app.customdata.FileDataSource
import app.custom.CustomDataSource
import app.customdata.CommentDataSource
import app.customdata.MentionDataSource
import app.customdata.TaskDataSource
import app.database.DatabasePassphraseManager
import app.db.TicketDao
import app.fields2.FieldDao
import app.fieldvalue.ClientConfiguration
import app.filter4.AttachmentService
import app.mapping.RecordQuery
import app.notifications.NotificationPreferencesDao
import app.remote.async.AsyncRemoteApi
import app.restriction3.RestrictedExtensionDao
import app.selectedfield.SelectedFieldDao
import app.snippets.db.SnippetDao
import app.templates.EmailTemplatesDao
import app.ticket.store.TicketService
import event.dao.EventDao
import extensions.RecordStore
import io.CallDao
import macros.SessionService
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import pins.PinDao
import portal.prefs.UserPreferenceDao
import readreceipts.CaseDao

/**
 * The app's Room database, the file ZOHO_DESK. Its schema and DAO instances live in
 * ZohoSupportRoomDB_Impl, which Room finds by name. One instance serves the whole app; it is opened
 * with the stored passphrase once the data has been encrypted.
 */
abstract class ZohoSupportRoomDB : RoomDatabase() {

    /**
     * Room's generated subclass implements every abstract accessor; each one returns the type
     * declared here.
     */
    abstract fun supportedAIFeaturesDao(): ThreadDao

    abstract fun generativeAIConfigurationDao(): MessageDao

    abstract fun macroDao(): SessionService

    abstract fun pinsDao(): PinDao

    abstract fun snippetDao(): SnippetDao

    abstract fun botDao(): UpdateService

    abstract fun botChannelDao(): ListSyncService

    abstract fun botContactDao(): MetaService

    abstract fun getRecordQuery(): RecordQuery

    abstract fun fieldsDao(): FieldDao

    abstract fun moduleMappingDao(): MentionDataSource

    abstract fun customModuleDao(): AttachmentDataSource

    abstract fun customModuleDataDao(): FileDataSource

    abstract fun customButtonDao(): CustomDataSource

    abstract fun customFieldValueDao(): CommentDataSource

    abstract fun relatedListDao(): TaskDataSource

    abstract fun restrictedExtensionDao(): RestrictedExtensionDao

    abstract fun taskDao(): ContentRepository

    abstract fun filterDao(): AttachmentService

    abstract fun emailTemplatesDao(): EmailTemplatesDao

    abstract fun notificationPreferencesDao(): NotificationPreferencesDao

    abstract fun tagsDao(): AsyncRemoteApi

    abstract fun fieldValueDao(): ClientConfiguration

    abstract fun remoteCommentApi(): RemoteCommentApi

    abstract fun ticketDao(): TicketDao

    abstract fun contactDao(): TicketService

    abstract fun extensionsDao(): RecordStore

    abstract fun eventsDao(): EventDao

    abstract fun threadReadReceiptsDao(): CaseDao

    abstract fun userPreferenceDao(): UserPreferenceDao

    abstract fun selectedFieldDao(): SelectedFieldDao

    abstract fun callDao(): CallDao

    abstract fun agentDao(): agent.database.AgentDao

    abstract fun moduleViewDao(): obratia.ModuleViewDao

    /**
     * internal limits this accessor to callers in the same Kotlin module.
     */
    internal abstract fun localizationDao(): app.localization.LocalizationDaoImpl

    abstract fun botStatusDao(): app.alnotor.AttachmentService

    abstract fun teamsDao(): app.data.dao.TeamsDao

    abstract fun timeZonesDao(): app.timezone.TimeZoneDao

    abstract fun getApprovalDao(): app.ticket.store.ApprovalDao

    abstract fun customerListDao(): app.customers.list.CustomerListRepository

    /**
     * Removes the rows of the portals that [selection] picks (it names PORTALID, as the
     * OrganizationDetails delete that precedes this call does) from every table keyed by portal.
     */
    fun deleteOrganizationDetails(selection: String?, selectionArgs: Array<String>?) {
        // The writable handle is taken once and shared by all the deletes; runInTransaction
        // commits only if no delete throws, so a failure rolls back every table.
        val db = openHelper.writableDatabase
        runInTransaction(Runnable {
            for (table in PORTAL_TABLES) {
                // The same selection and arguments go to every table, so each table needs the
                // columns the selection names; a null selection deletes every row of every listed
                // table.
                db.delete(table, selection, selectionArgs)
            }
        })
    }

    companion object {
        /** The schema version; ZOHO_DESK is stamped with it when it is re-keyed. */
        const val version = 36

        /**
         * The file name Room opens, whether or not the file is encrypted.
         */
        private const val NAME = "ZOHO_DESK"

        /**
         * The tables that deleteOrganizationDetails clears; a portal-keyed table is cleared only
         * if its name appears here.
         */
        private val PORTAL_TABLES = arrayOf("TAGS", "AGENTS", "TEAMS", "AgentDepartmentMapping",
            "AgentChannelMapping", "TeamAgentMapping", "LocalizationStrings", "Snippets",
            "ExtensionsDetails", "UserPreference", "Pins", "Task", "GenerativeAIConfigurations",
            "RestrictedExtensionsMapping", "Filters", "Fields", "FieldValues")

        /**
         * Volatile makes a built instance visible to other threads on the unlocked first read in
         * getInstance.
         */
        @Volatile
        private var INSTANCE: ZohoSupportRoomDB? = null

        @JvmStatic
        fun getInstance(context: Context): ZohoSupportRoomDB =
            INSTANCE ?: synchronized(this) {
                // Second check under the lock: when two threads both saw null, only the first
                // builds, and the second reuses that instance.
                INSTANCE ?: build(context).also { INSTANCE = it }
            }

        /**
         * getDatabase and get are aliases that return the same instance as getInstance.
         */
        @JvmStatic
        fun getDatabase(context: Context): ZohoSupportRoomDB = getInstance(context)

        @JvmStatic
        fun get(context: Context): ZohoSupportRoomDB = getInstance(context)

        /**
         * True once an instance has been built and not cleared since; this check never builds one.
         */
        @JvmStatic
        fun isInitialized(): Boolean = INSTANCE != null

        /**
         * Closes the file (before it is re-keyed, moved or deleted); the next getInstance opens it
         * again with the passphrase stored then.
         */
        @JvmStatic
        fun clearInstance() {
            // Taking the same lock as getInstance ensures no new instance is built while the old
            // one is being closed.
            synchronized(this) {
                INSTANCE?.close()
                INSTANCE = null
            }
        }

        /**
         * release ignores its context; release and reset both do exactly what clearInstance does.
         */
        @JvmStatic
        fun release(context: Context) = clearInstance()

        @JvmStatic
        fun reset() = clearInstance()

        private fun build(context: Context): ZohoSupportRoomDB {
            // The application context keeps the long-lived singleton from holding on to an
            // activity.
            val builder = Room.databaseBuilder(context.applicationContext, ZohoSupportRoomDB::class.java, NAME)
            // The check runs on every build, so the instance must be cleared after the data is
            // encrypted before the SQLCipher helper is used.
            if (DatabasePassphraseManager.isDataEncrypted(context)) {
                // The stored passphrase, converted to bytes, becomes the key for SQLCipher's open
                // helper.
                builder.openHelperFactory(SupportOpenHelperFactory(DatabasePassphraseManager.getStoredPassphrase().toByteArray()))
            }
            return builder.build()
        }
    }
}
