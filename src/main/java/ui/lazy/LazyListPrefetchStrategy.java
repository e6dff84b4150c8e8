/*
 * Chooses which list item to precompose ahead of scrolling and keeps the returned prefetch
 * requests so they can be resumed or cancelled. onScroll takes the direction from the delta's sign
 * and targets the item just past the visible edge. Whenever that target index changes, it stores
 * the requests from scope.subcompose, and it resumes them once the edge item is about to scroll
 * in. onScrollFinished cancels requests whose target no longer matches the edge. If the item count
 * has changed, it then requests again in the last direction. Fields prefixed "last" carry this
 * state between calls.
 */
package ui.lazy;

import collection.MutableVector;
import layout.CustomModuleAdapter;
import layout.PrefetchHandle;
import scroll.ItemLayoutUtils;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

final class LazyListPrefetchStrategy implements LazyPrefetchStrategy {

    /**
     * Fallback count used by prefetchItems when the scope reports -1.
     */
    private final int prefetchCount;

    /**
     * -1 means no prefetch target is active; cancelPrefetches resets it to -1.
     */
    private int lastPrefetchIndex = -1;
    private boolean lastForward;
    private final MutableVector prefetchHandles = new MutableVector(new PrefetchHandle.Request[16], 0);
    /**
     * Stays -1 until the first onScrollFinished, which therefore skips the item-count comparison
     * on that call.
     */
    private int lastItemCount = -1;
    private float lastDelta;

    public LazyListPrefetchStrategy(int prefetchCount) {
        this.prefetchCount = prefetchCount;
    }

    @Override
    public void prefetchItems(CustomModuleAdapter prefetchScope, int indexToPrefetch) {
        int requestedCount = prefetchScope.getRequestedCount();
        if (requestedCount == -1) {
            requestedCount = prefetchCount;
        }
        // E.g. requested count -1, prefetchCount 2 and index 10 prefetch items 10 and 11; a
        // requested count of 0 prefetches nothing.
        for (int i = 0; i < requestedCount; i++) {
            prefetchScope.prefetch(indexToPrefetch + i);
        }
    }


    // Index of the first item just outside the visible range in the scroll direction.
    private int getNextItemIndex(LazyListLayoutInfo layoutInfo, boolean forward) {
        return forward ? ((Modifier) CollectionsKt.last(layoutInfo.getVisibleItems())).getIndex() + 1 : ((Modifier) CollectionsKt.first(layoutInfo.getVisibleItems())).getIndex() - 1;
    }

    /**
     * Index of the edge item plus one forward, minus one backward; same non-empty
     * precondition.
     */
    private int getPrefetchItemIndex(LazyListLayoutInfo layoutInfo, boolean forward) {
        if (forward) {
            Modifier last = (Modifier) CollectionsKt.last(layoutInfo.getVisibleItems());
            return last.getIndex() + 1;
        }
        Modifier first = (Modifier) CollectionsKt.first(layoutInfo.getVisibleItems());
        return first.getIndex() - 1;
    }

    /**
     * Cancels every stored request before clearing, so none keeps running after it leaves the
     * vector.
     */
    private void cancelPrefetches() {
        lastPrefetchIndex = -1;
        MutableVector handles = prefetchHandles;
        Object[] requests = handles.content;
        for (int i = 0; i < handles.getSize(); i++) {
            ((PrefetchHandle.Request) requests[i]).cancel();
        }
        prefetchHandles.clear();
    }

    private void cancelStalePrefetch(LazyListLayoutInfo layoutInfo, int index, boolean forward) {
        // With no active target or no visible item there is nothing to compare, and the index
        // helpers need a non-empty list.
        if (index == -1 || ((Collection) layoutInfo.getVisibleItems()).isEmpty()) {
            return;
        }
        if (index != getPrefetchItemIndex(layoutInfo, forward)) {
            cancelPrefetches();
        }
    }


