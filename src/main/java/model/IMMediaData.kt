/*
 * Describes one media item: required source, optional action, text, value.
 */
package model

import com.zoho.im.sdk.core.domain.IMButtonAction

data class IMMediaData(
    val action: IMButtonAction?,
    val text: String?,
    val source: String,
    val value: String?
)
