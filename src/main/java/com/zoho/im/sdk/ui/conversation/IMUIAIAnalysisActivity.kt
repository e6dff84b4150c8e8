/*
 * Shows an AI analysis screen for one chat session, or a suggestion screen, built in code as a
 * toolbar, a content frame and a tappable footer action. onCreate reuses the RetainedState handed
 * back through onRetainCustomNonConfigurationInstance, or builds a new one from the intent extras
 * and the observables returned by the IM client's aiAnalysis holder, and then builds the views.
 * Two runnables switch the content frame between the analysis scroll view and the suggestion view,
 * and they set the title and the footer's enabled state. Data-set observers re-run them, and in
 * analysis mode so does a local pub-sub broadcast receiver. Picking a reply moves to the
 * suggestion view, and a footer tap then returns the chosen reply as the result URI.
 */
package com.zoho.im.sdk.ui.conversation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.im.ImManager
import app.state3.SessionHolder
import app.headers.ChatUiHelper
import app.headers.PubSubEvent
import app.headers.ReplyStatusResolver

import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.pubsub.IMMessageHandler
import com.zoho.im.sdk.ui.utils.views.IMTextView

class IMUIAIAnalysisActivity : AppCompatActivity() {
    /**
     * Display metrics and theme colors read once in onCreate and shared with both runnables and
     * with AnalysisStateView. density converts dp to pixels, and scaledDensity is the pixel size
     * of 1sp.
     */
    class ThemeColors {
        var density: Float = 0f
        var scaledDensity: Float = 0f
        var primary: ColorStateList? = null
        var textPrimary: ColorStateList? = null
        var textInverse: ColorStateList? = null
        var accent: ColorStateList? = null
        var background: ColorStateList? = null
        var foreground: ColorStateList? = null
    }

    /**
     * State kept across activity recreation. isActive means a reply was picked and the suggestion
     * view is shown over the analysis. isLoading gates the analysis footer: the pub-sub receiver
     * sets it and a footer tap clears it. isSuggestionMode is fixed from the launching intent.
     */
    private class RetainedState {
        var state: IMUIAIAnalysisState? = null
        var adapter: AnalysisReport? = null
        var model: SessionHolder? = null
        var dataObservable: DataSetObservable? = null
        var analysisObservable: DataSetObservable? = null
        var suggestionObservable: DataSetObservable? = null
        var isSuggestionMode = false
        var isLoading = false
        var isActive = false
    }

