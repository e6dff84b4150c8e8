/*
 * Shows a theme-choice dialog whose illustrated header animates between two scenes: a sky at
 * #87cefa with three clouds, and a sky at #141414 with twinkling star views. onCreateView builds
 * the tabs, seeds the header colors, registers the MotionLayout listener and selects the first
 * tab. Every later tab selection goes through updateTabContent, which sets the description, runs
 * animateToDay or animateToNight and re-sizes the window once before the next draw. Both
 * animations send the MotionLayout to R.id.night, and the transition listener uses isDayMode to
 * continue either to R.id.end, where the star loop starts, or to R.id.day. The star loop reposts
 * itself every 200 ms until starsHidden becomes true. Apply reports the selected tab position to
 * the host activity, and both Apply and the cancel area persist the "darkOnboardingShown" flag.
 */
package com.zoho.support.view

import android.animation.ArgbEvaluator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.DialogFragment
import app.provider.TaskExecutor
import com.google.android.material.tabs.TabLayout
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.isDarkMode
import com.zoho.support.util.isWhitelistedDevice
import com.zoho.support.util.setImageResourceAnimated
import app.databinding.AbstractOnboardingBinding
import kotlin.math.floor
import kotlin.random.Random

/**
 * Back press and outside touches do not close it (isCancelable false, setCanceledOnTouchOutside
 * false); inside this class, dismiss is called only from onDismissClick, and onConfirmClick leaves
 * the dialog open.
 */
class DarkThemeOnboardingDialog : DialogFragment() {

    /**
     * Implemented by the host activity to receive the choice; position is the tab index: 0 and 1
     * for the first two tabs, and 2 only when addTabs added the third.
     */
    interface DarkThemeOnboardingCallback {
        fun onThemeSelected(position: Int)
    }

    /**
     * Assigned in onCreateView; every other member reads it, so none of them may run before the
     * view is created.
     */
    lateinit var binding: AbstractOnboardingBinding
    /**
     * True selects the branch whose MotionLayout path continues from R.id.night to R.id.end and
     * starts the stars; animateToDay sets it and animateToNight clears it. Once isInitialized is
     * true, it also lets each animation skip a repeated call.
     */
    var isDayMode: Boolean = true
    /**
     * Gate for the star loop: scheduleTwinkle continues only while it is false. It is cleared only
     * on reaching R.id.end, and set again by hideStars and onDestroyView.
     */
    var starsHidden = true
    /**
     * Stays false while onCreateView selects the first tab, so the early-return guards in
     * animateToDay and animateToNight are skipped and the header is forced into the chosen scene
     * even though isDayMode starts true.
     */
    private var isInitialized = false

    /**
     * Blends the header from #141414 toward #87cefa, and the cancel area from #30FFFFFF toward
     * #30000000, as the fraction goes from 0 to 1; at 0.5 each channel sits halfway. It is driven
     * by animateToNight's animator.
     */
    private fun updateNightColors(parentFrameGradient: GradientDrawable, cancelParentGradient: GradientDrawable, it: ValueAnimator) {
        val color = ArgbEvaluator().evaluate(it.animatedFraction, Color.parseColor("#141414"), Color.parseColor("#87cefa")) as Int
        parentFrameGradient.setColor(color)
        val backgroundColor = ArgbEvaluator().evaluate(it.animatedFraction, Color.parseColor("#30FFFFFF"), Color.parseColor("#30000000")) as Int
        cancelParentGradient.setColor(backgroundColor)
    }

    /**
     * Exact reverse of updateNightColors, used by animateToDay. animatedFraction is the
     * interpolated value after DecelerateInterpolator(3f), so most of the color change happens
     * early in the 1 s run.
     */
    private fun updateDayColors(parentFrameGradient: GradientDrawable, cancelParentGradient: GradientDrawable, it: ValueAnimator) {
        val color = ArgbEvaluator().evaluate(it.animatedFraction, Color.parseColor("#87cefa"), Color.parseColor("#141414")) as Int
        parentFrameGradient.setColor(color)
        val backgroundColor = ArgbEvaluator().evaluate(it.animatedFraction, Color.parseColor("#30000000"), Color.parseColor("#30FFFFFF")) as Int
        cancelParentGradient.setColor(backgroundColor)
    }

