/*
 * Shows a preview of one canned message and lets the user insert it. onCreateView inflates the
 * layout, then onActivityCreated gets the view model, observes its cannedData and errorData,
 * starts fetchCanned on the IO dispatcher and copies the required arguments into the view model.
 * Fetched data drives showContent, which fills the text views, wires the insert button and takes
 * an optional bottom view from the chat view factory. Errors drive showError, which switches to
 * the empty state.
 */
package alnotor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView
import app.im.ImManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.im.model.IMClientError
import app.headers.ChatUtils

class CannedPreviewFragment : Fragment() {

    private lateinit var cannedPreviewViewModel: CannedPreviewViewModel
    /**
     * Set only through setPreviewListener, and this must happen before showContent runs or insert
     * is tapped, or the lateinit access throws.
     */
    private lateinit var previewListener: Unsubscriber

    companion object {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment through ViewModelProvider(this).
        cannedPreviewViewModel = ViewModelProvider(this).get(CannedPreviewViewModel::class.java)
        // Tied to viewLifecycleOwner, so each new cannedData value redraws the content only while
        // the fragment's view exists.
        cannedPreviewViewModel.cannedData.observe(viewLifecycleOwner, { showContent() })
        // Loads the canned message off the main thread
        MainScope().launch {
            withContext(Dispatchers.IO) {
                cannedPreviewViewModel.fetchCanned()
            }
        }
        cannedPreviewViewModel.errorData.observe(viewLifecycleOwner, { error ->
            showError(error)
        })
        // Each key is required: `!!` throws if the arguments bundle or the key is missing.
        cannedPreviewViewModel.cannedId = arguments?.getString("KEY_CANNEDID")!!
        cannedPreviewViewModel.contactId = arguments?.getString("KEY_CONTACTID")!!
        cannedPreviewViewModel.sessionId = arguments?.getString("KEY_SESSIONID")!!
        cannedPreviewViewModel.channelId = arguments?.getString("KEY_CHANNELID")!!
        cannedPreviewViewModel.title = arguments?.getString("KEY_TITLE")!!
        cannedPreviewViewModel.tags = arguments?.getString("KEY_TAGS")!!
        view?.findViewById<IMTextView>(R.id.cannedTitle)?.setText(cannedPreviewViewModel.title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cannedpreview, container, false)
    }

    /**
     * errorCode 204 means no content, so only the empty state shows; for example 500 also shows a
     * long snackbar with errorMessage.
     */
    fun showError(error: IMClientError) {
        view?.findViewById<View>(R.id.cannedEmptyContainer)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
        view?.findViewById<View>(R.id.dataContainer)?.visibility = View.GONE
        if (error.errorCode != 204) {
            Snackbar.make(view?.findViewById<View>(R.id.dataContainer)!!,
                    error.errorMessage, Snackbar.LENGTH_LONG).show()
        }
        // In a dark theme the empty image is swapped for the dark drawable; otherwise the layout's
        // image stays.
        val image = view?.findViewById<ImageView>(R.id.emptyImage)!!
        if (ChatUtils.isDarkTheme(image.context)) {
            image.setImageResource(R.drawable.ic_emptyconvo_dark)
        }
    }

    fun showContent() {
        val bottomContainer = view?.findViewById<FrameLayout>(R.id.cannedBottomContainer)!!
        view?.findViewById<FrameLayout>(R.id.loadingView)!!.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.dataContainer)!!.visibility = View.VISIBLE
        bottomContainer.visibility = View.VISIBLE
        // Reads the LiveData's current value rather than taking the observed value as a parameter.
        val data = cannedPreviewViewModel.cannedData.value
        view?.findViewById<IMTextView>(R.id.zensaRioText)!!.text = data?.message
        view?.findViewById<IMTextView>(R.id.canedTags)!!.text = data?.tags
        view?.findViewById<Button>(R.id.insertButton)!!.isClickable = true
        view?.findViewById<Button>(R.id.insertButton)!!.
        setOnClickListener { onInsertClicked(it) }

        // If there is no factory or createView returns null, the bottom container keeps its
        // current children; otherwise its children are replaced by the created view.
        ImManager.getInstance().imClientInterface.chatViewFactory?.createView(
                previewListener, cannedPreviewViewModel.cannedData.value!!)?.run {
            bottomContainer.removeAllViews()
            bottomContainer.addView(this)
        }

    }

    private fun onInsertClicked(view: View) {
        // Tapping insert hands the current canned data to the listener's unregister.
        previewListener.unregister(cannedPreviewViewModel.cannedData.value!!)
    }

    fun setPreviewListener(listener: Unsubscriber) {
        previewListener = listener
    }

}
