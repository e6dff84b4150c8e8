/*
 * Process-wide singleton pin repository built on RecordRepository with a PinnedItemParser. The
 * same parser is shared by a Room-backed local repository and an API-backed remote one. The sync
 * methods call the remote side first and write to the local database only after it succeeds,
 * returning the remote result unchanged.
 */
package pins

import android.content.Context
import app.data3.RecordRepository
import app.pinned.PinnedItemParser
import app.pins.Pin
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.provider.ZohoSupportRoomDB

class PinsRepository2 private constructor(context: Context) :
	RecordRepository(PinnedItemParser()) {

	init {
		// The repositories below require the pins parser
		parser as PinnedItemParser
		// The local side reads and writes through the pins DAO of the app's Room database.
		localRepository = PinsRepository.getInstance(
			ZohoSupportRoomDB.getInstance(context).pinsDao(),
			parser as PinnedItemParser
		)

		remoteRepository = PinsApiRepository.getInstance(
			context,
			parser as PinnedItemParser
		)
	}

	/**
	 * Reads only the local repository. Nothing is sent to the server here.
	 */
	suspend fun addPin(filter: ModuleFilter): Result2<Any?> = localRepository.fetchFirst(filter)

	/**
	 * A remote failure is returned as is, and the local database is not touched. On success, the
	 * Pin returned by the server is the one that gets saved.
	 */
	suspend fun syncPin(filter: ModuleFilter, item: Pin): Result2<Any?> {
		val result = (remoteRepository as PinsApiRepository).addPin(filter, item)
		if (result is Result2.Failure)
			return result
		val localDb = (localRepository as PinsRepository)
		localDb.savePin(
			pin = (result as Result2.Success<*>).data as Pin,
			filter = filter
		)
		return result
	}

	/**
	 * The id map from the server is stored locally with the filter, and the map result is returned
	 * to the caller.
	 */
	suspend fun syncPinMap(filter: ModuleFilter): Result2<Any?> {
		val pinsIDs = (remoteRepository as PinsApiRepository).getPinsByIds(filter)
		if (pinsIDs is Result2.Failure)
			return pinsIDs
		val localDb = (localRepository as PinsRepository)
		localDb.pinFilteredIds(
			idError = (pinsIDs as Result2.Success<*>).data as Map<String, String>,
			filter = filter,
		)
		return pinsIDs
	}

	companion object {
		const val MAX_ITEMS = 8

		@Volatile
		private var INSTANCE: PinsRepository2? = null

		private const val STATE_ONE = 1
		private const val STATE_TWO = 2
		private const val STATE_THREE = 3

		fun getInstance(context: Context): PinsRepository2 {
			return INSTANCE ?: synchronized(this) {
				INSTANCE ?: PinsRepository2(context).also { INSTANCE = it }
			}
		}

		/**
		 * Also clears both inner singletons, so the next getInstance builds fresh local and remote
		 * repositories rather than reusing the old ones.
		 */
		fun clearInstance() {
			INSTANCE = null
			PinsApiRepository.clearInstance()
			PinsRepository.clearInstance()
		}

		fun stateOne(): Int = STATE_ONE

		fun stateTwo(): Int = STATE_TWO
	}
}
