package com.zoho.deskportalsdk.android.model;

/**
 * The reply to an attachment upload, handed on to DeskCallback.onAttachmentUploaded as it came.
 */
public class DeskUploadAttachmentResponse {
}
