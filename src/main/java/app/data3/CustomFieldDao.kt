/*
 * Maps custom-field values between JSON objects and rows in the support custom-fields content
 * provider table. insertFieldValues turns each key of a JSON object into one insert operation and
 * applies them all in a single batch. readCustomFields does the reverse, copying
 * FIELD_NAME/FIELD_VALUE cursor rows back into a JSON object. Every other open method returns a
 * NOT_FOUND failure unless a subclass overrides it, so callers get a failure result instead of an
 * exception for operations a subclass does not support.
 */
package app.data3

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.database.Cursor
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import api.parser.RecordParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import org.json.JSONException
import org.json.JSONObject

abstract class CustomFieldDao(
    private val baseDao: Any,
    parser: RecordParser,
) : ParserHolder(parser) {

    protected open fun insertFieldValues(
        customFields: JSONObject?,
        orgId: String,
        deptId: String,
        layoutId: String,
        entityId: String,
    ) {
        // A null object returns before any provider call, so no batch is applied.
        if (customFields == null) return

        val insertOps = arrayListOf<ContentProviderOperation>()

        try {
            val keys = customFields.keys()
            while (keys.hasNext()) {
                val fieldName = keys.next()
                // A JSON null is stored as SQL NULL rather than the text "null", while getString
                // turns other values into text; for example, {"Priority": 3, "Notes": null} yields
                // FIELD_VALUE "3" and NULL.
                val fieldValue = if (customFields.isNull(fieldName)) null else customFields.getString(fieldName)

                val builder = ContentProviderOperation.newInsert(
                    SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI
                )

                val values = ContentValues().apply {
                    // RECORDID ties every row of this batch to the same entityId, and IS_ENCRYPTED
                    // is false for each of them.
                    put("RECORDID", entityId)
                    put("FIELD_VALUE", fieldValue)
                    put("FIELD_NAME", fieldName)
                    put(
                        "IS_ENCRYPTED",
                        false,
                    )
                }

                builder.withValues(values)
                insertOps.add(builder.build())
            }

            // The batch is applied once, after the loop, so all inserts are submitted together.
            // Any exception from reading keys or applying the batch is caught and discarded here.
            AppConstants.instance.contentResolver.applyBatch(
                "com.zoho.support",
                insertOps,
            )
        } catch (_: Exception) {
        }
    }

    /**
     * This and the other default fetch, save, update and delete methods return the same NOT_FOUND
     * failure until a subclass overrides them.
     */
    open suspend fun fetchRecords(id: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    open suspend fun fetchByIds(entity: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    open suspend fun fetchCount(filter: EntityBase): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    open suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    // Copies each FIELD_NAME/FIELD_VALUE row of the cursor into customFieldsJSON.
    protected open fun readCustomFields(
        cursor: Cursor?,
        customFieldsJSON: JSONObject,
        filter: ModuleFilter,
    ) {
        // A null or empty cursor leaves customFieldsJSON unchanged. Reading starts from the first
        // row whatever the cursor's current position is.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    val name = cursor.getString(
                        cursor.getColumnIndex(
                            "FIELD_NAME",
                        ),
                    )

                    val value = cursor.getString(
                        cursor.getColumnIndex(
                            "FIELD_VALUE",
                        ),
                    )

                    // A null FIELD_VALUE is written as JSONObject.NULL, so the key is still
                    // present. If two rows share a name, the later row replaces the earlier value.
                    // An exception stops reading, and the rows copied so far remain.
                    value?.let {
                        customFieldsJSON.put(name, it)
                    } ?: customFieldsJSON.put(name, JSONObject.NULL)

                } while (cursor.moveToNext())
            } catch (_: Exception) {
            }
        }
    }

    open suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    /**
     * Unlike the other defaults this method is not suspending and declares JSONException for
     * overriding implementations.
     */
    @Throws(JSONException::class)
    open fun buildQuery(filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    open suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    open suspend fun saveRecords(records: EntityBase, filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    open suspend fun saveAll(record: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }

    open suspend fun mergeRecords(records: Iterable<*>, filter: ModuleFilter, remoteIds: List<*>?): Result2<Any?> {
        return Result2.Failure(
            ErrorResponse(
                ErrorResponse.ErrorCode.NOT_FOUND,
            ),
        )
    }
}
