/*
 * Caches shared-access permissions per portal in a content provider table, storing each permission
 * as one row of portal id, access type, option name and string value. saveSharedAccessDetails
 * flattens the SharedAccessDetails values of a map into insert operations via addOperations and
 * buildInsertOperation, then applies them in one batch. loadSharedAccessDetails reads the rows for
 * one portal and access type and folds them back into a single SharedAccessDetails. Loading
 * matches on exactly the option strings that addOperations writes, so both sides must change
 * together. One instance is shared through getInstance.
 */
package portal.sharedaccess

import android.content.ContentProviderOperation
import android.content.ContentResolver
import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.sharing.SharedAccessDetails
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.provider.SupportDatabaseContract.SharedAccessDetailsColumns

class SharedAccessLocalRepo private constructor(private val resolver: ContentResolver) {


    companion object {
        private var cachedInstance: SharedAccessLocalRepo? = null
        private var contentResolver: ContentResolver? = null

        /**
         * The first resolver passed is kept. Later calls return the cached instance and ignore
         * their argument. The companion's contentResolver is only recorded, while the instance
         * queries through its own resolver.
         */
        fun getInstance(contentResolver: ContentResolver): SharedAccessLocalRepo {
            if (cachedInstance == null) {
                cachedInstance = SharedAccessLocalRepo(contentResolver)
                this.contentResolver = contentResolver
            }
            return cachedInstance!!
        }

    }

    private fun buildInsertOperation(portalId: String,sharedAcessType:String,option:String,access:String): ContentProviderOperation {
        val builder =
            ContentProviderOperation.newInsert(SharedAccessDetailsColumns.CONTENT_URI)
        builder.withValue("PORTALID", portalId)
        builder.withValue("ACCESSTYPE", sharedAcessType)
        builder.withValue("OPTION", option)
        builder.withValue("ACCESS", access)
        return builder.build()
    }

    /**
     * Adds 13 rows for the given access type, or none when the map has no non-null entry for it. A
     * non-null value that is not a SharedAccessDetails throws ClassCastException. Values are
     * stored through toString, so flags become "true" or "false".
     */
    private fun addOperations(portalId:String,sharedAccessDetailsMap: HashMap<String, Any?>,sharedAccessType:String,list:ArrayList<ContentProviderOperation>)
    {
        if(sharedAccessDetailsMap[sharedAccessType]!=null) {
            val sharedAccessDetails =sharedAccessDetailsMap[sharedAccessType] as SharedAccessDetails
            list.add(buildInsertOperation(portalId, sharedAccessType, "forwardReply", sharedAccessDetails.forwardReply.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "move", sharedAccessDetails.move.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "markSpam", sharedAccessDetails.markSpam.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "delete", sharedAccessDetails.delete.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "unWritableProperties", sharedAccessDetails.unWritableProperties.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "unWritableSubEntities", sharedAccessDetails.unWritableSubEntities.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "readableSubEntities", sharedAccessDetails.readableSubEntities.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "unReadableProperties", sharedAccessDetails.unReadableProperties.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "publicComment", sharedAccessDetails.publicComment.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "sendReply", sharedAccessDetails.sendReply.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "split", sharedAccessDetails.split.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "merge", sharedAccessDetails.merge.toString()))
            list.add(buildInsertOperation(portalId, sharedAccessType, "printThread", sharedAccessDetails.printThread.toString()))
        }
    }

    /**
     * Reports null when no rows match, which the caller reads as nothing cached. Any exception
     * while querying or reading goes to onError with UNKNOWN_ERROR.
     */
    fun loadSharedAccessDetails(portalId: String,sharedAcessType:String, callback: NoOpCallback){
        val uri = SharedAccessDetailsColumns.CONTENT_URI
        val selectionArgs= arrayOf(portalId,sharedAcessType)
        val selection = "PORTALID = ? AND ACCESSTYPE = ?"
        val cursor = resolver.query(uri, null, selection, selectionArgs, null)
        try {
            cursor?.let {
                if (it.count != 0) {
                    // Options with no row keep these defaults: false for flags, and null for the
                    // property and sub-entity strings.
                    var forwardReply: Boolean = false
                    var move: Boolean = false
                    var markSpam: Boolean = false
                    var delete: Boolean = false
                    var unWritableProperties: String? = null
                    var split: Boolean = false
                    var readableSubEntities: String? = null
                    var merge: Boolean = false
                    var unReadableProperties: String? = null
                    var printThread: Boolean = false
                    var publicComment: Boolean = false
                    var sendReply: Boolean = false
                    var unWritableSubEntities: String? = null

                    // Rows with a null or unknown OPTION are skipped. A flag is true only when
                    // ACCESS is exactly "true", so a null ACCESS reads as false. If an option
                    // appears twice, the row read last wins.
                    while(it.moveToNext()) {
                        val option= it.getString(it.getColumnIndex("OPTION"))
                        val access= it.getString(it.getColumnIndex("ACCESS"))
                        option?.let {
                            when(option){
                                "publicComment"->publicComment=access.equals("true")
                                "delete"->delete=access.equals("true")
                                "unReadableProperties"->unReadableProperties=access
                                "printThread"->printThread=access.equals("true")
                                "forwardReply"->forwardReply=access.equals("true")
                                "move"->move=access.equals("true")
                                "sendReply"->sendReply=access.equals("true")
                                "merge"->merge=access.equals("true")
                                "split"->split=access.equals("true")
                                "markSpam"->markSpam=access.equals("true")
                                "readableSubEntities"->readableSubEntities=access
                                "unWritableProperties"->unWritableProperties=access
                                "unWritableSubEntities"->unWritableSubEntities=access
                            }

                        }
                    }

                    // The fourth constructor argument is passed as false, and addOperations writes
                    // no option row that could supply it.
                    val sharedAccessDetails= SharedAccessDetails(forwardReply, move, markSpam,false, delete, unWritableProperties, split, readableSubEntities, merge, unReadableProperties, printThread, publicComment, sendReply, unWritableSubEntities)
                    callback.onResult(sharedAccessDetails)
                    // Returning here skips the null result below, and the finally block still
                    // closes the cursor.
                    return

                }
            }
            callback.onResult(null)
        }
        catch (e:Exception){
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))

        }
        finally {
            cursor?.close()
        }

    }

    /**
     * Writes up to 39 rows. A map holding only READ_ONLY yields 13 inserts, and one holding all
     * three types yields 39. Failures from applyBatch are not caught here and reach the caller.
     */
    fun saveSharedAccessDetails(portalId:String,sharedAccessDetailsMap: HashMap<String, Any?>){
        val list= arrayListOf<ContentProviderOperation>()
        addOperations(portalId,sharedAccessDetailsMap, "RESTRICTED_ACCESS", list)
        addOperations(portalId,sharedAccessDetailsMap, "READ_ONLY", list)
        addOperations(portalId,sharedAccessDetailsMap, "READ_WRITE", list)
        resolver.applyBatch("com.zoho.support",list)
    }
}
