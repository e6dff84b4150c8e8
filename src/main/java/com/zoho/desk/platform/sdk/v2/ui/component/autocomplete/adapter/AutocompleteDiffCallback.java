/*
 * Bridges the platform's ZPDiffUtil into a RecyclerView DiffUtil.Callback for the autocomplete
 * list. Each method forwards its arguments unchanged to the wrapped diffUtil, so that object alone
 * decides identity, content equality, payloads and list sizes.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zoho.desk.platform.binder.core.ZPDiffUtil;

public final class AutocompleteDiffCallback extends DiffUtil.Callback {
   public final ZPDiffUtil diffUtil;

   public AutocompleteDiffCallback(ZPDiffUtil diffUtil) {
      this.diffUtil = diffUtil;
   }

   /**
    * DiffUtil asks this only for pairs already reported as the same item by areItemsTheSame.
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
    * Asked when items match but contents differ; a null result means no partial payload and a full
    * rebind.
    */
   @Override
   public final Object getChangePayload(int oldPosition, int newPosition) {
      return this.diffUtil.getChangePayload(oldPosition, newPosition);
   }

   /**
    * The two sizes bound the positions DiffUtil passes to the comparison methods: old positions
    * run from 0 to old size minus 1, new positions from 0 to new size minus 1.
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
