/*
 * Returns view field items for a filter, fetching and storing them first when the first load comes
 * back empty. The flow is: flag the filter, load, and on an empty list run saveSelectedFields,
 * which stores through both repositories, then load again and map whatever that read gives.
 * Failures of either load are returned as they are.
 */
package app.fields.usecase

import app.fields2.Fields
import app.fields2.FieldsRepository
import app.layout.fielditems.ViewFieldsItem
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import dordedex.SelectedFieldRepo
import usecase.TypedUseCase as UseCase

class SaveSelectedFieldsUseCase(
    private val fieldsRepository: FieldsRepository,
    private val selectedFieldRepo: SelectedFieldRepo
) : UseCase<SaveSelectedFieldsUseCase.SaveSelectedFieldsRequest, SaveSelectedFieldsUseCase.SelectedFieldsResponse>() {

    class SaveSelectedFieldsRequest(
        val filter: ModuleFilter
    ) : RequestValues

    class SelectedFieldsResponse(
        val selectedFields: MutableList<ViewFieldsItem>
    ) : ResponseValue

    override suspend fun executeUseCase(requestValues: SaveSelectedFieldsRequest): Result<SelectedFieldsResponse> =
        saveAndLoadSelectedFields(requestValues)

    suspend fun saveSelectedFields(
        filter: ModuleFilter
    ) {
        fieldsRepository.fetchAndStoreList(
            filter
        )

        // A new filter built from only the record id, modified time, owner and module goes to the
        // selected field repository, with viewId set to the modified time as text.
        val newFilter = ModuleFilter(
            filter.recordId,
            filter.modifiedAt,
            filter.ownerId,
            filter.module,
        ).apply {
            viewId = filter.modifiedAt.toString()
        }
        selectedFieldRepo.fetchAndStoreList(newFilter)
    }

    private suspend fun saveAndLoadSelectedFields(
        request: SaveSelectedFieldsRequest
    ): Result<SelectedFieldsResponse> {
        // Flags on the caller's filter are reset and flag 4 is added before the first load, and
        // the same changed filter is reused for saving and for the second load.
        request.filter.resetFlags()
        request.filter.addFlags(
            4
        )

        return when (val result = fieldsRepository.loadFields(request.filter)) {
            is Result.Success -> {
                val fields = result.data.toList()
                if (fields.isNotEmpty()) {
                    Result.Success(SelectedFieldsResponse(toFieldModels(fields)))
                } else {
                    // nothing stored yet: fetch and save, then read again
                    saveSelectedFields(request.filter)

                    // The reread's data is mapped even if it is still empty, so a successful empty
                    // reread gives an empty response rather than another fetch, and the outcome
                    // rests on this reread, not on the store calls.
                    val secondResult = fieldsRepository.loadFields(request.filter)
                    if (secondResult is Result.Success) {
                        Result.Success(
                            SelectedFieldsResponse(
                                toFieldModels(secondResult.data.toList()),
                            ),
                        )
                    } else {
                        // The when expressions here cover only Success and Failure, so a reread
                        // that is not a success is handed back as its failure.
                        secondResult as Result.Failure
                    }
                }
            }

            is Result.Failure -> result
        }
    }

    fun toFieldModels(
        fields: List<Fields>
    ): MutableList<ViewFieldsItem> =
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
