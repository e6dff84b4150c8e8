/*
 * Turns the repository's field records for a module filter into ModuleFieldsItem entries, reading
 * local data unless a refresh is requested and loading only when that read succeeds but finds
 * nothing. Unlike FetchAvailableFieldsUseCase it does not touch the filter's flags, and it
 * attaches per-field metadata.
 */
package app.fields.usecase

import app.fields2.Fields
import app.fields2.FieldsRepository
import app.layout.fielditems.ModuleFieldsItem
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

class FetchFieldsUseCase(
    private val fieldsRepository: FieldsRepository
) : UseCase<FetchFieldsUseCase.RequestValue, FetchFieldsUseCase.ResponseValue>() {

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : RequestValues

    data class ResponseValue(
        val fieldsList: List<ModuleFieldsItem>
    ) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> =
        fetchFieldsWithRefresh(requestValues)

    suspend fun fetchFields(filter: ModuleFilter) = when (
        val result = fieldsRepository.loadFields(filter)
    ) {
        is Result.Success -> Result.Success(
            ResponseValue(toFieldModels(result.data.toList())),
        )

        is Result.Failure -> result
    }

    private suspend fun fetchFieldsWithRefresh(
        request: RequestValue
    ): Result<ResponseValue> {
        // With refresh set, local data is skipped entirely, and a failure from loadFields is
        // returned as it is.
        if (request.refresh) {
            return fetchFields(request.filter)
        }

        return when (val result = fieldsRepository.readLocal(request.filter)) {
            is Result.Success -> {
                val fields = (result.data as Iterable<Fields>).toList()
                if (fields.isNotEmpty()) {
                    Result.Success(ResponseValue(toFieldModels(fields)))
                } else {
                    // nothing stored locally: load the fields instead
                    fetchFields(request.filter)
                }
            }

            is Result.Failure -> result
        }
    }

    fun toFieldModels(
        fields: List<Fields>
    ): MutableList<ModuleFieldsItem> =
        fields.map { field ->
            val metaData = field.items.associate { item ->
                item.key to item.additionalInfo.orEmpty()
            }

            ModuleFieldsItem(
                field.fieldId,
                field.apiName,
                field.displayName,
                FieldsRepository.toFieldType(field.type),
                field.isCustomField,
                field.subType,
                metaData
            )
        }.toMutableList()
}
