/*
 * Turns JSON arrays from the template endpoints into model objects. parseList merges starred
 * entries, folders and templates into EmailTemplate records; the other methods pick out the
 * default template id or map attachment arrays. parseList fills the folderNames field and a
 * per-call star map first, then builds each template against both, so folders and stars must be
 * read before templates. folderNames lives on the instance and is never cleared, so names from
 * earlier calls stay available to later ones.
 */
package app.templates

import api.parser.RecordParser
import app.model5.RecordDetails
import app.model5.RecordModel
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ResponseUtils
import org.json.JSONArray
import org.json.JSONObject
import emailtemplates.model.EmailTemplate
import emailtemplates.model.TemplateAttachment

class EmailTemplatesParser : RecordParser {
    private val folderNames = mutableMapOf<String, String>()
    override fun parseList(json: JSONArray, filter: ai.result.ModuleFilter):
            List<EmailTemplate> {
        try {
            val response = ResponseUtils.getDataObject(json)
            val starredTemplates = response?.optJSONArray("starredTemplates")
            val folders = response?.optJSONArray("templateFolders")
            val templateList = response?.optJSONArray("templateList")
            val list = mutableListOf<EmailTemplate>()
            // templateId -> (1 when default, else null; order)
            val map = mutableMapOf<String, Pair<Int?, Int>>()
            // Starred entries are optional, but with no folder or template array there is nothing
            // to build, so an empty list is returned.
            if (folders == null || templateList == null) return emptyList()

            for (i in 0 until folders.length()) {
                val data = folders.getJSONObject(i)
                folderNames.put(data.getString("folderId"), data.getString("folderName"))
            }
            if (starredTemplates != null) {
                for (i in 0 until starredTemplates.length()) {
                    val star = starredTemplates.getJSONObject(i)
                    val isDefault = star.getBoolean("isDefault")
                    val id = star.getString("templateId")
                    val order = star.getInt("order")
                    map[id] = Pair(if(isDefault)1 else null, order)
                }
            }
            for (i in 0 until templateList.length()) {
                val template = templateList.getJSONObject(i)
                // Templates missing from the star map get null order and null default. For
                // example, star {templateId "7", isDefault true, order 2} gives template 7 order 2
                // and default 1, while an unstarred template 8 gets null for both.
                val order = map[template.getString("templateId")]?.second
                val default = map[template.getString("templateId")]?.first
                // The id string is parsed as a Long. A non-numeric id throws, and the catch below
                // then drops the whole list rather than one template.
                val detail = EmailTemplate(template.getString("templateId").toLong(),
                    filter.ownerId,
                    template.getString("templateName"),
                    folderNames.getOrDefault(template.optString("folderId"),""),
                    template.getString("subject"),
                    order, default
                )
                list.add(detail)
            }

            return list
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
    }
    /**
     * Scans in order and returns the templateId of the first entry whose isDefault is true; a
     * missing flag counts as false. Returns an empty string when nothing matches or reading fails.
     */
    fun findDefaultTemplateId(
        json: JSONArray,
    ): String {
        try {
            for (i in 0 until json.length()) {
                val templateJson = json.getJSONObject(i)
                if (templateJson.optBoolean("isDefault")) {
                    return templateJson.optString("templateId")
                }
            }

        } catch (e: Exception) {
            e.message
        }
        return ""
    }
    /**
     * Builds read-only attachment records. A missing or non-numeric size or clonedAttachmentId
     * makes toLong throw, and nothing here catches it, so the exception reaches the caller.
     */
    fun parseLocalAttachments(json: JSONArray): List<RecordModel> {
        val res = mutableListOf<RecordModel>()
        for (i in 0 until json.length()) {
            val attachmentJson = json.getJSONObject(i)
            val details = RecordDetails()
            details.isHidden = false
            val model = RecordModel(details)
            model.detailsSize = attachmentJson.optString("size").toLong()
            model.detailsName = attachmentJson.optString("name")
            model.title = attachmentJson.optString("href")
            model.id = attachmentJson.optString("clonedAttachmentId").toLong()
            model.detailsRank = model.id
            model.detailsDescription = AppUtils.getFileCategory(model.detailsName)
            model.detailsUri =
                ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", model.id, model.detailsName)
            model.isDetailsReadOnly = true
            res.add(model)
        }
        return res
    }
    fun parseAttachments(
        json: JSONObject
    ): List<TemplateAttachment> {
        // getJSONArray throws when the attachments key is absent, and this runs before the try, so
        // that case reaches the caller.
        val array = json.getJSONArray("attachments")
        if(array.length() == 0) return emptyList()
        val list = mutableListOf<TemplateAttachment>()
        // A failure on one element stops the loop, and the entries read before it are still
        // returned.
        try {

            for (i in 0 until array.length()) {
                val attachmentJson = array.getJSONObject(i)
                list.add(TemplateAttachment(
                    size = attachmentJson.optString("size"),
                    name = attachmentJson.optString("name"),
                    id = attachmentJson.optString("id") ))
            }
        } catch (e: Exception) {
            e.message
        }
        return list
    }
}