    @Override
    public void onScroll(AgentsLocalRepository scope, float delta, LazyListLayoutInfo layoutInfo) {
        if (!((Collection) layoutInfo.getVisibleItems()).isEmpty()) {
            // A negative delta means forward; e.g. delta -30 with last visible index 7 targets
            // item 8, and backward with first visible index 3 targets item 2.
            boolean forward = delta < 0.0f;
            int prefetchItemIndex = getPrefetchItemIndex(layoutInfo, forward);
            int nextItemIndex = getNextItemIndex(layoutInfo, forward);
            int i = 0;
            // Skips when the visible edge is already the first or last item of the list.
            if (nextItemIndex >= 0 && nextItemIndex < layoutInfo.getTotalItemCount()) {
                if (prefetchItemIndex != this.lastPrefetchIndex && prefetchItemIndex >= 0) {
                    // On a direction change the old requests are cancelled; in the same direction
                    // they are just removed from the vector by the clear below.
                    if (this.lastForward != forward) {
                        MutableVector handles = this.prefetchHandles;
                        Object[] requests = handles.content;
                        for (int i2 = 0; i2 < handles.getSize(); i2++) {
                            ((PrefetchHandle.Request) requests[i2]).cancel();
                        }
                    }
                    this.lastForward = forward;
                    this.lastPrefetchIndex = prefetchItemIndex;
                    this.prefetchHandles.clear();
                    MutableVector targetHandles = this.prefetchHandles;
                    // Appends to the just-cleared vector, so it holds only the current target's
                    // requests.
                    targetHandles.addAll(targetHandles.getSize(), scope.subcompose(prefetchItemIndex));
                }
                // Pending requests are resumed once the prefetch item is about to become visible.
                if (forward) {
                    Modifier modifier = (Modifier) CollectionsKt.last(layoutInfo.getVisibleItems());
                    // E.g. offset 900, size 200, viewport end 1000, no padding: resumes only when
                    // -delta exceeds 100.
                    if ((ItemLayoutUtils.getOffset(modifier, layoutInfo.getOrientation()) + layoutInfo.getBeforeContentPadding()) + ItemLayoutUtils.getSize(modifier, layoutInfo.getOrientation()) - layoutInfo.getAfterContentPadding() - layoutInfo.getViewportEndOffset() < -delta) {
                        Object[] requests = this.prefetchHandles.content;
                        while (i < this.prefetchHandles.getSize()) {
                            ((PrefetchHandle.Request) requests[i]).resume();
                            i++;
                        }
                    }
                } else if (layoutInfo.getViewportStartOffset() - ItemLayoutUtils.getOffset((Modifier) CollectionsKt.first(layoutInfo.getVisibleItems()), layoutInfo.getOrientation()) < delta) {
                    Object[] requests = this.prefetchHandles.content;
                    while (i < this.prefetchHandles.getSize()) {
                        ((PrefetchHandle.Request) requests[i]).resume();
                        i++;
                    }
                }
            }
        }
        // Recorded even when no item is visible, so onScrollFinished can tell whether a scroll
        // happened and in which direction.
        this.lastDelta = delta;
    }

    @Override
    public void onScrollFinished(AgentsLocalRepository scope, LazyListLayoutInfo layoutInfo) {
        // Uses the last direction to check that the stored target still sits just past the current
        // edge.
        cancelStalePrefetch(layoutInfo, this.lastPrefetchIndex, this.lastForward);
        int totalItemCount = layoutInfo.getTotalItemCount();
        int previousItemCount = this.lastItemCount;
        // Requests again only after a real scroll (nonzero lastDelta) whose item count changed,
        // e.g. 20 at the last finish and 25 now.
        if (previousItemCount != -1 && this.lastDelta != 0.0f && previousItemCount != totalItemCount && !((Collection) layoutInfo.getVisibleItems()).isEmpty()) {
            boolean forward = this.lastDelta < 0.0f;
            int prefetchItemIndex = getPrefetchItemIndex(layoutInfo, forward);
            int nextItemIndex = getNextItemIndex(layoutInfo, forward);
            if (nextItemIndex >= 0 && nextItemIndex < layoutInfo.getTotalItemCount() && prefetchItemIndex != this.lastPrefetchIndex && prefetchItemIndex >= 0) {
                this.lastPrefetchIndex = prefetchItemIndex;
                this.prefetchHandles.clear();
                MutableVector handles = this.prefetchHandles;
                handles.addAll(handles.getSize(), scope.subcompose(prefetchItemIndex));
            }
        }
        // Saved on every call so the next finish compares against this count.
        this.lastItemCount = totalItemCount;
    }
}
