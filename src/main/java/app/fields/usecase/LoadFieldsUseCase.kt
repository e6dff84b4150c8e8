/*
 * Builds the list of FilterFieldsItem entries offered for filtering a module's fields.
 * executeUseCase sets the filter's flags and answers the ACTIVITY module from a fixed list without
 * calling the repository. For other modules it reads the local copy, and it falls back to
 * loadFields when refresh is set or the local read yields no Fields. loadFields calls
 * refreshItems, and mapFieldEntities keeps only the id, API name, display name and converted type
 * of each record.
 */
package app.fields.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.fields2.Fields
import app.fields2.FieldsRepository
import app.layout.fielditems.FilterFieldsItem
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import usecase.UseCase

class LoadFieldsUseCase(
    private val fieldsRepository: FieldsRepository
) : UseCase() {

    /**
     * Throws if requestValues is not a RequestValue.
     */
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<UseCase.ResponseValue> {
        val values = requestValues as RequestValue
        // apply returns the same filter object, so the cleared and added flags stay on the
        // request's own filter and are not applied to a copy.
        val filter = values.filter.apply {
            resetFlags()
            addFlags(1)
        }
        // This check comes before refresh is read, so activity fields are never fetched from or
        // read from the repository.
        if(filter.module == Module.ACTIVITY)
            return Result2.Success(ResponseValue(createActivityFields(filter)))

        val result = if (values.refresh)
            loadFields(filter)
        else {
            // Only a successful read holding at least one Fields element is mapped. An empty read
            // triggers loadFields, while a Failure is returned with no remote attempt.
            when (val localList = fieldsRepository.readLocal(filter)) {
                is Result2.Success ->
                    if ((localList.data as Iterable<*>).filterIsInstance<Fields>().isNotEmpty()) {
                        val mapped = mapFieldEntities((localList.data as Iterable<*>).filterIsInstance<Fields>())
                        Result2.Success(ResponseValue(mapped))
                    } else
                        loadFields(filter)

                is Result2.Failure -> localList
            }
        }

        return result
    }

    /**
     * The id and display name of every entry are empty strings. For example, ownerId 0 gives
     * assigneeId, departmentId and activityTime, while ownerId 7 gives only assigneeId and
     * activityTime.
     */
    private fun createActivityFields(filter: ModuleFilter)= ArrayList<FilterFieldsItem>().apply {
        add(FilterFieldsItem(
            "","assigneeId","", Field.Type.LookUp
        ))
        if(filter.ownerId==0L) {
            add(FilterFieldsItem(
                "","departmentId","", Field.Type.LookUp
            ))
        }
        add(FilterFieldsItem(
            "","activityTime","", Field.Type.DateTime
        ))
    }

    // Loads with the filter of the stored request values, not the passed one: fetched, stored, then read back.
    suspend fun loadFields(filter: ModuleFilter): Result2<UseCase.ResponseValue> {
        // requestValues is not a parameter of this method but is reached through the UseCase base.
        // If it does not hold a RequestValue, this cast throws.
        when (val result = fieldsRepository.refreshItems((requestValues as RequestValue).filter)) {
            is Result2.Success -> {
                val remoteMapped = mapFieldEntities((result.data as Iterable<*>).filterIsInstance<Fields>())
                return Result2.Success(ResponseValue(remoteMapped))
            }
            is Result2.Failure ->
                return result
        }

    }

    private fun mapFieldEntities(list: List<Fields>) =
        ArrayList<FilterFieldsItem>(list.size).apply {
            list.forEach {
                add(FilterFieldsItem(
                    it.fieldId,
                    it.apiName,
                    it.displayName,
                    FieldsRepository.toFieldType(it.type)
                ))
            }
        }

    data class ResponseValue(val fieldsList:List<FilterFieldsItem>) :UseCase.ResponseValue
    data class RequestValue(val filter: ModuleFilter, val refresh :Boolean) :RequestValues
}
