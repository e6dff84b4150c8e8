package com.zoho.support.articles.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import ai.result.ModuleFilter
import app.loading.LoadingFragment
import app.loading.ViewHeaderViewModel
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout

/**
 * A list screen with a view header block on top: the header ([LoadingFragment]) in
 * [viewHeaderBlockContainer], the list in [composeView], and [rootCategoryErrorView] in its place
 * when the list can't be loaded. The filter comes from the "filter" argument.
 */
abstract class ViewHeaderBaseFragment : Fragment() {

    lateinit var filter: ModuleFilter
    lateinit var viewHeaderBlockContainer: FrameLayout
    lateinit var composeView: ComposeView
    lateinit var rootCategoryErrorView: NoDataLayout

    protected abstract val headerViewModel: ViewHeaderViewModel

    /** The locales that the locale menu offers. */
    protected abstract fun getLocales(): List<String>

    protected abstract fun onLocaleSelected(locale: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filter = requireArguments().getParcelable("filter")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        viewHeaderBlockContainer = FrameLayout(context).apply { id = R.id.viewHeaderBlockContainer }
        composeView = ComposeView(context)
        rootCategoryErrorView = NoDataLayout(context).apply { visibility = View.GONE }
        val content = FrameLayout(context).apply {
            addView(composeView)
            addView(rootCategoryErrorView)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(viewHeaderBlockContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** Puts the header block in its container once; a restored block is kept. */
    fun onHeaderAttach() {
        if (childFragmentManager.findFragmentByTag(BLOCK_FRAGMENT_TAG) != null) return
        val block = LoadingFragment.newInstance()
        block.attachViewModel(headerViewModel)
        childFragmentManager.beginTransaction()
            .replace(R.id.viewHeaderBlockContainer, block, BLOCK_FRAGMENT_TAG)
            .commitAllowingStateLoss()
    }

    /** Offers the locales in a menu at [anchor]. */
    fun onLocaleMenuClicked(context: Context, anchor: View) {
        val locales = getLocales()
        if (locales.isEmpty()) return
        val menu = PopupMenu(context, anchor)
        locales.forEachIndexed { index, locale -> menu.menu.add(0, index, index, locale) }
        menu.setOnMenuItemClickListener { item ->
            onLocaleSelected(locales[item.itemId])
            true
        }
        menu.show()
    }

    companion object {
        private const val BLOCK_FRAGMENT_TAG = "ViewHeaderBlock"
    }
}
