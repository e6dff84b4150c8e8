/*
 * Builds insert operations for a page of downloaded products, writing each to the product name
 * lookup table and, when a department id is in the status bundle, linking it to that department.
 * buildOperations reads its parameters from the status bundle, reports empty responses and counts
 * back through the same bundle, and returns null after any exception.
 */
package app.daltano

import android.content.ContentProviderOperation
import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract.DepartmentProductDetailsColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportProductNameLookupColumns
import com.zoho.support.util.ResponseUtils
import org.json.JSONArray

class ProductRecordHandler(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {

    private lateinit var orgId: String
    private var moduleType = 0
    /**
     * Kept across calls on this instance and incremented once per response, not per product, so it
     * counts processed responses.
     */
    private var downloadedCount = 0

    private fun addProductRecords(array: JSONArray, list: ArrayList<ContentProviderOperation>) {
        for (i in 0 until array.length()) {
            val product = array.getJSONObject(i)
            val productId = product.optString("id")
            val productName = product.optString("productName")
            val productCode = product.optString("productCode")
            val op = ContentProviderOperation.newInsert(SupportProductNameLookupColumns.CONTENT_URI)
            op.withValue("PORTALID", orgId)
            op.withValue("PRODUCT_ID", productId)
            op.withValue("PRODUCTNAME", productName)
            op.withValue("PRODUCTCODE", productCode)
            list.add(op.build())
            // Read from the bundle again for every product; when absent, only lookup rows are
            // inserted.
            val deptId = status.getString("departmentId_param")
            if (deptId != null) {
                val deptOp = ContentProviderOperation.newInsert(DepartmentProductDetailsColumns.CONTENT_URI)
                deptOp.withValue("PORTAL_ID", orgId)
                deptOp.withValue("DEPARTMENTID", deptId)
                deptOp.withValue("PRODUCTID", productId)
                list.add(deptOp.build())
            }
        }
    }

    public override fun buildOperations(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        return try {
            val list = ArrayList<ContentProviderOperation>()
            // A missing orgId throws here and is reported as isError with a null result.
            orgId = status.getString("orgId")!!
            // Bundle.getInt returns 0 for missing keys, so an absent module_Type or from behaves
            // as 0.
            moduleType = status.getInt("module_Type")
            val from = status.getInt("from")
            val code = ResponseUtils.getStatusCode(successResponse)
            if (ResponseUtils.isEmptyResult(successResponse) || code == 204) {
                // Only from == 0 marks an empty response as an error, with -1000 as the downloaded
                // count; other values return the empty list silently.
                if (from == 0) {
                    status.putBoolean("isError", true)
                    status.putBoolean("NO_DATA_AVAILABLE", true)
                    status.putInt("code", code)
                    status.putInt("numberofrecordsdownloaded", -1000)
                }
                return list
            }
            val array = ResponseUtils.getDataArray(successResponse)
            status.putInt("count", ResponseUtils.getCount(successResponse))
            // Only module type 2 produces operations; any other type returns an empty list, though
            // count has already been stored.
            when (moduleType) {
                2 -> {
                    downloadedCount++
                    addProductRecords(array, list)
                    status.putInt("numberofrecordsdownloaded", downloadedCount)
                }
            }
            list
        } catch (e: Exception) {
            status.putBoolean("isError", true)
            e.printStackTrace()
            null
        }
    }
}
