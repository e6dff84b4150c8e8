/*
 * Wraps a single boolean, isLoadMore, as a diff operation; two instances are equal exactly when
 * the flag matches.
 */
package com.zoho.desk.platform.sdk.util;

public final class LoadMoreComplete extends DiffOperation {
    public final boolean isLoadMore;

    public LoadMoreComplete(boolean isLoadMore) {
        // The 0 is ignored by DiffOperation's constructor.
        super(0);
        this.isLoadMore = isLoadMore;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof LoadMoreComplete)) {
            return false;
        }

        LoadMoreComplete that = (LoadMoreComplete) other;
        if(this.isLoadMore != that.isLoadMore) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The ternary yields 1 for true and 0 for false, so only two hash values exist.
        int isLoadMore = this.isLoadMore ? 1 : 0;
        return isLoadMore != 0 ? 1 : isLoadMore;
    }

    @Override
    public final String toString() {
        return "OnLoadMoreComplete(isLoadMore=" + this.isLoadMore + ")";
    }
}
