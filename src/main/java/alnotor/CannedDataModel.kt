/*
 * Holds one canned chat reply with its title, text, optional translations, tags and metadata; it
 * can be serialized both by kotlinx.serialization under a fixed serial name and by Java
 * serialization.
 */
package alnotor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.im.model.IMMeta

@Serializable
@SerialName("com.zoho.im.sdk.ui.alnotor.CannedDataModel")
data class CannedDataModel(
    val id: String, val title: String, val displayMessage: String?, 
    val message: String?, val translations: Array<Translation>?, val tags: String, val createdBy: String? = null, val type: String, val modifiedTime: String, val isPrivate: Boolean = false, val meta: Array<IMMeta>? = null,val kind : String ="single.zensaRio"
) : java.io.Serializable
