package com.zoho.desk.asap.common.utils

import android.graphics.Typeface

/**
 * The typefaces of the portal screens, by weight; a weight the host leaves out keeps the system
 * typeface.
 */
class ZDPFont private constructor(builder: Builder) {

    val bold: Typeface = builder.bold
    val medium: Typeface = builder.medium
    val regular: Typeface = builder.regular

    class Builder {
        internal var bold: Typeface = Typeface.DEFAULT_BOLD
        internal var medium: Typeface = Typeface.DEFAULT
        internal var regular: Typeface = Typeface.DEFAULT

        fun setBold(typeface: Typeface): Builder = apply { bold = typeface }

        fun setMedium(typeface: Typeface): Builder = apply { medium = typeface }

        fun setRegular(typeface: Typeface): Builder = apply { regular = typeface }

        fun build(): ZDPFont = ZDPFont(this)
    }
}
