/*
 * Animation helpers for platform screens: one function inflates an animator for fragment push
 * transitions, and the other installs a fade LayoutTransition on a ViewGroup from an item's
 * animation proto. The two functions are independent and share no state.
 */
package com.zoho.desk.platform.sdk.ui.classic

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment

// Loads and starts the given animator only when pushing an animated fragment.
fun ZPlatformUIFragment.createFragmentAnimator(isPush: Boolean, animResId: Int): Animator? {
    // A zero resource id, a pop (isPush false) or a fragment that is not animated yields null, so
    // no animator is supplied.
    if (isPush && animated && animResId != 0) {
        val anim = AnimatorInflater.loadAnimator(context, animResId)
        anim.start()
        anim.addListener(AnimatorEndListener(this, isPush))
        return anim
    }
    return null
}

// Fades children in and out when they are added to or removed from this group.
internal fun ViewGroup.applyLayoutTransition(item: ZPItem) {
    if (item.hasAnimation()) {
        val animation = item.animation
        // A null type, or any type other than vector, returns early and leaves the group's current
        // transition untouched.
        setLayoutTransition(when (animation.animationType ?: return) {
            ZPlatformUIProto.ZPAnimation.ZPAnimationType.vector -> {
                val config = if (animation.hasConfiguration()) { animation.configuration } else { null }
                LayoutTransition().apply {
                    // The duration is in milliseconds and truncated, so 250.7 becomes 250, while 0
                    // or a negative value falls back to 150.
                    setDuration(
                        if (config != null && config.duration > 0f) {
                            config.duration.toLong()
                        } else {
                            150L
                        }
                    )
                    // The null target is fine because LayoutTransition sets each animated child as
                    // the target when the animation runs.
                    setAnimator(
                        LayoutTransition.APPEARING, ObjectAnimator.ofPropertyValuesHolder(
                            null,
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
                        )
                    )

                    // Removed children start from full opacity, fading 1 to 0.
                    setAnimator(
                        LayoutTransition.DISAPPEARING, ObjectAnimator.ofPropertyValuesHolder(
                            null,
                             PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
                        )
                    )
                }
            }

            else -> return
        })
    }
}
