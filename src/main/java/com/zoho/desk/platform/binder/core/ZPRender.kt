/*
 * Describes how a screen is rendered: Default, or Render carrying a pattern key.
 */
package com.zoho.desk.platform.binder.core

sealed class ZPRender {
    object Default: ZPRender()

    data class Render(val patternKey: String): ZPRender()
}
