/*
 * Shows a list of canned message templates for one chat session and hands the chosen template back
 * to the parent fragment, or to the message screen through a preview activity. Arguments packed by
 * newInstance are read in onViewCreated into a TemplateViewModel. Templates are then fetched on
 * the IO dispatcher and arrive through LiveData observers that switch between the progress, empty
 * and list views. Header filter rows built from ImManager's shared participants list call back to
 * the parent on click, and applyFilter stores the chosen value and fetches again. Row clicks reach
 * onMessage, which blocks marketing templates, selects directly, or opens a preview whose result
 * returns in onActivityResult under request code 102.
 */
package com.zoho.im.sdk.ui.template

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alnotor.CannedDataModel
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.utils.views.IMDataPayload
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.TemplateFilter
import app.im.ImManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.im.model.IMClientError
import app.headers.ChatUtils

class TemplateListFragment : Fragment(), TemplateDispatcher {
    companion object{

        /**
         * Builds the fragment with all its inputs in the arguments Bundle so they survive
         * recreation. onViewCreated reads them back under the same string keys, so a renamed key
         * here must be renamed there too.
         */
        fun newInstance(
            sessionId : String,
            channelId: String,
            contactId:String?,
            clientContactId:String?,
            isPreviewRequired : Boolean,
            selectedCannedId : String?,disableMarketing:Boolean
        ): TemplateListFragment {

            val myFragment = TemplateListFragment()
            val b = Bundle()
            b.putString("KEY_SESSIONID", sessionId)
            b.putString("KEY_CHANNELID",channelId)
            b.putString("KEY_CONTACTID",contactId)
            b.putString("KEY_CLEINT_CONTACTID",clientContactId)
            b.putBoolean("KEY_IS_PREVIEW_REQUIRED",isPreviewRequired)
            b.putString("KEY_SELECTED_CANNEDID",selectedCannedId)
            b.putBoolean("KEY_DISABLE_MARKETING",disableMarketing)
            myFragment.arguments = b
            return myFragment
        }
        private fun onOkClicked(dialog: DialogInterface?, which: Int) {
            // User clicked OK button
        }
        /**
         * Pads only the bottom of the view by the navigation bar height and keeps its other
         * padding, so the last list item is not hidden behind the bar. The insets are returned
         * unchanged, so they stay available to other handlers.
         */
        private fun applyNavigationBarInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {

            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                navInsets.bottom
            )

            return insets
        }

    }



    private lateinit var templateListViewModel: TemplateViewModel
    private  var adapter: CannedTemplateAdapter? = null

    private lateinit var headerView : LinearLayout
    private var headerClickListener: TemplateCallback?=null
    private lateinit var  contentView : View

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 102 is the one onMessage passes to startActivityForResult for the preview
        // screen, and only a RESULT_OK from it is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {

            // When a fragment tagged "messageFragment" exists in ImManager's fragment manager, the
            // chosen template goes straight into it and the parent is only told to dismiss.
            // Otherwise the parent gets the template through onSelect. Both paths pass the view
            // model's current language.
            val fragmentManager = ImManager.instance.fragmentManager

            val msgFragment = fragmentManager?.findFragmentByTag("messageFragment")

            if (msgFragment != null) {
                val msgFrag = msgFragment as MessageFragment

                msgFrag.insertCannedMessage(
                    data?.extras?.getSerializable("KEY_CANNEDDATAMODEL") as CannedDataModel, templateListViewModel.language
                )

                headerClickListener?.onDismiss()
            }else{
                headerClickListener?.onSelect(data?.extras?.getSerializable("KEY_CANNEDDATAMODEL") as CannedDataModel,templateListViewModel.language)

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment must implement TemplateCallback. Otherwise attaching fails with a
        // ClassCastException, which keeps headerClickListener set for the later callbacks.
        headerClickListener = parentFragment as? TemplateCallback
            ?: throw ClassCastException("Parent must implement HeaderClickListener")

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Defines the xml file for the fragment
        val view = View.inflate(context, R.layout.fragment_templatelist, null)
        // Kept in a field because applyFilter runs outside onViewCreated and needs the same view
        // tree.
        contentView = view
        return view
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        // The lambda builds each row view. It uses the host's chatViewFactory editor when one is
        // configured and CannedMessageView2 otherwise, and passes this fragment as the
        // TemplateDispatcher. The preview flag handed to the row is the negation of
        // KEY_IS_PREVIEW_REQUIRED, so the default of true gives false.
        adapter = CannedTemplateAdapter { context ->
            val factory = ImManager.instance.imClientInterface.chatViewFactory
            val previewEnabled = !arguments!!.getBoolean("KEY_IS_PREVIEW_REQUIRED",true)

            val disableMarketing = arguments!!.getBoolean("KEY_DISABLE_MARKETING",false)

            val selectedCannedId = arguments?.getString("KEY_SELECTED_CANNEDID")

            val contactId = arguments?.getString("KEY_CONTACTID")
            (factory?.createEditor(context, this, previewEnabled , disableMarketing , selectedCannedId,contactId)
                ?: CannedMessageView2(context,null, this, previewEnabled , disableMarketing,
                    selectedCannedId,contactId))
                .apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
        }
        // Reacts only to whole-set change notifications, which is RecyclerView's meaning of
        // onChanged. An empty adapter, for example after filterTemplates matches nothing, shows
        // the empty state and hides the list. Any other count hides the empty state and shows the
        // list.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter?.itemCount == 0) {
                    contentView.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
                    contentView.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.VISIBLE
                    contentView.findViewById<View>(R.id.zensaRioRecyclerView).visibility = View.GONE
                    val imageView  = contentView.findViewById<ImageView>(R.id.emptyImage)
                    // In a dark theme the empty-state image is swapped for its dark variant. In a
                    // light theme it keeps the layout's default.
                    if (ChatUtils.isDarkTheme(imageView.context)) {
                        contentView.findViewById<ImageView>(R.id.emptyImage)
                            .setImageResource(R.drawable.ic_emptyconvo_dark)
                    }
                    return
                }else{
                    contentView.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.GONE
                    contentView.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
                    contentView.findViewById<View>(R.id.zensaRioRecyclerView).visibility = View.VISIBLE
                }

            }
        })
        contentView.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).layoutManager = LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).adapter = adapter
        contentView.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Hides the soft keyboard as soon as the user starts dragging the list, so search
                // input does not cover the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(recyclerView.windowToken, 0)
                }
            }
        })

        contentView.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).addItemDecoration(DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        ))


        templateListViewModel = ViewModelProvider(this)[TemplateViewModel::class.java]
        // Both the session and channel ids are required, and a missing one throws here. The
        // contact and client-contact ids may be null.
        templateListViewModel.sessionId = arguments!!.getString("KEY_SESSIONID")!!
        templateListViewModel.channelId = arguments!!.getString("KEY_CHANNELID")!!
        templateListViewModel.setContactId(arguments?.getString("KEY_CONTACTID"))
        templateListViewModel.setTitle(arguments?.getString("KEY_CLEINT_CONTACTID"))
        // isReady holds the preview flag and isAvailable holds the disable-marketing flag.
        // onMessage reads both: the second blocks marketing templates, and the first picks preview
        // or direct selection.
        templateListViewModel.isReady = arguments!!.getBoolean("KEY_IS_PREVIEW_REQUIRED",true)
        templateListViewModel.isAvailable = arguments!!.getBoolean("KEY_DISABLE_MARKETING",false)

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment lives on.
        templateListViewModel.templates.observe(viewLifecycleOwner) { templates ->
            showTemplates(templates, contentView)
        }

        templateListViewModel.error.observe(viewLifecycleOwner) {
            showError(it, contentView)
        }

        // The fetch runs on the IO dispatcher. Its results reach the UI only through the templates
        // and error LiveData observed above.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                templateListViewModel.fetchTemplates()
            }
        }

        // The header starts hidden and is shown only when search is enabled and at least one
        // filter exists.
        headerView = contentView.findViewById<LinearLayout>(R.id.headerContainer)
        headerView.visibility = View.GONE
        if(ImManager.instance.imUiConfiguration.isSearchEnabled){
            headerView.visibility = View.VISIBLE
            // Filters come from the chat view factory's items. When the factory or its items are
            // null, a single language filter defaults to English. The list is stored on ImManager
            // so that applyFilter can record each filter's selection there.
            ImManager.instance.participants = (ImManager.instance.imClientInterface.chatViewFactory?.items as List<TemplateFilter>?)?:listOf(TemplateFilter("language","English",getString(R.string.search_language_text), IMDataPayload("English", null, null, null),
                LanguageTemplateProvider()))
            if (!ImManager.instance.participants.isNullOrEmpty()) {
                headerView.visibility = View.VISIBLE
                // --- Header Setup ---
                ImManager.instance.participants?.forEach { headerView.addView(createHeaderItem(it)) }

            } else {
                headerView.visibility = View.GONE
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            contentView.findViewById(R.id.zensaRioRecyclerView)
        ) { v, insets ->

            applyNavigationBarInsets(v, insets)

        }
      super.onViewCreated(contentView, savedInstanceState)

    }

    override fun onMessage(imContactId: String?, message: CannedDataModel) {

        // The && stops the check early, so tags are read only when marketing is disabled, and must
        // then be non-null. A tag string containing MARKETING in any letter case is refused with a
        // dialog and nothing is selected.
        if(templateListViewModel.isAvailable && message.tags!!.contains("MARKETING",true)){

            // The light dialog style is the default and is replaced by the dark style when the
            // theme is dark.
            var builder = AlertDialog.Builder(requireContext(), R.style.IMAlertDialogLight)

            if (ChatUtils.isDarkTheme(requireContext())) {
                builder = AlertDialog.Builder(requireContext(), R.style.IMAlertDialogDark)
            }

            builder.setView(null)
            builder.setMessage(getString(R.string.disable_marketing_text))
            builder.setPositiveButton(android.R.string.ok
            ) { dialog, which ->
                onOkClicked(
                    dialog,
                    which
                )
            }

            val dialog = builder.create()

            dialog.show()

            return
        }

        // Without preview the template goes straight to the parent. Otherwise the preview activity
        // opens, and its result comes back through onActivityResult.
        if (!templateListViewModel.isReady){
            headerClickListener?.onSelect(message,templateListViewModel.language)
            return
        }
        val templatePreviewintent = Intent(activity, TemplatePreviewActivity::class.java).apply {
            putExtra("KEY_CANNEDID", message.id)
            putExtra("KEY_CONTACTID", imContactId)
            putExtra("KEY_CHANNELID", templateListViewModel.channelId)
            putExtra("KEY_TITLE", message.title)
            putExtra("KEY_TAGS", message.tags)
            putExtra("KEY_SESSIONID", templateListViewModel.sessionId)
            putExtra("KEY_CANNEDDATAMODEL", message)
            putExtra("KEY_LANGUAGE", templateListViewModel.language)
        }
        startActivityForResult(templatePreviewintent, 102)
    }


    /**
     * Passes the text to the adapter's Filter. Before onViewCreated creates the adapter this does
     * nothing. Results show up through the adapter's data observer.
     */
    fun filterTemplates(contraint:CharSequence){
        adapter?.filter?.filter(contraint)
    }

    /**
     * Builds one clickable header row: themed 16sp text with a tinted drop-down icon at its end,
     * and 16dp padding on all sides.
     */
    fun createHeaderItem(filter: TemplateFilter): View {


        // Outer Layout → LinearLayout

        val headerLayout = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            orientation = LinearLayout.HORIZONTAL
            isClickable = true
            isFocusable = true
            setPadding(0, 0, 0, 0)

        }

        // TextView

        val timeText = IMTextView(requireContext()).apply {

            setTextColor(ChatUtils.resolveThemeAttr(requireContext(), R.attr.imTextColorPrimary))
            val drawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_scroll_to_bottom)
            val dropDown =
                if (drawable != null) {
                    // mutate gives this row its own drawable state, so tinting it does not change
                    // other users of the same drawable resource.
                    val wrapped = DrawableCompat.wrap(drawable).mutate()
                    DrawableCompat.setTint(
                        wrapped,
                        ChatUtils.resolveThemeAttr(requireContext(), R.attr.imTextColorPrimary)
                    )
                    DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN)
                    wrapped
                } else null
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dropDown, null)
            compoundDrawablePadding = ChatUtils.dpToPxRounded(8)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(
                ChatUtils.dpToPxRounded(16),
                ChatUtils.dpToPxRounded(16),
                ChatUtils.dpToPxRounded(16),
                ChatUtils.dpToPxRounded(16)
            )
            text = filter.defaultDisplayName
        }

        // Add text to layout
        headerLayout.addView(timeText)
        // The filter is stored as the row's tag, and applyFilter uses that tag to find which row's
        // text to update.
        headerLayout.tag = filter
        headerLayout.setOnClickListener {
            // Clicks are turned off for 500 ms after each tap, so a quick double tap sends only
            // one onViewAttached to the parent.
            headerLayout.isClickable = false
            headerLayout.postDelayed({ enableHeaderClick(headerLayout) }, 500)
            headerClickListener?.onViewAttached(filter)

        }

        return headerLayout

    }

    fun showError(error: IMClientError, view: View) {
        view.findViewById<FrameLayout>(R.id.cannedEmptyContainer).visibility = View.VISIBLE
        view.findViewById<View>(R.id.progressBar).visibility = View.GONE
        view.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.contentContainer).visibility = View.GONE
        // Any error code other than 204 is shown in a toast. Code 204 shows only the empty state.
        if (error.errorCode != 204) {
            Toast.makeText(view.context,error.errorMessage,Toast.LENGTH_LONG).show()
        }
        val imageView = view.findViewById<ImageView>(R.id.emptyImage)
        if (ChatUtils.isDarkTheme(imageView.context)) {
            view.findViewById<ImageView>(R.id.emptyImage)
                .setImageResource(R.drawable.ic_emptyconvo_dark)
        }
    }

    /**
     * A non-empty list shows the content and hands the list to the adapter. An empty list shows
     * the empty state without updating the adapter.
     */
    fun showTemplates(list: List<CannedDataModel>, view: View) {
        if (list.isNotEmpty()) {
            view.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.GONE
            view.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.contentContainer).visibility = View.VISIBLE
            adapter?.updateTemplates(list)

        } else {
            view.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
            view.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.contentContainer).visibility = View.GONE
            val imageView = view.findViewById<ImageView>(R.id.emptyImage)
            if (ChatUtils.isDarkTheme(imageView.context)) {
                view.findViewById<ImageView>(R.id.emptyImage)
                    .setImageResource(R.drawable.ic_emptyconvo_dark)
            }
        }
    }


    private fun enableHeaderClick(item: View) {
        item.isClickable = true
    }

    fun applyFilter(filter: TemplateFilter, filterDataObj: IMDataPayload) {
        // Selecting the value that is already active does nothing. The comparison is
        // case-sensitive, and a null current source matches only a null display name.
        if(templateListViewModel.dataSource?.displayName.equals(filterDataObj.displayName,false))return
        // Every header child is cast to a row from createHeaderItem with a TemplateFilter tag. The
        // row whose filter name matches shows the new display name.
        headerView.children.forEach {
            if ((it.tag as TemplateFilter).filterName==filter.filterName){
                ((it as LinearLayout).getChildAt(0) as TextView).text = filterDataObj.displayName
            }
        }
        // Changes the data source before updating the language, then records the selection on the
        // shared participants list.
        templateListViewModel.dataSource = filterDataObj
        templateListViewModel.updateLanguage()

        ImManager.instance.participants?.forEach {
            if (it.filterName==filter.filterName){
                it.selectedObj = filterDataObj
            }
        }
        // The progress view is shown until the new fetch triggers showTemplates or showError
        // through the observers.
        contentView.findViewById<View>(R.id.cannedProgressContainer).visibility = View.VISIBLE
        contentView.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.contentContainer).visibility = View.GONE

        MainScope().launch {
            withContext(Dispatchers.IO) {
                templateListViewModel.fetchTemplates()
            }
        }
    }


}
