package app.snippets

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.component.CustomWebView
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.util.ActionDialogFragment.DialogActionListener
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.buildEmailHtml
import com.zoho.support.util.isNullOrEmpty
import media.AgentCache
import org.json.JSONObject
import app.prefs.DialogHelper
import app.records.RecordListViewModel
import java.util.Date

/**
 * Shows the content of a snippet in a [android.webkit.WebView].
 *
 * The user can either **paste** the snippet into the reply
 * or **delete** the snippet (with a confirmation dialog).
 */
class SnippetDetailFragment : ToolbarFragment(), DialogActionListener {

    private lateinit var snippetDetailView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var snippetsViewModel: RecordListViewModel
    private lateinit var snippetHeader: TextView
    private lateinit var modifiedTimeTv: TextView
    private lateinit var agentName: TextView
    private lateinit var agentImage: RoundedBorderedImageView
    private lateinit var composeWebView: CustomWebView
    private lateinit var pasteToReplyButton: Button
    private lateinit var bulletPoint: TextView
    private lateinit var bottomContainer: ConstraintLayout
    private lateinit var toolbar: Toolbar

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so currentRecord and resultMessage are shared
        // with whichever screen set them.
        snippetsViewModel = ViewModelProvider(requireActivity()).get(RecordListViewModel::class.java)
    }

    /**
     * Applies system bar and IME insets to adjust padding.
     *
     * - Updates the [bottomContainer] padding to account for horizontal and bottom insets.
     * - Updates the vertical scroll view padding to respect horizontal insets,
     *   keeping vertical padding untouched.
     *
     * @return The original [WindowInsetsCompat] passed in
     */
    private fun applyInsets(
        scrollView: ScrollView,
        unusedView: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemInsets =
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

        // The bottom inset includes the IME, so the paste bar stays above the keyboard as well as
        // the navigation bar.
        bottomContainer.setPadding(systemInsets.left, 0, systemInsets.right, systemInsets.bottom)

        // Only side insets apply here. The top and bottom stay at zero, and bottomContainer
        // already takes the bottom inset.
        scrollView.setPadding(systemInsets.left, 0, systemInsets.right, 0)

        // The insets are returned unconsumed, so child views can still react to them.
        return insets
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        snippetDetailView = inflater.inflate(R.layout.fragment_snippet_detail, container, false)
        bindViews()
        // The spinner stays visible until showSnippetContent gets a non-null value.
        setLoading(true)
        return snippetDetailView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.snippets_detail_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model belongs to the activity and outlives this fragment. Clearing these values
        // stops a later detail screen from replaying the previous snippet's content to its new
        // observer.
        snippetsViewModel.resultMessage.value = null
        snippetsViewModel.loadedState.value = null
    }

    /**
     * Handles the Paste action by logging the event and returning
     * the selected snippet content back to the parent activity as a result.
     *
     * @param view The view that triggered this action.
     */
    private fun onPasteClicked(view: View) {
        Analytics.logEvent(1367)
        val resultIntent = Intent().apply {
            // This assumes currentRecord is still set when paste is tapped.
            putExtra("snippetId", snippetsViewModel.currentRecord!!.snippetId)
            // The pasted text is the same value that was rendered in the WebView.
            putExtra("snippetFullContent", snippetsViewModel.resultMessage.value)
            putExtra("isSubmit", true)

            // The caret context is forwarded only for shared items. lastWordLength falls back to 0
            // when the launching intent lacks it.
            if (snippetsViewModel.hasSharedItems) {
                putExtra("fromSnippetViewer", snippetsViewModel.hasSharedItems)
                putExtra("presentLine", requireActivity().intent.getStringExtra("presentLine"))
                putExtra("lastWordLength", requireActivity().intent.getIntExtra("lastWordLength", 0))
            }

        }
        // The result must be set before finish so the caller receives it.
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        requireActivity().finish()
    }

    override fun onPositiveClick(fromModule: Int) {
        // Confirming the delete dialog removes the snippet through the shared view model.
        snippetsViewModel.deleteRecord()
    }

    override fun onNeutralClick(fromModule: Int) = Unit

    override fun onOptionNegative(fromModule: Int) = Unit

    override fun onNavigationClick(view: View) = Unit

    /**
     * Displays the given snippet content inside the WebView and adjusts UI state accordingly.
     *
     * @param content The snippet content as a [String], or null if no content is available.
     *                If non-null, it is rendered in the [composeWebView] and the bottom container is shown.
     *                If empty, an error message is displayed instead.
     */
    private fun showSnippetContent(content: String?) {
        // A null value means nothing has loaded yet, so the spinner keeps showing. Empty content
        // ends loading and shows an error toast. Only non-empty content reveals bottomContainer
        // and its paste button.
        if (content != null) {
            setLoading(false)
            if (content.isEmpty()) {
                DialogHelper.showToast(resources.getString(R.string.agentlist_error))
            } else {
                bottomContainer.visibility = View.VISIBLE
            }
            // JSONObject.quote turns the content into a quoted JavaScript string literal, so
            // quotes, backslashes or newlines in a snippet cannot break the insertContent call.
            composeWebView.runScript(
                composeWebView.buildScript("insertContent", JSONObject.quote(content.toString()))
            )
        }
    }

    /**
     * Binds all UI views from the inflated layout and applies initial configurations.
     * Sets click listeners, content descriptions, and WebView content for accessibility and usability.
     */
    private fun bindViews() {
        toolbar = snippetDetailView.findViewById(R.id.common_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        toolbar.setNavigationOnClickListener(this::onNavigateBackClicked)
        toolbar.setNavigationContentDescription(R.string.accessibility_content_nav_back_arrow)
        snippetHeader = snippetDetailView.findViewById(R.id.snippet_name_textView)
        modifiedTimeTv = snippetDetailView.findViewById(R.id.snippet_time_textView)
        agentName = snippetDetailView.findViewById(R.id.agent_name_textView)
        agentImage = snippetDetailView.findViewById(R.id.agent_imageView)
        composeWebView = snippetDetailView.findViewById(R.id.snippet_webView)
        configureWebView()
        pasteToReplyButton = snippetDetailView.findViewById(R.id.paste_button)
        bulletPoint = snippetDetailView.findViewById(R.id.bullet_point)
        progressBar = snippetDetailView.findViewById(R.id.snippet_detail_progress_bar)
        bottomContainer = snippetDetailView.findViewById(R.id.bottom_container)
    }

    /**
     * Handles the back navigation action from the toolbar.
     * Triggers the system's back press behavior by calling [FragmentActivity.onBackPressed].
     */
    private fun onNavigateBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * Toggles the visibility of the loading [ProgressBar].
     *
     * @param isLoading True to show the loading indicator, false to hide it.
     */
    private fun setLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Configures the WebView settings and content:
     * - Enables JavaScript
     * - Sets text encoding and zoom preferences
     * - Disables scrollbars and the on-screen zoom buttons
     * - Applies background color from a color resource
     * - Loads the initial compose HTML template
     */
    private fun configureWebView() {
        with(composeWebView.settings) {
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            // Text zoom is a percentage following the system font scale, where 100 is normal size.
            textZoom = AppUtils.getFontScalePercent()
            setSupportZoom(true)
            builtInZoomControls = true //displays on the screen zoom controls
            displayZoomControls = false //remove the zoom buttons
            textZoom = AppUtils.getFontScalePercent()
        }
        with(composeWebView) {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.compose_background))
        }
        val html = buildEmailHtml(
            composeWebView.context,
            isEditable = false,
            forSend = false
        )

        // buildEmailHtml must return non-null here. The template has to be loaded before content
        // arrives, because showSnippetContent calls its insertContent script.
        composeWebView.loadDataWithBaseURL("", html!!, "text/html", "UTF-8", "")
    }

    /**
     * A Lifecycle Fun that is part of a fragment's lifecycle.
     * Sets the data to be displayed on the content screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = view.findViewById<ScrollView>(R.id.snippet_detail_scroll_view)
        ViewCompat.setOnApplyWindowInsetsListener(snippetDetailView) { v, insets ->
            applyInsets(scrollView, v, insets)
        }

        pasteToReplyButton.setOnClickListener(this::onPasteClicked)
        snippetsViewModel.currentRecord?.let { snippet ->
            snippetHeader.text = snippet.snippetName
            snippetHeader.contentDescription = context?.getString(
                R.string.talkback_snippet_name,
                snippet.snippetName
            )

            // The literal string "null" counts as no time, the same as null or empty.
            if (!snippet.modifiedTime.isNullOrEmpty() && snippet.modifiedTime != "null") {
                val formattedTime = DateTimeUtil.formatElapsed(
                    DateTimeUtil.isoFormat.parse(snippet.modifiedTime),
                    Date(),
                    false,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                modifiedTimeTv.text = formattedTime
                modifiedTimeTv.contentDescription = context?.getString(
                    R.string.talkback_last_modified,
                    formattedTime
                )
                bulletPoint.visibility = View.GONE
            } else {
                modifiedTimeTv.visibility = View.GONE
            }
            // The bullet ends up visible only for "sharedWithMe" snippets, whatever the
            // modified-time branch did above.
            if (snippet.snippetType == "sharedWithMe") {
                AgentCache.loadPhotoView(
                    agentImage.context,
                    snippet.modifiedByName,
                    snippet.modifiedByPhotoUrl,
                    agentImage
                )

                agentName.text = snippet.modifiedByName
                agentName.contentDescription = agentName.context?.getString(
                        R.string.talkback_snippet_shared_by,
                        snippet.modifiedByName
                    )
                bulletPoint.visibility = View.VISIBLE

            } else {
                agentImage.visibility = View.GONE
                agentName.visibility = View.GONE
                bulletPoint.visibility = View.GONE
            }
            // resultMessage is observed only after this call. LiveData replays its latest value to
            // a new observer, so content set during this call still reaches showSnippetContent.
            snippetsViewModel.createRecord()
        }
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so it
        // never touches views that are gone.
        snippetsViewModel.resultMessage.observe(viewLifecycleOwner) { showSnippetContent(it) }
    }
}
