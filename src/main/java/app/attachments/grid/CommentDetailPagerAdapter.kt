/*
 * Supplies the pages and tab titles for a record's detail pager, with up to four known positions:
 * details, comments, attachments and time entries. Each getItem call builds a new fragment. Except
 * for the details page, it packs a filter and a read-only flag into an argument bundle under the
 * keys "filter" and "isReadOnly". The comments and time-entries pages also get a ModulePermission
 * under "permission". The read-only flag joins the record's own flag with shared-access write
 * checks, and permission flags default to true when no access context is given. getCount returns
 * tabCount unchanged, so positions past 3 get an empty Fragment and a null title.
 */
package app.attachments.grid

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityAttachmentFragment
import com.zoho.support.activities.view.ActivityCommentFragment
import com.zoho.support.activities.view.ActivityDetailFragment
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.activities.view.TimeEntriesFragment
import activitymodel.ActivityDetailFilter
import activitymodel.ActivityRecord
import app.sharing.SharedAccessDetails
import permission.AccessContext

class CommentDetailPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    private val tabCount: Int,
    private val detailFilter: ActivityDetailFilter,
    private val permissions: AccessContext?,
    private val sharedAccess: SharedAccessDetails?,
    private val extraConfig: ActivityRecord?
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return tabCount
    }

    /**
     * Titles use the same position order as getItem, so the two must change together.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.title_details)
            1 -> context.getString(R.string.conversation_view_option_comments)
            2 -> context.getString(R.string.common_attachments)
            3 -> context.getString(R.string.time_entries)
            else -> null
        }
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // The details page takes only the activity id and the module API name as factory
                // arguments, not the bundle flags the other pages use.
                ActivityDetailFragment.newInstance(detailFilter.activityId, detailFilter.module.apiName)
            }

            1 -> {
                val detailFragment = ActivityCommentFragment()
                val arguments = Bundle()
                arguments.putParcelable("filter", detailFilter.commentFilter)
                arguments.putBoolean(
                    "isReadOnly",
                    extraConfig?.isReadOnly == true || sharedAccess?.canWriteComments() == false
                )
                // The first two flags are fixed at true; edit and delete come from the access
                // context and fall back to true when permissions is null.
                val modulePermission = ActivityDetailView.ModulePermission(
                    true,
                    true,
                    permissions?.canEditComments() ?: true,
                    permissions?.canDeleteComments() ?: true
                )
                arguments.putSerializable("permission", modulePermission)
                detailFragment.setArguments(arguments)
                detailFragment
            }

            2 -> {
                val detailFragment = ActivityAttachmentFragment()
                val arguments = Bundle()
                arguments.putParcelable("filter", detailFilter.attachmentFilter)
                arguments.putBoolean(
                    "isReadOnly",
                    extraConfig?.isReadOnly == true || sharedAccess?.canWriteAttachments() == false
                )
                detailFragment.setArguments(arguments)
                detailFragment
            }

            3 -> {
                val detailFragment = TimeEntriesFragment()
                val arguments = Bundle()
                // A time-entry filter whose id is still 0 takes the record's id. This writes into
                // the shared detailFilter, so later getItem calls see the updated id.
                if (detailFilter.timeEntryFilter.id == 0L && extraConfig != null) {
                    detailFilter.timeEntryFilter.id = extraConfig.id.toLong()
                }
                arguments.putParcelable("filter", detailFilter.timeEntryFilter)
                arguments.putBoolean(
                    "isReadOnly",
                    extraConfig?.isReadOnly == true || sharedAccess?.canWriteTimeEntry() == false
                )
                // Each flag after the first asks hasAccess with the code shown and falls back to
                // true when there is no access context.
                val modulePermission = ActivityDetailView.ModulePermission(
                    true,
                    permissions?.hasAccess(2) ?: true,
                    permissions?.hasAccess(4) ?: true,
                    permissions?.hasAccess(8) ?: true
                )
                arguments.putSerializable("permission", modulePermission)
                detailFragment.setArguments(arguments)
                detailFragment
            }

            else -> {
                // Placeholder page for any position beyond the four known tabs.
                Fragment()
            }
        }
    }
}
