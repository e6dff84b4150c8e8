/*
 * Holds the reply editor's on/off switches as seven Booleans that all start false. They are filled
 * by ZDTicketReplyEditorPermissionUtil.getPermission and can be passed between Android components
 * as a Parcelable.
 */
package com.zoho.desk.provider.utils

import android.os.Parcel
import android.os.Parcelable

class ZDTicketReplyEditorAbilities() : Parcelable {
    var enablePrivateReplyAction: Boolean = false
    var enablePrivateReplyClickAction: Boolean = false
    var enableAddressBar: Boolean = false
    var enableSnippetAction: Boolean = false
    var enableTemplateAction: Boolean = false
    var enableAttachmentAction: Boolean = false
    var enableRichText: Boolean = false

    /**
     * Reads one byte per flag, where any nonzero byte means true. The read order must match
     * writeToParcel exactly, or the flags land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        enablePrivateReplyAction = parcel.readByte() != 0.toByte()
        enablePrivateReplyClickAction = parcel.readByte() != 0.toByte()
        enableAddressBar = parcel.readByte() != 0.toByte()
        enableSnippetAction = parcel.readByte() != 0.toByte()
        enableTemplateAction = parcel.readByte() != 0.toByte()
        enableAttachmentAction = parcel.readByte() != 0.toByte()
        enableRichText = parcel.readByte() != 0.toByte()
    }

    /**
     * Writes 1 or 0 per flag in the declared field order; adding a flag means adding it at the
     * same position here and in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (enablePrivateReplyAction) 1 else 0)
        parcel.writeByte(if (enablePrivateReplyClickAction) 1 else 0)
        parcel.writeByte(if (enableAddressBar) 1 else 0)
        parcel.writeByte(if (enableSnippetAction) 1 else 0)
        parcel.writeByte(if (enableTemplateAction) 1 else 0)
        parcel.writeByte(if (enableAttachmentAction) 1 else 0)
        parcel.writeByte(if (enableRichText) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketReplyEditorAbilities> {
        override fun createFromParcel(parcel: Parcel): ZDTicketReplyEditorAbilities {
            return ZDTicketReplyEditorAbilities(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketReplyEditorAbilities?> {
            return arrayOfNulls(size)
        }
    }
}
