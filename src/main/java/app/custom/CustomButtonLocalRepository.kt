/*
 * Keeps custom button data in local storage by passing calls on to a CustomDataSource, and is
 * shared as one instance per process. updateCase turns null lists into empty ones before calling
 * syncCustomData. addComment reads buttons with their functions for a layout id, using "0" when no
 * id is given. Callers get it through getInstance, and later calls return the cached instance and
 * ignore the data source passed in until clearInstance resets it.
 */
package app.custom

import app.custom.model.CustomButtonMapper
import app.custom.model.CustomButtons
import app.custom.model.CustomFunction

class CustomButtonLocalRepository(private val customButtonDao: CustomDataSource):
    CaseRemoteApi {

    companion object {
        /**
         * Volatile makes a newly published instance visible to other threads, so the check outside
         * the lock can skip locking once the instance exists.
         */
        @Volatile private var INSTANCE: CustomButtonLocalRepository? = null

        @JvmStatic
        fun getInstance(customButtonDao: CustomDataSource): CustomButtonLocalRepository {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two repositories.
                INSTANCE ?: CustomButtonLocalRepository(customButtonDao).also { INSTANCE = it }
            }
        }

        fun clearInstance() {
            INSTANCE = null
        }
    }

    override suspend fun updateCase(
        departmentId: String,
        orgId: String,
        location: String,
        module: String,
        buttons: List<CustomButtons>?,
        functions: List<CustomFunction>?,
        mappers: List<CustomButtonMapper>?,
    ) {
        // Null lists become empty lists, so syncCustomData always receives lists. Note that the
        // data source takes functions and mappers before buttons.
        customButtonDao.syncCustomData(departmentId, orgId, location, module, functions ?: emptyList(), mappers ?: emptyList(), buttons ?: emptyList())
    }

    override suspend fun addComment(
        departmentId: String,
        orgId: String,
        location: String,
        module: String,
        buttonId: String?,
    ): Any {
        // A null buttonId reads layout "0", which is the id the combined repository gives to
        // buttons with no layouts. A null result becomes an empty list, so callers never get null.
        return customButtonDao.fetchButtonsWithFunctions(departmentId, orgId, location, module, buttonId ?: "0") ?: emptyList<Any>()
    }
}
