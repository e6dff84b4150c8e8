/*
 * Layout made of rows plus optional meta; both arrays are compared by reference in equals.
 */
package app.im.model

data class IMLayout(val type: String?,
                    val rows: Array<LayoutRow>,
                    val meta: Array<LayoutMeta>?)
