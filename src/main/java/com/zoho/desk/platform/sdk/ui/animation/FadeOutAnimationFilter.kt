package com.zoho.desk.platform.sdk.ui.animation

import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAnimation

/**
 * Predicate that matches fade-out animation entries.
 */
val FadeOutAnimationFilter: (ZPAnimation) -> Boolean = { animation ->
    animation.animationType == ZPAnimation.ZPAnimationType.fadeOut
}
