/*
 * Portrait-only onboarding screen that plays part of a Lottie animation while its title,
 * description and two buttons fade in, then reports the user's choice as the activity result.
 * Opening it marks the onboarding as shown and logs an analytics event. Discard cancels at once.
 * Start fades the text and buttons out, plays the next stretch of the animation, and returns
 * RESULT_OK and closes only when that stretch finishes.
 */
package com.zoho.support.im.view

import analytics.Analytics
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import binding.OnboardingBinding
import com.zoho.support.R
import com.zoho.support.navigationDrawer.domain.model.ModuleItem
import com.zoho.support.util.PreferenceUtil
import com.zoho.evvevel.resources.FontManager
import app.locale2.ThemeHelper

class IMOnboardingActivity : AppCompatActivity() {

    private lateinit var binding: OnboardingBinding

    /**
     * Fades the view in over 600 ms while it rises to translationY -60, after an 800 ms delay.
     */
    private fun fadeInView(view: View) {
        view.animate().alpha(1f).translationY(-60f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(600)
            .setStartDelay(800)
            .start()
    }

    /**
     * Quick 200 ms exit with no delay. The listener sets the view to GONE at the end, so the
     * hidden buttons can no longer take taps.
     */
    private fun fadeOutView(view: View) {
        view.animate().alpha(0f).translationY(50f)
            .setInterpolator(FastOutLinearInInterpolator())
            .setListener(HideOnAnimationEnd(view))
            .setStartDelay(0)
            .setDuration(200)
            .start()
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish(), so the cancel path and the start-complete path both
        // leave with the same custom transition.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        @Suppress("SourceLockedOrientationActivity")
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = OnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeHelper.applySystemBarColors(this, -1, -1)
        Analytics.trackEvent(1028)
        // The flag is stored as soon as the screen is created, so it is set even if the user
        // leaves without tapping either button.
        PreferenceUtil.putBoolean("IM_ON_BOARDING_SHOWN", true)
        binding.start.typeface = FontManager.b(FontManager.Font.BOLD)
        //Lottie loader
        binding.animationView.setAnimation(if (ThemeHelper.isDarkMode(this)) R.raw.im_onboarding_dark else R.raw.im_onboarding_light)
        binding.animationView.speed = 0.8f
        // The intro plays only frames 40 to 80 at 0.8x speed. onStartClick later continues from
        // frame 80.
        binding.animationView.setMinFrame(40)
        binding.animationView.setMaxFrame(80)
        binding.animationView.playAnimation()
        //initial bring forward animation for text and buttons
        fadeInView(binding.introTitle)
        fadeInView(binding.introDesc)
        fadeInView(binding.start)
        fadeInView(binding.discard)
        binding.discard.setOnClickListener { onCancelClick(it) }
        binding.start.setOnClickListener { onStartClick(it) }
    }

    private fun onCancelClick(view : View){
        Analytics.trackEvent(1029)
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun onStartClick(view : View){
        Analytics.trackEvent(1027)
        // While the intro segment is still playing, a tap only logs the event. After the first
        // accepted tap, the second segment is playing, so the exit sequence cannot start twice.
        if (!binding.animationView.isAnimating) {
            //Remove text and buttons
            fadeOutView(binding.introTitle)
            fadeOutView(binding.introDesc)
            fadeOutView(binding.start)
            fadeOutView(binding.discard)

            //Animate Lottie
            binding.animationView.setMaxFrame(118)
            binding.animationView.setMinFrame(80)
            binding.animationView.apply {
                speed = 1.0f
                addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // RESULT_OK is set, and the screen closed, only after the 80 to 118
                        // segment finishes.
                        setResult(RESULT_OK)
                        finish()
                    }
                })
                playAnimation()
            }
            // The current module is written at tap time, before the animation ends.
            PreferenceUtil.putString("CurrentModule", ModuleItem.IM.name)
        }
    }
}