    /**
     * Same widths the window gets in onResume and onPreDraw, so the cloud targets line up with the
     * dialog's real width; with a 1080 px screen this gives 918 px in portrait and 648 px
     * otherwise.
     */
    private fun getDialogWidthPx(): Int {
        return ((if (ToastHelper.getPortraitOrientationFlag() == Configuration.ORIENTATION_PORTRAIT) {
            TicketUiUtils.getScreenSize().x * 0.85f
        } else {
            TicketUiUtils.getScreenSize().x * 0.6f
        })
            .toInt())
    }

    /**
     * Alpha always animates up from 0 to a random value in [0.5, 1). Scale is animated only while
     * both axes are still 0, so a star gets a random size on its first appearance and keeps it
     * across later twinkles. hideStars and hideStarViews reset the scale to 0, so the next
     * appearance picks a new size.
     */
    private fun animateStarIn(view: View) {
        val random = Random.Default
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, random.nextDouble(0.5, 1.0).toFloat())
            .apply {
                duration = 1000
                start()
            }
        if (view.scaleX == 0f && view.scaleY == 0f) {
            ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, random.nextDouble(0.5, 1.0).toFloat())
                .apply {
                    duration = 1000
                    start()
                }
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, random.nextDouble(0.5, 1.0).toFloat())
                .apply {
                    duration = 1000
                    start()
                }
        }
    }

    /**
     * Toggles a star: a visible one fades from its current alpha to 0 over 1 s, and an invisible
     * one is handed to animateStarIn.
     */
    private fun fadeOutView(view: View) {
        if (view.alpha > 0f) {
            ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f)
                .apply {
                    duration = 1000
                    start()
                }
        } else {
            animateStarIn(view)
        }
    }

    /**
     * One loop step toggles 11 randomly picked stars (0..10 is inclusive), with ids drawn from [0,
     * NO_OF_STARS) to match the ids from createStars; the same star may be picked twice. The next
     * step is posted through scheduleTwinkle, so starsHidden is checked again before it runs.
     */
    private fun twinkleStars(parentFrame: FrameLayout) {
        for (i in 0..10) {
            val rand = Random.Default
            val starNo = rand.nextInt(0, NO_OF_STARS)
            val star = parentFrame.findViewById<View>(starNo)
            fadeOutView(star)
        }
        TaskExecutor.postDelayed({ scheduleTwinkle(this, parentFrame) }, 200)
    }

    /**
     * Tab order fixes the positions used by updateTabContent and sent to the callback: 0 and 1 are
     * always present, and 2 exists only on API 28 or later or when isWhitelistedDevice returns
     * true.
     */
    private fun addTabs() {
        binding.tabLayout.apply {
            addTab(
                newTab().setText(
                    getString(R.string.day_label)
                )
            )
            addTab(
                newTab().setText(
                    getString(R.string.night_label)
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || isWhitelistedDevice()) {
                addTab(
                    newTab().setText(
                        getString(R.string.system_label)
                    )
                )
            }
        }
    }

    /**
     * Fades all three clouds out while sliding cloud1 to -66 dp (past the left edge), cloud2 to 50
     * dp and cloud3 to 40 dp inside the right edge. It also swaps the sun_moon drawable and
     * darkens the header over 1 s. With isDayMode now true, the listener continues from R.id.night
     * to R.id.end, where the stars start.
     */
    private fun animateToDay(
        view: View,
        parentFrameGradient: GradientDrawable,
        cancelParentGradient: GradientDrawable
    ) {
        // Once initialized, it returns early when already in this mode or when the MotionLayout
        // already sits at R.id.end, so reselecting does not restart the animations.
        if (isDayMode && isInitialized) return
        if (view.findViewById<MotionLayout>(R.id.parent_c)?.currentState == R.id.end && isInitialized) return
        isDayMode = true
        view.findViewById<ImageView>(R.id.sun_moon)
            ?.setImageResourceAnimated(R.drawable.sun_moon)
        view.findViewById<MotionLayout>(R.id.parent_c)?.transitionToState(R.id.night)

        view.findViewById<View>(R.id.cloud1)?.apply {
            ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0f)
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
            ObjectAnimator.ofFloat(this, View.X, x, -ViewUtils.dpToPx(66f).toFloat())
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
        }

        view.findViewById<View>(R.id.cloud2)?.apply {
            ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0f)
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
            ObjectAnimator.ofFloat(this, View.X, x, ViewUtils.dpToPx(50f).toFloat())
                .apply {
                    duration = 500
                    interpolator = LinearInterpolator()
                    start()
                }
        }

        view.findViewById<View>(R.id.cloud3)?.apply {
            ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0f)
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
            ObjectAnimator.ofFloat(
                this, View.X, x, getDialogWidthPx().toFloat() - ViewUtils.dpToPx(40f)
            )
                .apply {
                    duration = 500
                    interpolator = AccelerateInterpolator()
                    start()
                }
        }

        ValueAnimator.ofFloat(0f, 1f)
            .apply {
                duration = 1000
                addUpdateListener { updateDayColors(parentFrameGradient, cancelParentGradient, it) }
                interpolator = DecelerateInterpolator(3f)
                start()
            }
    }

    /**
     * Counterpart of animateToDay: hides the stars, fades the clouds in to 0.85, 0.73 and 0.63
     * alpha at fractions of the dialog width, swaps to moon_sun and lightens the header. Example
     * with a 1000 px dialog and 2 px per dp, using integer divisions: cloud1 goes to 250 − 66 =
     * 184, cloud2 to 500, and cloud3 to 666 + 45 = 711.
     */
    private fun animateToNight(
        view: View,
        parentFrameGradient: GradientDrawable,
        cancelParentGradient: GradientDrawable
    ) {
        if (!isDayMode && isInitialized) return
        if (view.findViewById<MotionLayout>(R.id.parent_c)?.currentState == R.id.day && isInitialized) return
        // Sets starsHidden first, so the twinkle loop stops before the scene changes.
        hideStars(view.findViewById(R.id.parent_frame)!!)
        isDayMode = false
        view.findViewById<ImageView>(R.id.sun_moon)?.setImageResourceAnimated(R.drawable.moon_sun)
        view.findViewById<MotionLayout>(R.id.parent_c)?.transitionToState(R.id.night)
        view.findViewById<View>(R.id.cloud1)?.apply {
            ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0.85f)
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
            ObjectAnimator.ofFloat(
                this,
                View.X,
                x,
                (getDialogWidthPx() / 4).toFloat() - (ViewUtils.dpToPx(66f) / 2)
            )
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
        }

        view.findViewById<View>(R.id.cloud2)?.apply {
            ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0.73f)
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
            ObjectAnimator.ofFloat(
                this,
                View.X,
                x,
                (getDialogWidthPx() / 2).toFloat()
            )
                .apply {
                    duration = 500
                    interpolator = LinearInterpolator()
                    start()
                }
        }

        view.findViewById<View>(R.id.cloud3)?.apply {
            ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0.63f)
                .apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                    start()
                }
            // A cloud3 still at x 0 is first parked one cloud width past the frame's right edge,
            // so it slides in from the right and not from the left edge.
            if (x == 0f) {
                x = binding.parentFrame.width + width.toFloat()
            }
            ObjectAnimator.ofFloat(
                this,
                View.X,
                x,
                (getDialogWidthPx() * 2 / 3).toFloat() + (ViewUtils.dpToPx(45f) / 2)
            )
                .apply {
                    duration = 500
                    interpolator = AccelerateInterpolator()
                    start()
                }
        }

        ValueAnimator.ofFloat(0f, 1f)
            .apply {
                duration = 1000
                addUpdateListener {
                    updateNightColors(
                        parentFrameGradient,
                        cancelParentGradient,
                        it
                    )
                }
                interpolator = DecelerateInterpolator(3f)
                start()
            }
    }

    /**
     * Handles every tab change: it sets the description for the selected position, starts the
     * matching scene and registers a one-shot pre-draw check that sizes the window. The casts
     * require both backgrounds to be GradientDrawable.
     */
    private fun updateTabContent() {
        val selectedTabPosition = binding.tabLayout.selectedTabPosition
        val view = binding.root
        val parentFrameGradient =
            binding.parentFrame.background as GradientDrawable
        val cancelParentGradient =
            binding.cancelParent.background as GradientDrawable

        binding.darkDescription.apply {
            // Re-applied on each change and scrolled back to the top, so a description scrolled
            // under the previous tab starts again at its first line.
            movementMethod = ScrollingMovementMethod()
            scrollTo(0, 0)
        }

        when (selectedTabPosition) {
            // Position 0 runs animateToNight and position 1 runs animateToDay, so the cloud scene
            // goes with tab 0 and the starry scene with tab 1.
            0 -> {
                binding.darkDescription.text = getString(R.string.dark_onboarding_description)
                animateToNight(view, parentFrameGradient, cancelParentGradient)
            }
            1 -> {
                binding.darkDescription.text = getString(R.string.dark_onboarding_description)
                animateToDay(view, parentFrameGradient, cancelParentGradient)
            }
            // The third tab follows the current system configuration: when night mode is set it
            // runs the starry scene (animateToDay), otherwise the cloud scene. Its text adds a
            // second paragraph chosen by API level.
            2 -> {
                val descriptionText = "${getString(R.string.dark_onboarding_description)}\n\n${
                    getString(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) R.string.dark_onboarding_system_description else R.string.dark_onboarding_battery_saver
                    )
                }"
                binding.darkDescription.text = descriptionText
                // uiMode is masked with UI_MODE_NIGHT_MASK because it packs the night bits
                // together with the UI type bits.
                if (AppConstants.appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                    animateToDay(view, parentFrameGradient, cancelParentGradient)
                } else {
                    animateToNight(view, parentFrameGradient, cancelParentGradient)
                }
            }
        }
        // Once laid out, cap the description lines so the dialog fits within 95% of the usable screen height
        binding.root.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first, so the check runs once per updateTabContent call and is not
                // repeated on later frames.
                binding.root.viewTreeObserver.removeOnPreDrawListener(this)
                // Estimated content height is the frame, title, full text (lineHeight ×
                // lineCount), tabs and button. The limit is 95% of the screen height minus the
                // status bar.
                if ((binding.parentFrame.height + binding.darkTitle.height + binding.darkDescription.lineHeight * binding.darkDescription.lineCount + binding.tabLayout.height + binding.applyButton.height).toFloat() > (TicketUiUtils.getScreenSize().y - ToastHelper
                        .statusBarHeight) * 0.95f
                ) {
                    binding.darkDescription.apply {
                        movementMethod = ScrollingMovementMethod()
                        isVerticalScrollBarEnabled = true
                        val diff =
                            (binding.parentFrame.height + binding.darkTitle.height + binding.darkDescription.lineHeight * binding.darkDescription.lineCount + binding.tabLayout.height + binding.applyButton.height).toFloat() - (TicketUiUtils.getScreenSize().y - ToastHelper
                                .statusBarHeight) * 0.95f
                        // Holds the number of lines that still fit. Example: lineHeight 50 and
                        // lineCount 10 give 500 px of text; 120 px over the limit gives (500 −
                        // 120) / 50 = 7.6, floored to 7, so maxLines becomes 7 and the rest
                        // scrolls. When the excess is at least the whole text height, the value is
                        // 0 or less and maxLines falls back to 1.
                        var numberOfLinesToRemove =
                            ((binding.darkDescription.lineHeight * binding.darkDescription.lineCount).toFloat() - diff) / binding.darkDescription.lineHeight.toFloat()
                        numberOfLinesToRemove = floor(numberOfLinesToRemove).toInt().toFloat()
                        maxLines = when {
                            numberOfLinesToRemove <= 0 -> {
                                1
                            }
                            else -> {
                                numberOfLinesToRemove.toInt()
                            }
                        }
                    }
                    // The window height is pinned to the same 95% limit, and the width follows the
                    // 85% portrait / 60% other rule used elsewhere.
                    if (ToastHelper.getPortraitOrientationFlag() == Configuration.ORIENTATION_PORTRAIT) {
                        dialog?.window?.setLayout(
                            (TicketUiUtils.getScreenSize().x * 0.85f).toInt(),
                            ((TicketUiUtils.getScreenSize().y - ToastHelper
                                .statusBarHeight) * 0.95f).toInt()
                        )
                    } else {
                        dialog?.window?.setLayout(
                            (TicketUiUtils.getScreenSize().x * 0.6f).toInt(),
                            ((TicketUiUtils.getScreenSize().y - ToastHelper
                                .statusBarHeight) * 0.95f).toInt()
                        )
                    }
                } else {
                    // Content fits: the scroll bar is turned off, maxLines is raised to 999 to
                    // lift a cap left by an earlier tab, and the height goes back to wrap content.
                    binding.darkDescription.isVerticalScrollBarEnabled = false
                    binding.darkDescription.maxLines = 999
                    if (ToastHelper.getPortraitOrientationFlag() == Configuration.ORIENTATION_PORTRAIT) {
                        dialog?.window?.setLayout(
                            (TicketUiUtils.getScreenSize().x * 0.85f).toInt(),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    } else {
                        dialog?.window?.setLayout(
                            (TicketUiUtils.getScreenSize().x * 0.6f).toInt(),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
                // Returning false cancels this draw pass, so the next pass uses the new maxLines
                // and window size.
                return false
            }
        })
    }

    /**
     * Only onTransitionCompleted acts; the other three callbacks are empty.
     */
    private fun addTransitionListener() {
        binding.motionLayout.setTransitionListener(
            object : MotionLayout.TransitionListener {
                // Every theme switch passes through the night state and then continues to the selected mode
                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    // isDayMode is read when the night transition completes, so a tab switch made
                    // during that transition decides where it continues.
                    when (currentId) {
                        R.id.night -> {
                            if (isDayMode) {
                                binding.motionLayout.transitionToState(R.id.end)
                            } else {
                                binding.motionLayout.transitionToState(R.id.day)
                            }
                        }
                        // starsHidden is cleared before the loop starts, because scheduleTwinkle
                        // stops as soon as it sees true.
                        R.id.end -> {
                            starsHidden = false
                            startTwinkling(this@DarkThemeOnboardingDialog, this@DarkThemeOnboardingDialog.binding.parentFrame)
                        }
                    }
                }

                override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                }

                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                }

                override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
                }

            }
        )
    }

    /**
     * Saves the shown flag, then passes the selected tab position to the activity only if it
     * implements DarkThemeOnboardingCallback.
     */
    private fun onConfirmClick(view: View) {
        ViewUtils.setUserBoolean("darkOnboardingShown", true)
        if (activity != null && activity is DarkThemeOnboardingCallback) {
            (activity as DarkThemeOnboardingCallback).onThemeSelected(binding.tabLayout.selectedTabPosition)
        }
    }

    /**
     * Persists the same flag as onConfirmClick, so the onboarding counts as shown whichever way it
     * is left, then dismisses without notifying the callback.
     */
    private fun onDismissClick(view: View) {
        ViewUtils.setUserBoolean("darkOnboardingShown", true)
        dialog?.dismiss()
    }

    /**
     * Adds NO_OF_STARS plain 1 dp white views, each with its loop index as id, so the other star
     * methods can find star i with findViewById(i). Each starts invisible at scale 0, at a random
     * left and top margin inside the frame. nextInt(0, n) needs n above 0, so the frame must
     * already have a non-zero width and height.
     */
    private fun createStars(parentFrame: FrameLayout) {
        for (i in 0 until NO_OF_STARS) {
            val imageView = View(context)
            imageView.id = i
            imageView.setBackgroundColor(Color.WHITE)
            imageView.alpha = 0f
            imageView.scaleX = 0f
            imageView.scaleY = 0f
            val params = FrameLayout.LayoutParams(
                ViewUtils.dpToPx(1f),
                ViewUtils.dpToPx(1f)
            )
            val rand = Random.Default
            params.leftMargin = rand.nextInt(0, parentFrame.width)
            params.topMargin = rand.nextInt(0, parentFrame.height)
            parentFrame.addView(imageView, params)
        }
    }

    /**
     * Re-applies the transparent background and the width rule each time the dialog resumes.
     * Height is wrap content here, and the pre-draw check may pin it later.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        if (ToastHelper.getPortraitOrientationFlag() == Configuration.ORIENTATION_PORTRAIT) {
            dialog?.window?.setLayout(
                (TicketUiUtils.getScreenSize().x * 0.85f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            dialog?.window?.setLayout(
                (TicketUiUtils.getScreenSize().x * 0.6f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AbstractOnboardingBinding.inflate(inflater, null, false)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        // A window feature can only be requested before the dialog's content is set, which is why
        // this happens during view creation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        addTabs()
        // Lets parentLayout animate size changes of its children, such as the description growing
        // when the third tab adds a paragraph.
        binding.parentLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        val parentFrameGradient =
            binding.parentFrame.background as GradientDrawable
        val cancelParentGradient =
            binding.cancelParent.background as GradientDrawable
        // These seed colors equal the start values of updateDayColors.
        parentFrameGradient.setColor(Color.parseColor("#87cefa"))
        cancelParentGradient.setColor(Color.parseColor("#30000000"))
        // Registered before any transition is requested, so no completion is missed.
        addTransitionListener()
        binding.motionLayout.transitionToState(R.id.day)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    updateTabContent()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        binding.applyButton?.setOnClickListener { onConfirmClick(it) }
        binding.cancelParent?.setOnClickListener { onDismissClick(it) }
        // Stars are created in a posted task, after the frame has had a chance to be laid out,
        // since their random positions need its width and height.
        binding.parentFrame.post {
            addStarsOnLayout(this)
        }
        // Guards are off while the first tab is chosen. The default is tab 2 on API 28+ in dark
        // mode, otherwise tab 1; a restored state reselects the saved position. getTabAt returns
        // null for a position that does not exist, which skips the selection.
        isInitialized = false
        binding.tabLayout.apply {
            if (savedInstanceState == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isDarkMode(AppConstants.appContext)
                ) {
                    getTabAt(2)?.select()
                }else{
                    getTabAt(1)?.select()
                }
            }else{
                getTabAt(savedInstanceState.getInt("position"))?.select()
            }
        }
        // Also called directly because onTabSelected fires only when the selection changes; if the
        // chosen tab was already selected, the content would otherwise stay unset. The guards are
        // enabled only after this call.
        updateTabContent()
        isInitialized = true
        isCancelable = false
        return binding.root
    }

    /**
     * Saves the tab position under "position", which onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("position",binding.tabLayout.selectedTabPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Stops the star loop: its next scheduled step sees starsHidden and does not repost.
     */
    override fun onDestroyView() {
        starsHidden = true
        super.onDestroyView()
    }

    /**
     * Zeroes every star at once and stops the loop. The second pass after 1000 ms, the length of
     * each star animator, zeroes again any star whose running animator would otherwise end at a
     * visible alpha.
     */
    private fun hideStars(parentFrame: FrameLayout) {
        starsHidden = true
        for (i in 0 until NO_OF_STARS) {
            val star: View? = parentFrame.findViewById(i)
            star?.apply {
                alpha = 0f
                scaleX = 0f
                scaleY = 0f
            }
        }
        TaskExecutor.postDelayed({ hideStarViews(parentFrame) }, 1000)
    }

    companion object {
        /**
         * Shared by all star methods; the star ids run from 0 to 75.
         */
        private const val NO_OF_STARS = 76

        private fun hideStarViews(parentFrame: FrameLayout) {
            for (i in 0 until NO_OF_STARS) {
                val star = parentFrame.findViewById<View>(i)
                star?.apply {
                    alpha = 0f
                    scaleX = 0f
                    scaleY = 0f
                }
            }
        }
        /**
         * Gate between loop steps: the loop ends at the first step that finds starsHidden true.
         */
        private fun scheduleTwinkle(onboardingDialog: DarkThemeOnboardingDialog, parentFrame: FrameLayout) {
            if (!onboardingDialog.starsHidden) {
                onboardingDialog.twinkleStars(parentFrame)
            }
        }
        private fun addStarsOnLayout(onboardingDialog: DarkThemeOnboardingDialog) {
            onboardingDialog.createStars(onboardingDialog.binding.parentFrame)
        }
        /**
         * Called when the motion reaches R.id.end; each call starts its own chain of loop steps.
         */
        fun startTwinkling(onboardingDialog: DarkThemeOnboardingDialog, parentFrame: FrameLayout) {
            onboardingDialog.twinkleStars(parentFrame)
        }
    }
}
