/*
 * Serves one ticket-details page per row of a ticket list cursor, plus a load-more page after the
 * last row while more tickets may be fetched. The constructor decides from the source screen and
 * row count whether that extra page exists. setTicketListCursor swaps in a new cursor, and
 * getCount then notifies the pager once. instantiateItem and destroyItem track live pages so
 * getActiveFragment can return the page at a position.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.database.Cursor;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zoho.support.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * Pager adapter that supplies a {@link TicketDetailsFragment} for each ticket of the ticket list cursor,
 * plus one extra load-more page when more tickets can be loaded.
 */
public class TicketDetailsViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Weak references by position, so this map never keeps a destroyed or collected page alive; it
     * is filled in instantiateItem and cleared in destroyItem.
     */
    private SparseArray<WeakReference<Fragment>> mActiveFragments = new SparseArray<WeakReference<Fragment>>(4);

    private String mCustomViewId;

    private String mFromFragment;

    private String mPortalId;

    private int mCursorCount = 0;

    /**
     * Starts true and is only ever set to false, by the constructor or by a forward cursor swap.
     */
    private boolean mIsLoadMoreAvailable = true;

    /**
     * Set by a forward cursor swap and consumed by the next getCount call.
     */
    private boolean mToNotifyDataSetChanged = false;

    private Cursor mTicketListCursor;

    private String mCustomViewOriginalName;

    public TicketDetailsViewPagerAdapter(Context context, Cursor cursor, String portalId, String customViewId, String customViewOriginalName, String fromFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        mTicketListCursor = cursor;
        mCustomViewId = customViewId;
        mCustomViewOriginalName = customViewOriginalName;
        mFromFragment = fromFragment;
        mPortalId = portalId;
        if (mTicketListCursor != null) {
            mCursorCount = mTicketListCursor.getCount();
        }
        // Load-more is off in these cases: the ticket list's stored flag for this view is false; a
        // queue view or search count is not a multiple of 25 (30 rows leaves 5, so off, while 25
        // or 50 keep it on); or the source is contacts, feeds, notification or an external app.
        // mFromFragment must be non-null for these equals calls.
        if ((mFromFragment.equals("ticketlist") && !AppUtil.getSharedPreferencesBoolean("is_Load_More_Available_" + mCustomViewId)) ||
                (mFromFragment.equals("queueview") && mCursorCount % 25 != 0) ||
                (mFromFragment.equals("search") && mCursorCount % 25 != 0) ||
                mFromFragment.equals("contacts") ||
                mFromFragment.equals("feeds") ||
                mFromFragment.equals("notification") ||
                "EXTERNAL_APP".equals(mFromFragment)) {
            mIsLoadMoreAvailable = false;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Position mCursorCount is one past the last row, e.g. 25 for a 25-row cursor, and exists
        // only when getCount added the extra page.
        if (position == mCursorCount && mIsLoadMoreAvailable) {
            return TicketDetailsFragment.newInstance(position, true, mPortalId, mCustomViewId, mCustomViewOriginalName, false, null);
        }
        TicketDetailsFragment ticketDetailsFragment = TicketDetailsFragment.newInstance(position, false, mPortalId, mCustomViewId, mCustomViewOriginalName, false, null);
        ticketDetailsFragment.setCursor(mTicketListCursor);
        return ticketDetailsFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mActiveFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mActiveFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Clearing the flag before notifying keeps any getCount call made during the notification
        // from notifying again.
        if (mToNotifyDataSetChanged) {
            mToNotifyDataSetChanged = false;
            notifyDataSetChanged();
        }
        // With a null cursor the pager is empty, even if load-more is on.
        if (mTicketListCursor != null) {
            if (mIsLoadMoreAvailable) {
                return mCursorCount + 1;
            } else {
                return mCursorCount;
            }
        } else {
            return 0;
        }
    }

    public void setTicketListCursor(Cursor cursor) {
        setTicketListCursor(cursor, true);
    }


    /**
     * True re-runs the load-more check and schedules a notify; false only replaces the cursor and
     * count. Feeds, notification and external-app sources keep the constructor's value, and a null
     * cursor leaves the old count in place.
     */
    public void setTicketListCursor(Cursor cursor, boolean isMoveForward) {
        if (isMoveForward) {
            mToNotifyDataSetChanged = true;
            mTicketListCursor = cursor;
            if (mTicketListCursor != null) {
                mCursorCount = mTicketListCursor.getCount();
            }
            if ((mFromFragment.equals("ticketlist") && !AppUtil.getSharedPreferencesBoolean("is_Load_More_Available_" + mCustomViewId)) ||
                    (mFromFragment.equals("queueview") && mCursorCount % 25 != 0) ||
                    (mFromFragment.equals("search") && mCursorCount % 25 != 0) ||
                    "contacts".equals(mFromFragment)) {
                mIsLoadMoreAvailable = false;
            }
        } else {
            mTicketListCursor = cursor;
            if (mTicketListCursor != null) {
                mCursorCount = mTicketListCursor.getCount();
            }
        }
    }

    public Fragment getActiveFragment(int position) {
        if (mActiveFragments.get(position) != null) {
            return mActiveFragments.get(position).get();
        } else {
            return null;
        }
    }
}
