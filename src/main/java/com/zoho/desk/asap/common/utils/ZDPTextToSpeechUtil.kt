package com.zoho.desk.asap.common.utils

/** Reads an article aloud; holds the title that is read first. */
class ZDPTextToSpeechUtil {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }
}
