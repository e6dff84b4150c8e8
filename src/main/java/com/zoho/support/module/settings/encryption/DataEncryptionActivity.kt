/*
 * Runs a full-screen data encryption or decryption pass and animates its progress and result.
 * onCreate reads the direction from the intent, loops a Lottie loading animation with start texts,
 * and enqueues a background action through ActionWorkerViewModel. When that work reports
 * SUCCEEDED, showEncryptionResult fades out the start texts, swaps in a complete or error
 * animation and texts, stores a timestamp or error message, and tracks an analytics event.
 * showView and hideView share animationDuration, so the end texts fade in just as the start texts
 * fade out. The back key is ignored; only the close button ends the screen, returning RESULT_OK.
 */
package com.zoho.support.module.settings.encryption

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkInfo
import animation.FadeOutInterpolator
import app.core3.ActionWorkerViewModel
import app.database.EncryptedPreferencesManager
import app.locale2.ThemeHelper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.zoho.support.R
import com.zoho.support.im.view.HideOnAnimationEnd
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.workers.BackgroundWorkScheduler
import media.AgentCache
import analytics.Analytics

class DataEncryptionActivity : AppCompatActivity() {
    private lateinit var animationView: LottieAnimationView
    private lateinit var statusTitleStart: TextView
    private lateinit var statusDescStart: TextView
    private lateinit var statusTitleEnd: TextView
    private lateinit var statusDescEnd: TextView
    private lateinit var deskLogoView: ImageView
    private lateinit var closeButton: Button
    private var animationDuration: Long = 0
    /**
     * True for encryption, false for decryption. It is read from the intent in onCreate and drives
     * every animation, string, preference key and event choice below.
     */
    private var encryptionRequired = false

