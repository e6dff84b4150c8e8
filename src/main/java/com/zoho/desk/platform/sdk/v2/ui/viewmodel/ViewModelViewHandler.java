/*
 * Turns a binder refresh request into a coroutine in the ScreenViewModel2's viewModelScope, so the
 * caller returns immediately and the work stops when the view model is cleared.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel;

import com.zoho.desk.platform.binder.core.handlers.ZPViewHandler;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ViewModelViewHandler implements ZPViewHandler {
   public final ScreenViewModel2 viewModel;

   public ViewModelViewHandler(ScreenViewModel2 viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final void refresh() {
      // A new emitter is built for each refresh call.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RefreshEmitter(this.viewModel).emit(continuation));
   }
}
