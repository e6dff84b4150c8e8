/*
 * Bridges the platform's ZPDiffUtil into a RecyclerView DiffUtil.Callback for list views. Every
 * method forwards its positions unchanged to the wrapped diffUtil, which alone defines item
 * identity, content equality, change payloads and both list sizes.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zoho.desk.platform.binder.core.ZPDiffUtil;

public final class ListViewDiffCallback extends DiffUtil.Callback {
   public final ZPDiffUtil diffUtil;

   public ListViewDiffCallback(ZPDiffUtil diffUtil) {
      this.diffUtil = diffUtil;
   }

   /**
    * Only consulted for position pairs that areItemsTheSame has already matched.
    */
   @Override
   public final boolean areContentsTheSame(int oldPosition, int newPosition) {
      return this.diffUtil.isContentSame(oldPosition, newPosition);
   }

   @Override
   public final boolean areItemsTheSame(int oldPosition, int newPosition) {
      return this.diffUtil.isItemSame(oldPosition, newPosition);
   }

   /**
    * Returning null here makes DiffUtil treat the change as a full rebind of that row.
    */
   @Override
   public final Object getChangePayload(int oldPosition, int newPosition) {
      return this.diffUtil.getChangePayload(oldPosition, newPosition);
   }

   /**
    * Sizes must match the lists the diffUtil compares, since positions passed above are indices
    * into them.
    */
   @Override
   public final int getNewListSize() {
      return this.diffUtil.getNewListSize();
   }

   @Override
   public final int getOldListSize() {
      return this.diffUtil.getOldListSize();
   }
}
