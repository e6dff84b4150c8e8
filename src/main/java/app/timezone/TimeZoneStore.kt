/*
 * Builds one shared time zone repository that wires the database's time zone DAO and a remote data
 * source, both reading records through the parser handed to the base class.
 */
package app.timezone

import android.content.Context
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB

/** The time zones: the server's list ([TimeZoneApiDataSource]) kept in TIME_ZONES ([TimeZoneRepository]). */
class TimeZoneStore private constructor(context: Context) : RecordRepository(TimeZoneParser()) {

    companion object {
        @Volatile
        private var instance: TimeZoneStore? = null

        /**
         * Double-checked locking on the volatile field; only the first caller's context builds the
         * store, and later contexts are ignored.
         */
        fun getInstance(context: Context): TimeZoneStore =
            instance ?: synchronized(this) { instance ?: TimeZoneStore(context).also { instance = it } }
    }

    init {
        // The casts hold because the base class was given a TimeZoneParser.
        localRepository = TimeZoneRepository.getInstance(ZohoSupportRoomDB.getInstance(context).timeZonesDao(), parser as TimeZoneParser)
        remoteRepository = TimeZoneApiDataSource.getInstance(context, parser as TimeZoneParser)
    }
}
