/*
 * A dialog sheet lets the user pick an agent or a bot for a session. It shows one or two list
 * pages in a ViewPager2 with a TabLayout and a search bar that opens and closes with a circular
 * reveal. The companion factory packs the session, channel, tab flag and optional assignee ids
 * into the arguments, and onCreateView and the adapter read them back. Each page change stores the
 * tab index in AgentPagerViewModel, and search text is routed to the page at that index. A pick
 * from either list dismisses the sheet and hands the session and the agent or bot id to the
 * DismissListener.
 */
package valnelio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.im.ImManager
import selroro.BotListFragment
import channels.AgentListFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.SearchableFragment
import com.zoho.im.sdk.ui.utils.views.IMEditText
import ui.sheet.SheetFragment

/**
 * The sheet is itself the click listener for both child lists, because createFragment passes it
 * into their newInstance calls.
 */
class AgentPagerSheet(private val pagerDismissListener: DismissListener) : SheetFragment(),
    AgentListFragment.AgentClickListener, BotListFragment.BotClickListener {

    /**
     * Of the calls this class makes, agent picks pass a null botId and bot picks pass a null
     * agentId.
     */
    interface DismissListener {
        fun onSessionSelected(
            sessionId: String,
            agentId: String?,
            botId: String?
        )
    }

    val backDismissEnabled: Boolean = true

    /**
     * Any pause, including the app going to the background, closes the sheet.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onBotSelected(sessionId: String, botId: String) {
        dismiss()
        pagerDismissListener.onSessionSelected(sessionId, null, botId)
    }

    override fun onAgentClicked(sessionId: String?, agentId: String?) {
        dismiss()
        // A null session id from the agent list becomes an empty string, because the listener's
        // sessionId is non-null.
        pagerDismissListener.onSessionSelected(sessionId.orEmpty(), agentId, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the dialog or its window is null, the safe calls skip this and no animation style is
        // set.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    inner class AgentPagerAdapter(
        private val fragment: Fragment,
        private val hasTab : Boolean
    ) :
        FragmentStateAdapter(fragment) {

        /**
         * Looks up the page fragment among the children that FragmentStateAdapter adds under this
         * sheet, with position taken from the selected tab. With one child, that index is returned
         * as it is. With two, the child's type is checked against the selected tab, and when it
         * doesn't match, the other index is used, since the list order need not follow tab order.
         */
        fun getFragmentAt(position : Int) : Fragment {
            if (childFragmentManager.fragments.size == 1) {
                return childFragmentManager.fragments[position]
            } else if (childFragmentManager.fragments.size > 1){
                if (agentPagerViewModel.getSelectedTab() == 0) {
                    return if (childFragmentManager.fragments[position] is AgentListFragment) {
                        childFragmentManager.fragments[position]
                    } else {
                        childFragmentManager.fragments[1]
                    }
                } else if (agentPagerViewModel.getSelectedTab() == 1){
                    return  if (childFragmentManager.fragments[position] is BotListFragment) {
                        childFragmentManager.fragments[position]
                    } else {
                        childFragmentManager.fragments[0]
                    }
                }
            }
            // This is reached when the list is empty or when the selected tab is neither 0 nor 1.
            return childFragmentManager.fragments[position]
        }

        /**
         * Both pages read sessionId and channelId with !!, so they must be in the arguments, as
         * newInstance puts them. The assignee ids are optional because the factory stores them
         * only when they are non-empty. The cast of fragment holds because onCreateView passes
         * this sheet.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    // Return Agents tab fragment
                    val sessionId = arguments?.getString("sessionId")!!
                    val channelId = arguments?.getString("channelId")!!
                    val assigneeZuid = arguments?.getString("assigneeZuid")
                    AgentListFragment.newInstance(sessionId, channelId, assigneeZuid, fragment as AgentPagerSheet)
                }

                1 -> {
                    // Return Bots tab fragment
                    val sessionId = arguments?.getString("sessionId")!!
                    val channelId = arguments?.getString("channelId")!!
                    val assigneeBotId = arguments?.getString("assigneeBotId")
                    BotListFragment.newInstance(sessionId, channelId, assigneeBotId, fragment as AgentPagerSheet)
                }

                else -> {
                    // getItemCount returns at most 2, so ViewPager2 only asks for positions 0 and
                    // 1.
                    throw NotImplementedError("An operation is not implemented: Provide the return value")
                }
            }
        }

        override fun getItemCount(): Int {
            // There are two pages only when hasTab is true and ImManager's serviceName reads as
            // non-null. An exception in that lookup is caught by runCatching and counts as null.
            // For example, hasTab true with a null serviceName gives 1, so only the agents page
            // exists.
            val flag = hasTab && runCatching { ImManager.getInstance().serviceName }.getOrNull() != null
            return if (flag) 2 else 1
        }
    }

    /**
     * This is assigned first thing in onCreateView, before the adapter and listeners that read it
     * are set up. ViewModelProvider(this) scopes it to this sheet.
     */
    lateinit var agentPagerViewModel: AgentPagerViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        agentPagerViewModel = ViewModelProvider(this).get(AgentPagerViewModel::class.java)
        val contentView = View.inflate(context, R.layout.fragment_agents_pager, null)
        // getBoolean falls back to false for a missing key. The !! only fails when arguments is
        // null.
        val enableImCaseBotFilter = arguments?.getBoolean("hasTab")!!
        val agentsViewPager: ViewPager2 = contentView.findViewById(R.id.agentsViewPager)
        // Set the adapter
        agentsViewPager.adapter = AgentPagerAdapter(this, enableImCaseBotFilter)

        // Connect the TabLayout with the ViewPager2
        val tabLayout: TabLayout = contentView.findViewById(R.id.agentAndBotTab)

        // Position 0 is titled as agents and any other position as bots.
        TabLayoutMediator(tabLayout, agentsViewPager) { tab, position ->
            tab.text = if (position == 0) getString(R.string.agents) else getString(R.string.bots)
        }.attach()
        agentsViewPager.setCurrentItem(0)

        // Default to the bots tab when a bot assignee is given
        val assigneeBotId = arguments?.getString("assigneeBotId")
        // ViewPager2 clamps setCurrentItem to the last page, so with a single page this stays on
        // the agents list.
        if (!TextUtils.isEmpty(assigneeBotId)) { agentsViewPager.setCurrentItem(1, false) }

        // When hasTab is false, getItemCount also returns 1, so hiding the tabs leaves only the
        // agents page.
        if (!enableImCaseBotFilter) {
            tabLayout.visibility = View.GONE
        }
        val fragmentTitle = contentView.findViewById<TextView>(R.id.fragmentTitle)
        fragmentTitle.text = getString(R.string.assign_to)
        val searchTextField = contentView.findViewById<IMEditText>(R.id.searchText)

        // Each page switch closes the search bar, resets the hint and clears the text, then stores
        // the position that getFragmentAt later uses to pick which page to filter.
        agentsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                contentView.findViewById<View>(R.id.titleContainer).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.searchContainer).visibility = View.INVISIBLE
                collapseSearch(
                    contentView.findViewById(R.id.backIcon),
                    contentView.findViewById(R.id.searchContainer)
                )
                searchTextField.hint = if (position == 0) getString(R.string.search_agents) else getString(R.string.search_bots)
                searchTextField.setText("")

                agentPagerViewModel.setSelectedTab(position)
            }
        })
        val closeIcon = contentView.findViewById<ImageView>(R.id.cancelIcon)
        closeIcon.setOnClickListener {
            dismiss()
        }
        val searchIcon = contentView.findViewById<ImageView>(R.id.searchIcon)
        // The title is hidden and the search container shown before the reveal starts, so the
        // animation plays on a visible view.
        searchIcon.setOnClickListener {
            contentView.findViewById<View>(R.id.searchContainer).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.titleContainer).visibility = View.INVISIBLE
            expandSearch(
                contentView.findViewById(R.id.searchIcon),
                contentView.findViewById(R.id.searchContainer)
            )
        }

        val backIcon = contentView.findViewById<ImageView>(R.id.backIcon)
        // This undoes the search-icon handler and clears the text. Clearing the text fires
        // afterTextChanged, which filters the current page with an empty string.
        backIcon.setOnClickListener {
            contentView.findViewById<View>(R.id.titleContainer).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.searchContainer).visibility = View.INVISIBLE
            collapseSearch(
                contentView.findViewById(R.id.backIcon),
                contentView.findViewById(R.id.searchContainer)
            )
            searchTextField.setText("")
        }
        searchTextField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // The text goes to the selected page through getFragmentAt, which must return a
            // SearchableFragment or the cast fails. The end drawable then shows the cancel icon
            // while there is text and is removed when the text is empty.
            override fun afterTextChanged(editable: Editable) {
                val fragment = (agentsViewPager.adapter as AgentPagerAdapter).getFragmentAt(agentPagerViewModel.getSelectedTab())
                (fragment as SearchableFragment).filter(editable.toString())
                val cancel: Drawable =
                    context!!.resources.getDrawable(R.drawable.ic_im_cancel)
                if (!TextUtils.isEmpty(editable.toString())) {
                    searchTextField.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        cancel,
                        null
                    )
                } else {
                    searchTextField.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                }
            }
        })
        // Only ACTION_UP is checked. Index 2 of compoundDrawablesRelative is the end drawable that
        // afterTextChanged sets.
        searchTextField.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val isRTL = ViewCompat.getLayoutDirection(searchTextField) == View.LAYOUT_DIRECTION_RTL
                val drawableIndex = if(isRTL ) 2 else 2 // End drawable
                // The cancel icon is present only while the field has text, so taps on an empty
                // field are never consumed here.
                if (searchTextField.compoundDrawablesRelative[drawableIndex] != null) {
                    val drawableWidth: Int =
                        searchTextField.compoundDrawablesRelative[drawableIndex].bounds.width()
                    // Hit area is the end drawable's width plus 40 px of slack measured in from
                    // the right edge (left edge in RTL). For example, width = 1000 and a 48 px
                    // icon clear the text for x >= 912. Returning true consumes the tap so the
                    // field does not also handle it.
                    if (if(isRTL )(event.x <= drawableWidth + 40) else (event.x >= searchTextField.width - drawableWidth - 40)) {
                        searchTextField.setText("")
                        return@setOnTouchListener true
                    }
                }
            }
            // Any other touch returns false, so the EditText handles it as usual.
            false
        }
        return contentView
    }

    /**
     * The circle is centred on revealView's right edge at half of hideView's height, and its
     * radius shrinks from revealView's width to 0. For example, a 600 px wide bar shrinks from
     * radius 600 to 0 about point (600, h/2). The container is set to GONE only when the animation
     * ends, and the keyboard is hidden at once using the search field's window token.
     */
    private fun collapseSearch(hideView: View, revealView: View) {
        val x = revealView.width
        val y = hideView.height / 2

        // Get final radius for clipping circle
        val finalRadius = revealView.width.toFloat()
        val anim: Animator = ViewAnimationUtils.createCircularReveal(revealView, x, y, finalRadius, 0f)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                revealView.visibility = View.GONE
            }
        })
        anim.start()

        val etSearch = revealView.findViewById<EditText>(R.id.searchText)
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
    }

    /**
     * The circle grows from half the icon's width to revealView's full width, centred on
     * revealView's right edge at half of animView's height. For example, a 48 px icon and a 600 px
     * bar grow from radius 24 to 600. The search field then takes focus and the soft keyboard is
     * requested for it.
     */
    private fun expandSearch(animView: View, revealView: View) {
        val animX = animView.width / 2f
        val animY = animView.height / 2

        // Get final radius for clipping circle
        val finalRadius = revealView.width.toFloat()

        val anim = ViewAnimationUtils.createCircularReveal(revealView, revealView.width, animY, animX, finalRadius)
        anim.start()
        val etSearch = revealView.findViewById<EditText>(R.id.searchText)
        etSearch.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etSearch, 0)
    }

    /**
     * The dismiss listener goes through the constructor, not the arguments. hasTab is always
     * stored, which the !! in onCreateView relies on.
     */
    companion object Factory {
        /**
         * Accepts the following parameters:
         * [sessionId] - The IM session ID of the current session
         * [channelId] - The IM channel ID of the current session
         * [hasTab] - Hide tabs if false
         * [assigneeZuid] - The zuid of the current assignee
         * [assigneeBotId] - The bot id of the current assignee
         * [dismissListener] - Listener for when the user selects an agent/bot
         */
        fun newInstance(
            sessionId: String,
            channelId: String,
            hasTab: Boolean,
            assigneeZuid: String?,
            assigneeBotId: String?,
            dismissListener: DismissListener
        ): AgentPagerSheet {
            val agentPagerSheet = AgentPagerSheet(dismissListener)
            val args = Bundle()
            args.putString("sessionId", sessionId)
            args.putString("channelId", channelId)
            args.putBoolean("hasTab", hasTab)
            // A null or empty bot id is left out, so it reads back as null and onCreateView stays
            // on the agents page.
            if (!TextUtils.isEmpty(assigneeBotId)) {
                args.putString("assigneeBotId", assigneeBotId)
            }
            // A null or empty zuid is likewise left out and reaches AgentListFragment as null.
            if (!TextUtils.isEmpty(assigneeZuid)) {
                args.putString("assigneeZuid", assigneeZuid)
            }
            agentPagerSheet.arguments = args
            return agentPagerSheet
        }
    }
}
