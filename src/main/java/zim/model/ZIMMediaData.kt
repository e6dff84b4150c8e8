/*
 * Serializable media payload in which only source is required, so decoding input that lacks it
 * fails.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMButtonAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Action, text and value default to null when absent.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMMediaData")
data class ZIMMediaData(val action: ZIMButtonAction?=null,val text:String?=null
,val source:String,val value: String? =null)
