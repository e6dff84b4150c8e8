/*
 * Creates or updates a saved filter. buildCriteria turns the chosen field values into a JSON
 * criteria object, which is stored as a string in a Filters record and sent to FiltersRepository.
 * On Success, toFilterModel converts the saved record into a FilterListItem for the response;
 * otherwise the Failure is returned as is.
 */
package app.filter.usecase

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.filter4.Filters
import app.filter4.FiltersRepository
import app.filters.FilterListItem
import app.layout.fielditems.FilterFieldsItem
import org.json.JSONArray
import org.json.JSONObject
import usecase.UseCase
import java.util.Locale

class SaveFilter(val filtersRepository: FiltersRepository) : UseCase()  {

    data class SaveRequest(val filter: ModuleFilter, val fields: List<FilterFieldsItem>, val filterName: String?) : UseCase.RequestValues
    data class ResponseValue(val filter: FilterListItem): UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result<Any?> {
        return saveFilter(requestValues as SaveRequest)
    }

    protected suspend fun saveFilter(request: SaveRequest): Result<Any?> {
        // A null filterName becomes an empty string, both in the record and in buildCriteria,
        // where it leaves the name key out. ownerId is also passed to buildCriteria as its
        // departmentId.
        val filter = Filters(request.filter.recordId.toString(), request.filter.ownerId.toString(), request.filter.moduleName, request.filter.modifiedAt.toString(), request.filterName ?: "",1, buildCriteria(request.fields, request.filterName ?: "", request.filter.moduleName, request.filter.ownerId).toString())
        // A modifiedAt of exactly 0L routes to loadDetails; any other value routes to
        // fetchDetails.
        val saveFilterResults = when ( request.filter.modifiedAt == 0L ) {
            true ->  filtersRepository.loadDetails(filter, request.filter)
            false -> filtersRepository.fetchDetails(filter, request.filter)
        }
        if ( saveFilterResults is Result.Success ) {
            return Result.Success(ResponseValue(filtersRepository.toFilterModel(saveFilterResults.data as Filters)))
        } else {
            return saveFilterResults as Result.Failure
        }
    }

    /**
     * Builds JSON shaped as {department, name?, moduleMapping:{primaryModule:{apiName}},
     * criteria:{criteriaFields:[...]}}. Module names are lowercased with Locale.ENGLISH so the
     * result does not depend on the device locale.
     */
    fun buildCriteria(fields: List<FilterFieldsItem>, filterName: String, module: String, departmentId: Long):  JSONObject {
        val mainCriteriaJson = JSONObject()
        // A departmentId of 0 becomes the literal allDepartment; any other value is sent as text,
        // e.g. 42 gives "42".
        if ( departmentId != 0L ) {
            mainCriteriaJson.put("department", departmentId.toString())
        } else {
            mainCriteriaJson.put("department", "allDepartment")
        }
        if ( filterName.isNotEmpty() ) {
            mainCriteriaJson.put("name", filterName)
        }
        val moduleMappingJson = JSONObject()
        val moduleMappingPrimaryJson = JSONObject()
        moduleMappingPrimaryJson.put("apiName", module.lowercase(Locale.ENGLISH))
        moduleMappingJson.put("primaryModule", moduleMappingPrimaryJson)

        mainCriteriaJson.put("moduleMapping", moduleMappingJson)
        val criteriaFieldsJson = JSONObject()
        val criteriaFields = JSONArray()
        fields.forEach { filterField ->
            if ( filterField.values.isNotEmpty() ) {
                val criterializedFieldJson = JSONObject()
                // Every included field uses the condition is. All its values go into one primitive
                // array, e.g. keys a and b give primitive [{key:a},{key:b}].
                criterializedFieldJson.put("condition", "is")
                val fieldJson = JSONObject()
                fieldJson.put("apiName", filterField.apiName)
                fieldJson.put("module", module.lowercase(Locale.ENGLISH))

                criterializedFieldJson.put("field", fieldJson)

                val valueJson = JSONObject()
                valueJson.put("type", "primitive")
                val primitivesArray = JSONArray()
                filterField.values.forEach {
                    val valueMapJson = JSONObject()
                    valueMapJson.put("key", it.key)
                    primitivesArray.put(valueMapJson)
                }
                valueJson.put("primitive", primitivesArray)

                criterializedFieldJson.put("value", valueJson)

                criteriaFields.put(criterializedFieldJson)
            }
        }
        criteriaFieldsJson.put("criteriaFields", criteriaFields)
        mainCriteriaJson.put("criteria", criteriaFieldsJson)

        return mainCriteriaJson
    }

}