    /**
     * Reacts to pub-sub events only when one carries a message for this activity's session. It
     * then sets isLoading and, if no reply is being shown and the window has focus, re-runs
     * analysisRunnable so the footer's enabled state is recomputed. It is registered only in
     * analysis mode.
     */
    private val pubSubReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent) {
            val extras = intent.extras
            extras?.getBundle("bundle")?.let { bundle ->
                val pubSubObj: PubSubEvent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable("pubSubObj", PubSubEvent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable("pubSubObj") as PubSubEvent
                }
                (pubSubObj?.payload as? IMMessageHandler.PubSubData)?.data?.let { msg ->
                    val activity = this@IMUIAIAnalysisActivity
                    // createIntent stores the session id in the launching intent, so messages from
                    // any other session are ignored here.
                    if (activity.intent.getStringExtra(getSessionIdKey()) == msg.message.sessionId) {
                        RETAINED_STATE!!.isLoading = true
                        // analysisRunnable is null after onDestroy, so a broadcast that arrives
                        // late does nothing.
                        if (!RETAINED_STATE!!.isActive && analysisRunnable != null) {
                            if (activity.hasWindowFocus()) {
                                analysisRunnable!!.run()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned first thing in onCreate and handed to the next instance on recreation. Every !!
     * access elsewhere relies on onCreate having run.
     */
    private var RETAINED_STATE: RetainedState? = null
    private var scrollView: ScrollView? = null
    /**
     * These views are created lazily by the runnables and cleared in onDestroy.
     */
    var analysisView: AiAnalysisView? = null
        private set
    var suggestionView: AnalysisStateView? = null
        private set
    var suggestionRunnable: Runnable? = null
        private set
    var analysisRunnable: Runnable? = null
        private set
    /**
     * Footer label for the analysis view, an icon span followed by text, built once per activity
     * instance.
     */
    private var actionLabel: SpannableString? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // The IM theme style is kept under fontSize (as ZohoIMActivity reads it); theme holds the avatar shape.
        this.setTheme(ImManager.getInstance().imUiConfiguration.fontSize)
        var footBorder: Drawable? = null
        val metrics = resources.displayMetrics
        val colors = ThemeColors()
        colors.density = metrics.density
        // Pixels for 1sp, used below to size the footer line height.
        colors.scaledDensity = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 1f, metrics)
        // Non-null only when the activity is recreated after a configuration change. In that case
        // the previous instance's state, observables, report and selected reply are reused instead
        // of asking the holder again.
        val retained = lastCustomNonConfigurationInstance
        if (retained != null) {
            this.RETAINED_STATE = retained as RetainedState
        } else {
            this.RETAINED_STATE = RetainedState()
            this.RETAINED_STATE!!.state = IMUIAIAnalysisState()
            this.RETAINED_STATE!!.state!!.query = intent.getStringExtra(QUERY_KEY)
            this.RETAINED_STATE!!.state!!.resultCount = 50
            this.RETAINED_STATE!!.state!!.prompt = intent.getStringExtra(SESSION_ID_KEY)
            this.RETAINED_STATE!!.state!!.label = intent.getStringExtra(DEPARTMENT_ID_KEY)
            this.RETAINED_STATE!!.dataObservable = DataSetObservable()
            val holder = ImManager.getInstance().imClientInterface.aiAnalysis
            val isSuggestionMode = intent.getBooleanExtra(SUGGESTION_KEY, false)
            this.RETAINED_STATE!!.isSuggestionMode = isSuggestionMode
            // Suggestion mode starts with a model whose count is 1, and suggestionRunnable enables
            // the footer only when the count is 2.
            if (isSuggestionMode) {
                this.RETAINED_STATE!!.model = SessionHolder()
                this.RETAINED_STATE!!.model!!.setCount(1)
                this.RETAINED_STATE!!.suggestionObservable =
                    holder!!.handler!!.handle(
                        this.RETAINED_STATE!!.state!!,
                        this.RETAINED_STATE!!.dataObservable!!,
                        this.RETAINED_STATE!!.model!!
                    )
            } else {
                this.RETAINED_STATE!!.adapter = AnalysisReport()
                // Translate the holder's feature bits into report flags
                var flags = if ((holder!!.position and 1) != 0) 2 else 0
                if ((holder.position and 2) != 0) {
                    flags = flags or 5
                }
                val reportFlags = if ((holder.position and 4) != 0) flags or 8 else flags
                this.RETAINED_STATE!!.adapter!!.state = AnalysisReport.withFieldValue(0, reportFlags, 1)
                this.RETAINED_STATE!!.analysisObservable =
                    holder.observer!!.observe(
                        this.RETAINED_STATE!!.state!!,
                        this.RETAINED_STATE!!.dataObservable!!,
                        this.RETAINED_STATE!!.adapter!!
                    )
            }
        }
        // The getters below read attrs by index in this array's order, so reordering the array
        // means changing every index.
        val attrs = obtainStyledAttributes(intArrayOf(
            android.R.attr.colorPrimary,
            R.attr.imTextColorPrimaryInverse,
            android.R.attr.actionBarSize,
            R.attr.imTextColorPrimary,
            R.attr.imAccentColor,
            android.R.attr.colorForeground,
            android.R.attr.disabledAlpha,
            R.attr.imBackground
        ))
        colors.primary = attrs.getColorStateList(0)
        colors.textPrimary = attrs.getColorStateList(3)
        colors.textInverse = attrs.getColorStateList(1)
        // Without actionBarSize the toolbar wraps its content.
        val toolbarHeight = attrs.getDimensionPixelSize(2, ViewGroup.LayoutParams.WRAP_CONTENT)
        colors.accent = attrs.getColorStateList(4)
        colors.background = attrs.getColorStateList(7)
        colors.foreground = attrs.getColorStateList(5)
        attrs.getFloat(6, 0.2f)
        // The TypedArray has to be recycled after its last read.
        attrs.recycle()
        val rootView = LinearLayout(this)
        rootView.orientation = LinearLayout.VERTICAL
        rootView.setBackgroundColor(colors.background!!.defaultColor)
        val toolBar = Toolbar(this)
        // A non-empty title makes Toolbar create its title TextView, which the loop below finds in
        // order to apply the IM typeface. The runnables replace this text later.
        toolBar.title = "A"
        for (i in 0 until toolBar.childCount) {
            val child = toolBar.getChildAt(i)
            if (child is TextView) {
                IMTextView.applyStyledTypeface(child)
                break
            }
        }
        toolBar.setBackgroundColor(colors.primary!!.defaultColor)
        toolBar.elevation = colors.density * 4.0f
        toolBar.setTitleTextColor(colors.textInverse!!.defaultColor)
        toolBar.setNavigationIcon(R.drawable.ic_backarrow)
        toolBar.setNavigationOnClickListener { onNavigateBack() }
        toolBar.id = R.id.tool_bar
        rootView.addView(toolBar, ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight)
        val contentView = FrameLayout(this)
        // Weight 1 lets the content frame take the height left between the toolbar and the footer.
        rootView.addView(
            contentView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
            )
        )
        val actionView: TextView = IMTextView(this)
        actionView.setTextColor(getColorStateList(R.color.text_on_accent_selector))
        actionView.isAllCaps = false
        actionView.textSize = 14f
        // Converts dp to pixels, rounded to nearest. At density 2.0, 16 * 2 + 0.5 = 32.5 truncates
        // to 32; at 1.5, 24.5 gives 24.
        val paddingH = (colors.density * 16.0f + 0.5f).toInt()
        val paddingV = (12 * colors.density + 0.5f).toInt()
        actionView.setPadding(paddingH, paddingV, paddingH, paddingV)
        actionView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        actionView.gravity = Gravity.CENTER
        val minHeight = (48 * colors.density + 0.5f).toInt()
        actionView.minimumHeight = minHeight
        // A line height of 21sp in pixels, which is 42px at scaledDensity 2.0.
        AiAnalysisView.setLineHeightCompat(
            actionView,
            colors.scaledDensity * 21.0f
        )
        actionView.setBackgroundResource(R.drawable.action_footer_accent_bg)
        actionView.setOnClickListener { onActionClick() }
        val actionParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val marginH = paddingH
        val marginV = (8 * colors.density + 0.5f).toInt()
        actionParams.setMargins(marginH, marginV, marginH, marginV)
        rootView.addView(actionView, actionParams)
        val content = contentView
        val toolbar_ = toolBar
        val action_ = actionView
        // Shows the suggestion view for the current model, creating it on first use, and hides the
        // analysis scroll view. It enables the footer only when the model count is 2.
        suggestionRunnable = Runnable {
            if (suggestionView == null) {
                val view = AnalysisStateView(
                    this@IMUIAIAnalysisActivity,
                    colors
                )
                suggestionView = view
                view.bind(RETAINED_STATE!!.model!!)
                content.addView(suggestionView)
            } else {
                suggestionView!!.bind(RETAINED_STATE!!.model!!)
            }
            // Title and footer text are set only when the view is newly shown or not yet laid out,
            // so repeated runs from observers leave them as they are.
            if (suggestionView!!.visibility != View.VISIBLE || !suggestionView!!.isLaidOut) {
                suggestionView!!.visibility = View.VISIBLE
                toolbar_.setTitle(R.string.ai_suggestion_title)
                action_.setText(R.string.ai_suggestion_action)
            }
            val sv = scrollView
            if (sv != null) {
                if (sv.visibility != View.GONE) {
                    sv.visibility = View.GONE
                }
            }
            action_.isEnabled = (RETAINED_STATE!!.model!!.count == 2)
        }
        // Shows the analysis view, hides the suggestion view and updates the footer's enabled
        // state. On first use it creates the scroll view and the AiAnalysisView and binds them to
        // the retained state.
        analysisRunnable = Runnable {
            if (analysisView == null) {
                scrollView = ScrollView(this@IMUIAIAnalysisActivity)
                val spacing = (colors.density * 16.0f + 0.5f).toInt()
                scrollView!!.setPadding(spacing, spacing, spacing, spacing)
                scrollView!!.clipToPadding = false
                scrollView!!.isVerticalScrollBarEnabled = false
                val analysisCtx = AiAnalysisView(this@IMUIAIAnalysisActivity)
                analysisView = analysisCtx
                // Picking a reply records its text as the model title and sets count 2 so that
                // suggestionRunnable enables the footer. It then switches to the suggestion view,
                // which back navigation can undo.
                analysisCtx.onReplyClickListener = (object : AiAnalysisView.OnReplyClickListener {
                    override fun onReplyClick(index: Int) {
                        RETAINED_STATE!!.isActive = true
                        if (RETAINED_STATE!!.model == null) {
                            RETAINED_STATE!!.model = SessionHolder()
                        }
                        // The index comes from the analysis view and must lie within replies,
                        // otherwise this throws.
                        RETAINED_STATE!!.model!!.setTitle(RETAINED_STATE!!.adapter!!.replies!![index])
                        RETAINED_STATE!!.model!!.setCount(2)
                        suggestionRunnable!!.run()
                    }
                })
                // A width of -1 is MATCH_PARENT.
                scrollView!!.addView(analysisView, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
                content.addView(scrollView)
                analysisView!!.bind(
                    RETAINED_STATE!!.state!!,
                    RETAINED_STATE!!.dataObservable!!,
                    RETAINED_STATE!!.adapter!!
                )
            }
            if (scrollView!!.visibility != View.VISIBLE || !scrollView!!.isLaidOut) {
                scrollView!!.visibility = View.VISIBLE
                if (actionLabel == null) {
                    // The two leading spaces give the icon span a character to replace at index 0
                    // and leave a gap before the text.
                    actionLabel = SpannableString(
                        "  " + getResources().getString(R.string.ai_analysis_action)
                    )
                    val icon = getDrawable(R.drawable.ic_renew)
                    icon!!.setBounds(
                        0,
                        0,
                        icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight()
                    )
                    // Icon span tinted with the action's current text color
                    val span = object : ImageSpan(icon, DynamicDrawableSpan.ALIGN_CENTER) {
                        override fun draw(
                            canvas: Canvas, text: CharSequence?,
                            start: Int, end: Int, x: Float,
                            top: Int, y: Int, bottom: Int, paint: Paint
                        ) {
                            // The tint is read at draw time, so the icon follows the footer's
                            // color selector as it is enabled, disabled or pressed.
                            getDrawable().setTint(action_.getCurrentTextColor())
                            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
                        }

                        override fun getSize(
                            paint: Paint, text: CharSequence?,
                            start: Int, end: Int, fm: Paint.FontMetricsInt?
                        ): Int {
                            // Passing null font metrics stops the icon from enlarging the line's
                            // ascent and descent, so the line height set earlier holds.
                            return super.getSize(paint, text, start, end, null)
                        }
                    }
                    actionLabel!!.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                toolbar_.setTitle(R.string.ai_analysis_title)
                action_.setText(actionLabel)
            }
            if (suggestionView != null) {
                if (suggestionView!!.visibility != View.GONE) {
                    suggestionView!!.setVisibility(View.GONE)
                }
            }
            // Enabled only after a pub-sub message has set isLoading, and only while none of the
            // bits in 0x124 are set in the report state. A footer tap clears isLoading again.
            action_.setEnabled(
                RETAINED_STATE!!.isLoading && (RETAINED_STATE!!.adapter!!.state and 0x124) == 0
            )
            // A disabled footer hides its ripple, so no touch feedback is drawn.
            if (!action_.isEnabled() && action_.background is RippleDrawable) {
                val backgroundCtx = action_.background
                (backgroundCtx as RippleDrawable).setVisible(false, false)
            }
        }
        // Runs once now to show the first view, then again each time the retained observable
        // reports a change.
        if (RETAINED_STATE!!.isSuggestionMode) {
            suggestionRunnable!!.run()
            val configuration =
                object : DataSetObserver() {
                    override fun onChanged() {
                        suggestionRunnable!!.run()
                        suggestionView!!.bind(RETAINED_STATE!!.model!!)
                    }
                }
            // Observers are registered only while the root view is attached. The retained
            // observable outlives this activity, so this instance's observer is dropped when its
            // views leave the window.
            rootView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        RETAINED_STATE!!.suggestionObservable!!
                            .registerObserver(configuration)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        RETAINED_STATE!!.suggestionObservable!!
                            .unregisterObserver(configuration)
                    }
                }
            )
        } else {
            // This receiver is unregistered in onDestroy.
            LocalBroadcastManager
                .getInstance(ImManager.getInstance().appContext)
                .registerReceiver(pubSubReceiver, IntentFilter("pubsubReceiver"))
            analysisRunnable!!.run()
            val observer_ =
                object : DataSetObserver() {
                    override fun onChanged() {
                        analysisRunnable!!.run()
                        analysisView!!.bind(
                            RETAINED_STATE!!.state!!,
                            RETAINED_STATE!!.dataObservable!!,
                            RETAINED_STATE!!.adapter!!
                        )
                    }
                }
            rootView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        RETAINED_STATE!!.analysisObservable!!
                            .registerObserver(observer_)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        RETAINED_STATE!!.analysisObservable!!
                            .unregisterObserver(observer_)
                    }
                }
            )
            // After recreation with a reply selected, the suggestion view is shown over the
            // analysis so the screen looks as it did before the change.
            if (RETAINED_STATE!!.isActive) {
                suggestionRunnable!!.run()
            }
        }
        val overlay_ = rootView.overlay
        footBorder = getDrawable(R.drawable.border_overlay)
        overlay_.add(footBorder!!)
        // The overlay drawable is not positioned by the layout, so its bounds are recomputed after
        // each layout pass.
        rootView.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Keep the border just above the action footer
                    val position = (11 * colors.density + 0.5f).toInt()
                    // At density 2.0 the border starts 22px above the footer's top (11 * 2 + 0.5 =
                    // 22.5, truncated) and spans the root's full width.
                    val borderTop = actionView.top - position
                    footBorder!!.setBounds(
                        0,
                        borderTop,
                        right - left,
                        footBorder!!.intrinsicHeight + borderTop
                    )
                }
            }
        )
        // The layout is set only after the observers and the overlay listener are attached, so the
        // first attach registers them.
        this.setContentView(rootView)
        ChatUiHelper.applyToolbarInsets(
            this.findViewById(android.R.id.content)
        )
    }

    /**
     * Hands the retained state to the next instance, which reads it back through
     * lastCustomNonConfigurationInstance in onCreate.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        return RETAINED_STATE!!
    }

    /**
     * Clearing the runnables makes the pub-sub receiver's null check skip any broadcast that
     * arrives after this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager
            .getInstance(ImManager.getInstance().appContext)
            .unregisterReceiver(pubSubReceiver)
        analysisView = null
        suggestionView = null
        actionLabel = null
        scrollView = null
        suggestionRunnable = null
        analysisRunnable = null
    }

    /**
     * With a reply selected, or in suggestion mode, the model title is parsed as a URI and
     * returned as the data of a RESULT_OK intent with no action. Otherwise the tap clears
     * isLoading, which disables the analysis footer until the next pub-sub message, and notifies
     * the shared data observable's observers that the data is invalidated.
     */
    private fun onActionClick() {
        if (RETAINED_STATE!!.isActive || RETAINED_STATE!!.isSuggestionMode) {
            val uri = Uri.parse(RETAINED_STATE!!.model!!.title)
            this.setResult(RESULT_OK, Intent(null, uri))
            this.finish()
        } else {
            RETAINED_STATE!!.isLoading = false
            RETAINED_STATE!!.dataObservable!!.notifyInvalidated()
        }
    }

    /**
     * Back from the suggestion view returns to the analysis view, and otherwise the activity
     * closes. Only the reply click sets isActive, and that happens only in the analysis view, so
     * in suggestion mode back always finishes.
     */
    private fun onNavigateBack() {
        if (!RETAINED_STATE!!.isActive) {
            this.finish()
            return
        }
        RETAINED_STATE!!.isActive = false
        analysisRunnable!!.run()
    }

    /**
     * System back follows the same rule as the toolbar arrow.
     */
    override fun onBackPressed() {
        if (!RETAINED_STATE!!.isActive) {
            super.onBackPressed()
            return
        }
        onNavigateBack()
    }

    companion object {
        private var ANALYSIS_TAG = "ai-analysis-activity"
        private var SESSION_ID_KEY = "ai-analysis-session-id"
        private var DEPARTMENT_ID_KEY = "ai-analysis-department-id"
        private var SUGGESTION_KEY = "ai-suggestion"
        private var QUERY_KEY = "ai-suggestion-query"

        /**
         * Builds the launch intent with the session id, the suggestion flag and, under the
         * department key, the channel group found for channelId. The query extra is not set here,
         * so callers that need it add it under getQueryKey().
         */
        fun createIntent(
            context: Context?,
            sessionId: String?,
            channelId: String,
            runSuggestions: Boolean
        ): Intent {
            val intent = Intent(context, IMUIAIAnalysisActivity::class.java)
            intent.putExtra(getSessionIdKey(), sessionId)
            intent.putExtra(
                getDepartmentIdKey(),
                ReplyStatusResolver.findChannelGroup(channelId)
            )
            intent.putExtra(getSuggestionKey(), runSuggestions)
            return intent
        }

        fun getSuggestionKey(): String {
            return SUGGESTION_KEY
        }

        fun getQueryKey(): String {
            return QUERY_KEY
        }

        fun getSessionIdKey(): String {
            return SESSION_ID_KEY
        }

        fun getDepartmentIdKey(): String {
            return DEPARTMENT_ID_KEY
        }
    }
}
