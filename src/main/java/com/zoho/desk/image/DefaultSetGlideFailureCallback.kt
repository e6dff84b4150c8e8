/*
 * A shared no-op failure handler that ignores its exception and flag; it is the default onFailed
 * of setGlideImage.
 */
package com.zoho.desk.image

import com.bumptech.glide.load.engine.GlideException

class DefaultSetGlideFailureCallback : ((GlideException?, Boolean) -> Unit) {
	override fun invoke(e: GlideException?, isFirstResource: Boolean) {} 
	companion object {
		internal val instance : DefaultSetGlideFailureCallback = DefaultSetGlideFailureCallback()
	}
}
