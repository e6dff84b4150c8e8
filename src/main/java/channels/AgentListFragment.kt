/*
 * Hosts the agent list for one session and channel. It reads sessionId, channelId and an optional
 * assigneeZuid from the arguments that newInstance sets, then wires a ChannelListViewModel to an
 * AgentAdapter. Loading runs on the IO dispatcher in a job that onDestroyView cancels. The view
 * model's items feed showAgents, which switches between the progress, list and empty containers,
 * and the adapter observer switches list and empty state again after each full change, including
 * filter results. Search text goes to the adapter's filter, and a chosen agent goes to
 * AgentClickListener along with the session id.
 */
package channels

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.SearchableFragment
import app.headers.ChatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AgentListFragment(private val agentClickListener: AgentClickListener) :
    SearchableFragment(),
    AgentAdapter.LoadMoreListener {

    internal lateinit var agentListViewModel: ChannelListViewModel
    lateinit var agentAdapter: AgentAdapter
    /**
     * Stays null when no zuid was given, so no row is ticked.
     */
    private var assigneeZuid: String? = null
    /**
     * Kept so that onDestroyView can cancel the load.
     */
    private var loadJob: Job? = null

    override fun loadMore() {
        agentListViewModel.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = View.inflate(context, R.layout.fragment_agentslist, null)

        agentListViewModel =
            ViewModelProvider(this).get(ChannelListViewModel::class.java)

        // The !! operator needs sessionId and channelId in the arguments, as newInstance puts
        // them, and throws NullPointerException if either is missing.
        agentListViewModel.sessionId = arguments?.getString("sessionId")!!
        assigneeZuid = arguments?.getString("assigneeZuid")
        agentListViewModel.channelId = arguments?.getString("channelId")!!

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.agentListRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The fragment itself serves as the LoadMoreListener, and dispatchAgentSelection is the
        // tap callback.
        agentAdapter = AgentAdapter(recyclerView, this, assigneeZuid, ::dispatchAgentSelection)
        contentView.findViewById<RecyclerView>(R.id.agentListRecyclerView).adapter = agentAdapter

        // The observer is bound to the view's lifecycle, so updates stop once the view is
        // destroyed.
        agentListViewModel.items.observe(viewLifecycleOwner, Observer {
            showAgents(it, contentView)
        })

        // MainScope starts on the main thread and withContext moves loadChannels to IO; the job is
        // not tied to the lifecycle, so onDestroyView cancels it.
        loadJob = MainScope().launch {
            withContext(Dispatchers.IO) {
                agentListViewModel.loadChannels()
            }
        }

        // onChanged fires after notifyDataSetChanged from both updateAgents and publishResults, so
        // a filter with no match shows the empty container.
        agentAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                contentView.findViewById<RecyclerView>(R.id.agentListRecyclerView).visibility = View.VISIBLE
                contentView.findViewById<FrameLayout>(R.id.agentEmptyContainer).visibility = View.GONE
                if (agentAdapter.itemCount == 0) {
                    contentView.findViewById<RecyclerView>(R.id.agentListRecyclerView).visibility = View.GONE
                    contentView.findViewById<FrameLayout>(R.id.agentEmptyContainer).visibility = View.VISIBLE
                    // Only the dark theme swaps the image, and other themes keep the one set in
                    // the layout.
                    if (ChatUtils.isDarkTheme(contentView.findViewById<ImageView>(R.id.emptyImage).context)) {
                        contentView.findViewById<ImageView>(R.id.emptyImage)
                            .setImageResource(R.drawable.ic_emptyconvo_dark)
                    }

                }

            }
        })
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a load still running once the view is gone.
        loadJob?.cancel()
        loadJob = null
    }

    override fun filter(contraint: CharSequence) {
        // The adapter filters asynchronously, and its results arrive through publishResults.
        agentAdapter.filter.filter(contraint)
    }

    fun dispatchAgentSelection(zuid: String) {
        // The view model's sessionId is passed as the chatId.
        agentClickListener.onAgentClicked(agentListViewModel.sessionId, zuid)
    }

    fun showAgents(list: List<AgentModel>, view: View) {
        // A non-empty list hides the progress and goes to the adapter, while an empty one shows
        // the empty state without touching the adapter.
        if (list.size > 0) {
            view.findViewById<FrameLayout>(R.id.agentProgressContainer).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.agentListRecyclerView).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.agentEmptyContainer).visibility = View.GONE
            agentAdapter.updateAgents(list)
        } else {
            view.findViewById<FrameLayout>(R.id.agentProgressContainer).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.agentListRecyclerView).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.agentEmptyContainer).visibility = View.VISIBLE
            if (ChatUtils.isDarkTheme(view.findViewById<ImageView>(R.id.emptyImage).context)) {
                view.findViewById<ImageView>(R.id.emptyImage)
                    .setImageResource(R.drawable.ic_emptyconvo_dark)
            }
        }
    }

    interface AgentClickListener {
        fun onAgentClicked(chatId: String?, zuid: String?)
    }

    companion object {
        fun newInstance(
            sessionId: String,
            channelId: String,
            zuid: String?,
            clickListener: AgentClickListener
        ): AgentListFragment {
            val fragment = AgentListFragment(clickListener)
            val bundle = Bundle()
            bundle.putString("sessionId", sessionId)
            bundle.putString("channelId", channelId)
            // The zuid is stored only when it is non-empty, so onCreateView otherwise reads null.
            if (!TextUtils.isEmpty(zuid)) {
                bundle.putString("assigneeZuid", zuid)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}
