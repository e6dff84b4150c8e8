/*
 * Builds and drives a tabbed settings panel for a profile display element. The constructor
 * inflates the root layout, and setupPager then assembles up to three pages: image options, card
 * style, and card layout or action. Which pages exist depends on the card settings and on the
 * profile types passed in. Tab titles come from the same three flags as the pages, so title i
 * always labels page i. Taps on the list, seek bar, align and shape toggles, field-icon switch and
 * card/list pair are forwarded to the customizer's preview and to its optional tracker. Alignment,
 * spacing and profile id live in state inherited from the base class.
 */
package app.binding

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.GestureDetector
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElementAction
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.R
import com.zoho.displayfields.profileselection.SeekBarWithProgressTickMark
import com.zoho.displayfields.profileselection.ui.component.AKPairedRadioButton
import app.mimetec.ProfileSelectionBase
import app.displayfields2.DimensionUtils
import app.displayfields2.ThemeColorResolver
import app.fieldselector.FieldSelectionListener
import app.fieldselector.FieldSelectorAdapter
import cards.CardSettings
import cards.ImageOptionControls
import cards.CardStyleControls
import cardanim.CardAnimator
import display.ids.IdAssigner
import profile.icon.ProfileAction
import profile.icon.ProfileCardData
import profile.icon.ProfileIconStyle
import velnorex.PairedRadioButtonBinder
import unnamed.ViewPagerAdapter

/**
 * The customizer supplies the context, resources, preview, tracker and screen measurements. The
 * card settings decide which pages and controls exist. initialFieldId picks the first selected
 * list row, and profileFieldTypes fills the image list.
 */
