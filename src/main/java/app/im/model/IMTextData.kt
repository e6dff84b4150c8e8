/*
 * Pairs optional text with an optional IMTextStyle; either one may be null.
 */
package app.im.model

import com.zoho.im.sdk.core.domain.IMTextStyle

data class IMTextData(val style: IMTextStyle?, val text: String?)
