/*
 * Holds the single repository for related list items. Init attaches a local repository over the
 * Room related-list DAO and a remote lookup service, both fed the one RelatedListParser given to
 * the superclass. getInstance creates it at most once per clear(), and clear() also resets the
 * lookup service and repository singletons.
 */
package app.custommodule

import android.content.Context
import app.customModule.RelatedListLookupService
import app.customfield.data.RelatedListRepository
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB
import data.json.RelatedListParser

class RelatedListItemManager private constructor(context: Context) : RecordRepository(RelatedListParser()) {
    init {
        parser as RelatedListParser
        localRepository = RelatedListRepository.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).relatedListDao(),
            parser
        )
        remoteRepository = RelatedListLookupService.getInstance(context, parser)
    }

    companion object {
        @Volatile
        private var instance: RelatedListItemManager? = null

        fun getInstance(context: Context): RelatedListItemManager {
            return instance ?: synchronized(this) {
                instance ?: RelatedListItemManager(context).also { instance = it }
            }
        }

        fun clear() {
            instance = null
            RelatedListLookupService.clearInstance()
            RelatedListRepository.clearInstance()
        }
    }
}
