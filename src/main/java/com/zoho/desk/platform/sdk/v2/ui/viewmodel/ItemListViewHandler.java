/*
 * Turns list edit callbacks from the binder into coroutines on a ComponentViewModel. Each
 * ZPListViewHandler method launches one coroutine in the view model's viewModelScope and returns
 * at once, so the caller never waits for the work. The coroutines are cancelled when the view
 * model is cleared, and a call made after that starts nothing. Each call is a separate launch with
 * no join between them, so a later call does not wait for an earlier one to finish.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel;

import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ItemListViewHandler implements ZPListViewHandler {
   /**
    * The view model whose scope runs every launched job and which is handed to each job.
    */
   public final ComponentViewModel viewModel;

   public ItemListViewHandler(ComponentViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final void delete(int position, int count) {
      // Position and count are captured by value in the lambda, so the job sees the arguments as
      // they were at call time.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> HapticPulseActionKt.HapticPulseAction(this.viewModel, position, count, continuation));
   }

   @Override
   public final void insert(int position, int count) {
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> HapticCueActionKt.HapticCueAction(this.viewModel, position, count, continuation));
   }

   /**
    * Unlike the other edits this passes a source and a destination index, not a position and
    * count.
    */
   @Override
   public final void move(int fromPosition, int toPosition) {
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> HapticSignalActionKt.HapticSignalAction(this.viewModel, fromPosition, toPosition, continuation));
   }

   @Override
   public final void refresh() {
      // Refresh carries no arguments and builds a fresh emitter for each call.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PendingSignalEmitter(this.viewModel).emit(continuation));
   }

   @Override
   public final void select(int position, boolean selected) {
      // The selected flag travels with the position into the emitter, and one item is affected per
      // call.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ItemChangeEmitter(this.viewModel, position, selected).emit(continuation));
   }

   @Override
   public final void update(int position, int count) {
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ViewportSizeJobKt.viewportSizeJob(this.viewModel, position, count, continuation));
   }
}
