/*
 * Supplies the fragments for the assign pager: position 0 is always an agent list and any other
 * position a team list, each built from the same bundle and communicator. The communicator must
 * also implement the matching list callback interface, or creating that page throws.
 * setTeamsEnabled only changes the count this adapter reports, and nothing here tells the pager to
 * refresh.
 */
package com.zoho.support.assign.views

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.team.list.TeamListFragment
import com.zoho.support.agents.views.AgentListFragment

class AssignPagerAdapter(
    private val bundle: Bundle,
    private val assignCommunicator: AssignTabsFragment.AssignCommunicator,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    private var teamsEnabled = true

    fun setTeamsEnabled(enabled: Boolean) {
        teamsEnabled = enabled
    }

    /**
     * With teams disabled only position 0 exists, so the team list is never created.
     */
    override fun getItemCount(): Int = if (teamsEnabled) 2 else 1

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                if (assignCommunicator is AgentListFragment.AgentListCommunicator) {
                    AgentListFragment.newInstance(bundle, assignCommunicator)
                } else {
                    throw Exception("Activity should implement AgentListCommunicator")
                }
            }
            else -> {
                if (assignCommunicator is TeamListFragment.TeamListCommunicator) {
                    TeamListFragment.newInstance(bundle, assignCommunicator)
                } else {
                    throw Exception("Activity should implement TeamListCommunicator")
                }
            }
        }
    }
}
