package com.zoho.desk.platform.binder.core.data

import android.net.Uri
import android.os.Bundle

/**
 * What a binder asks of a navigation: the navigation to follow (by key), the data to pass, and
 * how to treat the current screen. Built with ZPlatformNavigationData.invoke() or Builder().
 */
class ZPlatformNavigationData private constructor(builder: Builder) {

    val navigationKey: String? = builder.navigationKey
    val requestKey: String? = builder.requestKey
    val passData: Bundle? = builder.passData
    val isAdd: Boolean = builder.isAdd
    val isPassOn: Boolean = builder.isPassOn
    val isFinish: Boolean = builder.isFinish
    val popUpTo: String? = builder.popUpTo
    val documentWriterData: DocumentWriterData? = builder.documentWriterData
    val documentPreviewData: DocumentPreviewData? = builder.documentPreviewData
    val speechIndentLanguage: String? = builder.speechIndentLanguage
    val cameraIntentData: Uri? = builder.cameraIntentData

    /**
     * Name and MIME type of a document that the navigation writes.
     */
    data class DocumentWriterData(val fileName: String?, val mimeType: String?)

    /**
     * Uri and MIME type of a document that the navigation opens in a viewer.
     */
    data class DocumentPreviewData(val uri: Uri?, val mimeType: String?)

    class Builder {
        internal var navigationKey: String? = null
        internal var requestKey: String? = null
        internal var passData: Bundle? = null
        internal var isAdd = false
        internal var isPassOn = false
        internal var isFinish = false
        internal var popUpTo: String? = null
        internal var documentWriterData: DocumentWriterData? = null
        internal var documentPreviewData: DocumentPreviewData? = null
        internal var speechIndentLanguage: String? = null
        internal var cameraIntentData: Uri? = null

        fun setNavigationKey(navigationKey: String?) = apply { this.navigationKey = navigationKey }

        fun setRequestKey(requestKey: String?) = apply { this.requestKey = requestKey }

        fun passData(data: Bundle? = null) = apply { this.passData = data }

        /**
         * The next screen is added over the current one instead of replacing it.
         */
        fun add() = apply { isAdd = true }

        /**
         * Follows the screen's pass-on action instead of the action that was performed.
         */
        fun passOn() = apply { isPassOn = true }

        fun finishCurrentScreen() = apply { isFinish = true }

        /**
         * Pops the back stack down to the screen with this key first.
         */
        fun popUpTo(screenKey: String?) = apply { popUpTo = screenKey }

        fun setDocumentWriterData(fileName: String?, mimeType: String?) =
            apply { documentWriterData = DocumentWriterData(fileName, mimeType) }

        fun setDocumentPreviewData(uri: Uri?, mimeType: String?) =
            apply { documentPreviewData = DocumentPreviewData(uri, mimeType) }

        /**
         * Language the speech recognizer listens for.
         */
        fun setSpeechIndentLanguage(language: String?) = apply { speechIndentLanguage = language }

        /**
         * Where the camera writes the picture it takes.
         */
        fun setCameraIntentData(uri: Uri?) = apply { cameraIntentData = uri }

        fun build() = ZPlatformNavigationData(this)
    }

    companion object {
        operator fun invoke() = Builder()
    }
}
