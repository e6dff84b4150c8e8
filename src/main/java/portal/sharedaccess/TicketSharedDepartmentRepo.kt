/*
 * Stores and reads the other departments a ticket is shared with, as one row per shared
 * department, and keeps the IS_TICKET_SHARED flag on the ticket's record row in step.
 * saveSharedDepartments replaces the ticket's rows: it deletes the existing ones, inserts the new
 * list and sets the flag to 1. For a null or empty list it only deletes and sets the flag to 0.
 * getSharedDepartments turns the stored rows back into SelectionGroup objects for a callback.
 * getInstance keeps the first instance and resolver.
 */
package portal.sharedaccess

import android.content.ContentResolver
import android.content.ContentValues
import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.sharing.SelectionGroup
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.provider.SupportDatabaseContract.SharedTicketDetailsColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordDataColumns

class TicketSharedDepartmentRepo private constructor(private val resolver: ContentResolver) {

    companion object {
        private var cachedInstance: TicketSharedDepartmentRepo? = null
        private var contentResolver: ContentResolver? = null

        fun getInstance(contentResolver: ContentResolver): TicketSharedDepartmentRepo {
            if (cachedInstance == null) {
                cachedInstance = TicketSharedDepartmentRepo(contentResolver)
                this.contentResolver = contentResolver
            }
            return cachedInstance!!
        }

    }

    /**
     * Deletes by portal and case only, so the shared rows for that ticket go regardless of
     * department.
     */
    private fun deleteSharedDepartments(portalId: String,caseId: String,departmentId: String){
        resolver.delete(SharedTicketDetailsColumns.CONTENT_URI,"PORTALID = ?  AND CASEID = ? ", arrayOf(portalId,caseId))
    }

    /**
     * Answers with a list, which is empty when nothing is stored. A database exception is reported
     * through onError as UNSUCCESSFUL_DB_ACTION.
     */
    fun getSharedDepartments(portalId: String,caseId: String,callback: NoOpCallback){
        try {
            val list= arrayListOf<SelectionGroup>()
            var selectionGroup = SelectionGroup()
            val uri= SharedTicketDetailsColumns.CONTENT_URI
            val colums= arrayOf("SHARED_DEPARTMENT_ID", "SHARED_ACCESS_TYPE")
            val longId= arrayOf(portalId,caseId)
            val cursor= resolver.query(uri,colums,null,longId,"_id")
            cursor?.use {
                if (it.count != 0) {
                    while (it.moveToNext()) {
                        // A fresh SelectionGroup per row keeps the list entries from sharing one
                        // object.
                        selectionGroup = SelectionGroup()
                            selectionGroup.name =it.getString( it.getColumnIndex("SHARED_DEPARTMENT_NAME"))
                            selectionGroup.id =it.getString(it.getColumnIndex("SHARED_DEPARTMENT_ID"))
                            selectionGroup.accessType =it.getString( it.getColumnIndex("SHARED_ACCESS_TYPE"))
                            list.add(selectionGroup)
                    }
                    it.close()
                    callback.onResult(list)
                    return
                }
            }
            callback.onResult(list)
        }
        catch (e : Exception){
            callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION))

        }

    }

    fun saveSharedDepartments(portalId: String, caseId: String, departmentId: String, list: List<SelectionGroup>?){
        try {
            // Null and empty lists are handled the same way: the ticket is unshared by clearing
            // its rows and setting the flag to 0.
            if(list==null||list.size==0){
                deleteSharedDepartments(portalId, caseId, departmentId)
                var contentValues= ContentValues()
                contentValues.put("IS_TICKET_SHARED", 0)
                resolver.update(SupportRecordDataColumns.RECORD_DATA_URI, contentValues, "PORTALID = ?  AND CASEID = ? AND DEPARTMENTID = ?", arrayOf(portalId, caseId, departmentId))
                return
            }
            deleteSharedDepartments(portalId, caseId, departmentId)
            // Each group adds one row with its id and access type. The flag update repeats once
            // per group with the same result, so two groups give two inserts and two updates.
            list.forEach { group ->
                var contentValues= ContentValues()
                contentValues.put("PORTALID", portalId)
                contentValues.put("DEPARTMENTID", departmentId)
                contentValues.put("CASEID", caseId)
                contentValues.put("SHARED_DEPARTMENT_ID", group.id)
                contentValues.put("SHARED_ACCESS_TYPE", group.accessType)
                resolver.insert(SharedTicketDetailsColumns.CONTENT_URI, contentValues)

                contentValues = ContentValues()
                contentValues.put("IS_TICKET_SHARED", 1)
                resolver.update(SupportRecordDataColumns.RECORD_DATA_URI, contentValues, "PORTALID = ? AND CASEID = ? AND DEPARTMENTID = ?", arrayOf(portalId, caseId, departmentId))
            }
        }
        catch (e: Exception) { }
    }
}
