/*
 * Pairs a metadata type string with optional entries.
 */
package model

import app.im.model.IMMetaData

/**
 * The generated equals compares data by array identity.
 */
data class IMLayoutMeta(val type: String, val data: Array<IMMetaData>?)
