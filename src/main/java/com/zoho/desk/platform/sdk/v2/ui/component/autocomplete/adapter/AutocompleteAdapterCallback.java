/*
 * Adapts list update events for the autocomplete adapter by answering every insert, remove, move
 * and change with a full notifyDataSetChanged.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete.adapter;

import androidx.recyclerview.widget.ListUpdateCallback;

public final class AutocompleteAdapterCallback implements ListUpdateCallback {
   public final AutocompleteAdapter adapter;

   public AutocompleteAdapterCallback(AutocompleteAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onChanged(int position, int count, Object payload) {
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onInserted(int position, int count) {
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onMoved(int fromPosition, int toPosition) {
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onRemoved(int position, int count) {
      this.adapter.notifyDataSetChanged();
   }
}
