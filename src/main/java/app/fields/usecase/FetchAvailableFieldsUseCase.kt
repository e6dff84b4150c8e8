/*
 * Produces view field items for a module filter, preferring locally stored fields and loading
 * through the repository only on refresh or when the local read is empty. Every success path maps
 * Fields records with toFieldModels, and any failure is passed back unchanged.
 */
package app.fields.usecase

import app.fields2.Fields
import app.fields2.FieldsRepository
import app.layout.fielditems.ViewFieldsItem
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

class FetchAvailableFieldsUseCase(
    private val fieldsRepository: FieldsRepository
) : UseCase<FetchAvailableFieldsUseCase.AvailableFieldsRequest, FetchAvailableFieldsUseCase.AvailableFieldsResponse>() {

    class AvailableFieldsRequest(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : RequestValues

    class AvailableFieldsResponse(
        val availableFields: MutableList<ViewFieldsItem>
    ) : ResponseValue

    override suspend fun executeUseCase(requestValues: AvailableFieldsRequest): Result<AvailableFieldsResponse> {
        return fetchAvailableFieldsWithRefresh(requestValues)
    }

    /**
     * Loads fields with loadFields whatever is stored locally; on success the records are copied
     * to a list and mapped, so three loaded fields give a response of three items.
     */
    suspend fun fetchAvailableFields(
        filter: ModuleFilter
    ) = when (
        val result = fieldsRepository.loadFields(filter)
    ) {
        is Result.Success -> Result.Success(
            AvailableFieldsResponse(toFieldModels(result.data.toList())),
        )

        is Result.Failure -> result
    }

    private suspend fun fetchAvailableFieldsWithRefresh(
        request: AvailableFieldsRequest
    ): Result<AvailableFieldsResponse> {
        // The caller's filter object is changed in place: its flags are cleared and flag 4 is
        // added before either branch, so the refresh load and the local read both see the same
        // flags.
        request.filter.resetFlags()
        request.filter.addFlags(
            4
        )
        if (request.refresh) {
            return fetchAvailableFields(request.filter)
        }

        return when (val result = fieldsRepository.readLocal(request.filter)) {
            is Result.Success -> {
                val fields = (result.data as Iterable<Fields>).toList()
                // A successful read that finds nothing, such as zero stored fields, falls through
                // to a full load, while a failed local read is returned without trying the load.
                if (fields.isNotEmpty()) {
                    Result.Success(AvailableFieldsResponse(toFieldModels(fields)))
                } else {
                    // nothing stored locally: load the fields instead
                    fetchAvailableFields(request.filter)
                }
            }

            is Result.Failure -> result

        }
    }

    fun toFieldModels(fields: List<Fields>): MutableList<ViewFieldsItem> =
        fields.map { field ->
            ViewFieldsItem(
                field.fieldId,
                field.apiName,
                field.displayName,
                FieldsRepository.toFieldType(field.type),
                field.isCustomField,
                field.isVisible,
                field.isSortable,
                field.returnType
            )
        }.toMutableList()
}
