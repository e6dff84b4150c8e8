/*
 * Turns a department's template list response into provider operations that replace that
 * department's stored templates. Folder names are first mapped by folder id. Each template then
 * becomes an insert carrying its folder name, and its id is recorded in templateList. A final
 * delete removes the department's rows whose ids were not returned. A response holding an empty
 * "templateList" object instead of arrays clears the whole department. The status bundle must
 * carry "departmentid" before parse runs.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle
import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import com.zoho.support.util.Utilities.createPlaceholder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parse the JSON response in to database entities
 */
class EmailTemplateListParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {

    /**
     * Holds the ids inserted during a parse, and later the department id as the last selection
     * argument. It lives on the instance and is never cleared.
     */
    private val templateList = ArrayList<String>()
    private val templateFolderMap = mutableMapOf<String, String>()
    private lateinit var departmentId: String

    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = ArrayList<ContentProviderOperation>()
        // The !! sits outside the try, so a missing department id propagates as an exception
        // instead of returning null.
        departmentId = statusBundle.getString("departmentid")!!

        try {
            val jsonData = APIUtility.getDataAsObject(successResponse)
            val templateFolders = jsonData?.optJSONArray("templateFolders")
            val templateArray = jsonData?.optJSONArray("templateList")

            if (templateFolders != null && templateArray != null) {
                for (folderIdx in 0 until templateFolders.length()) {
                    val folderObj = templateFolders.getJSONObject(folderIdx)
                    // Folders are mapped before any template is parsed because
                    // parseTemplateAndAddToBatch looks each folder name up in this map.
                    templateFolderMap[folderObj.getString("folderId")] =
                            folderObj.getString("folderName")
                }

                for (idx in 0 until templateArray.length()) {
                    parseTemplateAndAddToBatch(templateArray.getJSONObject(idx), batch)
                }
            } else {
                // Only a present "templateList" object with zero keys triggers the clear. If the
                // object is missing, noTemplates is null and nothing is deleted.
                val noTemplates = jsonData?.optJSONObject("templateList")?.length()
                if (noTemplates == 0) {
                    val builder = ContentProviderOperation
                            .newDelete(ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI)
                    builder.withSelection("DEPARTMENTID = ? ", arrayOf(departmentId))
                    batch.add(builder.build())
                }
            }

            // The delete is queued after the inserts, and its NOT IN list names exactly the
            // inserted ids, so freshly inserted rows survive it.
            if (templateList.size > 0) {
                val builder = ContentProviderOperation
                        .newDelete(ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI)
                val selection =
                        "TEMPLATEID NOT IN (${"?".createPlaceholder(templateList.size)} ) AND DEPARTMENTID = ? "
                // The department id is appended after the placeholder count is taken, so it binds
                // to the trailing "?". For ids [t1, t2], the arguments become [t1, t2, dept],
                // matching two NOT IN marks plus DEPARTMENTID.
                templateList.add(departmentId)
                builder.withSelection(selection, templateList.toTypedArray())
                batch.add(builder.build())

            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return batch
    }

    private fun parseTemplateAndAddToBatch(
        templateObject: JSONObject,
        batch: ArrayList<ContentProviderOperation>
    ) {
        val builder = ContentProviderOperation
                .newInsert(ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI)
        builder.withValue("DEPARTMENTID", departmentId)
        builder.withValue("TEMPLATEORDER", "")
        // getValue throws when the template's folderId is not among the listed folders, which
        // aborts the whole parse with null.
        builder.withValue("TEMPLATEFOLDERNAME", templateFolderMap.getValue(templateObject.getString("folderId")))
        builder.withValue("TEMPLATEID", templateObject.getString("templateId"))
        builder.withValue("TEMPLATENAME", templateObject.getString("templateName"))
        builder.withValue("TEMPLATESUBJECT", templateObject.getString("subject"))
        batch.add(builder.build())
        templateList.add(templateObject.getString("templateId"))
    }
}
