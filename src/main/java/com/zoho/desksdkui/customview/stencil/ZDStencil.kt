/*
 * Declares the three stencil shapes, each carrying a private integer type code.
 */
package com.zoho.desksdkui.customview.stencil

class ZDStencil {
    companion object {
        enum class ZDStencilShape(private val type: Int) {
            RECTANGLE(0),
            LINE(1),
            CIRCLE(2)
        }
    }
}
