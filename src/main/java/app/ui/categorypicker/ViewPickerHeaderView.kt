/*
 * Builds a list header: a row holding a tappable block (a category label above a title line of
 * selected name, optional count and chevron) plus a trailing more-actions icon, followed by a
 * divider. All child views are created once as fields, arranged once in init, and refilled on each
 * bind call. bind accepts only a ViewPickerHeaderUiModel and ignores any other UiModel. It records
 * selectedView's last measured width before binding and compares it with titleLayout's measured
 * width to decide whether to force a re-layout. Tapping the category/title block passes the
 * model's moduleViewId to its onHeaderClicked callback.
 */
package app.ui.categorypicker

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.zoho.appx.peldevo.common.layout.LayoutOrientation
import com.zoho.appx.peldevo.desk.R
import com.zoho.flux.R as FluxR
import theme.ThemeColors
import app.ui.components.BaseIconView
import app.ui.components.ClickableIconView
import app.ui.components.ClickableIconView.ClickableIconUiModel as ClickableIconModel
import app.ui.components.DividerView
import app.ui.components.DividerView.DividerViewConfiguration
import app.ui.components.StyledTextView
import app.ui.components.StyledTextView.TextModel
import app.ui.components.UiModel
import peldevo.layout.dimension.Dimension
import ui.density.DensityConverter
import ui.layout.DslLinearLayout

class ViewPickerHeaderView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    DslLinearLayout(context, attrs, defStyleAttr), ViewHolderView {

    /**
     * rowLayout puts actionsLayout and moreActionsView side by side, while actionsLayout stacks
     * categoryView above titleLayout.
     */
    private val rowLayout = DslLinearLayout(context)
    private val actionsLayout = DslLinearLayout(context)
    private val titleLayout = DslLinearLayout(context)

    /**
     * Middle ellipsizing on a single line keeps both the start and the end of long category text
     * visible.
     */
    private val categoryView = StyledTextView(context).apply {
        tag = "CategoryView"
        TypographyHelper.applyTypography(
            this,
            FluxR.attr.color_text_secondary,
            FluxR.style.typography_android_label_small_medium,
        )
        ellipsize = TextUtils.TruncateAt.MIDDLE
        maxLines = 1
    }
    /**
     * selectedView and countView use the same primary bold label style.
     */
    private val selectedView = StyledTextView(context, attrs, defStyleAttr).apply {
        tag = "SelectedView"
        TypographyHelper.applyTypography(
            this,
            FluxR.attr.color_text_primary,
            FluxR.style.typography_android_label_medium_bold,
        )
        ellipsize = TextUtils.TruncateAt.MIDDLE
        maxLines = 1
    }

    /**
     * A static 24dp chevron tinted with the secondary icon color; bind never changes it.
     */
    private val expandIconView = BaseIconView(context, attrs, defStyleAttr).apply {
        tag = "ExpandIconView"
        contentDescription = resources.getString(R.string.expand)
        bindModel(BaseIconView.IconUiModel.IconResourceUiModel(R.drawable.ic_chevron))
        layoutParams = ViewGroup.LayoutParams(DensityConverter.dpToPx(24), DensityConverter.dpToPx(24))
        applyConfiguration(
            BaseIconView.IconViewConfiguration(
                iconColor = ThemeColors.getThemeColor(FluxR.attr.color_icon_secondary),
            ),
        )
    }

    /**
     * Visibility is decided on each bind from whether model.count is null.
     */
    private val countView = StyledTextView(context, attrs, defStyleAttr).apply {
        tag = "CountView"
        TypographyHelper.applyTypography(
            this,
            FluxR.attr.color_text_primary,
            FluxR.style.typography_android_label_medium_bold,
        )
        ellipsize = TextUtils.TruncateAt.MIDDLE
        maxLines = 1
    }

    /**
     * A 48dp square with 12dp padding on every side leaves 48 - 2*12 = 24dp for the icon itself.
     */
    private val moreActionsView = ClickableIconView(context, attrs, defStyleAttr).apply {
        tag = "MoreActionsView"
        contentDescription = resources.getString(R.string.more_action)
        layoutParams = ViewGroup.LayoutParams(DensityConverter.dpToPx(48), DensityConverter.dpToPx(48))
        setPadding(DensityConverter.dpToPx(12), DensityConverter.dpToPx(12), DensityConverter.dpToPx(12), DensityConverter.dpToPx(12))
        applyConfiguration(
            BaseIconView.IconViewConfiguration(
                iconColor = ThemeColors.getThemeColor(FluxR.attr.color_icon_secondary),
            ),
        )
    }

    private val dividerView = DividerView(context, attrs, defStyleAttr).apply {
        tag = "DividerView"
        applyConfiguration(
            DividerViewConfiguration(dividerColor = ThemeColors.getThemeColor(FluxR.attr.color_border_secondary)),
        )
    }

    /**
     * The header serves as its own holder view.
     */
    override fun getView(): View {
        return this
    }

    /**
     * Each optional part is explicitly set both visible and gone, so a reused header never keeps
     * the state of the previous model. For example, count "12" shows "(12)", and a null count
     * hides the view.
     */
    private fun bindModel(model: ViewPickerHeaderUiModel) {
        categoryView.bindText(model.category)
        selectedView.bindText(model.selectedView)
        if (model.count == null) {
            countView.visibility = View.GONE
        }else {
            countView.visibility = View.VISIBLE
            countView.bindText(TextModel.TextSpan("(${model.count})"))
        }
        with(model.moreAction) {
            // When there is no action, the click listener is cleared as well, so the hidden icon
            // keeps no handler from an earlier model.
            if (this != null) {
                moreActionsView.visibility = View.VISIBLE
                moreActionsView.bindModel(this)
            } else {
                moreActionsView.visibility = View.GONE
                moreActionsView.setOnClickListener(null)
            }
        }
        with(actionsLayout) {
            // The listener is replaced on every bind, so a tap always reports the moduleViewId of
            // the latest bound model.
            setOnClickListener {
                model.onHeaderClicked(model.moduleViewId)
            }
        }
    }

