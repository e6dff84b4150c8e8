/*
 * List view that shows a separate empty view whenever its adapter is missing or reports no items.
 * An observer attached to the current adapter checks again after changes, inserts and removals,
 * and setAdapter and setEmptyView both check at once. When items appear, the empty view fades out
 * and is then hidden; when they are gone, it is shown again at full opacity.
 */
package com.zoho.vtouch.recyclerviewhelper;

import android.content.Context;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@code RecyclerView} extension with empty view support.
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * Only these three callbacks trigger a check; other notifications, such as item range updates,
     * leave the empty view as it is.
     */
    private final AdapterDataObserver mEmptyViewObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();

            checkAndShowEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            checkAndShowEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);

            checkAndShowEmptyView();
        }
    };

    private View mEmptyView;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;

        checkAndShowEmptyView();
    }

    public View getEmptyView() {
        return this.mEmptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();

        // The observer moves with the adapter, so an adapter that has been replaced no longer
        // drives this view's empty state.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mEmptyViewObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyViewObserver);
        }

        checkAndShowEmptyView();
    }

    private void checkAndShowEmptyView() {
        if (mEmptyView != null) {

            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                // The fade runs on a hardware layer and sets GONE only when it ends, so the view
                // stays laid out during the animation.
                ViewCompat.animate(mEmptyView).alpha(0f).withLayer()
                        .withEndAction(new Runnable() {
                            public void run() {
                                mEmptyView.setVisibility(GONE);
                            }
                        });
            } else {
                // Alpha is reset because an earlier fade may have left it at 0.
                ViewCompat.setAlpha(mEmptyView, 1f);
                mEmptyView.setVisibility(VISIBLE);
            }
        }
    }
}
