/*
 * A shared no-op failure handler that ignores the exception and flag; it is the default onFailed
 * of loadOfflineImage.
 */
package com.zoho.desk.image

import com.bumptech.glide.load.engine.GlideException

class DefaultOfflineFailureCallback : ((GlideException?, Boolean) -> Unit) {
	override fun invoke(e: GlideException?, isFirstResource: Boolean) {} 
	companion object {
		internal val instance : DefaultOfflineFailureCallback = DefaultOfflineFailureCallback()
	}
}
