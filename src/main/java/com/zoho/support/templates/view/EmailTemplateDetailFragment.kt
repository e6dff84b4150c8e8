/*
 * Shows one email template's subject, body and attachments, lets the user star, unstar, set or
 * remove it as default, open or save its attachments, and hand the template back to the calling
 * activity. The host must implement Listener; arguments read in onCreate supply the IDs and
 * initial subject. onViewCreated wires the attachment list, the use button and window insets, then
 * initViews loads an empty HTML shell into the web view and starts a background fetch of the
 * template. A successful fetch stores the body, subject and attachment count and injects the body
 * into the web view, and TemplateWebViewClient injects it again on page load, so the body appears
 * whichever finishes first. Menu items are shown according to the locally stored starred and
 * default state, and each template action refreshes the menu through invalidateMenu.
 */
package com.zoho.support.templates.view

import com.zoho.support.util.AttachmentPreviewFragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ErrorResult
import app.base.TicketData
import app.locale2.EdgeToEdgeUtils
import app.prefs.AccessPolicy
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.provider.BackgroundTask
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.component.CustomWebView
import com.zoho.support.templates.view.EmailTemplatesViewModel.TemplateAction
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DeskWebViewClient
import com.zoho.support.util.StoragePermissionChecker
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.buildEmailHtml
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import kotlinx.coroutines.launch
import org.json.JSONObject
import reply.actions.FetchTemplateUseCase
import emailtemplates.model.TemplateAttachment
import adapter.AttachmentAdapter
import com.google.android.material.snackbar.Snackbar

/**
 * Implements ConfirmDialogListener so the storage-permission rationale dialog opened from a
 * download click reports its buttons back to this fragment.
 */
class EmailTemplateDetailFragment : ToolbarFragment(), AttachmentPreviewFragment.ConfirmDialogListener {
    companion object {
        /**
         * Stores the values under the argument keys that onCreate reads back; the keys are
         * case-sensitive, so "portalid" and "templateId" must match exactly on both sides.
         */
        fun newInstance(portalId: String, departmentId: String, templateId: String, caseId: String, templateSubject: String): EmailTemplateDetailFragment {

            val fragment = EmailTemplateDetailFragment()
            val args = Bundle()
            args.putString("portalid", portalId)
            args.putString("departmentid", departmentId)
            args.putString("templateId", templateId)
            args.putString("templateSubject", templateSubject)
            args.putString("caseid", caseId)
            fragment.arguments = args
            return fragment
        }
    }

    interface Listener {
        fun onTemplateListChanged()
        fun onHomeClicked()
    }

    /**
     * Scoped to the host activity, so the same view model instance is shared with other fragments
     * of that activity.
     */
    private val viewModel: EmailTemplatesViewModel by activityViewModels()
    lateinit var listener: Listener
    private lateinit var attachmentAdapter: AttachmentAdapter
    private lateinit var attachmentRecyclerView: RecyclerView
    /**
     * Stays 0 until the fetch succeeds and is then passed back in the result intent.
     */
    private var attachmentCount = 0
    /**
     * These lateinit values are filled in onCreate only when arguments exist; without arguments
     * the first read throws UninitializedPropertyAccessException.
     */
    lateinit var portalId: String
    lateinit var templateId: String
    lateinit var templateSubject: String
    lateinit var caseId: String
    /**
     * Assigned only on a successful fetch; the isInitialized checks in onPageFinished and
     * submitTemplateResult guard reads made before that.
     */
    lateinit var templateContent: String
    lateinit var rootView: View
    /**
     * Captured in onViewCreated and later used for the permission request, setResult and finish.
     */
    lateinit var activity2: Activity

