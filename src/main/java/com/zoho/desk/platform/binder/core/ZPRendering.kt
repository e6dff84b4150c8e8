package com.zoho.desk.platform.binder.core

/**
 * render returns Default unless overridden, so only screens choosing a pattern key implement it.
 */
interface ZPRendering {

    /**
     * invoked to render the UI of the screen of the given ZPUIInstance.
     *
     * @param type instance for which the screen is rendered
     * @return the render to use for the screen
     */
    fun render(type: ZPUIInstance): ZPRender = ZPRender.Default
}
