package com.zoho.desk.platform.sdk.v2.ui.viewmodel;

import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;

import androidx.lifecycle.ViewModelKt;
import coroutines.CoroutineBuilders;

/**
 * Does the same forwarding as the item list handler, for the page view model. Each call only
 * launches a job and returns, so its effect lands after the call.
 */
public final class ListViewHandler implements ZPListViewHandler {
   public final ScreenViewModel2 viewModel;

   public ListViewHandler(ScreenViewModel2 viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final void delete(int position, int count) {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new DimensionJob(this.viewModel, position, count, null), 3, null);
   }

   @Override
   public final void insert(int position, int count) {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new LayoutSizeJob(this.viewModel, position, count, null), 3, null);
   }

   @Override
   public final void move(int fromPosition, int toPosition) {
      // Unlike the other operations, the two arguments are source and target positions, not
      // position and count.
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new LayoutMeasureJob(this.viewModel, fromPosition, toPosition, null), 3, null);
   }

   @Override
   public final void refresh() {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new EmitHideStateLambda(this.viewModel, null), 3, null);
   }

   @Override
   public final void select(int position, boolean selected) {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new EmitIntBoolStateLambda(this.viewModel, position, selected, null), 3, null);
   }

   @Override
   public final void update(int position, int count) {
      // Position and count are forwarded unchecked, so a zero or negative count reaches the job as
      // given.
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new EmitIntPairStateLambda(this.viewModel, position, count, null), 3, null);
   }
}
