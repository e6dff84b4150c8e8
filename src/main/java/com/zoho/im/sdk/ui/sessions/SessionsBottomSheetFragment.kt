/*
 * Shows a full-height bottom sheet that lists items from an activity-scoped SuggestionViewModel
 * and reports the tapped item to the SessionClickListener passed in. newInstance packs a view id,
 * a bot id and an optional map into arguments. onCreateView copies them into the view model,
 * builds an AssigneeFilterAdapter over them, observes docsLiveData to refresh the list and starts
 * loadSuggestions on the IO dispatcher. A search bar revealed by a circular animation filters the
 * adapter as the text changes. Selecting an item, tapping the cancel icon or pausing the fragment
 * dismisses the sheet.
 */
package com.zoho.im.sdk.ui.sessions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.headers.ChatUtils
import app.headers.SessionViewItemModel
import app.sessions.SuggestionViewModel

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.im.sdk.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ui.sheet.SheetFragment
import zim.model.Bot

/**
 * Passes itself to the adapter as its load-more listener.
 */
class SessionsBottomSheetFragment(private val clickListener: SessionClickListener) : SheetFragment(), AssigneeFilterAdapter.OnLoadMoreListener {
    /**
     * Comes from the activity's ViewModelProvider, so anything else in the same activity that
     * requests SuggestionViewModel gets this instance, and the values written here replace theirs.
     */
    lateinit var sessionsViewViewModel: SuggestionViewModel
    /**
     * Assigned in onCreateView. setupSearch and the data observer both use it, so neither may run
     * before onCreateView.
     */
    lateinit var sessionsViewAdapter: AssigneeFilterAdapter

    companion object {
        /**
         * Stores the values under the keys onCreateView reads back. botId and sessionMetric may be
         * null; a null map is skipped there, so docsById keeps its current value.
         */
        fun newInstance(viewId: Int, botId: String?, sessionMetric: HashMap<*, *>?, clickListener: SessionClickListener): SessionsBottomSheetFragment {
            return SessionsBottomSheetFragment(clickListener).apply {
                val bundle= Bundle().apply {
                    putInt("SEELCTED_VIEW",viewId)
                    putString("KEY_BOTID",botId)
                    putSerializable("SESSIOM_METRICS",sessionMetric)
                }
                this.arguments =bundle
            }
        }
    }

    override fun onLoadMore() {

    }

    /**
     * onSessionClicked calls this before dismissing the sheet.
     */
    interface SessionClickListener {
        fun onSessionSelected(clickDetails: SessionViewItemModel)
    }

    /**
     * Wires the header. Cancel closes the sheet, the search icon swaps the title for the revealed
     * search bar, the back icon reverses that and clears the query, and every text change reruns
     * the adapter filter.
     */
    fun setupSearch(fragmentView: View, adapter : AssigneeFilterAdapter) {

        fragmentView.findViewById<ImageView>(R.id.cancelIcon).setOnClickListener {
            dismiss()
        }
        val searchText= fragmentView.findViewById<View>(R.id.searchText) as TextView

        // The text is cleared before the watcher is attached, so this reset does not run the
        // filter.
        searchText.text = ""

        fragmentView.findViewById<ImageView>(R.id.searchIcon).setOnClickListener {
            fragmentView.findViewById<View>(R.id.searchContainer).visibility = View.VISIBLE
            fragmentView.findViewById<View>(R.id.titleContainer).visibility = View.INVISIBLE

            showSearchBar(fragmentView.findViewById(R.id.searchIcon), fragmentView.findViewById(R.id.searchContainer))
        }


        fragmentView.findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            fragmentView.findViewById<View>(R.id.titleContainer).visibility = View.VISIBLE
            fragmentView.findViewById<View>(R.id.searchContainer).visibility = View.VISIBLE

            // hideSearchBar sets the container to GONE only when the shrink animation ends, so it
            // stays visible while shrinking.
            hideSearchBar(fragmentView.findViewById(R.id.backIcon), fragmentView.findViewById(R.id.searchContainer))
            // Clearing the text fires afterTextChanged with an empty string, which filters with ""
            // and removes the clear icon.
            searchText.text = ""

        }


        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                adapter.getFilter().filter(s.toString())

                // Requires the fragment to be attached; context!! throws otherwise.
                val img = context!!.resources.getDrawable(R.drawable.ic_im_cancel)

