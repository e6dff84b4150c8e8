/*
 * Turns a response array into one ThreadReadReceipts per read receipt, stamping each with the
 * filter's modifiedAt. When a message object has a readReceipts key whose value is null or an
 * empty array, it instead starts the read-status use case for that message in the background, so
 * those receipts are not in the returned list.
 */
package app.receipts2

import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ResponseUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ai.result.ModuleFilter
import org.json.JSONArray
import org.json.JSONException
import api.parser.RecordParser
import app.provider.AppProviders
import app.readreceipts.usecase.ReadStatusUseCase
import app.receipts.ThreadReadReceipts
import usecase.UseCaseExecutor

class ReadReceiptParser : RecordParser {

    // Runs the read-status use case for a message whose receipts are missing from the response.
    private fun requestReceipts(messageId: String) {
        // The filter carries the message id as its second value with zeros elsewhere; a
        // non-numeric id makes toLong throw NumberFormatException, which the JSONException catch
        // in parseList does not handle.
        val useCase = AppProviders.UseCaseProvider.createReadStatusUseCase()
        val executor = UseCaseExecutor.getInstance()
        val requestValue = ReadStatusUseCase.ReadStatusRequestValue(
            ModuleFilter(0L, messageId.toLong(), 0L, Module.TICKETS)
        )
        // A new scope on Dispatchers.Default is created per call and launch returns at once, so
        // parsing never waits for the request.
        CoroutineScope(Dispatchers.Default).launch {
            executor.execute(useCase!!, requestValue)
        }
    }

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<ThreadReadReceipts> {
        val arrReadReceipts = ArrayList<ThreadReadReceipts>()
        // An empty result returns an empty list.
        if (!ResponseUtils.isEmptyResult(jsonArray)) {
            try {
                val data = ResponseUtils.getDataArray(jsonArray)
                // The data array is walked only when its first object has at least one field; an
                // empty first object skips every message.
                if (data != null && data.length() != 0 && data.getJSONObject(0) != null &&
                    data.getJSONObject(0).length() != 0
                ) {
                    for (i in 0 until data.length()) {
                        val jsonObject = data.getJSONObject(i)
                        if (jsonObject.has("readReceipts")) {
                            val messageId = jsonObject.getString("id")
                            // org.json returns the text "null" for a JSON null, so this tests for
                            // an explicit null value before getJSONArray is called.
                            if (jsonObject.getString("readReceipts") != "null") {
                                val readReceipts = jsonObject.getJSONArray("readReceipts")
                                if (readReceipts != null && readReceipts.length() != 0) {
                                    for (j in 0 until readReceipts.length()) {
                                        val readReceipt = readReceipts.getJSONObject(j)
                                        // Receipt fields that are absent default to an empty
                                        // string.
                                        val senderName = if (readReceipt.has("senderName")) readReceipt.getString("senderName") else ""
                                        val recipientType = if (readReceipt.has("recipientType")) readReceipt.getString("recipientType") else ""
                                        val sender = if (readReceipt.has("from")) readReceipt.getString("from") else ""
                                        val statusVsTime = if (readReceipt.has("statusVsTime")) readReceipt.getString("statusVsTime") else ""
                                        arrReadReceipts.add(
                                            ThreadReadReceipts(
                                                filter.modifiedAt, messageId, senderName, recipientType, sender, statusVsTime
                                            )
                                        )
                                    }
                                } else {
                                    requestReceipts(messageId)
                                }
                            } else {
                                requestReceipts(messageId)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // Receipts added before the failing element are kept and returned.
                e.printStackTrace()
            }
        }
        return arrReadReceipts
    }
}
