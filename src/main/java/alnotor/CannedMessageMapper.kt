/*
 * Converts the CannedDataModel held by this instance into a zim.model.CannedMessage, starting from
 * getModel. The conversion walks down through extension functions: translations become Translation
 * objects, each translation's template items become buttons, footer and header, a header's
 * optional attachment becomes a ZIMCannedAttachment, and meta entries become ZIMMeta pairs. Two
 * enum mappers translate button and header types one to one. Null collections stay null instead of
 * becoming empty arrays.
 */
package alnotor

import app.im.model.IMMeta
import com.zoho.im.core.domain.model.ZIMCannedButtonType
import com.zoho.im.core.domain.model.ZIMCannedHeaderType
import com.zoho.im.sdk.ui.alnotor.IMCannedButtonType
import com.zoho.im.sdk.ui.alnotor.IMCannedHeaderType
import zim.model.ZIMCannedAttachment
import zim.model.ZIMMeta

class CannedMessageMapper(private val cannedMsg: CannedDataModel) {

    fun getModel() : zim.model.CannedMessage {
        return cannedMsg.mapCannedMessage()
    }

    fun CannedAttachment.mapAttachment() =
        ZIMCannedAttachment(id, name, type, size, url, uuid)

    fun CannedButton.mapButton() =
        zim.model.CannedButton(message ?: "", action, this.type.mapButtonType())

    fun IMCannedButtonType.mapButtonType() =
        when (this) {
            IMCannedButtonType.QUICK_REPLY -> ZIMCannedButtonType.QUICK_REPLY
            IMCannedButtonType.URL -> ZIMCannedButtonType.URL
            IMCannedButtonType.PHONE_NUMBER -> ZIMCannedButtonType.PHONE_NUMBER
            IMCannedButtonType.UNKNOWN -> ZIMCannedButtonType.UNKNOWN
        }

    fun CannedFooter.mapFooter() =
        zim.model.CannedFooter(message, this.type.mapHeaderType())

    fun CannedHeader.mapHeader() =
        zim.model.CannedHeader(message, this.type.mapHeaderType(),
            this.attachment?.mapAttachment())

    fun IMCannedHeaderType.mapHeaderType() =
        when (this) {
            IMCannedHeaderType.TEXT -> ZIMCannedHeaderType.TEXT
            IMCannedHeaderType.IMAGE -> ZIMCannedHeaderType.IMAGE
            IMCannedHeaderType.VIDEO -> ZIMCannedHeaderType.VIDEO
            IMCannedHeaderType.DOCUMENT -> ZIMCannedHeaderType.DOCUMENT
            IMCannedHeaderType.UNKNOWN -> ZIMCannedHeaderType.UNKNOWN
        }

    /**
     * The final argument is always "en", whatever the source data holds.
     */
    fun CannedDataModel.mapCannedMessage() =
        zim.model.CannedMessage(id, title,
            displayMessage, message,
            translations?.map { it.mapTranslation() }?.toTypedArray(),
            this.tags,
            createdBy, type,
            modifiedTime, isPrivate,
            this.meta?.map { it.mapKeyValue() }?.toTypedArray(),
            this.kind,
            "en")

    fun CannedTemplateItems.mapTemplateItems() =
        zim.model.CannedTemplateItems(
            this.buttons?.map { it.mapButton() }?.toTypedArray(),
            footer?.mapFooter(),
            header?.mapHeader())

    fun IMMeta.mapKeyValue() = ZIMMeta(name, value)

    fun Translation.mapTranslation() =
        zim.model.Translation(language, message, "hi there", templateItems?.mapTemplateItems())
}
