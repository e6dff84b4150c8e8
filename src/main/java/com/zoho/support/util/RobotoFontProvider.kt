package com.zoho.support.util

import android.app.Application
import android.graphics.Typeface
import com.zoho.evvevel.resources.FontManager
import com.zoho.evvevel.resources.RobotoFontFactory
import com.zoho.evvevel.resources.TypefaceProvider

/**
 * The Roboto font from the app's font assets, built by [RobotoFontFactory].
 */
class RobotoFontProvider(app: Application) : TypefaceProvider {

    private val factory = RobotoFontFactory(app)

    override fun getTypeface(type: FontManager.Font): Typeface? = factory.prepareTypeFace(type)

    override fun getName(): String = factory.name
}
