/*
 * Converts a product download response into operations that fill the product name lookup table and
 * link each product either to a department or to a contact or account entity. buildOperations
 * first copies org, department, entity and module parameters from the status bundle into fields,
 * which the helpers then read. Depending on from_param it first deletes existing links, then adds
 * a lookup insert and a link insert per product, and reports the product count back through the
 * status bundle.
 */
package app.daltano

import android.content.ContentProviderOperation
import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract.DepartmentProductDetailsColumns
import com.zoho.support.provider.SupportDatabaseContract.ProductDetailsColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportProductNameLookupColumns
import com.zoho.support.util.ResponseUtils
import org.json.JSONArray
import org.json.JSONObject

class ProductDownloadHandler(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {
    /**
     * Copied from the status bundle at the start of each buildOperations call; the helpers read
     * these fields instead of taking arguments.
     */
    private var orgId: String? = null
    private var departmentId: String? = null
    private val productIds = ArrayList<String>()
    private var entityId: String? = null
    private var module: String? = null

    /**
     * Clears product links for one contact or account; skipped when entityId is null, while a null
     * orgId or module throws here and makes buildOperations return null.
     */
    private fun addDeleteEntityOps(list: ArrayList<ContentProviderOperation>) {
        if (entityId != null) {
            val args = ArrayList<String>()
            args.add(orgId!!)
            args.add(entityId!!)
            args.add(module!!)
            val op = ContentProviderOperation.newDelete(ProductDetailsColumns.CONTENT_URI)
            op.withSelection(
                " ( PORTAL_ID = ?) AND  ( ENTITY_ID = ?) AND ( MODULE = ?) ",
                args.toTypedArray()
            )
            list.add(op.build())
        }
    }

    /**
     * Clears department-product links for the org and department; a null orgId or departmentId
     * throws, making buildOperations return null.
     */
    private fun addDeleteDepartmentOps(list: ArrayList<ContentProviderOperation>) {
        ContentProviderOperation.newDelete(SupportProductNameLookupColumns.CONTENT_URI)
        val args = ArrayList<String>()
        args.add(orgId!!)
        args.add(departmentId!!)
        val op = ContentProviderOperation.newDelete(DepartmentProductDetailsColumns.CONTENT_URI)
        op.withSelection(
            " ( PORTAL_ID = ?) AND  ( DEPARTMENTID = ?)",
            args.toTypedArray()
        )
        list.add(op.build())
    }

    /**
     * Desk API responses are used as the product array directly; others are unwrapped through
     * ResponseUtils.getDataArray.
     */
    private fun isDeskApi(): Boolean = status.getBoolean("isDeskAPI", false)

    private fun isContactOrAccountModule(): Boolean =
        module != null && (module == "CONTACTS" || module == "ACCOUNTS")

    /**
     * Records the id in productIds in every case, but inserts a department link only when deptId
     * is non-null.
     */
    private fun addDepartmentProduct(productId: String, deptId: String?, list: ArrayList<ContentProviderOperation>) {
        productIds.add(productId)
        if (deptId != null) {
            val op = ContentProviderOperation.newInsert(DepartmentProductDetailsColumns.CONTENT_URI)
            op.withValue("PORTAL_ID", orgId)
            op.withValue("DEPARTMENTID", deptId)
            op.withValue("PRODUCTID", productId)
            list.add(op.build())
        }
    }

    /**
     * optString yields an empty string for missing fields, so a product without productCode still
     * gets a lookup row.
     */
    private fun addProductOp(product: JSONObject, list: ArrayList<ContentProviderOperation>) {
        val op = ContentProviderOperation.newInsert(SupportProductNameLookupColumns.CONTENT_URI)
        op.withValue("PORTALID", orgId)
        op.withValue("PRODUCT_ID", product.optString("id"))
        op.withValue("PRODUCTCODE", product.optString("productCode"))
        op.withValue("PRODUCTNAME", product.optString("productName"))
        list.add(op.build())
    }

    private fun addEntityProduct(productId: String, entityKey: String, list: ArrayList<ContentProviderOperation>, moduleName: String) {
        val op = ContentProviderOperation.newInsert(ProductDetailsColumns.CONTENT_URI)
        op.withValue("PORTAL_ID", orgId)
        op.withValue("ENTITY_ID", entityKey)
        op.withValue("MODULE", moduleName)
        op.withValue("PRODUCTID", productId)
        list.add(op.build())
    }

    public override fun buildOperations(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val list = ArrayList<ContentProviderOperation>()
        orgId = status.getString("orgId_param")
        departmentId = status.getString("departmentId_param")
        entityId = status.getString("entityId_param")
        module = status.getString("module")
        return try {
            val code = ResponseUtils.getStatusCode(successResponse)
            // Desk API responses skip this no-data check; for others an empty result or status 204
            // returns an empty list with the code put into status.
            if (!isDeskApi() && (ResponseUtils.isEmptyResult(successResponse) || code == 204)) {
                status.putBoolean("isError", true)
                status.putBoolean("NO_DATA_AVAILABLE", true)
                status.putInt("code", code)
                return list
            }
            val data = if (isDeskApi()) successResponse else ResponseUtils.getDataArray(successResponse)
            if (data != null && data.length() > 0) {
                // When from_param is "1", existing links are deleted ahead of the new inserts in
                // the same batch, so the result replaces what was stored for that entity or
                // department; other values only add rows.
                if (status.getString("from_param") != null && status.getString("from_param") == "1") {
                    if (isContactOrAccountModule()) {
                        addDeleteEntityOps(list)
                    } else {
                        addDeleteDepartmentOps(list)
                    }
                }
                // Each product gives one lookup insert plus at most one link insert; e.g. three
                // products for a department with from_param "1" give one delete and six inserts.
                for (i in 0 until data.length()) {
                    val product = data.getJSONObject(i)
                    addProductOp(product, list)
                    if (isContactOrAccountModule()) {
                        if (entityId != null && module != null) {
                            // getString throws on a missing id, which discards the whole batch via
                            // the catch.
                            val productId = data.getJSONObject(i).getString("id")
                            addEntityProduct(productId, entityId!!, list, module!!)
                        }
                    } else {
                        val productId = data.getJSONObject(i).getString("id")
                        addDepartmentProduct(productId, departmentId, list)
                    }
                }
                // Counts products in this response, not rows written.
                status.putInt("currentDownloadCount", data.length())
                return list
            }
            // An empty desk response for a contact or account with from_param "1" still clears its
            // old product links and flags no data; other empty cases return an empty list.
            if (isDeskApi() && isContactOrAccountModule() &&
                status.getString("from_param") != null && status.getString("from_param") == "1"
            ) {
                status.putBoolean("NO_DATA_AVAILABLE", true)
                addDeleteEntityOps(list)
            }
            list
        } catch (e: Exception) {
            // Any exception, including the !! checks in the helpers, discards every operation
            // built so far.
            null
        }
    }
}