    /**
     * Throws during attach if the host does not implement Listener, so this fragment can only live
     * in activities that do.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException("Implement Listener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Calling toString on a missing (null) value gives the text "null", which the later
            // toLong calls reject with NumberFormatException.
            portalId = requireArguments().getString("portalid").toString()
            templateId = requireArguments().getString("templateId").toString()
            templateSubject = requireArguments().getString("templateSubject").toString()
            caseId = requireArguments().getString("caseid").toString()
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.ticketemail_template_content_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = requireView()
        activity2 = requireActivity()

        // Both callbacks receive the clicked position and the adapter's current attachment list.
        attachmentAdapter = AttachmentAdapter(::onClickViewHolder, ::onDownloadClickListener)
        val rv = view.findViewById<RecyclerView>(R.id.email_template_attachment_rv)
        rv.adapter = attachmentAdapter
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.VERTICAL, false)
        attachmentRecyclerView = rv
        // The safe call means that, if the layout has no useTemplate button, there is no way to
        // submit the template.
        view.findViewById<Button>(R.id.useTemplate)?.setOnClickListener { submitTemplateResult() }

        setupWindowInsets(view)
        initViews()
        // Tied to viewLifecycleOwner at RESUMED, so the menu is added on resume and removed when
        // the view is destroyed.
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private val menuProvider = object : MenuProvider {
        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
            // updateMenuVisibility suspends on a local read, so visibility is applied after the
            // menu is first drawn; until then the items keep their inflated visibility.
            lifecycleScope.launch {
                updateMenuVisibility(menu)
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.star_template -> {
                    // Each action reports its outcome to onTemplateAction; templateId.toLong
                    // throws NumberFormatException if the ID is not numeric.
                    viewModel.starTemplate(templateId.toLong()) { onTemplateAction(it) }
                    true
                }
                R.id.unstar_template -> {
                    viewModel.unstarTemplate(templateId.toLong()) { onTemplateAction(it) }
                    true
                }
                R.id.set_default -> {
                    viewModel.markTemplateAsDefault(templateId.toLong(), true) { onTemplateAction(it) }
                    true
                }
                R.id.remove_default -> {
                    viewModel.markTemplateAsDefault(templateId.toLong(), false) { onTemplateAction(it) }
                    true
                }
                android.R.id.home -> {
                    listener.onHomeClicked()
                    true
                }
                else -> false
            }
        }

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Clearing first keeps items from being duplicated when the menu is recreated.
            menu.clear()
            menuInflater.inflate(R.menu.email_template_detail_menu, menu)
        }
    }

    override fun onNavigationClick(view: View) {

    }

    override fun onOptionNegative(fromModule: Int) {
    }

    /**
     * Called when the user accepts the rationale dialog; the permission result goes to the
     * activity, not here, so the download has to be tapped again after granting.
     */
    override fun onPositiveClick(fromModule: Int) {
        ActivityCompat.requestPermissions(activity2, arrayOf<String>(AppConstants.storagePermission), 9001)
    }

    override fun onNeutralClick(fromModule: Int) {
    }

