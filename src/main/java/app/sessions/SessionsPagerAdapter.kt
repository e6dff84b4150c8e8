/*
 * Builds the three pages of a sessions pager, each a SessionsFragment whose arguments carry an
 * "assigneeFilter" equal to its page position (0, 1 or 2) and the adapter's channelId. The
 * fragment and itemId passed in are used only to construct the FragmentStateAdapter base.
 */
package app.sessions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zoho.im.sdk.ui.sessions.SessionsFragment

class SessionsPagerAdapter(fragment: Fragment, itemId: Long): FragmentStateAdapter(fragment) {

    /**
     * Starts as an empty string and is not reassigned here, so every page receives an empty
     * "channelId" argument.
     */
    private var channelId = ""
    override fun getItemCount(): Int {
        // Fixed page count, so ViewPager2 only asks createFragment for positions 0 to 2.
        return 3
    }

    override fun createFragment(position: Int): Fragment {
        // Each branch builds a fresh fragment; the branches differ only in the filter value, e.g.
        // position 1 gives assigneeFilter 1.
        when (position) {
            0 -> {
                val frag = SessionsFragment()
                val bundle = Bundle()
                bundle.putInt("assigneeFilter", 0)
                bundle.putString("channelId",channelId)
                frag.arguments = bundle
                return frag
            }
            1 -> {
                val frag = SessionsFragment()
                val bundle = Bundle()
                bundle.putInt("assigneeFilter", 1)
                bundle.putString("channelId",channelId)
                frag.arguments = bundle
                return frag
            }
            2 -> {
                val frag = SessionsFragment()
                val bundle = Bundle()
                bundle.putInt("assigneeFilter", 2)
                bundle.putString("channelId",channelId)
                frag.arguments = bundle
                return frag
            }
            else -> {
                return SessionsFragment()
            }
        }
    }
}
