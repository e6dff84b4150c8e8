/*
 * Feeds DiffUtil the sizes of two lists and answers its item and content comparisons by handing
 * the bare positions to a ZPlatformDiffUtil, which receives no list from this class.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class DiffCallback extends DiffUtil.Callback {
    public final ZPlatformDiffUtil diffUtil;
    public final List newList;
    public final List oldList;

    public DiffCallback(ArrayList oldList, List newList, ZPlatformDiffUtil diffUtil) {
        this.oldList = oldList;
        this.newList = newList;
        this.diffUtil = diffUtil;
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return diffUtil.isContentSame(oldItemPosition, newItemPosition);
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return diffUtil.isItemSame(oldItemPosition, newItemPosition);
    }

    /**
     * DiffUtil asks for a payload only for pairs that are the same item with changed contents;
     * returning the non-null Unit instead of the default null makes each such change dispatch with
     * a payload rather than as a plain change.
     */
    @Override
    public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return Unit.INSTANCE;
    }

    @Override
    public final int getNewListSize() {
        return newList.size();
    }

    @Override
    public final int getOldListSize() {
        return oldList.size();
    }
}
