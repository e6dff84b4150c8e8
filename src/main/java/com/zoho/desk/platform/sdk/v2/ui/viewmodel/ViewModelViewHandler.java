package com.zoho.desk.platform.sdk.v2.ui.viewmodel;

import com.zoho.desk.platform.binder.core.handlers.ZPViewHandler;

import androidx.lifecycle.ViewModelKt;
import coroutines.CoroutineBuilders;

public final class ViewModelViewHandler implements ZPViewHandler {
   public final ScreenViewModel2 viewModel;

   public ViewModelViewHandler(ScreenViewModel2 viewModel) {
      this.viewModel = viewModel;
   }

   /**
    * The call returns at once. The emitter runs in the view model's scope and is cancelled if that
    * model is cleared first.
    */
   @Override
   public final void refresh() {
      CoroutineBuilders.launch(ViewModelKt.getViewModelScope(this.viewModel), null, null, new RefreshEmitter(this.viewModel, null), 3, null);
   }
}
