/*
 * A shared no-op failure handler that ignores its GlideException and flag, serving as loadImage's
 * default onFailed.
 */
package com.zoho.desk.image

import com.bumptech.glide.load.engine.GlideException

class DefaultFailureCallback : ((GlideException?, Boolean) -> Unit) {
	override fun invoke(e: GlideException?, isFirstResource: Boolean) {} 
	companion object {
		internal val instance : DefaultFailureCallback = DefaultFailureCallback()
	}
}
