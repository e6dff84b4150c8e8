/*
 * A shared no-op success handler, the default onSuccess of the isCircular loadImage overload.
 */
package com.zoho.desk.image

class DefaultSuccessCallback : () -> Unit {
	override fun invoke() {}
	companion object {
		internal val instance : DefaultSuccessCallback = DefaultSuccessCallback()
	}
}
