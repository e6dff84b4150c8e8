package com.zoho.desk.platform.binder.core;

/**
 * Compares the binder's old and new item lists for a list view update.
 */
public interface ZPDiffUtil {

    int getOldListSize();

    int getNewListSize();

    boolean isItemSame(int oldItemPosition, int newItemPosition);

    boolean isContentSame(int oldItemPosition, int newItemPosition);

    default Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