    /**
     * In dark mode, while encrypting, tints the lottie's "greyline" layer with
     * [R.color.encryption_dark_greyline_color]. Called again after every `playAnimation()`.
     */
    private fun applyGreylineColorFilter() {
        // The callback lambda builds a SRC_ATOP filter, which recolours the layer's drawn pixels
        // while keeping its shape. In light mode, or when decrypting, no callback is added.
        if (ThemeHelper.isDarkMode(this) && encryptionRequired) {
            animationView.addValueCallback(
                KeyPath("greyline", "**"),
                LottieProperty.COLOR_FILTER,
            ) { PorterDuffColorFilter(ContextCompat.getColor(this, R.color.encryption_dark_greyline_color), PorterDuff.Mode.SRC_ATOP) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.data_encryption)
        // White status and navigation bars on this screen.
        ThemeHelper.applySystemBarColors(this, Color.WHITE, Color.WHITE)
        // Defaults to true, so a launch without this extra encrypts.
        encryptionRequired = intent.getBooleanExtra("isEncryptionRequired", true)
        // The platform medium animation time, used as both the duration and the start delay in
        // showView, and as the duration in hideView.
        animationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        animationView = findViewById(R.id.animationView)
        statusTitleStart = findViewById(R.id.status_title_start)
        statusTitleEnd = findViewById(R.id.status_title_end)
        statusDescStart = findViewById(R.id.status_desc_start)
        statusDescEnd = findViewById(R.id.status_desc_end)
        deskLogoView = findViewById(R.id.desk_logo)
        closeButton = findViewById(R.id.button)
        deskLogoView.visibility = if (encryptionRequired) View.VISIBLE else View.GONE
        statusTitleStart.text =
                getString(
                        R.string.encryption_status_loading,
                        getEncryptionOrDecryption(),
                )
        statusDescStart.text =
                if (encryptionRequired) {
                    getString(R.string.encryption_status_loading_desc)
                }else getString(R.string.decryption_status_loading_desc)

        closeButton.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        BackgroundWorkScheduler.cancelDownloadWorker()
        // The end texts and close button start fully transparent, so showView's fade to alpha 1 is
        // visible.
        statusTitleEnd.alpha = 0f
        statusDescEnd.alpha = 0f
        closeButton.alpha = 0f
        // On recreation the work is not enqueued again; the screen goes straight to the complete
        // animation and texts, played once.
        if (savedInstanceState != null) {
            if (encryptionRequired) {
                deskLogoView.animate()
                    .alpha(0f)
                    .setDuration(350)
                    .setInterpolator(FadeOutInterpolator())
                    .start()
            }
            statusTitleStart.visibility = View.GONE
            statusDescStart.visibility = View.GONE
            animationView.repeatCount = 0
            val animation = if (encryptionRequired) R.raw.encryption_complete else R.raw.decryption_complete
            animationView.setAnimation(animation)
            statusTitleEnd.text = getString(R.string.encryption_status_complete, getEncryptionOrDecryption())
            statusDescEnd.text = if (encryptionRequired) { getString(R.string.encryption_status_complete_desc)} else getString(R.string.decryption_status_complete_desc)
            showView(statusTitleEnd)
            showView(statusDescEnd)
            showView(closeButton)
            animationView.playAnimation()
            applyGreylineColorFilter()
        } else {
            // On first creation the loading animation loops until the work result arrives.
            animationView.setAnimation(if (encryptionRequired) R.raw.encryption_loading else R.raw.decryption_loading)
            animationView.repeatCount = LottieDrawable.INFINITE
            animationView.playAnimation()
            applyGreylineColorFilter()
            val currentZuid = AgentCache.instance.currentUserZuid
            // The onboarding flag is kept per user by appending the current user's id to the key.
            if (!AppUtils.getUserBooleanOrDefault("encryptionOnBoardingShown" + currentZuid, false)) {
                AppUtils.setUserBoolean("encryptionOnBoardingShown" + currentZuid, true)
            }
            val viewModel = ViewModelProvider(this).get(ActionWorkerViewModel::class.java)
            // Action type 1 is enqueued for encryption and 2 for decryption. The observer reads
            // the result's actionType output, defaulting to 1.
            viewModel.enqueueAction(
                context = this,
                actionType = if (encryptionRequired) 1 else 2,
                observer = { workInfo ->
                    if (workInfo != null && workInfo.state == WorkInfo.State.SUCCEEDED) {
                        animationView.cancelAnimation()
                        showEncryptionResult(
                            workInfo.outputData.getBoolean("Status", false),
                            workInfo.outputData.getInt("actionType", 1)
                        )
                    }
                }
            )

        }
        // Locks the screen to its current orientation once the content is set up.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    private fun getEncryptionOrDecryption(): String {
        return if (encryptionRequired) {
            getString(R.string.common_encryption)
        } else {
            getString(R.string.common_decryption)
        }
    }

    private fun showEncryptionResult(isStatusSuccess: Boolean, eventType: Int) {
        if (encryptionRequired) {
            deskLogoView.animate()
                .alpha(0f)
                .setDuration(350)
                .setInterpolator(FadeOutInterpolator())
                .start()
        }
        // Stops the loop, so the result animation set below plays once.
        animationView.repeatCount = 0
        hideView(statusTitleStart)
        hideView(statusDescStart)
        if (!isStatusSuccess) {
            // On failure, the stored isEncryptionRequired flag is written from the reported action
            // type: eventType 1 stores false, and any other value, such as 2, stores true. commit
            // writes it synchronously.
            EncryptedPreferencesManager.getDefaultPrefs(this).edit().putBoolean("isEncryptionRequired", eventType != 1).commit()

            animationView.setAnimation(if (encryptionRequired) R.raw.encryption_error else R.raw.decryption_error)
            statusTitleEnd.text = getString(R.string.encryption_status_error, getEncryptionOrDecryption())
            statusDescEnd.text =
                if (encryptionRequired) {
                    getString(R.string.encryption_status_error_desc)
                } else {
                    getString(R.string.decryption_status_error_desc)
                }
            // Event ids differ by direction and outcome: 661 or 663 here for errors, 660 or 662
            // below for success.
            Analytics.trackEvent(
                if (encryptionRequired) {
                    661
                } else {
                    663
                }
            )
            // On error the same time key stores a message instead of a timestamp, so readers of
            // encryptionTime or decryptionTime may get either.
            AppUtils.setAppString(if (encryptionRequired) "encryptionTime" else "decryptionTime",
                "Error occurred while ${if (encryptionRequired) "encrypting" else "decrypting"}")
        } else {
            AppUtils.setAppString(if (encryptionRequired) "encryptionTime" else "decryptionTime", DateTimeUtil.getCurrentCtimeString())
            animationView.setAnimation(if (encryptionRequired) R.raw.encryption_complete else R.raw.decryption_complete)
            statusTitleEnd.text = getString(R.string.encryption_status_complete, getEncryptionOrDecryption())
            statusDescEnd.text =
                if (encryptionRequired) {
                    getString(R.string.encryption_status_complete_desc)
                } else {
                    getString(R.string.decryption_status_complete_desc)
                }
            Analytics.trackEvent(
                if (encryptionRequired) 660 else 662
            )
        }
        showView(statusTitleEnd)
        showView(statusDescEnd)
        showView(closeButton)
        animationView.repeatCount = 0
        animationView.playAnimation()
        // Looper.myLooper() is null on a thread without a looper, and then no haptic feedback is
        // scheduled. Otherwise the close button performs haptic feedback 1200 ms later.
        Looper.myLooper()?.let { looper ->
            Handler(looper).postDelayed({
                closeButton.performHapticFeedback(0)
            }, 1200L)
        }
        applyGreylineColorFilter()
    }

    override fun onBackPressed() {
        // Do nothing to prevent user backing out
    }


    /**
     * Fades the view in and lifts it 60 px up in portrait or 10 px in landscape. The start delay
     * equals the duration, which lets the matching hideView finish first.
     */
    private fun showView(view: View) {
        view.animate()
            .alpha(1f)
            .translationY(if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) -10f else -60f)
            .setInterpolator(LinearInterpolator())
            .setDuration(animationDuration).setStartDelay(animationDuration).start()
    }

    /**
     * Fades the view out while moving it 50 px down in portrait or 20 px in landscape, over
     * animationDuration with no delay. HideOnAnimationEnd is set as the animation's listener.
     */
    private fun hideView(view: View) {
        view.animate()
            .alpha(0f)
            .translationY(if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 20f else 50f)
            .setInterpolator(FadeOutInterpolator())
            .setDuration(animationDuration)
            .setListener(HideOnAnimationEnd(view)).start()
    }

}
