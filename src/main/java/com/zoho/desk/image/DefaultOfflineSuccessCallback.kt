/*
 * A shared no-op success handler, the default onSuccess of loadOfflineImage.
 */
package com.zoho.desk.image

class DefaultOfflineSuccessCallback : () -> Unit {
	override fun invoke() {}
	companion object {
		internal val instance : DefaultOfflineSuccessCallback = DefaultOfflineSuccessCallback()
	}
}
