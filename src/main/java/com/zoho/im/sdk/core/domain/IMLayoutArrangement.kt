/*
 * Whether a layout's items are arranged as a list or a carousel.
 */
package com.zoho.im.sdk.core.domain

enum class IMLayoutArrangement {
    LIST, CAROUSEL
}