    /**
     * Only the two text views whose content changes with the bound text are invalidated and asked
     * to lay out again.
     */
    private fun refreshLayout() {
        selectedView.invalidate()
        selectedView.requestLayout()
        countView.invalidate()
        countView.requestLayout()
    }

    /**
     * The root stacks vertically, and the addChild order at the end puts rowLayout above the
     * divider.
     */
    init {
        configure {
            layoutDirection = View.LAYOUT_DIRECTION_LOCALE
            orientation = LayoutOrientation.VERTICAL
            width = Dimension.LayoutAlignment
            height = Dimension.Auto
            setBackgroundColor(ThemeColors.getThemeColor(FluxR.attr.color_bg_surface_primary))
            titleLayout.configure {
                layoutDirection = View.LAYOUT_DIRECTION_LOCALE
                orientation = LayoutOrientation.HORIZONTAL
                width = Dimension.Auto
                height = Dimension.Auto
                // In LinearLayout terms, a zero width with weight 1 gives selectedView only the
                // width left after the count and chevron, so long names ellipsize instead of
                // pushing those views out.
                selectedView.addChild(Dimension.Exact(0), Dimension.Auto) {
                    weight = 1f
                    gravity = Gravity.CENTER
                }

                countView.addChild(Dimension.Auto, Dimension.Auto) {
                    marginStart = 4
                    gravity = Gravity.CENTER
                }
                expandIconView.addChild(Dimension.Exact(24), Dimension.Exact(24)) {
                    gravity = Gravity.CENTER
                }
                expandIconView.addChild(Dimension.Exact(24), Dimension.Exact(24)) {
                    marginStart = 8
                }
            }

            actionsLayout.configure {
                layoutDirection = View.LAYOUT_DIRECTION_LOCALE
                orientation = LayoutOrientation.VERTICAL
                width = Dimension.LayoutAlignment
                height = Dimension.Auto
                gravity = Gravity.START
                categoryView.addChild {
                }
                titleLayout.addChild(Dimension.Auto, Dimension.Auto) {
                }
            }
            rowLayout.configure {
                layoutDirection = View.LAYOUT_DIRECTION_LOCALE
                orientation = LayoutOrientation.HORIZONTAL
                width = Dimension.LayoutAlignment
                height = Dimension.Auto
                gravity = Gravity.CENTER_VERTICAL
                // The same zero-width, weight-1 setup lets actionsLayout fill whatever the fixed
                // 48 moreActionsView leaves in the row.
                actionsLayout.addChild(Dimension.Exact(0), Dimension.Auto) {
                    weight = 1f
                    gravity = Gravity.CENTER
                    // Resource dimensions come back in pixels and are converted with pxToDp before
                    // being assigned as margins.
                    marginStart = DensityConverter.pxToDp(resources.getDimension(FluxR.dimen.size_padding_200).toInt())
                    marginEnd = DensityConverter.pxToDp(resources.getDimension(FluxR.dimen.size_padding_200).toInt())
                    marginTop = DensityConverter.pxToDp(resources.getDimension(FluxR.dimen.size_padding_150).toInt())
                    marginBottom = DensityConverter.pxToDp(resources.getDimension(FluxR.dimen.size_padding_150).toInt())
                }


                moreActionsView.addChild(Dimension.Exact(48), Dimension.Exact(48)) {
                    // Each side reads size_padding_150 as a float, converts it with pxToDpFloat,
                    // and then truncates it to Int.
                    paddingEnd = DensityConverter.pxToDpFloat(resources.getDimension(FluxR.dimen.size_padding_150)).toInt()
                    paddingBottom = DensityConverter.pxToDpFloat(resources.getDimension(FluxR.dimen.size_padding_150)).toInt()
                    paddingTop = DensityConverter.pxToDpFloat(resources.getDimension(FluxR.dimen.size_padding_150)).toInt()
                    paddingStart = DensityConverter.pxToDpFloat(resources.getDimension(FluxR.dimen.size_padding_150)).toInt()
                    gravity = Gravity.CENTER
                }
            }

            // The divider is added after the row, so it sits below it at a fixed height of 1.
            rowLayout.addChild(Dimension.LayoutAlignment, Dimension.Auto)
            dividerView.addChild(Dimension.LayoutAlignment, Dimension.Exact(1))
        }
    }

    /**
     * A null count hides the count view, and a null moreAction hides the icon and clears its click
     * listener.
     */
    data class ViewPickerHeaderUiModel(
        val moduleViewId: Long,
        val category: TextModel,
        val selectedView: TextModel,
        val count: String?,
        val moreAction: ClickableIconModel?,
        val onHeaderClicked: (Long) -> Unit,
    ) : UiModel()

    override fun bind(model: UiModel) {
        if (model is ViewPickerHeaderUiModel) {
            // The width is read before bindModel changes any text, so it comes from the last
            // completed measure pass.
            val previousSelectedTextWidth = selectedView.measuredWidth
            bindModel(model)
            // Force the text views to re-measure when the title row no longer matches the old width
            if (titleLayout.measuredWidth != previousSelectedTextWidth) {
                refreshLayout()
            }
        }
    }

    companion object
}
