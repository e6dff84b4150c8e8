/*
 * Holds one layout column as an immutable value: a required column type plus optional typed
 * payloads.
 */
package model

import com.zoho.im.sdk.core.domain.IMColumnType
import app.im.model.Html2
import app.im.model.IMButtonData
import app.im.model.IMCardData
import app.im.model.IMInputData
import app.im.model.IMSubmitData
import app.im.model.IMTextData

/**
 * Five fields share IMMediaData and three share IMButtonData, so the field read, not the data
 * type, tells payloads apart.
 */
data class IMLayoutColumn(
    val type: IMColumnType, val id: String?, val image: IMMediaData?, val submit: IMSubmitData?,
    val html: Html2?, val card: IMCardData?, val text: IMTextData?, val emoji: IMButtonData?,
    val button: IMButtonData?, val input: IMInputData?, val audio: IMMediaData?, val video: IMMediaData?,
    val document: IMMediaData?, val url_button: IMButtonData?, val url: IMMediaData?
)
