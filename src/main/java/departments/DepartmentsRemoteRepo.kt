/*
 * Fetches departments from the remote API and parses the response with the DepartmentParser held
 * as `source`. Only saveRecords does work: it builds query options, calls the API with the
 * portal's orgId, and reports the parsed result or UNKNOWN_ERROR to the callback. A string-set
 * preference keyed by orgId carries associated department ids between the two fetch modes. One
 * shared instance is kept in the companion object.
 */
package departments

import android.content.Context
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.ResultCallback
import app.mapper.RecordMapper
import app.selectable.LanguageOption
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.departments.domain.parser.DepartmentParser
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.isNullOrEmpty
import sync.CachedStore

class DepartmentsRemoteRepo(context: Context, parser: RecordMapper) :
    CachedStore(parser) {
    override fun saveRecords(callback: ResultCallback<Any?>, filter: TicketData) {
        try {
            // With isEnabled false the "myDepartments" module is fetched without paging; with true
            // it switches to "departments" and pages from filter.status, 25 at a time.
            val options = HashMap<String, String>()
            options["isEnabled"] = "true"
            var module = "myDepartments"
            if (filter.isEnabled) {
                options["from"] = filter.status.toString()
                options["limit"] = 25.toString()
                module = "departments"
            }
            // The search text is wrapped in asterisks, so "hr" becomes "*hr*"; an empty subject
            // adds no search.
            if (filter.subject != null) {
                if (filter.subject.length > 0) {
                    options["searchStr"] = "*" + filter.subject + "*"
                }
            }
            val url = ZDeskAPIHandler.buildUrlWithParams(
                32, ApiRequest(module = module), options)
            val response = ApiClient.getWithOrgId(url, filter.orgId.toString())
            // A null or empty response is reported as UNKNOWN_ERROR without parsing.
            if (!response.isNullOrEmpty()) {
                var associatedDepartmentIds = mutableSetOf<String>()
                // In paged mode the stored set for this org is read; if it is absent, the !!
                // throws and the catch below reports UNKNOWN_ERROR.
                if (filter.isEnabled) {
                    associatedDepartmentIds = AppUtils.getStringSetPref("associatedDepartmentIds_${filter.orgId}")!! as MutableSet<String>
                }
                val result = (source as DepartmentParser).parseDepartments(filter, response!!, associatedDepartmentIds)
                // In myDepartments mode the set given to the parser, as it stands after parsing,
                // is saved under the same org key that paged mode reads.
                if (!filter.isEnabled) {
                    AppUtils.setStringSet(
                        "associatedDepartmentIds_${filter.orgId}",
                        associatedDepartmentIds
                    )
                }
                callback.onResult(result)
            } else {
                callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
            }
        } catch (e: java.lang.Exception) {
            // This also catches exceptions thrown by callback.onResult, and the exception is not
            // logged.
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }



    override fun invalidate(filter: TicketData?) {
        TODO("Not yet implemented")
    }

    override fun transformRead(CardInput: Any?, filter: TicketData?): Any {
        val cardAsType = CardInput as LanguageOption?
        return updateDepartment(cardAsType, filter)
    }


    override fun transformWrite(CardInput: Any?, filter: TicketData?): Any {
        val cardAsType = CardInput as LanguageOption?
        return insertDepartment(cardAsType, filter)
    }

    override fun loadRecords(callback: ResultCallback<Any?>?, filter: TicketData?) {
        TODO("Not yet implemented")
    }


    fun updateDepartment(department: LanguageOption?, filter: TicketData?): LanguageOption {
        TODO("Not yet implemented")
    }
    fun insertDepartment(department: LanguageOption?, filter: TicketData?): LanguageOption {
        TODO("Not yet implemented")
    }


    companion object {
        @Volatile
        private var instance: DepartmentsRemoteRepo? = null

        // This function is used to get the singleton instance of the repository
        fun getInstance(context: Context, parser: DepartmentParser): DepartmentsRemoteRepo {
            // If instance is null, create a new one, otherwise return the existing one
            if (instance == null) {
                // Only the first call's parser is used; later calls return that instance and
                // ignore their arguments.
                instance = DepartmentsRemoteRepo(context, parser)
            }
            return instance!!
        }
    }


}
