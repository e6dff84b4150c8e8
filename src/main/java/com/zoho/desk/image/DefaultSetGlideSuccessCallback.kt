/*
 * A shared no-op success handler, the default onSuccess of setGlideImage.
 */
package com.zoho.desk.image

class DefaultSetGlideSuccessCallback : () -> Unit {
	override fun invoke() {}
	companion object {
		internal val instance : DefaultSetGlideSuccessCallback = DefaultSetGlideSuccessCallback()
	}
}
