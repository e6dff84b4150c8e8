package emailtemplates.model

import app.model5.RecordDetails
import app.model5.RecordModel
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.util.AppUtils

/** One attachment of an email template, as the template's "attachments" array lists it. */
data class TemplateAttachment(val size: String, val name: String, val id: String) {

    /** The attachment as the attachment viewer and downloader take it. */
    fun toRecordModel(readOnly: Boolean = false): RecordModel {
        val details = RecordDetails()
        details.isHidden = false
        val model = RecordModel(details)
        model.id = id.toLongOrNull() ?: 0L
        model.detailsSize = size.toLongOrNull() ?: 0L
        model.detailsName = name
        model.detailsRank = model.id
        model.detailsDescription = AppUtils.getFileCategory(name)
        model.detailsUri = ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", model.id, name)
        model.isDetailsReadOnly = readOnly
        return model
    }
}
