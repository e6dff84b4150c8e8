/*
 * Resolves the selectable values for a filter field, from local storage or the server.
 * executeUseCase first adds a flag to the filter according to the field type, then picks a source.
 * The remote details call is used when fetchRemote is set, and a repository refresh is used when
 * refresh is set. Otherwise local values are used, with a refresh when they are empty. Each
 * successful path converts FieldValue records to FilterValueItem through mapValues, and failures
 * are returned as they came.
 */
package app.fieldvalues

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.fieldvalue.FieldValue
import app.fieldvalue.FieldValuesRepository
import app.filter2.FilterValueItem
import com.zoho.support.layouts.domain.models.Field
import usecase.TypedUseCase as UseCase

class FieldValueUseCase(private val fvRepository: FieldValuesRepository) :
    UseCase<FieldValueUseCase.RequestValue, FieldValueUseCase.ResponseValue>() {

    data class RequestValue(
        val filter: ModuleFilter,
        val fieldType: Field.Type,
        val refresh: Boolean,
        val fetchRemote: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(val valuesList: List<FilterValueItem>) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        val filter = requestValues.filter
        // addFlags acts on the request's own filter object. Field types other than LookUp,
        // Picklist and Multiselect succeed with an empty list and make no repository call.
        when (requestValues.fieldType) {
            Field.Type.LookUp -> filter.addFlags(2)
            Field.Type.Picklist, Field.Type.Multiselect -> filter.addFlags(1)
            else -> return Result.Success(ResponseValue(emptyList()))
        }

        // fetchRemote takes precedence over refresh: when both are true, fetchDetails is called
        // and refreshItems is not.
        if (!requestValues.fetchRemote) {
            if (requestValues.refresh) {
                return fetchFromRemote(filter)
            } else {
                // Local values are used when present, otherwise they are refreshed
                return fvRepository.readLocal(filter).let {
                    when (it) {
                        is Result.Success -> {
                            val items = (it.data as Iterable<FieldValue>).toList()
                            if (items.isNotEmpty()) {
                                Result.Success(ResponseValue(mapValues(items)))
                            } else {
                                fetchFromRemote(filter)
                            }
                        }
                        else -> it as Result.Failure
                    }
                }
            }
        } else {
            return fvRepository.remoteRepository.fetchDetails(filter).let {
                when (it) {
                    is Result.Success -> Result.Success(ResponseValue(mapValues((it.data as Iterable<FieldValue>).toList())))
                    else -> it as Result.Failure
                }
            }
        }
    }

    suspend fun fetchFromRemote(filter: ModuleFilter): Result<ResponseValue> {
        // The second argument is true only when filter.count is exactly 1.
        return fvRepository.refreshItems(filter, filter.count == 1).let {
            when (it) {
                is Result.Success -> Result.Success(ResponseValue(mapValues((it.data as Iterable<FieldValue>).toList())))
                else -> it as Result.Failure
            }
        }
    }

    /**
     * Copies key, displayValue and additionalInfo from each value, keeping input order.
     */
    fun mapValues(data: Iterable<FieldValue>): List<FilterValueItem> {
        if (data.toList().isEmpty()) return emptyList()
        val items = mutableListOf<FilterValueItem>()
        data.forEach {
            items.add(FilterValueItem(it.key, it.displayValue, it.additionalInfo))
        }
        return items
    }
}
