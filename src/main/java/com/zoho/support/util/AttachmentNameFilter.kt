package com.zoho.support.util

/** The names of the files being written encrypted now: such a file isn't complete yet. */
object AttachmentNameFilter {

    @JvmStatic
    val encryptedFileNames: List<String>
        get() = EncryptedFileUtils.getEncryptedFileNames()
}
