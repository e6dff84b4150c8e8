/*
 * Hosts the bot list for one session. It reads the session, channel and assigned bot ids from its
 * arguments, loads the channel's bots through a fragment-scoped ChannelSessionManager, and renders
 * them with BotListAdapter. Loading runs on the IO dispatcher, while a LiveData observer feeds
 * each emitted list into updateBotList, which switches between the list, the empty state and the
 * progress view. Search text from SearchableFragment goes to the adapter's filter, and a tapped
 * bot is reported with the session id to the BotClickListener given at construction.
 */
package selroro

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
import app.headers.ChatUtils
import app.im.model.BotMessageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.SearchableFragment

class BotListFragment(val botClickListener: BotClickListener)
    : SearchableFragment() {

    /**
     * Created in onCreateView. filter and updateBotList must not run before that, or the lateinit
     * access throws.
     */
    lateinit var agentAdapter : BotListAdapter
    lateinit var botListViewModel : ChannelSessionManager
    /**
     * Channel load started in onCreateView, kept so onDestroyView can cancel it.
     */
    private var loadJob : Job? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = View.inflate(context, R.layout.fragment_botagentlist, null)

        // Scoped to this fragment's ViewModelStore rather than the activity's.
        botListViewModel = ViewModelProvider(this).get(
                ChannelSessionManager::class.java)

        // newInstance always stores sessionId and channelId, so !! throws only if the arguments
        // came from elsewhere. assigneeBotId is absent whenever the caller passed a null or empty
        // id.
        botListViewModel.sessionId = arguments?.getString("sessionId")!!
        botListViewModel.departmentId = arguments?.getString("assigneeBotId")
        botListViewModel.channelId = arguments?.getString("channelId")!!

        rootView.findViewById<RecyclerView>(R.id.selroRoListRecyclerView).layoutManager = LinearLayoutManager(activity)


        // The assigned bot id doubles as the adapter's selected id, so that bot's row shows the
        // tick.
        agentAdapter = BotListAdapter(botListViewModel.departmentId){ botId-> onBotClicked(botId) }
        rootView.findViewById<RecyclerView>(R.id.selroRoListRecyclerView).adapter = agentAdapter
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed, matching
        // the lifetime of the rootView that the callback captures.
        botListViewModel.channels.observe(viewLifecycleOwner, object : Observer<List<BotMessageModel>> {
            override fun onChanged(list: List<BotMessageModel>) {
                updateBotList(list, rootView)
            }
        })

        // MainScope is not tied to the fragment's lifecycle, which is why the job is stored and
        // cancelled in onDestroyView.
        loadJob = MainScope().launch {
            withContext(Dispatchers.IO) {
                botListViewModel.loadChannels(botListViewModel.channelId)
            }
        }

        // Every notifyDataSetChanged lands here, whether from updateAgents or from a filter
        // result. A query that matches no name, such as "xyz", leaves itemCount at 0, and the list
        // is swapped for the empty view.
        agentAdapter.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                rootView.findViewById<RecyclerView>(R.id.selroRoListRecyclerView).visibility = View.VISIBLE
                rootView.findViewById<FrameLayout>(R.id.botEmptyContainer).visibility = View.GONE

                if (agentAdapter.itemCount == 0) {
                    rootView.findViewById<RecyclerView>(R.id.selroRoListRecyclerView).visibility = View.GONE
                    rootView.findViewById<FrameLayout>(R.id.botEmptyContainer).visibility = View.VISIBLE

                    // Only the dark theme swaps the image. Otherwise the layout's own image stays.
                    if (ChatUtils.isDarkTheme(rootView.findViewById<ImageView>(R.id.emptyImage).context)) {
                        rootView.findViewById<ImageView>(R.id.emptyImage).setImageResource(R.drawable.ic_emptyconvo_dark)
                    }
                }
            }
        })

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
        loadJob = null
    }

    override fun filter(contraint: CharSequence) {
        // Android's Filter runs the matching on a worker thread and posts the result to the main
        // thread, so the list updates asynchronously.
        agentAdapter.getFilter().filter(contraint)
    }

    fun onBotClicked(botId: String){
        // Pairs the tapped id with the session id read from the arguments.
        botClickListener?.onBotSelected(botListViewModel.sessionId, botId)
    }

    fun updateBotList(list : List<BotMessageModel>, rootView : View){
        // Only this method hides the progress view, so it stays visible until the first list
        // arrives. Only a non-empty list is passed to the adapter.
        if(list.size > 0) {
            rootView.findViewById<RecyclerView>(R.id.selroRoListRecyclerView).apply { visibility = View.VISIBLE }
            rootView.findViewById<FrameLayout>(R.id.botProgressContainer).apply {visibility = View.GONE}
            rootView.findViewById<FrameLayout>(R.id.botEmptyContainer).apply { visibility = View.GONE }
            agentAdapter.updateAgents(list)
        }else {
            rootView.findViewById<RecyclerView>(R.id.selroRoListRecyclerView).apply { visibility = View.GONE }
            rootView.findViewById<FrameLayout>(R.id.botProgressContainer).apply {visibility = View.GONE}
            rootView.findViewById<FrameLayout>(R.id.botEmptyContainer).apply {visibility = View.VISIBLE}
            if (ChatUtils.isDarkTheme(rootView.findViewById<ImageView>(R.id.emptyImage).context)) {
                rootView.findViewById<ImageView>(R.id.emptyImage).setImageResource(R.drawable.ic_emptyconvo_dark)
            }
        }
    }


    /**
     * Implemented by the host to receive the chosen bot together with the session it was chosen
     * for.
     */
    interface BotClickListener {
        fun onBotSelected(sessionId : String, botId : String)
    }

    companion object{
        /**
         * Fills the arguments that onCreateView reads. An empty or null assigneeBotId is left out,
         * so departmentId reads back as null.
         */
        fun newInstance(sessionId : String, channelId : String, assigneeBotId : String?, clickListener : BotClickListener) : BotListFragment{
            val fragment = BotListFragment(clickListener)
            val bundle = Bundle()
            bundle.putString("sessionId", sessionId)
            bundle.putString("channelId", channelId)
            if(!TextUtils.isEmpty(assigneeBotId)) {
                bundle.putString("assigneeBotId", assigneeBotId)
            }
            fragment.setArguments(bundle)
            return fragment
        }
    }

}
