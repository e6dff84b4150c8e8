/*
 * Abstract RecordRepository base built without a parser. Its companion holds one shared instance,
 * and clear() drops that instance and resets the module factory and base repository caches.
 */
package app.custommodule

import app.customModule.CustomModuleBase
import app.customfield.data.BaseRepository
import app.data3.RecordRepository

abstract class BaseModuleManager protected constructor() :
    RecordRepository(null) {
    companion object {
        protected var instance: BaseModuleManager? = null

        fun clear() {
            instance = null
            CustomModuleBase.Factory.clear()
            BaseRepository.clear()
        }
    }
}
