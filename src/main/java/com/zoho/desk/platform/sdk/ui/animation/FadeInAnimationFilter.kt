package com.zoho.desk.platform.sdk.ui.animation

import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAnimation

/**
 * Predicate that matches fade-in animation entries.
 */
val FadeInAnimationFilter: (ZPAnimation) -> Boolean = { animation ->
    animation.animationType == ZPAnimation.ZPAnimationType.fadeIn
}
