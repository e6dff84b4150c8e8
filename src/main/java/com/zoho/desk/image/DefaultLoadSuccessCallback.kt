/*
 * A shared no-op success handler, the default onSuccess of options-taking loadImage.
 */
package com.zoho.desk.image

class DefaultLoadSuccessCallback : () -> Unit {
	override fun invoke() {}
	companion object {
		internal val instance : DefaultLoadSuccessCallback = DefaultLoadSuccessCallback()
	}
}
