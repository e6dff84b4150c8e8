package com.zoho.desk.platform.sdk.v2.ui.viewmodel;

import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;

import androidx.lifecycle.ViewModelKt;
import coroutines.CoroutineBuilders;

/**
 * Forwards list callbacks to the screen view model. Each method launches a coroutine in the view
 * model scope and returns without waiting, so the change may not be applied yet. The jobs end when
 * the view model is cleared.
 */
public final class ItemListViewHandler implements ZPListViewHandler {
   public final ComponentViewModel viewModel;

   public ItemListViewHandler(ComponentViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final void delete(int position, int count) {
      // Each call starts its own coroutine, so a delete followed by an insert stays two separate
      // jobs.
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new HapticPulseAction(this.viewModel, position, count, null), 3, null);
   }

   @Override
   public final void insert(int position, int count) {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new HapticCueAction(this.viewModel, position, count, null), 3, null);
   }

   @Override
   public final void move(int fromPosition, int toPosition) {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new HapticSignalAction(this.viewModel, fromPosition, toPosition, null), 3, null);
   }

   @Override
   public final void refresh() {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new PendingSignalEmitter(this.viewModel, null), 3, null);
   }

   @Override
   public final void select(int position, boolean selected) {
      // No range check is done here. Position and flag are passed through as given.
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new ItemChangeEmitter(this.viewModel, position, selected, null), 3, null);
   }

   @Override
   public final void update(int position, int count) {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new ViewportSizeJob(this.viewModel, position, count, null), 3, null);
   }
}
