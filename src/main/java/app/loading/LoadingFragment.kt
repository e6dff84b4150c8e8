/*
 * Builds a loading screen from code: a FrameLayout holding a shimmer placeholder of two bars above
 * a divider, plus a ViewPickerHeaderView in the same frame. renderState switches between the two.
 * Loading starts the shimmer and hides the header. Loaded hides the placeholder, stops the
 * shimmer, binds the header's model and then tells StateHolder the header is loaded. The three
 * lateinit views are assigned only in createRootView, so that method must run before any state is
 * rendered. setupContent and bindViews add nothing.
 */
package app.loading

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.state.StateHolder
import app.ui.categorypicker.ViewPickerHeaderView
import app.ui.components.DividerView
import peldevo.layout.dimension.Dimension
import ui.density.DensityConverter
import com.zoho.appx.peldevo.common.layout.LayoutOrientation
import com.zoho.flux.FluxTypography
import com.zoho.flux.R
import io.supercharge.shimmerlayout.ShimmerLayout
import ui.layout.DslLinearLayout
import ui.mvi.MviFragment

class LoadingFragment :
    MviFragment<ViewHeaderProps, ViewHeaderAction, ViewHeaderState, ViewHeaderEffect>() {
    /**
     * Assigned in createRootView; reading any of these three earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewHeader: ViewPickerHeaderView
    private lateinit var shimmerLayout: ShimmerLayout
    private lateinit var loadingLayout: DslLinearLayout

    companion object {
        fun newInstance(): LoadingFragment {
            return LoadingFragment()
        }
    }

    override fun createRootView(): ViewGroup {
        // Both children are stacked in this frame and keep the default VISIBLE until the first
        // Loading or Loaded state hides one of them.
        val rootLayout = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(
                FluxTypography.getThemeColor(
                    requireContext(),
                    R.attr.color_bg_surface_primary
                )
            )
        }

        // The shimmer colour uses the same theme attribute as the root background.
        shimmerLayout = ShimmerLayout(rootLayout.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setShimmerColor(
                FluxTypography.getThemeColor(context, R.attr.color_bg_surface_primary)
            )
        }
        val parentLayout = DslLinearLayout(shimmerLayout.context).also {
            // Two placeholder bars drawn with the shimmer_curver drawable; their final sizes come
            // from the addChild calls below.
            val v1: View = View(shimmerLayout.context).also {
                it.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 16
                )
                it.setBackgroundResource(com.zoho.appx.peldevo.desk.R.drawable.shimmer_curver)
            }

            val v2: View = View(shimmerLayout.context).also {
                it.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 16
                )
                it.setBackgroundResource(com.zoho.appx.peldevo.desk.R.drawable.shimmer_curver)
            }
            it.configure {
                orientation = LayoutOrientation.VERTICAL
                width = Dimension.LayoutAlignment
                height = Dimension.LayoutAlignment
                gravity = Gravity.CENTER
                shimmerLayout.layoutParams
                // First bar is 130 by 16. Its start and end margins come from size_padding_200 and
                // its top from size_padding_150, each passed through DensityConverter. The fixed
                // bottom margin of 4 keeps it apart from the second bar.
                v1.addChild(Dimension.Exact(130), Dimension.Exact(16)
                ) {
                    marginBottom = 4
                    marginStart = (
                        DensityConverter.convert(
                            shimmerLayout.resources.getDimension(R.dimen.size_padding_200)
                                .toInt()
                        )
                    )
                    marginEnd = (
                        DensityConverter.convert(
                            shimmerLayout.resources.getDimension(R.dimen.size_padding_200)
                                .toInt()
                        )
                    )
                    marginTop = (
                        DensityConverter.convert(
                            shimmerLayout.resources.getDimension(R.dimen.size_padding_150)
                                .toInt()
                        )
                    )
                }
                // Second bar is wider at 190. Its bottom margin from size_padding_150 mirrors the
                // first bar's top margin, so the pair has matching outer spacing.
                v2.addChild(Dimension.Exact(190), Dimension.Exact(16)
                ) {
                    marginStart = (
                        DensityConverter.convert(
                            shimmerLayout.resources.getDimension(R.dimen.size_padding_200)
                                .toInt()
                        )
                    )
                    marginEnd = (
                        DensityConverter.convert(
                            shimmerLayout.resources.getDimension(R.dimen.size_padding_200)
                                .toInt()
                        )
                    )
                    marginBottom = (
                        DensityConverter.convert(
                            shimmerLayout.resources.getDimension(R.dimen.size_padding_150)
                                .toInt()
                        )
                    )
                }
            }

        }
        // The bars sit inside the ShimmerLayout so its animation is drawn across them.
        shimmerLayout.addView(parentLayout)

        loadingLayout = DslLinearLayout(rootLayout.context).also {
            it.tag = "LoadingLayout"
            val dividerView = DividerView(rootLayout.context)
            dividerView.applyConfiguration(
                DividerView.DividerViewConfiguration(
                    FluxTypography.getThemeColor(dividerView.context, R.attr.color_border_primary)
                )
            )
            it.configure {

                orientation = LayoutOrientation.VERTICAL
                width = Dimension.LayoutAlignment
                height = Dimension.LayoutAlignment
                // Shimmer block first, then a divider of exact height 1 stretched to the layout
                // width beneath it.
                shimmerLayout.addChild()
                dividerView.addChild(
                    Dimension.LayoutAlignment, Dimension.Exact(1)
                )
            }
        }
        rootLayout.addView(loadingLayout)
        // Added after loadingLayout, so the header draws on top where the two overlap in the
        // frame.
        viewHeader = ViewPickerHeaderView(rootLayout.context).apply { tag = "ViewHeader" }
        rootLayout.addView(viewHeader)


        return rootLayout
    }


    /**
     * Called for every Loading state; starts the animation again and hides the header.
     */
    private fun switchLoadingState() {
        shimmerLayout.startShimmerAnimation()
        viewHeader.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
    }

    private fun switchView(state: ViewHeaderState.Loaded) {
        viewHeader.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE

        // Stops the animation begun in switchLoadingState, since the placeholder is now gone.
        shimmerLayout.stopShimmerAnimation()
        viewHeader.bind(state.viewPickerHeaderUiModel)

        // Runs only after bind, so anything reacting to this sees the header already filled in.
        StateHolder.instance.onHeaderLoaded()
    }

    override fun setupContent(arguments: Bundle?, orientationChanged: Boolean) {

    }

    /**
     * Any other state is ignored, leaving the current visibility and animation unchanged.
     */
    override fun renderState(state: ViewHeaderState) {
        when (state) {
            is ViewHeaderState.Loaded -> {
                switchView(state)
            }

            is ViewHeaderState.Loading -> switchLoadingState()
            else -> {
            }
        }

    }

    override fun bindViews(view: View) {


    }
}
