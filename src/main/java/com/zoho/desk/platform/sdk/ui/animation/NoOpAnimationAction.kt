package com.zoho.desk.platform.sdk.ui.animation

/**
 * No-op animation cleanup action used when no animation is applied.
 */
val NoOpAnimationAction: () -> Unit = {}
