/*
 * Groups layout columns into one row under an arrangement.
 */
package model

import com.zoho.im.sdk.core.domain.IMLayoutArrangement

/**
 * The generated equals compares columns by array identity.
 */
data class IMLayoutRow(val arrangement: IMLayoutArrangement, val columns: Array<IMLayoutColumn>)
