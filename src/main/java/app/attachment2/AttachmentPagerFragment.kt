/*
 * Shows a swipeable pager of message attachments for one chat session. onCreateView reads the
 * session id, clicked message id and message index from the arguments, and moves the index back.
 * onActivityCreated then asks the session service, off the main thread, for 50 messages from that
 * offset in descending order; only a remote answer that arrives while the view exists reaches
 * showPages. showPages fills the shared items list, installs the adapter and opens the clicked
 * message, while a page callback keeps the action bar title and subtitle in step with the selected
 * attachment.
 */
package app.attachment2

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.agent.photo.PageRequest
import app.headers.ChatUtils
import app.im.ImManager
import com.zoho.im.core.ZIMSortOrder
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.attachment.AttachmentPagerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zim.model.ZIMMessage

class AttachmentPagerFragment : Fragment() {

    lateinit var sessionId: String
    lateinit var clickedMessageId: String
    /**
     * The offset for the message fetch: it is set from the arguments, moved back in onCreateView,
     * and read in onActivityCreated.
     */
    var messageIndex: Long = 0
        private set
    /**
     * Holds the messages the pager shows, in adapter order, so the page callback can look up a
     * position directly.
     */
    val items = ArrayList<ZIMMessage>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        MainScope().launch {
            withContext(Dispatchers.IO) {
                val imService = ImManager.instance.sessionService
                imService?.getMessagesSorted(
                    PageRequest(
                        offset = messageIndex.toInt(), count = 50
                    ),
                    session = null,
                    sortOrder = ZIMSortOrder.DESC,
                    sessionId = this@AttachmentPagerFragment.sessionId,
                    onSuccess = { response, hasMore, source ->
                        if (source == ZIMDataSourceType.REMOTE && view != null) {
                            // Local results are skipped and only the remote answer builds pages;
                            // the view check matters because showPages looks up the pager in the
                            // view.
                            showPages(response, hasMore, source)
                        }
                    },
                    onFailure = {
                        ChatUtils.logWithTag(" error : ${it?.message} : ${it?.type}", null)
                    }
                )
            }
        }
        // This runs after onCreateView, so the view exists here. The callback can fire before
        // showPages has filled items, which is why it checks the size first.
        view?.findViewById<ViewPager2>(R.id.pager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (items.size > 0) {
                    (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(
                        items.get(position).attachment?.name
                    )
                    (requireActivity() as AppCompatActivity).supportActionBar?.setSubtitle(
                        ChatUtils.formatFileSize(items.get(position).attachment?.size?.toLong()!!)
                    )
                }
                super.onPageSelected(position)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_pagerattachment, container, false)
        sessionId = arguments?.getString("sessionId")!!
        clickedMessageId = arguments?.getString("clickedMessageId")!!

        messageIndex = arguments?.getLong("messageIndex")!!
        // Start loading up to 25 messages before the clicked one
        if (messageIndex - 25 > 0L) {
            // For example, an index of 40 becomes offset 15, while an index of 25 or less is left
            // as it is.
            messageIndex -= 25L
        }

        return root
    }

    /**
     * Appends only the messages whose attachment name is non-empty and gives the adapter the whole
     * list. The start page is the last index whose id equals clickedMessageId, or 0 if none does:
     * with items [a, b, c] and clickedMessageId b, the pager opens at index 1 without animation.
     */
    fun showPages(response: List<ZIMMessage>, hasMore: Boolean, source: ZIMDataSourceType) {
        for (m in response) {
            val name = m.attachment?.name
            if (!TextUtils.isEmpty(name)) {
                items.add(m)
            }
        }
        val pagerAdapter = AttachmentPagerAdapter(this)
        val pager = view?.findViewById<ViewPager2>(R.id.pager)!!
        pager.adapter = pagerAdapter
        pagerAdapter.setAttachments(items)
        var position = 0
        items.forEachIndexed { index, item ->
            if (item.id == clickedMessageId) {
                position = index
            }
        }
        pager.setCurrentItem(position, false)

    }
}