                // The end drawable acts as the clear button. It is shown only while there is text,
                // and the touch listener below relies on its presence.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null)

                } else {
                    searchText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                }
            }
        })

        // Clears the text when the end drawable is tapped
        searchText.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // In right-to-left layout the end drawable sits on the left, so the hit test is
                // mirrored.
                val Rtl = ViewCompat.getLayoutDirection(searchText) == 1
                // Index 2 of the relative compound drawables is the end slot.
                val drawableRight: Drawable? = searchText.getCompoundDrawablesRelative()[2]

                // With no end drawable the text is empty, so the touch is left to normal handling.
                if (drawableRight == null) return@OnTouchListener false
                val iconWidth = drawableRight.bounds.width()
                // The hit area starts 40 px inside the end edge plus the icon width. With width =
                // 1000 and a 48 px icon, x = 912, so an ACTION_UP at x 912 or more clears the
                // text.
                val x: Int = if (Rtl) iconWidth + 40 else searchText.width - iconWidth - 40



                // In right-to-left layout the hit area is x at or below iconWidth + 40, for
                // example x of 88 or less with a 48 px icon.
                val isClicked = if (Rtl) event.x <= x else event.x >= x

                if (!isClicked)  return@OnTouchListener false

                searchText.text = ""
                // Returning true consumes the touch, so the tap only clears the text.
                return@OnTouchListener true
            }

            false
        })

    }

    /**
     * Setting the sheet container to MATCH_PARENT makes the expanded state fill the window.
     */
    private fun setBottomSheetFullHeight(dialog: View) {
        val layoutParams: ViewGroup.LayoutParams = dialog.getLayoutParams()
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.setLayoutParams(layoutParams)
    }

    fun onSessionClicked(clickDetails: SessionViewItemModel) {
        clickListener.onSessionSelected(clickDetails)
        // The callback runs first, then the sheet closes.
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns quietly when no dialog window exists yet.
        val window = dialog?.window ?: return
        val params = window.attributes ?: return
        params.windowAnimations = R.style.DialogAnimation
    }


    /**
     * On show, finds the design_bottom_sheet view, stretches it to full height and expands it. If
     * that view is not found, the dialog keeps its default behaviour.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet =  d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(bottomSheet)
            setBottomSheetFullHeight(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = View.inflate(context, R.layout.fragment_sessionview, null)
        val activity = requireActivity()
        sessionsViewViewModel = ViewModelProvider(activity).get(SuggestionViewModel::class.java)
        // arguments!! requires arguments built by newInstance. A missing key makes getInt return
        // 0.
        sessionsViewViewModel.sourceId = arguments!!.getInt("SEELCTED_VIEW")
        sessionsViewViewModel.query=arguments?.getString("KEY_BOTID")
        if(arguments?.getSerializable("SESSIOM_METRICS")!=null) {
            // The generic cast is unchecked at runtime, so a mismatched entry type fails only when
            // entries are read.
            sessionsViewViewModel.docsById=arguments?.getSerializable("SESSIOM_METRICS")!! as HashMap<String, Bot>
        }
        val sessionsViewRecycler = fragmentView.findViewById<RecyclerView>(R.id.assigneeFilterRecyclerView)
        sessionsViewRecycler.layoutManager = LinearLayoutManager(activity)
        sessionsViewAdapter = AssigneeFilterAdapter(requireContext(), sessionsViewRecycler,sessionsViewViewModel.sourceId ,sessionsViewViewModel.query,{ onSessionClicked(it)},sessionsViewViewModel.docsById,this)
        sessionsViewRecycler.adapter = sessionsViewAdapter
        // Reacts only to full data-set changes. The list is shown first, then swapped for the
        // empty container when the count is 0, with a dark-theme image where ChatUtils reports a
        // dark theme.
        sessionsViewAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                sessionsViewRecycler.visibility = View.VISIBLE
                fragmentView.findViewById<FrameLayout>(R.id.agentEmptyContainer).visibility = View.GONE
                if (sessionsViewAdapter.getItemCount() == 0) {
                    sessionsViewRecycler.visibility = View.GONE

                    fragmentView.findViewById<FrameLayout>(R.id.agentEmptyContainer).visibility = View.VISIBLE
                    val context = fragmentView.findViewById<ImageView>(R.id.emptyImage).getContext()
                    if (ChatUtils.isDarkTheme(context)) {
                        fragmentView.findViewById<ImageView>(R.id.emptyImage).setImageResource(R.drawable.ic_emptyconvo_dark)
                    }
                }
            }
        })
        // The observer is tied to this fragment's lifecycle, and each emitted list replaces the
        // adapter's data through updateBotList.
        sessionsViewViewModel.docsLiveData.observe(this, Observer<List<Bot>> { metaData -> sessionsViewAdapter.updateBotList(metaData) })

        // loadSuggestions runs off the main thread, and its results reach the list through the
        // docsLiveData observer registered above.
        MainScope().launch {
            withContext(Dispatchers.IO) { sessionsViewViewModel.loadSuggestions() }

        }

        setupSearch(fragmentView, sessionsViewAdapter)
        return fragmentView
    }

    override fun onPause() {
        super.onPause()
        // A pause closes the sheet, so it does not reappear on resume.
        dismiss()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog may not have created the sheet view yet; if it is absent this step is
        // skipped. setSkipCollapsed makes a downward drag hide the sheet instead of stopping at
        // the collapsed height.
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet).apply {
                setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            behavior.setSkipCollapsed(true)
        }
    }
    /**
     * The reveal is centred at the container's end edge and the icon's vertical middle. It grows
     * from half the icon width to the container width, for example from 24 to 800 with a 48 px
     * icon and an 800 px container.
     */
    private fun showSearchBar(view: View, container: View) {
        val radius = view.width / 2.0f

        val cy = view.height / 2

        val anim = ViewAnimationUtils.createCircularReveal(container, container.width, cy, radius, container.width.toFloat())

        anim.start()

        val searchBar = container.findViewById<EditText>(R.id.searchText)

        searchBar.requestFocus()

        // The as cast throws if the fragment has no context.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchBar, 0)
    }

    /**
     * Shrinks the reveal from the container width to 0 and hides the container at the end. The
     * keyboard closes at once, without waiting for the animation.
     */
    private fun hideSearchBar(view: View, container: View) {

        val cy = view.height / 2


        val anim = ViewAnimationUtils.createCircularReveal(container, container.width, cy, container.width.toFloat(),  0f)

        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                container.visibility = View.GONE
            }
        })

        anim.start()

        val searchBar = container.findViewById<EditText>(R.id.searchText)

        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0)
    }

}
