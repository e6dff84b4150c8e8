/*
 * Wraps a nullable id array; data-class equality compares that array by reference.
 */
package app.im.model

data class IMSubmitData(
    val ids: Array<String>?
)
