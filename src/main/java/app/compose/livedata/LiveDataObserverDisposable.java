package app.compose.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import composeruntime.ComposeDisposable;

// Removes the observer from the LiveData when the effect is disposed.
public final class LiveDataObserverDisposable implements ComposeDisposable {
   final LiveData liveData;
   /**
    * The same observer instance that registerObserver passed to observe.
    */
   final Observer observer;

   public LiveDataObserverDisposable(LiveData liveData, Observer observer) {
      this.liveData = liveData;
      this.observer = observer;
   }

   @Override
   public void dispose() {
      this.liveData.o(this.observer);
   }
}
