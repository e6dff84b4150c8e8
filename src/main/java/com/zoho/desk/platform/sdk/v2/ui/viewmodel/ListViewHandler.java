/*
 * Turns list edit callbacks from the binder into coroutines on a ScreenViewModel2. Each
 * ZPListViewHandler method launches a single coroutine in that view model's viewModelScope and
 * returns immediately, so callers never block. Pending jobs are cancelled when the view model is
 * cleared. Separate calls run as independent launches with no ordering enforced between them.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel;

import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ListViewHandler implements ZPListViewHandler {
   /**
    * Supplies both the coroutine scope and the target of every launched job.
    */
   public final ScreenViewModel2 viewModel;

   public ListViewHandler(ScreenViewModel2 viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final void delete(int position, int count) {
      // Arguments are captured by value when the lambda is created, so later calls cannot alter a
      // job already launched.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DimensionJobKt.dimensionJob(this.viewModel, position, count, continuation));
   }

   @Override
   public final void insert(int position, int count) {
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LayoutSizeJobKt.layoutSizeJob(this.viewModel, position, count, continuation));
   }

   @Override
   public final void move(int fromPosition, int toPosition) {
      // Move passes a source and a destination index rather than a position and count.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LayoutMeasureJobKt.layoutMeasureJob(this.viewModel, fromPosition, toPosition, continuation));
   }

   @Override
   public final void refresh() {
      // The lambda object is built per call and invoked directly with the launch's own scope and
      // continuation.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new EmitHideStateLambda(this.viewModel).invoke(scope, continuation));
   }

   @Override
   public final void select(int position, boolean selected) {
      // Position and selected flag go together into one lambda instance, so each selection change
      // is its own job.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new EmitIntBoolStateLambda(this.viewModel, position, selected).invoke(scope, continuation));
   }

   @Override
   public final void update(int position, int count) {
      // Update hands a position and count to a new lambda per call, like insert and delete do.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new EmitIntPairStateLambda(this.viewModel, position, count).invoke(scope, continuation));
   }
}