    private fun setupWindowInsets(root: View) {
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            applyWindowInsets(v, insets)
        }
        ViewCompat.requestApplyInsets(root)
    }

    /**
     * Takes the larger of system bar and keyboard insets per side; top padding is always zero and
     * bottom padding comes from EdgeToEdgeUtils. The insets are returned unconsumed so child views
     * still receive them.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
        v.setPadding(systemBars.left, 0, systemBars.right, EdgeToEdgeUtils.getExtraBottomInset(insets))
        return insets
    }

    private fun fetchTemplateMetadata() {
        // Without access no request is made and the same failure snackbar as onError is shown,
        // leaving the progress view visible.
        if (!AccessPolicy.hasAccess()) {
            ViewUtils.showSnackbar(rootView, getString(R.string.settings_metadata_refresh_failure), Snackbar.LENGTH_SHORT)
            return
        }
        
        val fetchTemplateTaskCallback = object : BackgroundTask.TaskCallback<FetchTemplateUseCase.FetchTemplateResponse> {
            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(fetchTemplateResponse: FetchTemplateUseCase.FetchTemplateResponse) {
                // The callback can arrive after the fragment is detached, when rootView and
                // getString would no longer be usable.
                if (!isAdded) return
                templateContent = fetchTemplateResponse.content
                // A null subject becomes an empty string and replaces the subject passed in the
                // arguments.
                templateSubject = fetchTemplateResponse.subject ?: ""
                showAttachments(fetchTemplateResponse.attachments)
                attachmentCount = fetchTemplateResponse.attachments.size
                // The progress view is hidden only on success; on error it stays visible.
                rootView.findViewById<View>(R.id.list_progress).visibility = View.GONE
                
                // Update the template content in the webview
                templateWebView.runScript(templateWebView.buildScript("insertContent", JSONObject.quote(templateContent)))

                val subjectView = rootView.findViewById<TextView>(R.id.template_subject)
                subjectView.text = templateSubject
            }

            override fun onError(errorResponse: ErrorResult) {
                if (!isAdded) return
                ViewUtils.showSnackbar(rootView, getString(R.string.settings_metadata_refresh_failure), Snackbar.LENGTH_SHORT)
            }
        }
        // The template ID goes into TicketData, portalId into orgId and caseId into modifiedTime;
        // each toLong throws NumberFormatException on a non-numeric string.
        val request = FetchTemplateUseCase.FetchTemplateRequest(TicketData(templateId.toLong()).apply {
            orgId = portalId.toLong()
            modifiedTime = caseId.toLong()
        })
        val useCase: FetchTemplateUseCase = AppProviders.UseCaseProvider.createFetchTemplateUseCase()
        AppProviders.getComponent().execute(useCase, request, fetchTemplateTaskCallback)
    }



    /**
     * As an expression over the enum this when must be exhaustive, so a new TemplateAction value
     * needs its own message here or compilation fails.
     */
    private fun getActionMessageRes(action: TemplateAction) = when (action) {
        TemplateAction.DEFAULT_MARKED   -> R.string.template_marked_as_default
        TemplateAction.DEFAULT_UNMARKED -> R.string.template_removed_as_default
        TemplateAction.DEFAULT_FAILED   -> R.string.failed_to_mark_template_as_default
        TemplateAction.STAR_SUCCESS     -> R.string.template_starred
        TemplateAction.STAR_FAILED      -> R.string.failed_to_star_template
        TemplateAction.UNSTAR_SUCCESS   -> R.string.template_un_starred
        TemplateAction.UNSTAR_FAILED    -> R.string.failed_to_un_star_template
    }

    /**
     * Set in setupWebView; the fetch success handler uses it, so initViews has to call
     * setupWebView before fetchTemplateMetadata.
     */
    lateinit var templateWebView: CustomWebView

    private fun setupWebView() {
        templateWebView = rootView.findViewById<CustomWebView>(R.id.webview)
        val settings: WebSettings = templateWebView.settings
        // JavaScript must be on for the insertContent script to run.
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        // Text zoom follows the system font scale percentage.
        settings.textZoom = ViewUtils.getFontScalePercent()
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.displayZoomControls = false
        settings.textZoom = ViewUtils.getFontScalePercent()
        val webViewClient = TemplateWebViewClient()
        templateWebView.apply {
            isVerticalScrollBarEnabled = false
            setWebViewClient(webViewClient)
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.compose_background))
            // Only the empty HTML shell is loaded here. The template body is injected later by the
            // insertContent script.
            loadDataWithBaseURL("", buildEmailHtml(context, false, false), "text/html", "UTF-8", "")
            webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    return super.onJsAlert(view, url, message, result)
                }

                // Returning false leaves console messages to the default WebView handling.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    return false
                }
            }
        }
    }

    /**
     * Inner class so it can read templateContent and templateWebView of the enclosing fragment.
     */
    inner class TemplateWebViewClient : DeskWebViewClient(portalId) {
        override fun onPageFinished(view: WebView, url: String) {
            // Covers the case where the fetch finished before the shell page loaded; when the
            // fetch finishes later, the success handler does the injection instead.
            if (::templateContent.isInitialized) {
                templateWebView.runScript(templateWebView.buildScript("insertContent", JSONObject.quote(templateContent)))
            }
            super.onPageFinished(view, url)
        }
    }

    /**
     * Success and failure messages go through the same toast helper; invalidateMenu makes
     * onPrepareMenu reread the local state, so the star and default items flip after the action.
     */
    private fun onTemplateAction(action: TemplateAction) {
        val messageRes = getActionMessageRes(action)
        AttachmentUtils.showErrorToast(messageRes)
        if (isAdded) {
            requireActivity().invalidateMenu()
        }
    }

    private fun onClickViewHolder(position: Int, attachments: List<TemplateAttachment>) {
        // Passes true to toRecordModel when opening, while the download path uses the default
        // argument.
        val recordModel = attachments[position].toRecordModel(true)
        val recordModelList = ArrayList(attachments.map { it.toRecordModel(true) })
        // The portal comes from session prefs rather than this fragment's portalId, and falls back
        // to 0 when none is stored.
        val portalId = SessionPrefs.getCurrentPortalId()?.toLong() ?: 0L
        AttachmentUtils.openAttachmentFromFragment(
            recordModel, recordModelList, portalId,
            requireActivity().supportFragmentManager,
            "OPEN", false, position, this
        )
    }

    private fun onDownloadClickListener(position: Int, attachments: List<TemplateAttachment>) {
        val recordModel = attachments[position].toRecordModel()
        val recordModelList = ArrayList(attachments.map { it.toRecordModel() })

        // Without storage permission the rationale dialog is shown with module 1 and nothing is
        // saved on this tap.
        if (!StoragePermissionChecker.isStoragePermissionGranted(requireContext())) {
            AttachmentUtils.showConfirmDialog(childFragmentManager, getString(R.string.storage_permission_rationale), this, 1)
            return
        }

        val portalId = SessionPrefs.getCurrentPortalId()?.toLong() ?: 0L
        AttachmentUtils.openAttachmentFromFragment(
            recordModel, recordModelList, portalId,
            requireActivity().supportFragmentManager,
            "SAVE", false, position, this
        )
    }

    private fun submitTemplateResult() {
        // Does nothing until the template body has been fetched, so an early tap is ignored.
        if (!::templateContent.isInitialized) return

        val intent = Intent().apply {
            putExtra("templateId", templateId)
            putExtra("templateContent", templateContent)
            // downloadTemplate is always false from this screen.
            putExtra("downloadTemplate", false)
            putExtra("attachmentCount", attachmentCount)
        }
        // Finishing with RESULT_OK passes the template ID, body and attachment count to whoever
        // started the activity.
        activity2.setResult(Activity.RESULT_OK, intent)
        activity2.finish()
    }

    private fun initViews() {
        // The listener is notified every time the view is created, before the fetch starts.
        listener.onTemplateListChanged()
        val subjectView = rootView.findViewById<TextView>(R.id.template_subject)
        subjectView.text = templateSubject
        // The argument subject is shown right away and replaced once the fetch returns.
        subjectView.setTypeface(FontManager.b(FontManager.Font.REGULAR))
        setupWebView()
        fetchTemplateMetadata()
    }

    private suspend fun updateMenuVisibility(menu: Menu) {
        val starTemplate: MenuItem? = menu.findItem(R.id.star_template)
        val unstarTemplate: MenuItem? = menu.findItem(R.id.unstar_template)
        val setDefault: MenuItem? = menu.findItem(R.id.set_default)
        val removeDefault: MenuItem? = menu.findItem(R.id.remove_default)

        // templateId.toLong throws NumberFormatException on a non-numeric ID, before any menu item
        // changes.
        val templateData = viewModel.loadLocalTemplates(templateId.toLong())
        if (templateData.isNotEmpty()) {
            val data = templateData[0]
            val isStarred = data.starredOrder
            val isDefault = data.isDefault
            // Show only the actions that apply to the template's current starred/default state
            when {
                // The first matching branch wins, so default has to be tested before
                // starred-only. If no row is found, the items keep their
                // current visibility. Only the first row is read.
                isDefault == 1 -> {
                    starTemplate?.isVisible = false
                    unstarTemplate?.isVisible = false
                    setDefault?.isVisible = false
                    removeDefault?.isVisible = true
                }
                // For example, isDefault 0 with starredOrder 3 reaches the else branch, showing
                // unstar and set-default; isDefault 1 with starredOrder 2 shows only
                // remove-default.
                isStarred == null || isStarred <= 0 -> {
                    starTemplate?.isVisible = true
                    unstarTemplate?.isVisible = false
                    setDefault?.isVisible = true
                    removeDefault?.isVisible = false
                }
                else -> {
                    starTemplate?.isVisible = false
                    unstarTemplate?.isVisible = true
                    setDefault?.isVisible = true
                    removeDefault?.isVisible = false
                }
            }
        }
    }

    /**
     * Fills the list and label for a non-empty list and hides both for an empty one.
     */
    private fun showAttachments(attachments: List<TemplateAttachment>) {
        val attachmentCountView = rootView.findViewById<VTextView>(R.id.attachment_count)
        if (attachments.isEmpty()) {
            attachmentCountView.visibility = View.GONE
            attachmentRecyclerView.visibility = View.GONE
        } else {
            attachmentAdapter.setItems(attachments)
            // The count picks the plural form and is also the format argument, so 1 gives the
            // singular string and 3 the plural one showing 3.
            attachmentCountView.text = resources.getQuantityString(R.plurals.attachment_count, attachments.size, attachments.size)
        }
    }
}
