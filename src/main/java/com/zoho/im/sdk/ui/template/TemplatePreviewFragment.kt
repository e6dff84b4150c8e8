/*
 * Shows a preview of one canned template and lets the user insert it. onActivityCreated gets the
 * fragment-scoped view model, observes its template and error LiveData, starts the fetch on the IO
 * dispatcher and copies the launch arguments into the view model. A delivered template makes
 * showTemplateData swap the loading view for the data view, show the tags and render the first
 * translation. The insert button hands the template to TemplatePreviewActivity.finishWithResult.
 * An error shows the empty state instead, plus a snackbar unless the code is 204.
 */
package com.zoho.im.sdk.ui.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.headers.CannedMessageRenderer
import app.headers.ChatUtils
import app.im.model.IMClientError
import com.google.android.material.snackbar.Snackbar
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplatePreviewFragment : Fragment() {

    companion object

    private lateinit var templatePreviewViewModel: TemplatePreviewViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_templatepreview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance and
        // its LiveData outlive a configuration change.
        templatePreviewViewModel = ViewModelProvider(this).get(TemplatePreviewViewModel::class.java)

        // The delivered value is ignored; showTemplateData rereads templateData.value itself.
        templatePreviewViewModel.templateData.observe(viewLifecycleOwner, Observer {
            showTemplateData()
        })

        // Fetch the template off the main thread
        MainScope().launch {
            // Results come back through postValue, so the observers still run on the main thread.
            withContext(Dispatchers.IO) {
                templatePreviewViewModel.fetchTemplate()
            }
        }

        templatePreviewViewModel.errorData.observe(viewLifecycleOwner, Observer {
            showError(it)
        })

        // Each argument key is required: a missing one makes the !! throw NullPointerException.
        templatePreviewViewModel.cannedId = arguments?.getString("KEY_CANNEDID")!!
        templatePreviewViewModel.contactId = arguments?.getString("KEY_CONTACTID")!!
        templatePreviewViewModel.sessionId = arguments?.getString("KEY_SESSIONID")!!
        templatePreviewViewModel.channelId = arguments?.getString("KEY_CHANNELID")!!
        templatePreviewViewModel.title = arguments?.getString("KEY_TITLE")!!
        templatePreviewViewModel.tags = arguments?.getString("KEY_TAGS")!!
        templatePreviewViewModel.languageCode = arguments?.getString("KEY_LANGUAGE")!!

        // The title comes from the arguments, so it shows before any template has loaded.
        view?.findViewById<IMTextView>(R.id.cannedTitle)!!.setText(templatePreviewViewModel.title)
    }

    fun showTemplateData() {
        val loadingView = view?.findViewById<FrameLayout>(R.id.loadingView)!!
        val dataView = view?.findViewById<FrameLayout>(R.id.dataContainer)!!
        val cannedTags = view?.findViewById<IMTextView>(R.id.canedTags)!!
        val insertButton = view?.findViewById<Button>(R.id.insertButton)!!
        val bottomLayout = view?.findViewById<FrameLayout>(R.id.sendOrInsert)!!

        loadingView.isGone = true
        dataView.isVisible = true
        bottomLayout.isVisible = true

        val data = templatePreviewViewModel.templateData.value
        // A null model leaves the tags text null, which the view shows as empty.
        cannedTags.text = data?.tags

        insertButton.isClickable = true
        // The listener reads templateData at click time and passes that model back to the activity
        // as its result.
        insertButton.setOnClickListener {
            (activity as TemplatePreviewActivity).finishWithResult(templatePreviewViewModel.templateData.value!!)
        }

        val messageContainer = view?.findViewById<LinearLayout>(R.id.cannedDataContainer)!!
        // Clearing first keeps repeated deliveries, such as a redelivery after rotation, from
        // stacking duplicate message views.
        messageContainer.removeAllViews()


        val cannedDataModel = templatePreviewViewModel.templateData.value
        // The holder is hidden first and shown again only when a model is present.
        view?.findViewById<FrameLayout>(R.id.cannedContainerHolder)?.isGone = true
        if(cannedDataModel != null) {
            view?.findViewById<FrameLayout>(R.id.cannedContainerHolder)?.isVisible = true
        }

        // Only the first translation is rendered, so a null or empty list leaves the container
        // empty.
        cannedDataModel?.translations?.getOrNull(0)?.let {
            CannedMessageRenderer.addMessageViews(
                requireContext(),
                messageContainer,
                cannedDataModel.displayMessage!!,
                it
            )
        }
    }

    fun showError(error: IMClientError) {
        // This swaps the progress and data views for the empty-state container.
        view?.findViewById<View>(R.id.cannedEmptyContainer)?.isVisible = true
        view?.findViewById<View>(R.id.progressBar)?.isVisible = false
        view?.findViewById<View>(R.id.dataContainer)?.isVisible = false

        // 204 means no content; only other errors are reported
        if (error.errorCode != 204) {
            Snackbar.make(view?.findViewById<View>(R.id.dataContainer)!!, error.errorMessage, Snackbar.LENGTH_LONG)
                    .show()
        }

        val context = view?.findViewById<ImageView>(R.id.emptyImage)!!.context
        // In a dark theme the empty image becomes the dark variant; otherwise the layout's own
        // image stays.
        if(ChatUtils.isDarkTheme(context)) {
            view?.findViewById<ImageView>(R.id.emptyImage)?.setImageResource(R.drawable.ic_emptyconvo_dark)

        }

    }

}
