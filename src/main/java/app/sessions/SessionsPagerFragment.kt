/*
 * Shows the session list as a ViewPager2 of three filtered pages and links it to one of two
 * TabLayouts. The choice depends on ImManager's chatMode compared with two IMConfig.DEFAULTS
 * values. onViewCreated sets the adapter, shows the chosen tab strip, hides the other and attaches
 * a TabLayoutMediator that labels each tab. openMessages is separate: it swaps a MessageFragment,
 * built from a ZimSession, into a container owned by the parent fragment manager.
 */
package app.sessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.im.ImManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.utils.IMConfig
import zim.model.ZimSession

class SessionsPagerFragment: Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sessionspager,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sessionsPager = view.findViewById<ViewPager2>(R.id.sessionsPager)
        val tabSideVr = view.findViewById<TabLayout>(R.id.sessionsTab)
        val rvTabSide = view.findViewById<TabLayout>(R.id.sessionsTabBottom)

        // The adapter must be set before a TabLayoutMediator is attached, because the mediator
        // reads the adapter's item count to create tabs.
        sessionsPager.adapter = SessionsPagerAdapter(this,0)
        // If chatMode matches neither value, no mediator is attached, and both tab layouts keep
        // the visibility set in the layout file.
        if (ImManager.instance.imUiConfiguration.chatMode == IMConfig.DEFAULTS.getOrientation()) {
            tabSideVr.visibility = View.VISIBLE
            rvTabSide.visibility = View.GONE
            TabLayoutMediator(tabSideVr,sessionsPager) { tab,position ->
                setTabTitle(tab,position)
            }.attach()

        } else if (ImManager.instance.imUiConfiguration.chatMode == IMConfig.DEFAULTS.getLineCount()) {
            rvTabSide.visibility = View.VISIBLE
            tabSideVr.visibility = View.GONE
            TabLayoutMediator(rvTabSide,sessionsPager) { tab,position ->
                configureTab(this,tab,position)
            }.attach()

        }
    }

    companion object {
        /**
         * Labels follow the adapter's page order, so "All", "Mine" and "Unassigned" sit over pages
         * with assigneeFilter 0, 1 and 2; any other position also gets "Unassigned".
         */
        private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
            tab.text = when (position) {
                0 -> {
                    "All"
                }
                1 -> {
                    "Mine"
                }
                else -> {
                    "Unassigned"
                }
            }
        }

        private fun configureTab(
            fragment: SessionsPagerFragment,
            tab: TabLayout.Tab,
            position: Int
        ) {
            // When the fragment is not attached, context is null, so the tab gets a null icon but
            // still receives its text.
            tab.icon = fragment.context?.resources?.getDrawable(R.drawable.ic_contact_default)
            tab.text = when (position) {
                0 -> {
                    "All"
                }
                1 -> {
                    "Mine"
                }
                else -> {
                    "Unassigned"
                }

            }

        }
    }

    /**
     * The session's fields are passed as string or int arguments; replyStatus is stored as its
     * toString() text under "KEY_REPLYSTATUS".
     */
    fun openMessages(session: ZimSession, containerViewId: Int) {
        val messageFragment = MessageFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("sessionId", session.id)
        bundle.putString("KEY_REPLYSTATUS", session.replyStatus.toString())
        bundle.putString("sessionName", session.actor.name)
        bundle.putString("assigneeZuid", session.agentId)
        bundle.putInt("messageCount", session.messagesCount)
        messageFragment.arguments = bundle

        val fragmentTransaction = parentFragmentManager.beginTransaction()
        fragmentTransaction.replace(containerViewId, messageFragment, "messageFragment")
        // Putting the transaction on the back stack makes back navigation remove the message
        // screen and restore the previous fragment in the container.
        fragmentTransaction.addToBackStack("messageFragment")
        fragmentTransaction.commit()
        // Runs the commit at once instead of later on the main loop, so the MessageFragment is in
        // place when this method returns.
        parentFragmentManager.executePendingTransactions()
    }
}
