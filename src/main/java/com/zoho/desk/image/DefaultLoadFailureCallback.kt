/*
 * A shared no-op failure handler that ignores both arguments; it is the default onFailed of the
 * options-taking loadImage.
 */
package com.zoho.desk.image

import com.bumptech.glide.load.engine.GlideException

class DefaultLoadFailureCallback : ((GlideException?, Boolean) -> Unit) {
	override fun invoke(e: GlideException?, isFirstResource: Boolean) {} 
	companion object {
		internal val instance : DefaultLoadFailureCallback = DefaultLoadFailureCallback()
	}
}