class ProfileSettingsController(
    dfCustomizer: DFCustomizer,
    private val dfAdvanceOptionsInitializer: CardSettings,
    private val initialFieldId: String?,
    private val profileFieldTypes: List<ProfileAction>
) : ProfileSelectionBase(dfCustomizer.context, dfCustomizer) {

    /**
     * Inflated as a property initializer, so it is set before the init block below calls
     * setupPager, which looks up the pager and tabs inside it; Kotlin runs initializers and init
     * blocks in declaration order.
     */
    val profileSettingsLayout: View = inflateRootLayout()

    /**
     * Each page root is assigned only while buildPages builds that page and stays null otherwise;
     * the enable, disable and selection methods use safe calls and do nothing when it is null.
     */
    private var imageOptionPageLayout: ConstraintLayout? = null
    private var cardStylePageLayout: ConstraintLayout? = null
    private var actionPageLayout: ConstraintLayout? = null

    /**
     * alignComponent and shapeComponent are the clickable containers; the left/right and
     * circle/square children below only carry the selected state that shows the current choice.
     */
    private var alignComponent: View? = null
    private var leftAlignComponent: View? = null
    private var rightAlignComponent: View? = null
    private var shapeComponent: View? = null
    private var circleShape: View? = null
    private var squareShape: View? = null

    /**
     * Id of the first action config found in the preview by setupActionSwitch, or null when there
     * is none; setupActionOptions preselects this id and falls back to "None".
     */
    private var selectedActionId: String? = null
    private var alignmentEnabled = true

    /**
     * Alpha given to the align, shape and size controls while they are disabled; the enable
     * methods restore 1.
     */
    private val disabledAlpha = 0.3f
    /**
     * Holds the card settings' cards list; a non-null value adds the action tab, and the same list
     * is passed as actions to selectProfileField and applyCornerRadius.
     */
    private var pageTitles: List<*>? = null
    /**
     * Set by applyItemSpacing: true when the image items plus default spacing are wider than the
     * container.
     */
    private var overflowing = false

    /**
     * All pages are built once, at construction time, because profileSettingsLayout is already
     * inflated at this point.
     */
    init {
        setupPager()
    }

    /**
     * Passing the customizer as parent with attachToRoot false gives the root matching layout
     * params while leaving the caller to decide where to add it.
     */
    private fun inflateRootLayout(): View {
        return LayoutInflater.from(dfCustomizer.context)
            .inflate(R.layout.ak_profile_settings_layout, dfCustomizer, false)
    }

    /**
     * Computes the three page flags, builds pages and titles from the same flags, then wires the
     * adapter, page callback and tab mediator, and finally styles the first tab.
     */
    private fun setupPager() {
        val viewPager = profileSettingsLayout.findViewById<ViewPager2>(R.id.ak_profile_settings_view_pager)
        val tabLayout = profileSettingsLayout.findViewById<TabLayout>(R.id.ak_profile_settings_tabs_layout)

        val footerConfig = dfAdvanceOptionsInitializer.footer
        val styleControls = dfAdvanceOptionsInitializer.styleControls
        this.pageTitles = dfAdvanceOptionsInitializer.cards

        // The style page appears when either the corner modifier or the icon visibility modifier
        // is enabled.
        val shouldShowCardStylePage =
            styleControls.isCardCornerModifierEnabled ||
                    styleControls.isIconVisibilityModifierEnabled

        // Only nullness counts here; the number of cards decides later, inside buildPages, which
        // action layout is used.
        val hasCardLayouts = pageTitles != null

        // There must be at least one profile type, and then either more than one type to choose
        // from or at least one of the shape, resize or alignment controls. For example, a single
        // type with all three controls disabled gets no image page.
        val shouldShowImagePage = profileFieldTypes.isNotEmpty() &&
                (profileFieldTypes.size > 1 ||
                        footerConfig.imageOptionShapeControl.isEnabled ||
                        footerConfig.isImageResizingEnabled ||
                        footerConfig.alignmentControl.isEnabled)
        val profilePageSettingsViews = buildPages(
            shouldShowImagePage,
            shouldShowCardStylePage,
            hasCardLayouts,
            footerConfig,
            styleControls,
            profileFieldTypes,
            pageTitles
        )
        val profilePageTitles = buildTabTitles(
            shouldShowImagePage,
            shouldShowCardStylePage,
            hasCardLayouts
        )

        // Swiping is switched off, so pages change only through tab taps; this looks up the same
        // pager already held in viewPager.
        profileSettingsLayout.findViewById<ViewPager2>(R.id.ak_profile_settings_view_pager).isUserInputEnabled =
            false

        viewPager.adapter = ViewPagerAdapter(profilePageSettingsViews)
        // The callback gets the page list and this controller so it can resize the selected page
        // and reset the outer scroll view.
        viewPager.registerOnPageChangeCallback(ImagePageChangeListener(profilePageSettingsViews, this))

        // ViewPager2 hosts its pages in an inner RecyclerView child; turning off its nested
        // scrolling leaves vertical scrolling to the surrounding scroll view.
        val recyclerView = viewPager.children
            .firstOrNull { it is RecyclerView } as RecyclerView?
        recyclerView?.isNestedScrollingEnabled = false

        // The mediator asks setTabTitle for each position the adapter reports, so the title list
        // must have at least as many entries as there are pages.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            setTabTitle(profilePageTitles, tab, position)
        }.attach()

        // The first tab starts selected, so its title gets the selected text style
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        // Relies on TabLayout's view structure: child 0 is the tab strip, each tab view is a
        // LinearLayout, and its child 1 is the title TextView; the casts throw if any of these
        // differ.
        val firstTabView = tabStrip.getChildAt(0) as LinearLayout
        (firstTabView.getChildAt(1) as TextView).setTextAppearance(R.style.ak_font_secondary_medium)

        // From here on, the listener swaps the medium and regular text styles as the selection
        // moves, matching the style just given to the first tab.
        tabLayout.setOnTabSelectedListener(ActionTabSelectionListener(tabLayout))
    }

    /**
     * Appends pages in the fixed order image, style, action, the same order buildTabTitles uses.
     * As a side effect it fills the page and component fields that the rest of the class reads.
     */
    private fun buildPages(
        shouldShowImagePage: Boolean,
        shouldShowCardStylePage: Boolean,
        hasCardLayouts: Boolean,
        footerConfig: ImageOptionControls,
        styleControls: CardStyleControls,
        profileFieldTypes: List<ProfileAction>,
        pageTitles: List<*>?
    ): List<View> {
        val pages = mutableListOf<View>()

        if (shouldShowImagePage) {
            // Inflating against a throwaway ConstraintLayout gives the root ConstraintLayout
            // params without attaching it anywhere.
            imageOptionPageLayout = LayoutInflater.from(dfCustomizer.context)
                .inflate(
                    R.layout.ak_profile_settings_image_option_page_layout,
                    ConstraintLayout(dfCustomizer.context),
                    false
                ) as ConstraintLayout

            // The page is added before its contents are set up; the list holds the same view, so
            // later changes still show.
            pages.add(imageOptionPageLayout!!)

            val alignShapeContainer =
                imageOptionPageLayout!!.findViewById<LinearLayout>(R.id.ak_profile_align_shape_container)

            // Alignment is activated and added before shape, so it comes first in the shared
            // horizontal container, and both take weight 1.
            if (footerConfig.alignmentControl.isEnabled) {
                footerConfig.alignmentControl.activate()
                alignmentEnabled = true
                alignComponent = inflateAlignComponent(alignShapeContainer)
                alignComponent?.let {
                    alignShapeContainer.apply {
                        addView(it)
                    }
                }
            }

            if (footerConfig.imageOptionShapeControl.isEnabled) {
                footerConfig.imageOptionShapeControl.activate()
                shapeComponent = inflateShapeComponent(alignShapeContainer)
                shapeComponent?.let {
                    alignShapeContainer.apply {
                        addView(it)
                    }
                }
            }

            // The divider only separates the align and shape controls, so it is hidden when either
            // one is missing; both checks target the same divider.
            if (!footerConfig.alignmentControl.isEnabled) {
                imageOptionPageLayout!!.findViewById<View>(R.id.align_shape_divider)
                    .visibility = View.GONE
            }

            if (!footerConfig.imageOptionShapeControl.isEnabled) {
                shapeComponent?.visibility = View.GONE
                imageOptionPageLayout!!.findViewById<View>(R.id.align_shape_divider)
                    .visibility = View.GONE
            }

            // Hiding the size block with GONE keeps it in the view tree, so the seek bar lookups
            // in onAlignClicked and onShapeClicked still find it.
            if (!footerConfig.isImageResizingEnabled) {
                imageOptionPageLayout!!.findViewById<View>(R.id.ak_profile_settings_image_size)
                    .visibility = View.GONE
            }

            // The list and spacing are set up before the click listeners; setupClickListeners
            // attaches only to components created above.
            setupImageList(footerConfig, profileFieldTypes, imageOptionPageLayout!!)
            setupClickListeners(imageOptionPageLayout!!)
        }

        if (shouldShowCardStylePage) {
            cardStylePageLayout = LayoutInflater.from(dfCustomizer.context)
                .inflate(
                    R.layout.ak_profile_settings_card_style_page_layout,
                    ConstraintLayout(dfCustomizer.context),
                    false
                ) as ConstraintLayout

            // The resource string is compared with "RTL". In that case the inner sample card is
            // mirrored with a 180 degree Y rotation; otherwise the rotation is reset to 0.
            if (dfCustomizer.resources.getString(R.string.layout_direction) == "RTL") {
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
                    ?.findViewById<View>(R.id.ak_profile_field_icons_inner_card)
                    ?.rotationY = 180f
            } else {
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
                    ?.findViewById<View>(R.id.ak_profile_field_icons_inner_card)
                    ?.rotationY = 0f
            }

            // The field icons card and its label are hidden or shown together, following the icon
            // visibility modifier.
            if (!styleControls.isIconVisibilityModifierEnabled) {
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
                    ?.visibility = View.GONE
                cardStylePageLayout?.findViewById<TextView>(R.id.ak_profile_settings_field_icons_text)
                    ?.visibility = View.GONE
            } else {
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
                    ?.visibility = View.VISIBLE
                cardStylePageLayout?.findViewById<TextView>(R.id.ak_profile_settings_field_icons_text)
                    ?.visibility = View.VISIBLE
            }

            // The layout style block and its divider follow the corner modifier in the same way.
            if (!styleControls.isCardCornerModifierEnabled) {
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_layout_style)
                    ?.visibility = View.GONE
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_layout_style_divider)
                    ?.visibility = View.GONE
            } else {
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_layout_style)
                    ?.visibility = View.VISIBLE
                cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_layout_style_divider)
                    ?.visibility = View.VISIBLE
            }

            pages.add(cardStylePageLayout!!)

            // Shifts the inner sample card 10 px to the left; translationX is in pixels and does
            // not affect layout.
            cardStylePageLayout?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
                ?.findViewById<View>(R.id.ak_profile_field_icons_inner_card)
                ?.translationX = -10f

            // Also runs setupCardStyleOptions, so the card/list controls are wired together with
            // the icon switch.
            setupFieldIconsSwitch(cardStylePageLayout!!)
        }

        if (hasCardLayouts) {
            val cardLayouts = pageTitles!!
            // More than one card uses the multiple-option layout, exactly one uses the single
            // action page layout, and an empty list adds no page here.
            if (cardLayouts.size > 1) {
                val actionPageAlternateLayout = LayoutInflater.from(dfCustomizer.context)
                    .inflate(
                        R.layout.ak_action_page_multiple_option,
                        ConstraintLayout(dfCustomizer.context),
                        false
                    )

                setupActionOptions(actionPageAlternateLayout, cardLayouts)
                pages.add(actionPageAlternateLayout)
            } else if (cardLayouts.size == 1) {
                actionPageLayout = LayoutInflater.from(dfCustomizer.context)
                    .inflate(
                        R.layout.ak_profile_settings_action_page_layout,
                        ConstraintLayout(dfCustomizer.context),
                        false
                    ) as ConstraintLayout

                val textView = actionPageLayout?.findViewById<TextView>(
                    R.id.ak_profile_settings_action_page_layout_text
                )

                if (textView != null) {
                    android.support.v4.media.session.b_2.a(cardLayouts[0])
                    throw NullPointerException()
                }

                // Same direction handling as the style page: the action sample card is mirrored
                // only when the layout direction string is "RTL".
                if (dfCustomizer.resources.getString(R.string.layout_direction) == "RTL") {
                    actionPageLayout?.findViewById<View>(R.id.ak_profile_settings_action_card)
                        ?.findViewById<View>(R.id.ak_profile_action_inner_card)
                        ?.rotationY = 180f
                } else {
                    actionPageLayout?.findViewById<View>(R.id.ak_profile_settings_action_card)
                        ?.findViewById<View>(R.id.ak_profile_action_inner_card)
                        ?.rotationY = 0f
                }

                val actionLogoImageView = actionPageLayout!!
                    .findViewById<ImageView>(R.id.ak_profile_settings_action_button_rep)

                android.support.v4.media.session.b_2.a(cardLayouts[0])
                throw NullPointerException()
            }
        }

        return pages
    }

    /**
     * Uses the same flags and order as buildPages, so each title lines up with its page by index.
     */
    private fun buildTabTitles(
        shouldShowImagePage: Boolean,
        shouldShowCardStylePage: Boolean,
        hasCardLayouts: Boolean
    ): List<String> {
        val titles = mutableListOf<String>()

        if (shouldShowImagePage) {
            titles.add(
                dfCustomizer.resources.getString(
                    R.string.displayfields_advancedoptions_tab_title_image
                )
            )
        }

        if (shouldShowCardStylePage) {
            titles.add(
                dfCustomizer.resources.getString(
                    R.string.displayfields_advancedoptions_tab_title_style
                )
            )
        }

        if (hasCardLayouts) {
            titles.add(
                dfCustomizer.resources.getString(
                    R.string.displayfields_advancedoptions_tab_title_action
                )
            )
        }

        return titles
    }

    /**
     * Inflating with the container as root, but not attached, yields LinearLayout params, which
     * the cast below needs. It also caches the left and right children used by setAlignment.
     */
    private fun inflateAlignComponent(alignAndShapeContainer: LinearLayout): View {
        val component = LayoutInflater.from(alignAndShapeContainer.context)
            .inflate(
                R.layout.ak_profile_settings_align_component,
                alignAndShapeContainer,
                false
            )

        leftAlignComponent = component.findViewById(R.id.left_align_comp)
        rightAlignComponent = component.findViewById(R.id.right_align_comp)

        (component.layoutParams as LinearLayout.LayoutParams).apply {
            // Weight 1 with center gravity makes the align and shape components split the
            // container width evenly.
            weight = 1f
            gravity = Gravity.CENTER
        }.also {
            // Reassigning the params makes the view request a new layout with the changed weight.
            component.layoutParams = it
        }

        return component
    }

    /**
     * Mirrors inflateAlignComponent and caches the circle and square children used by
     * updateShapeSelection.
     */
    private fun inflateShapeComponent(alignAndShapeContainer: LinearLayout): View {
        val component = LayoutInflater.from(alignAndShapeContainer.context)
            .inflate(
                R.layout.ak_profile_settings_shape_component,
                alignAndShapeContainer,
                false
            )

        (component.layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            gravity = Gravity.CENTER
        }.also {
            component.layoutParams = it
        }

        circleShape = component.findViewById(R.id.ak_profile_settings_shape_circle)
        squareShape = component.findViewById(R.id.ak_profile_settings_shape_square)

        return component
    }

    private fun setupClickListeners(imageOptionLayout: View) {
        setupAlignClick(imageOptionLayout)
        setupShapeClick(imageOptionLayout)
    }

    /**
     * Picks the starting row, builds the adapter with the action callback, lays the list out
     * horizontally, adds spacing, then wires the seek bar and touch helpers.
     */
    private fun setupImageList(
        footerConfig: ImageOptionControls,
        profileFieldTypes: List<ProfileAction>,
        imageOptionLayout: ConstraintLayout
    ) {
        // With no initialFieldId the last row starts selected; with an id, indexOfField finds it
        // and also falls back to the last row. For example, three types with the id matching the
        // second give 1, and an unknown id gives 2.
        val selectedIndex = if (initialFieldId == null) {
            profileFieldTypes.size - 1
        } else {
            indexOfField(profileFieldTypes, initialFieldId)
        }

        val profileOptionsAdapter = ProfileOptionsAdapter(
            footerConfig.profileRepresentationType,
            profileFieldTypes,
            createItemActionListener(),
            selectedIndex
        )

        imageOptionLayout.findViewById<RecyclerView>(R.id.ak_profile_settings_image).layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

        // This width feeds only the spacing maths in applyItemSpacing; it is not given to the
        // adapter and does not size the items.
        val itemWidth = DimensionUtils.dpToPxTruncated(
            DimensionUtils.pxToDpInt(
                72,
                context
            ).toInt()
        )

        // Spacing is decided before the adapter is set, so the decoration is already in place for
        // the first layout pass.
        applyItemSpacing(imageOptionLayout, profileFieldTypes, itemWidth)

        imageOptionLayout.findViewById<RecyclerView>(R.id.ak_profile_settings_image).apply {
            adapter = profileOptionsAdapter
        }

        // The seek bar listener and touch helpers are wired here, so they exist only when the
        // image page does.
        setupSizeSeekBar()
        setupTouchListeners(imageOptionLayout)
    }

    /**
     * Adds a scroll listener to the list and a gesture detector to each of two overlay helper
     * views.
     */
    private fun setupTouchListeners(imageOptionLayout: ConstraintLayout) {
        val recyclerView = imageOptionLayout
            .findViewById<View>(R.id.ak_profile_settings_image) as RecyclerView

        // The scroll listener only calls the superclass, so scrolling behaves as it would without
        // it.
        recyclerView.addOnScrollListener(ImageScrollListener())

        val profileImageGesture = createImageGestureDetector(imageOptionLayout)
        // Both gesture listeners keep SimpleOnGestureListener's onDown, which returns false. The
        // touch listeners therefore return false for a down event and do not claim the gesture.
        imageOptionLayout.findViewById<View>(R.id.ak_profile_settings_image_touch_helper)
            .setOnTouchListener { view, motionEvent ->
                profileImageGesture.onTouchEvent(motionEvent)
            }

        val imageOptionLayoutGesture = createOptionsGestureDetector(imageOptionLayout)
        imageOptionLayout.findViewById<View>(R.id.ak_profile_settings_touch_helper)
            .setOnTouchListener { view, motionEvent ->
                imageOptionLayoutGesture.onTouchEvent(motionEvent)
            }
    }

    private fun createImageGestureDetector(imageOptionLayout: ConstraintLayout): GestureDetector {
        return GestureDetector(
            imageOptionLayout.context,
            ImageTouchGestureListener()
        )
    }

    private fun createOptionsGestureDetector(imageOptionLayout: ConstraintLayout): GestureDetector {
        return GestureDetector(
            imageOptionLayout.context,
            OptionsTouchGestureListener()
        )
    }

    private fun setupSizeSeekBar() {
        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)
            ?.findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            ?.setOnSeekBarChangeListener(
                createSizeSeekBarListener()
            )
    }

    /**
     * onProgressChanged ignores fromUser, so programmatic progress changes run it as well;
     * setImageSizeProgress detaches the listener before calling setProgress for that reason.
     */
    private fun createSizeSeekBarListener(): SeekBar.OnSeekBarChangeListener {
        return object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // The tracker receives the raw step index, not the multiplier.
                dfCustomizer.tracker?.setTextSize(progress)

                seekBar?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

                // Each seek bar step adds half of the base size
                val sizeMultiplier = 1.0 + (progress * 0.5)
                // Traced: progress 1 gives a multiplier of 1.5, which updateImageSize turns into a
                // 60 by 60 element.
                updateImageSize(profileId, sizeMultiplier)

                val imageSizeView = imageOptionPageLayout
                    ?.findViewById<View>(R.id.ak_profile_settings_image_size)

                val sizeText = imageSizeView
                    ?.findViewById<TextView>(R.id.ak_profile_settings_size_bigger_by)

                // Half steps keep their fraction and whole values drop the ".0". Progress 1 shows
                // "1.5x" and progress 2 shows "2x".
                sizeText?.text =
                    (if (sizeMultiplier % 1 == 0.5) sizeMultiplier else sizeMultiplier.toInt()).toString() + "x"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }
    }

    /**
     * Attaches only if the align component was created; otherwise the call does nothing.
     */
    private fun setupAlignClick(imageOptionLayout: View) {
        alignComponent?.setOnClickListener { view ->
            onAlignClicked(imageOptionLayout, view)
        }
    }

    private fun setupShapeClick(imageOptionLayout: View) {
        shapeComponent?.setOnClickListener { view ->
            onShapeClicked(imageOptionLayout, view)
        }
    }

    /**
     * The public toggles act on the align, shape and size controls together; disableShapeAndSize
     * leaves alignment usable.
     */
    fun enableAll() {
        enableAlignComponent()
        enableShapeComponent()
        enableSizeComponent()
    }

    fun disableAll() {
        disableAlignComponent()
        disableShapeComponent()
        disableSizeComponent()
    }

    fun disableShapeAndSize() {
        disableShapeComponent()
        disableSizeComponent()
    }

    /**
     * The alpha goes on the whole size block, while enabling goes on the seek bar alone, since
     * only the bar takes input.
     */
    private fun enableSizeComponent() {
        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)?.apply {
            alpha = 1f
        }

        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)
            ?.findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            ?.apply { isEnabled = true }
    }

    private fun disableSizeComponent() {
        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)?.apply {
            alpha = disabledAlpha
        }

        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)
            ?.findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            ?.apply { isEnabled = false }
    }

    /**
     * Setting isClickable to false keeps touches from triggering the click listener set in
     * setupAlignClick; the shape pair below works the same way.
     */
    private fun enableAlignComponent() {
        alignComponent?.apply {
            alpha = 1f
            isClickable = true
        }
    }

    private fun disableAlignComponent() {
        alignComponent?.apply {
            alpha = disabledAlpha
            isClickable = false
        }
    }

    private fun enableShapeComponent() {
        shapeComponent?.apply {
            alpha = 1f
            isClickable = true
        }
    }

    private fun disableShapeComponent() {
        shapeComponent?.apply {
            alpha = disabledAlpha
            isClickable = false
        }
    }

    /**
     * Haptic feedback first, then a branch on the tapped item's icon style. NoneStyle reports the
     * choice with no item id and multiplier 1.0, then disables the image controls. OwnerStyle
     * refreshes the shape and alignment markers, enables the controls and reports the item with
     * the seek bar's multiplier. Any other style changes nothing.
     */
    private fun onItemAction(view: View, profileAction: ProfileAction) {
        view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)

        when (profileAction.iconStyle) {
            is ProfileIconStyle.NoneStyle -> {
                val itemId = profileAction.profileId

                // ownerProfileId is the previously selected id, because profileId is updated only
                // after this call.
                selectProfileField(
                    null,
                    alignment,
                    DisplayElementProfile.percentToPxAlt(
                        startSpacing,
                        endSpacing
                    ).toInt(),
                    1.0,
                    ownerProfileId = profileId,
                    actions = pageTitles
                )

                profileId = itemId

                disableAll()
            }

            is ProfileIconStyle.OwnerStyle -> {
                val itemId = profileAction.profileId

                val previousStartSpacing = startSpacing

                // Passing the current startSpacing back in keeps its value and only refreshes the
                // circle/square markers; setAlignment does the same for alignment.
                updateShapeSelection(previousStartSpacing, true)
                setAlignment(alignment, true)

                enableAll()

                // Same mapping as the seek bar listener: progress 2 gives 2.0. When the seek bar
                // cannot be found the value is 0.0.
                val sizeMultiplier = imageOptionPageLayout
                    ?.findViewById<View>(R.id.ak_profile_settings_image_size)
                    ?.findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
                    ?.let { it.progress * 0.5 + 1 } ?: 0.0

                selectProfileField(
                    itemId,
                    alignment,
                    DisplayElementProfile.percentToPxAlt(
                        previousStartSpacing,
                        endSpacing
                    ).toInt(),
                    sizeMultiplier,
                    ownerProfileId = profileId,
                    actions = pageTitles
                )

                profileId = profileAction.profileId
            }

            else -> {}
        }
    }

    /**
     * The adapter calls bind on a row action; the tracker is told the profile type first, then
     * onItemAction applies it.
     */
    private fun createItemActionListener(): ViewBinder {
        return object : ViewBinder {
            override fun bind(view: View, profileAction: ProfileAction) {
                dfCustomizer.tracker?.setProfileType(
                    profileAction.profileId,
                    profileAction.iconStyle
                )

                onItemAction(view, profileAction)
            }
        }
    }

    /**
     * External entry point: it moves the seek bar silently, then resizes the preview element.
     */
    fun onSizeChanged(sizeMultiplier: Double) {
        setImageSizeProgress(sizeMultiplier)
        updateImageSize(profileId, sizeMultiplier)
    }

    /**
     * Inverse of the listener's mapping progress * 0.5 + 1: a multiplier of 2.0 gives 2.0 / 0.5 -
     * 2 = 2, and 1.5 gives 1. The listener is removed around setProgress so the tracker and resize
     * are not triggered a second time, then a fresh one is attached.
     */
    fun setImageSizeProgress(sizeMultiplier: Double) {
        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)
            ?.findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            ?.setOnSeekBarChangeListener(null)

        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)
            ?.findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            ?.setProgress((sizeMultiplier / 0.5 - 2).toInt())

        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)
            ?.findViewById<TextView>(R.id.ak_profile_settings_size_bigger_by)
            ?.text =
            (if (sizeMultiplier % 1 == 0.5) sizeMultiplier else sizeMultiplier.toInt()).toString() + "x"

        imageOptionPageLayout?.findViewById<View>(R.id.ak_profile_settings_image_size)
            ?.findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            ?.setOnSeekBarChangeListener(createSizeSeekBarListener())
    }

    /**
     * The argument only gates the update; the element itself is looked up with
     * IdAssigner.getOwnerProfileId(). The lookup is cast without a null check, so that element
     * must exist whenever the argument is non-null.
     */
    private fun updateImageSize(
        ownerProfileId: String?,
        sizeMultiplier: Double
    ) {
        if (ownerProfileId != null) {
            val profile = dfCustomizer.dfConstraintLayoutPreview
                .container
                .getDisplayElement(IdAssigner.getOwnerProfileId()) as DisplayElementProfile

            // Truncated to an int: a multiplier of 1.5 gives 60, and 1.0 gives 40.
            val newSize = (40 * sizeMultiplier).toInt()

            // The new size is stored in endSpacing, so later percentToPxAlt calls use it. The
            // corner radius is then recomputed from the new size and the current startSpacing.
            endSpacing = newSize
            profile.setSize(newSize, newSize)
            profile.setCornerRadius(
                DisplayElementProfile.percentToPx(
                    newSize,
                    startSpacing
                ).toInt()
            )

            // The element's config is written back into the preview under the same id, so the
            // stored config reflects the new size and radius.
            dfCustomizer.dfConstraintLayoutPreview
                .container
                .getDisplayElement(IdAssigner.getOwnerProfileId())
                ?.config
                ?.let { config ->
                    dfCustomizer.dfConstraintLayoutPreview
                        .putConfig(
                            IdAssigner.getOwnerProfileId(),
                            config
                        )
                }
        }
    }

    /**
     * Animates the three sample cards, then sets the preview style and refreshes the preview
     * config. The tracker gets a different clear call for each branch.
     */
    fun applyCardStyle(
        fullBorder: Boolean,
        cardStyleLayout: View,
        item1: MaterialCardView,
        item2: MaterialCardView,
        item3: MaterialCardView
    ) {
        if (fullBorder) {
            applyBorderedCardStyle(cardStyleLayout, item1, item2, item3)

            dfCustomizer.dfConstraintLayoutPreview.setCardStyle(true)
            dfCustomizer.updatePreviewConfig()

            dfCustomizer.tracker?.clearCellTitle()
        } else {
            applyNoBorderCardStyle(cardStyleLayout, item1, item2, item3)
            dfCustomizer.dfConstraintLayoutPreview.setCardStyle(false)
            dfCustomizer.updatePreviewConfig()

            dfCustomizer.tracker?.clearSelection()
        }
    }

    /**
     * Reads the margin and radius dimensions, converted with pxToDpRounded, and animates the three
     * sample cards toward the bordered look. topMargin and permanentTopMargin come from the same
     * dimension, so they are equal.
     */
    private fun applyBorderedCardStyle(
        cardStyleLayout: View,
        inner1Card: MaterialCardView,
        inner2Card: MaterialCardView,
        inner3Card: MaterialCardView
    ) {
        val horizontalMargin = DimensionUtils.pxToDpRounded(
            cardStyleLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_horizontal_margin
            )
        )

        val cornerRadius = DimensionUtils.pxToDpRounded(
            cardStyleLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_corner_radius
            )
        )

        val topMargin = DimensionUtils.pxToDpRounded(
            cardStyleLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_permanent_top_margin
            )
        )

        val permanentTopMargin = DimensionUtils.pxToDpRounded(
            cardStyleLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_permanent_top_margin
            )
        )

        // Each card's stroke takes the theme's border color; the no-border style sets it to
        // transparent.
        inner1Card.setStrokeColor(
            ThemeColorResolver.resolveThemeColor(cardStyleLayout.context, R.attr.ak_df_color_border_1)
        )
        inner2Card.setStrokeColor(
            ThemeColorResolver.resolveThemeColor(cardStyleLayout.context, R.attr.ak_df_color_border_1)
        )
        inner3Card.setStrokeColor(
            ThemeColorResolver.resolveThemeColor(cardStyleLayout.context, R.attr.ak_df_color_border_1)
        )

        // The no-border method passes the same value pairs in the opposite order, so switching
        // styles animates back and forth between the two sets of values.
        CardAnimator.animateCard(
            inner1Card,
            0f,
            cornerRadius,
            2f,
            horizontalMargin,
            permanentTopMargin,
            permanentTopMargin
        )

        CardAnimator.animateCard(
            inner2Card,
            0f,
            cornerRadius,
            2f,
            horizontalMargin,
            2f,
            topMargin
        )

        CardAnimator.animateCard(
            inner3Card,
            0f,
            cornerRadius,
            2f,
            horizontalMargin,
            2f,
            topMargin
        )
    }

    /**
     * Same dimension lookups as the bordered version, with the animateCard value pairs reversed
     * and transparent strokes.
     */
    private fun applyNoBorderCardStyle(
        imageOptionLayout: View,
        inner1Card: MaterialCardView,
        inner2Card: MaterialCardView,
        inner3Card: MaterialCardView
    ) {
        val horizontalMargin = DimensionUtils.pxToDpRounded(
            imageOptionLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_horizontal_margin
            )
        )

        val cornerRadius = DimensionUtils.pxToDpRounded(
            imageOptionLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_corner_radius
            )
        )

        val topMargin = DimensionUtils.pxToDpRounded(
            imageOptionLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_permanent_top_margin
            )
        )

        val permanentTopMargin = DimensionUtils.pxToDpRounded(
            imageOptionLayout.resources.getDimension(
                R.dimen.ak_profile_settings_card_inner_comp_permanent_top_margin
            )
        )

        inner1Card.setStrokeColor(Color.TRANSPARENT)
        inner2Card.setStrokeColor(Color.TRANSPARENT)
        inner3Card.setStrokeColor(Color.TRANSPARENT)

        CardAnimator.animateCard(
            inner1Card,
            cornerRadius,
            0f,
            horizontalMargin,
            2f,
            permanentTopMargin,
            permanentTopMargin
        )

        CardAnimator.animateCard(
            inner2Card,
            cornerRadius,
            0f,
            horizontalMargin,
            2f,
            topMargin,
            2f
        )

        CardAnimator.animateCard(
            inner3Card,
            cornerRadius,
            0f,
            horizontalMargin,
            2f,
            topMargin,
            2f
        )
    }

    /**
     * Plays a width animation and an end-margin animation together.
     */
    private fun animateWidthAndMargin(
        view: View?,
        fromWidth: Float,
        toWidth: Float,
        fromMargin: Float,
        toMargin: Float
    ) {
        // Frames below 1 px are skipped, so shrinking to 0 leaves the view at the last width
        // applied that was at least 1 px.
        val widthAnimator = CardAnimator.createAnimator(
            fromWidth,
            toWidth
        ) { animatedWidth ->
            if (animatedWidth >= 1f) {
                val layoutParams = view?.layoutParams as ViewGroup.LayoutParams
                layoutParams.width = animatedWidth.toInt()
                view?.layoutParams = layoutParams
            }
        }

        // The margin is applied only when the view has MarginLayoutParams; reassigning
        // layoutParams each frame makes the view lay out again.
        val marginAnimator = CardAnimator.createAnimator(
            fromMargin,
            toMargin
        ) { animatedMargin ->
            if (view != null &&
                view.layoutParams is ViewGroup.MarginLayoutParams
            ) {
                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginEnd = animatedMargin.toInt()

                    view.layoutParams = this
                }
            }
        }

        AnimatorSet().apply {
            playTogether(
                widthAnimator,
                marginAnimator
            )
        }.start()
    }

    /**
     * Scans the preview config for the first action element config. If it finds one, it keeps that
     * element's id, checks the switch and animates the action icon in; otherwise it clears the id
     * and animates the icon out.
     */
    fun setupActionSwitch() {
        var isActionEnabled = false

        val config = dfCustomizer.dfConstraintLayoutPreview
            .container
            .config

        for (configElement in config.elements) {
            if (configElement is DisplayElementAction.Config) {
                selectedActionId = configElement.base.id
                isActionEnabled = true
                break
            }
        }

        // The switch lookup yields null when the single action page was not built, so checking it
        // is then skipped.
        val actionSwitch = actionPageLayout?.findViewById<View>(R.id.ak_profile_settings_action_card)
            ?.findViewById<MaterialSwitch>(R.id.ak_profile_action_switch)

        actionSwitch?.isChecked = isActionEnabled

        if (isActionEnabled) {
            showActionIcon()
        } else {
            selectedActionId = null
            hideActionIcon()
        }
    }

    /**
     * Grows the icon from 0 to its dimension width and its end margin from 0 to its dimension; a
     * missing view makes both targets 0.
     */
    private fun showActionIcon() {
        val imageView = actionPageLayout?.findViewById<View>(R.id.ak_profile_settings_action_card)
            ?.findViewById<View>(R.id.ak_profile_action_inner_card)
            ?.findViewById<ImageView>(R.id.ak_profile_settings_action_button_rep)

        val fromWidth = 0f
        val toWidth = imageView?.resources?.getDimension(
            R.dimen.df_advance_option_enable_action_rep_icon_width
        ) ?: 0f

        val fromEndMargin = 0f
        val toEndMargin = imageView?.resources?.getDimension(
            R.dimen.df_advance_option_enable_action_rep_icon_end_margin
        ) ?: 0f

        animateWidthAndMargin(
            imageView,
            fromWidth,
            toWidth,
            fromEndMargin,
            toEndMargin
        )
    }

    /**
     * The reverse of showActionIcon: width and end margin shrink from their dimensions to 0.
     */
    private fun hideActionIcon() {
        val imageView = actionPageLayout?.findViewById<View>(R.id.ak_profile_settings_action_card)
            ?.findViewById<View>(R.id.ak_profile_action_inner_card)
            ?.findViewById<ImageView>(R.id.ak_profile_settings_action_button_rep)

        val fromWidth = imageView?.resources?.getDimension(
            R.dimen.df_advance_option_enable_action_rep_icon_width
        ) ?: 0f

        val toWidth = 0f

        val fromEndMargin = imageView?.resources?.getDimension(
            R.dimen.df_advance_option_enable_action_rep_icon_end_margin
        ) ?: 0f

        val toEndMargin = 0f

        animateWidthAndMargin(
            imageView,
            fromWidth,
            toWidth,
            fromEndMargin,
            toEndMargin
        )
    }

    private fun setupActionOptions(rootView: View, actionItems: List<*>) {
        val iterator = actionItems.iterator()
        if (iterator.hasNext()) {
            android.support.v4.media.session.b_2.a(iterator.next())
            throw NullPointerException()
        }

        // The list starts with a "None" row whose id and label are both "None", the same id used
        // below when no action is selected.
        val noneActionItem = FieldSelectorAdapter.FieldItemInfo(
            "None",
            "None"
        )
        val fieldItems = ArrayList<FieldSelectorAdapter.FieldItemInfo>()

        fieldItems.add(
            0,
            noneActionItem
        )

        val selectedActionIds = ArrayList<String>()

        // Must run before selectedActionId is read, because it refreshes that id from the preview
        // config.
        setupActionSwitch()

        if (selectedActionId != null) {
            selectedActionIds.add(selectedActionId!!)
        } else {
            selectedActionIds.add("None")
        }

        val recyclerView =
            rootView.findViewById<RecyclerView>(R.id.ak_action_page_recycler)
        recyclerView.adapter =
            FieldSelectorAdapter(
                fieldItems,
                selectedActionIds,
                1,
                createFieldSelectionListener(actionItems)
            )
    }

    /**
     * Passes the chosen id and the action list to onFieldSelected, then refreshes the preview.
     */
    private fun createFieldSelectionListener(actionItems: List<*>): FieldSelectionListener {
        return object : FieldSelectionListener {
            override fun onFieldSelected(selectedFieldId: String) {
                this@ProfileSettingsController.onFieldSelected(
                    selectedFieldId,
                    actionItems
                )

                dfCustomizer.dfConstraintLayoutPreview.refresh()
            }
        }
    }

    /**
     * Returns null when the action list is empty.
     */
    fun onFieldSelected(fieldId: String, actions: List<*>): ProfileCardData? {
        if (actions.size > 0) {
            android.support.v4.media.session.b_2.a(actions[0])
            throw NullPointerException()
        }

        return null
    }

    /**
     * The switch starts from the preview's field-icons flag, and the matching icon animation runs
     * once so the sample agrees with it.
     */
    private fun setupFieldIconsSwitch(cardStyleLayout: View) {
        val fieldIconsSwitch = cardStyleLayout.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
            .findViewById<MaterialSwitch>(R.id.ak_profile_field_icons_switch)

        fieldIconsSwitch.setChecked(
            dfCustomizer.dfConstraintLayoutPreview.isFieldIconsShown()
        )

        if (dfCustomizer.dfConstraintLayoutPreview.isFieldIconsShown()) {
            showCalendarIcon()
        } else {
            showDefaultFieldIcon()
        }

        // The listener is attached after the initial setChecked, so setup does not report a toggle
        // to the tracker or rewrite the preview.
        fieldIconsSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onFieldIconsToggled(cardStyleLayout, buttonView, isChecked)
        }

        // Tapping anywhere on the card flips the preview flag and the switch, and the switch
        // listener handles the rest.
        cardStyleLayout.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
            .setOnClickListener { view ->
                onFieldIconsCardClicked(cardStyleLayout, view)
            }

        setupCardStyleOptions(cardStyleLayout)
    }

    /**
     * Draws the sample cards in the preview's current style, then binds the card/list radio pair
     * and the tap on the sample card.
     */
    private fun setupCardStyleOptions(cardStyleLayout: View) {
        // This is the first view with this id found anywhere in the page, while the three sample
        // cards below are searched inside the layout style block.
        val inner1Card = cardStyleLayout
            .findViewById<View>(R.id.ak_profile_settings_card_comp)

        val layoutStyleCard = cardStyleLayout.findViewById<View>(R.id.ak_profile_settings_layout_style)
            .findViewById<View>(R.id.ak_profile_settings_card_comp)

        val item1 = layoutStyleCard
            .findViewById<View>(R.id.ak_profile_settings_card_inner_card_1) as MaterialCardView
        val item2 = layoutStyleCard
            .findViewById<View>(R.id.ak_profile_settings_card_inner_card_2) as MaterialCardView
        val item3 = layoutStyleCard
            .findViewById<View>(R.id.ak_profile_settings_card_inner_card_3) as MaterialCardView

        // Only the sample cards are animated here; the preview's style is left unchanged.
        if (dfCustomizer.dfConstraintLayoutPreview.isCardStyle()) {
            applyBorderedCardStyle(
                cardStyleLayout,
                item1, item2, item3
            )
        } else {
            applyNoBorderCardStyle(
                cardStyleLayout,
                item1, item2, item3
            )
        }

        val context = cardStyleLayout.resources

        // The option ids "Card" and "List" are what the callback compares to decide between the
        // bordered and plain styles.
        val cardOptionData = PairedRadioButtonBinder.RadioOption(
            "Card",
            context.getString(
                R.string.displayfields_advancedoptions_controls_card
            )
        )

        val listOptionData = PairedRadioButtonBinder.RadioOption(
            "List",
            context.getString(
                R.string.displayfields_advancedoptions_controls_list
            )
        )

        val radioButtonPair = cardStyleLayout
            .findViewById<View>(R.id.radio_button_pair) as AKPairedRadioButton

        // The binder starts with the option that matches the preview; its callback applies the
        // bordered style only when "Card" is chosen.
        val pairedRadioButtonBinder = PairedRadioButtonBinder(
            radioButtonPair,
            listOptionData,
            cardOptionData,
            R.style.df_profile_settings_radio_button_checked_font_style,
            R.style.df_profile_settings_radio_button_unchecked_font_style,
            if (dfCustomizer.dfConstraintLayoutPreview.isCardStyle()) {
                cardOptionData.optionId
            } else {
                listOptionData.optionId
            },
            { selectedOptionId ->
                this@ProfileSettingsController.applyCardStyle(
                    selectedOptionId == cardOptionData.optionId,
                    cardStyleLayout,
                    item1,
                    item2,
                    item3
                )
            }
        )

        // Tapping the sample card switches to the opposite option.
        inner1Card.setOnClickListener { view ->
            onCardOptionClicked(
                pairedRadioButtonBinder,
                cardOptionData,
                listOptionData,
                cardStyleLayout,
                item1,
                item2,
                item3,
                view
            )
        }
    }

    /**
     * A null alignment becomes the START value. The left/right markers change only when the image
     * page exists; any value other than START selects the right marker, so "end" selects right.
     */
    fun setAlignment(alignment: String?, updateState: Boolean = false) {
        if (alignment == null) {
            this.alignment = DisplayElementProfile.Companion.Alignment.START.value
        } else {
            this.alignment = alignment
        }

        if (imageOptionPageLayout != null) {
            if (this.alignment == DisplayElementProfile.Companion.Alignment.START.value) {
                leftAlignComponent?.setSelected(true)
                rightAlignComponent?.setSelected(false)
            } else {
                rightAlignComponent?.setSelected(true)
                leftAlignComponent?.setSelected(false)
            }
        }
    }

    /**
     * A null value falls back to maxWidth. isCircleShape then decides which of circle and square
     * is marked selected, and only when the image page exists.
     */
    fun updateShapeSelection(
        previousStartSpacing: Int?,
        updateState: Boolean = false
    ) {
        this.startSpacing = previousStartSpacing ?: maxWidth

        if (imageOptionPageLayout != null) {
            if (!DisplayElementProfile.isCircleShape(this.startSpacing)) {
                squareShape?.setSelected(true)
                circleShape?.setSelected(false)
            } else {
                squareShape?.setSelected(false)
                circleShape?.setSelected(true)
            }
        }
    }

    /**
     * The next size, align or shape update from this class uses this id.
     */
    fun onActionSelected(actionProfileId: String) {
        this.profileId = actionProfileId
    }

    /**
     * Both the option to select and the style to apply come from the preview's state before the
     * change, so the tap flips card to list or list to card.
     */
    private fun onCardOptionClicked(
        pairedRadioButtonBinder: PairedRadioButtonBinder,
        cardOptionData: PairedRadioButtonBinder.RadioOption,
        listOptionData: PairedRadioButtonBinder.RadioOption,
        cardStyleLayout: View,
        item1: MaterialCardView,
        item2: MaterialCardView,
        item3: MaterialCardView,
        view: View
    ) {
        pairedRadioButtonBinder.selectOption(
            if (dfCustomizer.dfConstraintLayoutPreview.isCardStyle()) {
                listOptionData.optionId
            } else {
                cardOptionData.optionId
            }
        )

        applyCardStyle(
            !dfCustomizer.dfConstraintLayoutPreview.isCardStyle(),
            cardStyleLayout,
            item1,
            item2,
            item3
        )
    }

    /**
     * Indexes the title list by tab position, which throws if there are fewer titles than pages.
     */
    private fun setTabTitle(
        profilePageTitles: List<String>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.text = profilePageTitles[position]
    }

    /**
     * Flips the alignment, tells the tracker, and reports the new alignment together with the
     * current spacing and seek bar size.
     */
    private fun onAlignClicked(
        imageOptionLayout: View,
        view: View
    ) {
        alignComponent?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

        // "start" becomes "end", and anything else, null included, becomes "start".
        val updatedAlignment = when (alignment) {
            "start" -> "end"
            else -> "start"
        }

        setAlignment(
            updatedAlignment
        )

        if (updatedAlignment == DisplayElementProfile.Companion.Alignment.START.value) {
            dfCustomizer.tracker?.setAlignment(
                DisplayElementProfile.Companion.Alignment.START
            )
        } else {
            dfCustomizer.tracker?.setAlignment(
                DisplayElementProfile.Companion.Alignment.END
            )
        }

        // Same mapping as elsewhere, progress * 0.5 + 1. The size block is found even when it is
        // hidden, because GONE views stay in the tree.
        val sizeMultiplier = imageOptionLayout
            .findViewById<View>(R.id.ak_profile_settings_image_size)
            .findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            .progress * 0.5 + 1

        // Unlike onItemAction, this call passes no ownerProfileId, so the base class's default is
        // used.
        selectProfileField(
            profileId,
            alignment,
            DisplayElementProfile.percentToPxAlt(
                startSpacing,
                endSpacing
            ).toInt(),
            sizeMultiplier,
            actions = pageTitles
        )
    }

    /**
     * Toggles the corner setting between maxWidth and minWidth, refreshes the markers, then
     * applies the corner radius with the current size.
     */
    private fun onShapeClicked(
        imageOptionLayout: View,
        view: View
    ) {
        shapeComponent?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

        // For example, when startSpacing equals maxWidth the new value is minWidth; any other
        // value, minWidth included, becomes maxWidth.
        val updatedLayoutSize = if (startSpacing == maxWidth) {
            minWidth
        } else {
            maxWidth
        }

        dfCustomizer.tracker?.setProfileShape(
            updatedLayoutSize
        )

        updateShapeSelection(
            updatedLayoutSize
        )

        // startSpacing is set once more from the circle marker, so its final value follows the
        // isCircleShape result from updateShapeSelection rather than only the toggle above.
        startSpacing = if (circleShape?.isSelected == true) {
            maxWidth
        } else {
            minWidth
        }

        val sizeMultiplier = imageOptionLayout
            .findViewById<View>(R.id.ak_profile_settings_image_size)
            .findViewById<SeekBarWithProgressTickMark>(R.id.ak_profile_settings_size_seek_bar)
            .progress * 0.5 + 1

        applyCornerRadius(
            profileId,
            DisplayElementProfile.percentToPxAlt(
                startSpacing,
                endSpacing
            ).toInt(),
            sizeMultiplier,
            pageTitles
        )
    }

    /**
     * Flips the preview's flag and moves the switch to match. The switch listener runs only when
     * its checked state actually changes, then updates the preview config.
     */
    private fun onFieldIconsCardClicked(
        cardStyleLayout: View,
        view: View
    ) {
        if (dfCustomizer.dfConstraintLayoutPreview.isFieldIconsShown()) {
            dfCustomizer.dfConstraintLayoutPreview.setFieldIconsShown(false)

            cardStyleLayout
                .findViewById<View>(R.id.ak_profile_settings_field_icons_card)
                .findViewById<MaterialSwitch>(R.id.ak_profile_field_icons_switch)
                .setChecked(false)
        } else {
            dfCustomizer.dfConstraintLayoutPreview.setFieldIconsShown(true)

            cardStyleLayout
                .findViewById<View>(R.id.ak_profile_settings_field_icons_card)
                .findViewById<MaterialSwitch>(R.id.ak_profile_field_icons_switch)
                .setChecked(true)
        }
    }

    /**
     * Haptic feedback, then the icon animation and tracker call for the new state. The flag is
     * written to the preview and the preview config is refreshed.
     */
    private fun onFieldIconsToggled(
        cardStyleLayout: View,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        cardStyleLayout.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
            .findViewById<MaterialSwitch>(R.id.ak_profile_field_icons_switch)
            .performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

        if (isChecked) {
            showCalendarIcon()
            dfCustomizer.tracker?.clearStyle()
        } else {
            showDefaultFieldIcon()
            dfCustomizer.tracker?.clearProfile()
        }

        dfCustomizer.dfConstraintLayoutPreview.setFieldIconsShown(isChecked)

        dfCustomizer.updatePreviewConfig()
    }

    /**
     * Passes every callback straight to the superclass.
     */
    private class ImageScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * When a page is selected, it resets the outer scroll view to the top straight away and fixes
     * the page height after the next layout pass.
     */
    private class ImagePageChangeListener(
        private val pages: List<View>,
        private val controller: ProfileSettingsController
    ) : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            // Posting runs the height fix after the pending layout pass, once the page's layout
            // params are in place.
            pages[position].post {
                fixPageHeight(pages, position)
            }

            controller.profileSettingsLayout.findViewById<NestedScrollView>(R.id.ak_profile_settings_nested_scroll_view)
                .scrollTo(0, 0)

            super.onPageSelected(position)
        }

        companion object {

            private fun fixPageHeight(profilePageSettingsViews: List<View>, position: Int) {
                val view = profilePageSettingsViews[position]
                val layoutParams = view.layoutParams

                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the selected page fills the
                // pager's height.
                layoutParams.height = -1

                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Uses the same tab view structure as setupPager: child 1 of the tab's LinearLayout is the
     * title TextView.
     */
    private class ActionTabSelectionListener(private val tabLayout: TabLayout) : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            // Only selecting a tab gives haptic feedback; unselecting and reselecting do not.
            tabLayout.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

            val tabLayoutViewGroup = tabLayout.getChildAt(0) as ViewGroup
            val tabViewLinearLayout = tabLayoutViewGroup.getChildAt(tab.position) as LinearLayout
            val tabViewTextView = tabViewLinearLayout.getChildAt(1) as TextView

            tabViewTextView.setTextAppearance(R.style.ak_font_secondary_medium)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val tabLayoutViewGroup = tabLayout.getChildAt(0) as ViewGroup
            val tabViewLinearLayout = tabLayoutViewGroup.getChildAt(tab.position) as LinearLayout
            val tabViewTextView = tabViewLinearLayout.getChildAt(1) as TextView

            tabViewTextView.setTextAppearance(R.style.ak_font_secondary_regular)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    /**
     * Chains a fade-out and a fade-in: when the fade-out ends, the drawable is swapped and the
     * fade-in starts.
     */
    private class IconSwapListener(
        private val iconView: ImageView?,
        private val newIconRes: Int,
        private val fadeInAnimator: ValueAnimator
    ) : Animator.AnimatorListener {

        override fun onAnimationCancel(animator: Animator) {}

        /**
         * Android's Animator also calls onAnimationEnd after a cancel, so the swap and fade-in
         * happen even when the fade-out is cancelled.
         */
        override fun onAnimationEnd(animator: Animator) {
            iconView?.setImageResource(newIconRes)
            fadeInAnimator.start()
        }

        override fun onAnimationRepeat(animator: Animator) {}

        override fun onAnimationStart(animator: Animator) {}
    }

    /**
     * Keeps the default onDown, which returns false.
     */
    private class OptionsTouchGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            return super.onDown(e)
        }
    }

    /**
     * Same as the options listener: the default onDown returns false.
     */
    private class ImageTouchGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            return super.onDown(e)
        }
    }

    /**
     * Shrinks the first icon from its dimension width to 0; the margins stay at 0. The second icon
     * fades to the divider drawable.
     */
    private fun showDefaultFieldIcon() {
        val imageView = cardStylePageLayout
            ?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
            ?.findViewById<View>(R.id.ak_profile_field_icons_inner_card)
            ?.findViewById<ImageView>(R.id.ak_profile_settings_field_icons_inner_card_icon_1)

        val fromWidth = imageView?.resources?.getDimension(
            R.dimen.df_advance_option_show_icons_rep_icon_width
        ) ?: 0f

        animateWidthAndMargin(
            imageView,
            fromWidth,
            0f,
            0f,
            0f
        )

        val dividerImageView = cardStylePageLayout
            ?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
            ?.findViewById<View>(R.id.ak_profile_field_icons_inner_card)
            ?.findViewById<ImageView>(R.id.ak_profile_settings_field_icons_inner_card_icon_2)

        animateIconSwap(
            dividerImageView,
            R.drawable.ak_profile_settings_field_icons_inner_card_divider
        )
    }

    /**
     * The reverse of showDefaultFieldIcon: the first icon grows from 0 to its dimension width and
     * the second fades to the calendar drawable.
     */
    private fun showCalendarIcon() {
        val imageView = cardStylePageLayout
            ?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
            ?.findViewById<View>(R.id.ak_profile_field_icons_inner_card)
            ?.findViewById<ImageView>(R.id.ak_profile_settings_field_icons_inner_card_icon_1)

        val fromWidth = 0f
        val toWidth = imageView?.resources?.getDimension(
            R.dimen.df_advance_option_show_icons_rep_icon_width
        ) ?: 0f

        animateWidthAndMargin(
            imageView,
            fromWidth,
            toWidth,
            0f,
            0f
        )

        val dividerImageView = cardStylePageLayout
            ?.findViewById<View>(R.id.ak_profile_settings_field_icons_card)
            ?.findViewById<View>(R.id.ak_profile_field_icons_inner_card)
            ?.findViewById<ImageView>(R.id.ak_profile_settings_field_icons_inner_card_icon_2)

        animateIconSwap(
            dividerImageView,
            R.drawable.ic_calendar_field_icon
        )
    }

    /**
     * Each fade lasts 150 ms, so a full swap takes 300 ms; a null view only lets the animators run
     * without effect.
     */
    private fun animateIconSwap(
        view: ImageView?,
        newIconRes: Int
    ) {
        val fadeOutAnimator = CardAnimator.createAnimator(
            1f,
            0f,
            150L
        ) { alpha ->
            view?.alpha = alpha
        }

        val fadeInAnimator = CardAnimator.createAnimator(
            0f,
            1f,
            150L
        ) { alpha ->
            view?.alpha = alpha
        }

        fadeOutAnimator.addListener(
            IconSwapListener(
                view,
                newIconRes,
                fadeInAnimator
            )
        )

        fadeOutAnimator.start()
    }

    /**
     * Chooses the list's item spacing: even spacing when all items fit at the default spacing,
     * default spacing when they overflow. profileFieldTypes is non-empty here because the image
     * page requires it, so the division by size * 2 cannot be by zero.
     */
    private fun applyItemSpacing(
        imageOptionLayout: ConstraintLayout,
        profileFieldTypes: List<ProfileAction>,
        itemWidth: Int,
        defaultSpacing: Int = DimensionUtils.dpToPxTruncated(
            DimensionUtils.pxToDpInt(20, context).toInt()
        )
    ) {
        val screenWidth = dfCustomizer.screenDimensions.width.toInt()

        // Sums the left and right spacing percentages of the bottom sheet container.
        val horizontalSpacingPercent = dfCustomizer.bottomSheetContainerLeftVsRightSpacingPercent.first.toFloat() +
                dfCustomizer.bottomSheetContainerLeftVsRightSpacingPercent.second.toFloat()

        // For example, a screen 1080 wide with 5 + 5 percent spacing gives (100 - 10) / 100 * 1080
        // = 972.
        val containerWidth = ((100F - horizontalSpacingPercent) / 100F * screenWidth).toInt()

        // Continuing the example with four items, item width 72 and spacing 20: 4 * 20 + 4 * 72 =
        // 368, which fits in 972.
        val defaultTotalWidth = (profileFieldTypes.size * defaultSpacing) + (profileFieldTypes.size * itemWidth)

        val useDefaultSpacing = defaultTotalWidth <= containerWidth

        if (useDefaultSpacing) {
            // Items fit on screen: spread the free width evenly around them
            val spacingPerSide = (containerWidth - (profileFieldTypes.size * itemWidth)) / (profileFieldTypes.size * 2)

            imageOptionLayout.findViewById<RecyclerView>(R.id.ak_profile_settings_image)
                .setNestedScrollingEnabled(false)

            // Rounds an odd per-side value down to even. In the example, (972 - 288) / 8 = 85 in
            // integer division, which becomes 84.
            val evenSpacing = if (spacingPerSide % 2 != 0) spacingPerSide - 1 else spacingPerSide

            // Each call adds another decoration, so this method runs once, while the page is
            // built.
            imageOptionLayout.findViewById<RecyclerView>(R.id.ak_profile_settings_image)
                .addItemDecoration(
                    ItemSpacingDecoration(
                        DimensionUtils.dpToPxByDpi(evenSpacing, context).toInt()
                    )
                )

            overflowing = false
        } else {
            // The items do not fit, so the default spacing is used and the list scrolls sideways.
            overflowing = true

            imageOptionLayout.findViewById<RecyclerView>(R.id.ak_profile_settings_image)
                .addItemDecoration(
                    ItemSpacingDecoration(
                        DimensionUtils.dpToPxByDpi(defaultSpacing, context).toInt()
                    )
                )
        }
    }

    /**
     * Returns the index of the first type whose profileId matches; with no match it returns the
     * last index, the same default setupImageList uses when no id is given.
     */
    private fun indexOfField(profileFieldTypes: List<ProfileAction>, fieldId: String): Int {
        for (indexedField in profileFieldTypes.withIndex()) {
            if (indexedField.value.profileId == fieldId) {
                return indexedField.index
            }
        }

        return profileFieldTypes.size - 1
    }
}
