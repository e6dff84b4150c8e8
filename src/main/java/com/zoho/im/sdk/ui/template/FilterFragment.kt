/*
 * Shows the choosable items of one named template filter, sliding in from the right, and reports
 * the item the user picks. newInstance stores only the filter name. onCreateView uses that name to
 * find the TemplateFilter through FilterViewModel and takes the current choice from
 * filter.selectedObj. onViewCreated builds the adapter and runs loadItems on the IO dispatcher, in
 * a scope that onDestroyView cancels. The progress, empty and list views switch on both the
 * LiveData results and the adapter's onChanged, and a tap goes to the parent fragment, which
 * onAttach requires to implement TemplateActionListener.
 */
package com.zoho.im.sdk.ui.template

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.BaseListItemView
import com.zoho.im.sdk.ui.utils.views.IMDataPayload
import com.zoho.im.sdk.ui.utils.views.TemplateFilter
import app.chat.binding.FragmentTemplateFilterBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.headers.ChatUtils

internal class FilterFragment : Fragment() {
    /**
     * Assigned only in onViewCreated, so calling applyFilter before the view exists throws.
     */
    lateinit var adapter: IMDataPayloadAdapter
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    private var listener: TemplateActionListener? = null
    private lateinit var filterViewModel: FilterViewModel
    private var _binding: FragmentTemplateFilterBinding? = null
    /**
     * Holds the MainScope that runs the load, so onDestroyView can cancel it.
     */
    private var loadScope: CoroutineScope? = null

    companion object {
        /**
         * Only the filter name goes into the arguments, so a recreated fragment finds its filter
         * again by name.
         */
        fun newInstance(filter: TemplateFilter): FilterFragment {
            val fragment = FilterFragment()
            val args = Bundle()
            args.putString("filterName", filter.filterName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stores the picked item in the view model before telling the parent, so the view model holds
     * the newest choice.
     */
    fun applyPayload(dataPayload: IMDataPayload, position: Int) {
        filterViewModel.payload = dataPayload
        listener?.onTemplateAction(dataPayload, filterViewModel.filter)
    }

    fun applyFilter(constraint: CharSequence) {
        // Narrows the shown items with the adapter's own filter, using the typed constraint.
        adapter.filter.filter(constraint)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing parent fragment, or one that does not implement TemplateActionListener, fails
        // at attach time with ClassCastException.
        listener = (parentFragment as? TemplateActionListener) ?:
        throw ClassCastException("Parent must implement FilterItemClickListener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to this fragment, so the view model and its payload outlive a recreated view.
        filterViewModel = ViewModelProvider(this).get(FilterViewModel::class.java)
        filterViewModel.apply {
            // Throws if the fragment was not built through newInstance. The filter is looked up
            // before filter.selectedObj is read, and if no name matches, that read throws.
            filterName = arguments?.getString("filterName")!!
            selectFilterByName()
            payload = filter.selectedObj
        }
        _binding = FragmentTemplateFilterBinding.inflate(
                inflater,
                container,
                false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a load that is still running when the view is torn down.
        loadScope?.cancel()
        loadScope = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // slide the view in from the right
        view.post {
            // Runs after layout so the width is known. The view starts one width to the right and
            // reaches 0 in 200 ms.
            view.translationX = view.width.toFloat()
            view.animate()
                    .translationX(0f)
                    .setDuration(200)
                    .start()
        }
        // Uses the filter's own item view when createItemView returns one, otherwise a
        // BaseListItemView, at full width and wrap-content height.
        val filterItemViewFactory = {context: Context ->
            val itemView = filterViewModel.filter.filterInterface.createItemView(context)?: BaseListItemView(context)
            itemView.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            )
            itemView
        }
        val onFilterItemClick = {item: IMDataPayload, position: Int -> applyPayload(item, position) }
        // The payload seeded from selectedObj, or kept by the view model, starts out as the
        // adapter's selected item.
        adapter = IMDataPayloadAdapter(
                viewCreator = filterItemViewFactory,
                onItemClick = onFilterItemClick,
                selectedItem = filterViewModel.payload
        )

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // With zero items after a data change, the empty state is shown, and only the dark theme
        // swaps the empty image.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter.itemCount == 0) {
                    progressContainerView.visibility = View.GONE
                    emptyContainerView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    val context = emptyImage.context
                    if (ChatUtils.isDarkTheme(context)) {
                        emptyImage.setImageResource(R.drawable.ic_emptyconvo_dark)
                    }
                } else {
                    emptyContainerView.visibility = View.GONE
                    progressContainerView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
            }
        })

        // Tied to the view lifecycle, so results stop arriving after onDestroyView.
        filterViewModel.filterResults.observe(viewLifecycleOwner) {
            // Every result, empty or not, reaches the adapter and clears the spinner.
            adapter.updateItems(it)
            progressContainerView.visibility = View.GONE
            if (it.size > 0) {
                recyclerView.visibility = View.VISIBLE
            } else {
                emptyContainerView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
        // The scope is saved in loadScope before the launch so it can be cancelled, and loadItems
        // itself runs on the IO dispatcher.
        MainScope().also { loadScope = it }.launch {
            withContext(Dispatchers.IO) {
                filterViewModel.loadItems()
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    private val recyclerView: RecyclerView get() = binding.filterRecyclerView
    private val progressContainerView: FrameLayout get() = binding.filterProgressContainer
    private val emptyContainerView: FrameLayout get() = binding.filterEmptyContainer
    private val emptyImage: ImageView get() = binding.emptyImage
}
