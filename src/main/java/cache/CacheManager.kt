/*
 * Gathers the teardown calls of the app's singleton data holders behind one static entry point, so
 * a single call resets all of them. clearAll keeps no state of its own and returns nothing. A
 * holder that is not listed here is not reset by it. So a new singleton that must not outlive the
 * databases needs its own call added to the list.
 */
package cache

import agent.database.AgentsRepository
import ai.chat.AiRepository
import ai.chat.SupportedFeaturesRepository
import app.comments.remote.ModuleViewRepository
import app.content.TaskRepository
import app.custom.CustomButtonRepository
import app.custommodule.CustomFieldValueManager
import app.custommodule.CustomModuleDataManager
import app.custommodule.CustomModuleManager
import app.custommodule.RelatedListItemManager
import app.custommodule.ModuleMappingManager
import app.data.RecordDaoImpl
import app.data.dao.TeamsRepository
import app.data2.CachedRemoteSource
import app.db.MailReplyAddressRepository
import app.fields2.FieldsRepository
import app.fieldvalue.FieldValuesRepository
import app.filter4.FiltersRepository
import app.local.ExtensionsRepository
import app.localization.LocalizationRepository2
import app.notifications.NotificationPreferencesRepository2
import app.remote.async.TagsRepository
import app.repository.SnippetRepositoryImpl
import app.restriction4.AttachmentRestrictionsDb
import app.sync.ticket.HistoryRepositoryImpl
import app.templates.TemplateRepositoryManager
import app.ticket.store.ApprovalRepo
import app.ticket.store.TicketTemplateRepository
import app.ticket4.TicketCountRepository
import app.timezone.TimeZoneApiDataSource
import app.timezone.TimeZoneRepository
import app.validation.ContentSecurityRepository
import dordedex.SelectedFieldRepo
import event.dao.EventsRepository
import io.CallsRepository
import macros.MacroRepository2
import obratia.ModuleViewsManager
import pins.PinsRepository2
import readreceipts.ThreadReadReceiptsRepo
import repository.SnippetsRepository
import ticket.count.TicketCountRepositoryImpl
import userpreferences.UserPreferencesRepo

/**
 * The repositories' singletons, which hold the app database's DAOs with their local and remote parts. When the
 * databases are deleted (the last portal's data on sign-out), clearAll drops them all, so that the next use builds
 * them on the database that is open then and no signed-in user's data outlives the user.
 */
object CacheManager {

    /**
     * Lets Java callers write CacheManager.clearAll() as a static call instead of going through
     * the object's INSTANCE.
     */
    @JvmStatic
    fun clearAll() {
        // The calls run one after another on the caller's thread with nothing catching errors. An
        // exception thrown by any holder stops every call after it, and those holders keep their
        // state.
        ExtensionsRepository.clearAll()
        AgentsRepository.reset()
        UserPreferencesRepo.clearInstance()
        SupportedFeaturesRepository.reset()
        AiRepository.reset()
        MacroRepository2.reset()
        PinsRepository2.clearInstance()
        SnippetsRepository.clearInstance()
        ModuleMappingManager.clear()
        CustomModuleManager.clear()
        CustomFieldValueManager.clear()
        CustomModuleDataManager.clear()
        RelatedListItemManager.clear()
        TaskRepository.clearInstance()
        FiltersRepository.clearInstance()
        NotificationPreferencesRepository2.clearInstance()
        LocalizationRepository2.clearInstance()
        TagsRepository.clearInstance()
        MailReplyAddressRepository.clearInstance()
        ApprovalRepo.reset()
        TicketTemplateRepository.clearInstance()
        ThreadReadReceiptsRepo.clear()
        ModuleViewsManager.clear()
        FieldsRepository.clearInstances()
        FieldValuesRepository.clearInstances()
        AttachmentRestrictionsDb.clearInstances()
        TemplateRepositoryManager.clearInstances()
        EventsRepository.clearInstances()
        SelectedFieldRepo.clearInstances()
        CallsRepository.clearInstances()
        // The listed holders use different method names (clear, clearInstance, clearInstances,
        // reset). Each name is the one that holder exposes, so a new entry must use its holder's
        // own method.
        RecordDaoImpl.clear()
        HistoryRepositoryImpl.reset()
        TicketCountRepositoryImpl.clearInstance()
        TicketCountRepository.clearInstance()
        CustomButtonRepository.clearInstances()
        ContentSecurityRepository.clearInstances()
        TeamsRepository.clearInstance()
        TimeZoneRepository.clearInstance()
        TimeZoneApiDataSource.clearInstance()
        SnippetRepositoryImpl.reset()
        ModuleViewRepository.reset()
        // Last of the sequence. Nothing here rebuilds any holder.
        CachedRemoteSource.reset()
    }
}
