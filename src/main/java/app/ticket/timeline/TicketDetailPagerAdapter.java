/*
 * Shows ticket details as pages, one fragment per cursor row, with an optional trailing page that
 * holds a load-more fragment. hasLoadMore is decided from viewType and the row count when the
 * adapter is built, and updateCursor checks it again. getCount adds one page while hasLoadMore is
 * set. instantiateItem and destroyItem keep weak references to live fragments by position, so
 * getExistingFragment can return them without keeping them in memory.
 */
package app.ticket.timeline;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.util.ViewUtils;

import java.lang.ref.WeakReference;

import organization.PortalCache;

public class TicketDetailPagerAdapter extends FragmentStatePagerAdapter {

    private Cursor cursor;
    private String ownerId, moduleId, viewType, recordType;
    /**
     * Maps a position to a WeakReference of the fragment currently instantiated there; destroyItem
     * removes the entry.
     */
    private SparseArray fragmentRefs = new SparseArray(4);
    private int itemCount = 0;
    /**
     * Set by updateCursor; the next getCount consumes it and notifies observers.
     */
    private boolean dataChanged = false;
    private boolean hasLoadMore = true;
    private boolean expanded = false;
    private PortalCache fragmentCallbacks = new PortalCache();

    public TicketDetailPagerAdapter(Context context, Cursor cursor, String recordType, String ownerId, String moduleId,
                                    String viewType, FragmentManager fm, boolean expanded) {
        super(fm);
        this.cursor = cursor;
        this.ownerId = ownerId;
        this.moduleId = moduleId;
        this.viewType = viewType;
        this.recordType = recordType;
        this.expanded = expanded;
        if (cursor != null)
            this.itemCount = cursor.getCount();
        // The trailing page is dropped in four cases. The first is when the list's load-more
        // preference is off. The second is when a queueview or search count is not a multiple of
        // 25; for example, 30 rows gives 30 % 25 = 5, so no extra page. The rest are the customer,
        // feeds, EXTERNAL_APP and notification views.
        if ((viewType.equals("ticketlist") && !ViewUtils.isPrefEnabled("is_Load_More_Available_" + ownerId))
                || (viewType.equals("queueview")) && itemCount % 25 != 0
                || (viewType.equals("search")) && itemCount % 25 != 0
                || (viewType.equals("customer")) || (viewType.equals("feeds")) || ("EXTERNAL_APP".equals(viewType)) || (viewType.equals("notification"))) {
            this.hasLoadMore = false;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The flag is cleared before notifying, so a getCount made during the notification does
        // not notify again.
        if (dataChanged) {
            dataChanged = false;
            notifyDataSetChanged();
        }
        // With 50 rows and hasLoadMore set, this reports 51 pages, and position 50 is the
        // load-more page.
        if (cursor != null) {
            if (hasLoadMore)
                return itemCount + 1;
            else
                return itemCount;
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        WeakReference reference = new WeakReference(fragment);
        fragmentRefs.put(position, reference);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the load-more fragment gets no cursor; each row fragment gets the adapter's current
        // cursor.
        if (position == itemCount && hasLoadMore) {
            return TicketDetailsFragment.newInstance(position, true, recordType, ownerId, moduleId, expanded, fragmentCallbacks);
        } else {
            TicketDetailsFragment fragment = TicketDetailsFragment.newInstance(position, false, recordType, ownerId, moduleId, expanded, fragmentCallbacks);
            fragment.setCursor(cursor);
            return fragment;
        }
    }

    public Fragment getExistingFragment(int position) {
        // Returns null when the position has no live fragment or its fragment has been garbage
        // collected.
        if (fragmentRefs.get(position) != null)
            return (Fragment) ((WeakReference) fragmentRefs.get(position)).get();
        else
            return null;

    }

    public void swapCursor(Cursor newCursor) {
        updateCursor(newCursor, true);
    }

    /**
     * With notify false only the cursor and count change; hasLoadMore and dataChanged are left as
     * they are.
     */
    public void updateCursor(Cursor newCursor, boolean notify) {
        if (notify) {
            dataChanged = true;
            this.cursor = newCursor;
            // A null new cursor keeps the previous itemCount, although getCount then reports 0.
            if (cursor != null)
                this.itemCount = cursor.getCount();
            // Page sizes differ here: 25 for queueview, 50 for tableview, 25 for search.
            // hasLoadMore is only ever cleared, never set back to true.
            if ((viewType.equals("ticketlist") && !ViewUtils.isPrefEnabled("is_Load_More_Available_" + ownerId))
                    || (viewType.equals("queueview")) && itemCount % 25 != 0
                    || (viewType.equals("tableview")) && itemCount % 50 != 0
                    || (viewType.equals("search")) && itemCount % 25 != 0
                    || ("customer".equals(viewType))) {
                this.hasLoadMore = false;

            }
        } else {
            this.cursor = newCursor;
            if (cursor != null)
                this.itemCount = cursor.getCount();
        }
    }
}
