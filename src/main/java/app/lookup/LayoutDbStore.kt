/*
 * Keeps lookup property records in the field lookup properties content provider table, scoped by
 * the filter's layoutName as LAYOUT_ID and orgId as PORTALID. saveRecords queries the matching
 * rows and passes the mapped list to the callback. invalidate deletes the same rows, and
 * transformReadList turns a list into insert operations applied as one batch. One shared instance
 * lives in the companion object.
 */
package app.lookup

import android.content.ContentProviderOperation
import android.content.Context
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.ResultCallback
import app.lookup2.LookupProp
import app.mapper.RecordMapper
import com.zoho.support.base.domain.model.ErrorCode
import app.lookup3.LookupMapper
import com.zoho.support.provider.SupportDatabaseContract
import sync.ProviderStore

class LayoutDbStore private constructor(context: Context?,
                                        mapper: RecordMapper?) :
    ProviderStore(context, mapper) {
    override fun loadRecords(callback: ResultCallback<Any?>, filter: TicketData) {
        TODO("Not yet implemented")
    }

    override fun saveRecords(callback: ResultCallback<Any?>, filter: TicketData) {
        try {
            // The cursor is closed by use even if mapping throws, and the unchecked cast means the
            // list's elements are not checked here.
            resolver.query(SupportDatabaseContract.FieldLookupPropertiesColumns.CONTENT_URI, null, "LAYOUT_ID =? AND PORTALID = ? ",
                arrayOf<String>(filter.layoutName, filter.orgId.toString()), null).use { cursor ->
                    val lookupPropList = source.listFromCursor(cursor, filter) as List<LookupProp?>
                    callback.onResult(lookupPropList)
                }

        } catch (e: Exception) {
            // Any exception from the query, the mapping or the callback's own onResult ends up
            // here as an UNSUCCESSFUL_DB_ACTION error.
            callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION))
            e.printStackTrace()
        }
    }


    override fun invalidate(filter: TicketData) {
        // This uses the same selection and arguments as the query in saveRecords, so it removes
        // exactly the rows that query returns.
        resolver.delete(SupportDatabaseContract.FieldLookupPropertiesColumns.CONTENT_URI, "LAYOUT_ID =? AND PORTALID = ? ",
            arrayOf<String>(filter.layoutName, filter.orgId.toString()))

    }

    override fun transformRead(r: Any?, filter: TicketData?): Any? {
        TODO("Not yet implemented")
    }

    override fun transformReadList(
        l: List<*>?, filter: TicketData?): List<*>? {
        val listOfOperations = ArrayList<ContentProviderOperation>()
        // A null or empty list produces no operations, but applyBatch is still called with the
        // empty list.
        if (l != null && !l.isEmpty()) {
            for (lookupProp in l) {
                val builder = ContentProviderOperation.newInsert(SupportDatabaseContract.FieldLookupPropertiesColumns.CONTENT_URI)
                builder.withValues(source.toContentValues(lookupProp, filter))
                listOfOperations.add(builder.build())
            }
        }
        applyBatch(listOfOperations)
        // The input list is returned as given, whatever the batch did.
        return l
    }

    override fun transformWriteList(
        l: List<*>?, filter: TicketData?): List<*>? {
        TODO("Not yet implemented")
    }


    override fun loadAll(callback: ResultCallback<Any?>?) {
    }

    override fun transformWrite(r: Any?, filter: TicketData?): Any? {
        TODO("Not yet implemented")
    }



    companion object {
        var instance: LayoutDbStore? = null
        /**
         * Only the first call creates the store, so context and parser are used only then, and
         * later calls return that instance.
         */
        fun getOrCreate(context: Context, parser: LookupMapper): LayoutDbStore? {
            if (instance == null) {
                instance = LayoutDbStore(context, parser)
            }
            return instance
        }

    }
}
