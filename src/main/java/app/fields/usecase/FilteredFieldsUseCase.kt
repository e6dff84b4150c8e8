/*
 * Turns a request for a module's fields into a list of MassUpdateFieldsItem rows. It reads the
 * repository's local copy first and calls loadList only when refresh is set or the local read
 * succeeds with no Fields. executeUseCase picks the source, loadFields wraps the remote result,
 * and mapFieldModels copies each Fields record into an item, converting its type with
 * FieldsRepository.toFieldType.
 */
package app.fields.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.fields2.Fields
import app.fields2.FieldsRepository
import app.layout.fielditems.MassUpdateFieldsItem
import usecase.UseCase

class FilteredFieldsUseCase(
    private val fieldsRepository: FieldsRepository
) : UseCase() {

    /**
     * Throws if requestValues is not a RequestValue.
     */
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<UseCase.ResponseValue> {
        val values = requestValues as RequestValue
        // apply returns its receiver rather than a copy, so the flag changes stay on the request's
        // own filter object, and that same object goes to the repository below.
        val filter = values.filter.apply {
            resetFlags()
            addFlags(2)
        }
        val result = if (values.refresh)
            loadFields(filter)
        else {
            // A failed local read is returned unchanged with no network attempt. Only a successful
            // read that holds no Fields, after other element types are dropped, leads to
            // loadFields.
            when (val localList = fieldsRepository.readLocal(filter)) {
                is Result2.Success ->
                    if ((localList.data as Iterable<*>).filterIsInstance<Fields>().isNotEmpty()) {
                        val mapped = mapFieldModels((localList.data as Iterable<*>).filterIsInstance<Fields>())
                        Result2.Success(ResponseValue(mapped))
                    } else
                        loadFields(filter)
                is Result2.Failure -> localList
            }
        }

        return result
    }

    suspend fun loadFields(filter:ModuleFilter):Result2<UseCase.ResponseValue>{
        // Elements of the loaded data that are not Fields are dropped before mapping, and a
        // Failure is passed back as it is.
        when (val result = fieldsRepository.loadList(filter)) {
            is Result2.Success -> {
                val result = mapFieldModels((result.data as Iterable<*>).filterIsInstance<Fields>())
                return Result2.Success(ResponseValue(result))
            }
            is Result2.Failure ->
                return result
        }
    }

    fun mapFieldModels(fields: List<Fields>) =
        ArrayList<MassUpdateFieldsItem>(fields.size).apply {
            fields.forEach {
                add(MassUpdateFieldsItem(
                    it.fieldId,
                    it.apiName,
                    it.displayName,
                    FieldsRepository.toFieldType(it.type),
                    it.isCustomField,
                    it.maxLength,
                    it.isMandatory,
                    it.defaultValue,
                    it.decimalPlaces,
                    it.roundingPrecision,
                    it.subType,
                ))
            }
        }

    data class ResponseValue(val fieldsList: List<MassUpdateFieldsItem>) : UseCase.ResponseValue
    data class RequestValue(val filter: ModuleFilter, val refresh :Boolean) :RequestValues
}
