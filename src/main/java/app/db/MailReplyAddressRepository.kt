package app.db

import android.content.Context
import com.zoho.support.provider.ZohoSupportRoomDB
import app.data3.RecordRepository

/**
 * Repository class for managing mail reply addresses.
 * Method logic in [RecordRepository], exposes use cases, to interact with local and remote repositories to manage Mailreplyaddress data interactions.
 */
class MailReplyAddressRepository private constructor(
    context: Context
) : RecordRepository(MailReplyAddressParser()) {

    companion object {
        @Volatile
        private var instance: MailReplyAddressRepository? = null

        /** Retrieves the singleton instance of MailReplyAddressRepository.
         *
         * @param context The context.
         * @return The singleton instance of MailReplyAddressRepository.
         */
        fun getInstance(context: Context): MailReplyAddressRepository {
            return instance ?: synchronized(this) {
                instance ?: MailReplyAddressRepository(context).also {
                    instance = it
                }
            }
        }

        /** If the instance is no longer needed, call this method to clear the singleton
         * This ensures that any stale instance is removed */
        fun clearInstance() {
            // The local and remote singletons are cleared too. Their getInstance ignores new
            // arguments, so otherwise the next repository would reuse the old dao and context.
            instance = null
            MailReplyAddressLocalRepository.clearInstance()
            MailReplyAddressRemoteRepository.clearInstance()
        }
    }

    val useCase: MailReplyAddressSearcher

    init {
        // Smart-casts parser to MailReplyAddressParser for the getInstance calls below.
        parser as MailReplyAddressParser

        // Initialize local repository for database interactions
        this.localRepository = MailReplyAddressLocalRepository.getInstance(
            dao = ZohoSupportRoomDB.getInstance(context).ticketDao(),
            parser = parser,
        )

        // Initialize remote repository for API communication
        this.remoteRepository = MailReplyAddressRemoteRepository.getInstance(
            context = context,
            parser = parser,
        )

        // Must follow the localRepository assignment. The cast holds because that field was just
        // set from MailReplyAddressLocalRepository.getInstance.
        this.useCase = MailReplyAddressSearcher(localRepository as MailReplyAddressLocalRepository)
    }
}
