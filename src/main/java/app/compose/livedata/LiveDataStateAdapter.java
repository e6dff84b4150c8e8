/*
 * Turns a LiveData into a compose state. The state is remembered once per call site and seeded
 * from liveData.f() when liveData.i() is true, otherwise from the given initial value. An effect
 * keyed on the LiveData and the lifecycle owner observes it with that owner, copying each
 * delivered value into the state, and returns a LiveDataObserverDisposable for the observer.
 * observeLiveData is the entry point that supplies liveData.f() as the initial argument.
 */
package app.compose.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import composelocals.LocalLifecycleOwnerKey;

import composeruntime.ComposeContext;
import composeruntime.ComposeDisposable;
import composeruntime.ComposeScope;
import composeruntime.ComposeState;
import composeruntime.ComposerTracing;
import composeruntime.DisposableEffects;
import composeruntime.MutableComposeState;
import composeruntime.StateFactory;

import kotlin.jvm.functions.Function1;

public abstract class LiveDataStateAdapter {
   public static final ComposeState observeLiveData(LiveData liveData, ComposeContext composer, int changed) {
      if (ComposerTracing.isTracing()) {
         ComposerTracing.traceStart(-2027206144, changed, -1, "androidx.compose.runtime.livedata.observeAsState (LiveDataAdapter.kt:39)");
      }

      // Only the bits of changed selected by 14 (bits 1 to 3) are passed on, so changed = 23 gives
      // 6.
      ComposeState state = observeLiveDataWithValue(liveData, liveData.f(), composer, changed & 14);
      if (ComposerTracing.isTracing()) {
         ComposerTracing.traceEnd();
      }

      return state;
   }

   public static final ComposeState observeLiveDataWithValue(LiveData liveData, Object initial, ComposeContext composer, int changed) {
      if (ComposerTracing.isTracing()) {
         ComposerTracing.traceStart(411178300, changed, -1, "androidx.compose.runtime.livedata.observeAsState (LiveDataAdapter.kt:56)");
      }

      LifecycleOwner owner = (LifecycleOwner) composer.readLocal(LocalLifecycleOwnerKey.getLocal());
      Object remembered = composer.getRemembered();
      ComposeContext.Companion companion = ComposeContext.Companion;
      // the state is created once and starts from the current value if there is one
      if (remembered == companion.getEmpty()) {
         remembered = StateFactory.newStateWithDefaults(liveData.i() ? liveData.f() : initial, null, 2, null);
         composer.setRemembered(remembered);
      }

      MutableComposeState state = (MutableComposeState) remembered;
      // The single | makes both hasChanged calls run, so neither comparison is skipped.
      boolean inputsChanged = composer.hasChanged(liveData) | composer.hasChanged(owner);
      // This second remembered value, read after the state's slot, holds the effect; the two reads
      // must keep the order in which the values were stored.
      Object effect = composer.getRemembered();
      if (inputsChanged || effect == companion.getEmpty()) {
         // A new effect is built only when the LiveData or the owner changed, or when none is
         // stored yet.
         effect = (Function1<ComposeScope, ComposeDisposable>) scope -> registerObserver(liveData, owner, state, scope);
         composer.setRemembered(effect);
      }

      DisposableEffects.register(liveData, owner, (Function1) effect, composer, changed & 14);
      if (ComposerTracing.isTracing()) {
         ComposerTracing.traceEnd();
      }

      return state;
   }

   private static final ComposeDisposable registerObserver(LiveData liveData, LifecycleOwner owner, MutableComposeState state, ComposeScope scope) {
      Observer observer = value -> updateState(state, value);
      liveData.observe(owner, observer);
      return new LiveDataObserverDisposable(liveData, observer);
   }

   private static final void updateState(MutableComposeState state, Object value) {
      state.setValue(value);
   }
}
