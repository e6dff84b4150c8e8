package com.zoho.desk.platform.sdk.v2.ui.component.imageView

/** What a ZoomableImageView is doing with the touch it gets. */
internal enum class ZoomState { NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM }
