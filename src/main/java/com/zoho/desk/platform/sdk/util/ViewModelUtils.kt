/*
 * Helpers for tying view models and reactive streams to Android lifecycles. createViewModel picks
 * a factory and a store, then asks ViewModelProvider for the view model of the given class.
 * observeNonNull and subscribeNonNull pass LiveData and RxJava emissions to a callback while
 * skipping nulls. findValue searches a LinkedHashMap.
 */
package com.zoho.desk.platform.sdk.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.desk.platform.sdk.ZPlatformSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlin.reflect.KClass

internal fun logMessage(appId: String, message: String) {
    val isLogEnabled = ZPlatformSDK.getConfiguration(appId).enableLogs
    if (isLogEnabled) {

    }
}

internal fun <T : ViewModel> createViewModel(viewModelClass: KClass<T>, storeProducer: ViewModelStoreProducer, extras: (() -> ViewModelProvider.Factory)?): T {
    // A null extras falls back to DefaultViewModelFactoryProducer.
    val creator = (extras ?: DefaultViewModelFactoryProducer).invoke()
    val viewModelStore = storeProducer.invoke()
    // ViewModelProvider returns the instance already kept in the store for this class, and uses
    // the factory only when none exists yet.
    return ViewModelProvider(viewModelStore, creator)[viewModelClass.java]
}

// Returns the first value of the map that matches the predicate, or null
internal fun <K, V> LinkedHashMap<K, V>.findValue(predicate: (V) -> Boolean): V? {
    // LinkedHashMap iterates in insertion order, so when two values match, the one inserted
    // earlier is returned.
    return this.values.firstOrNull(predicate)
}

/**
 * Null values are skipped, so the action only ever receives non-null data.
 */
internal fun <T> MutableLiveData<T>.observeNonNull(lifecycleOwner: LifecycleOwner, action: (T) -> Unit) {
    val liveData: LiveData<T> = this
    observe(lifecycleOwner) { data ->
        if (data != null) {
            // Setting the value back to null afterwards fires the observer again with null, which
            // is skipped, so each value reaches the action once and is not replayed to later
            // observers.
            action(data)
            (liveData as? MutableLiveData<T>)?.value = null
        }
    }
}

/**
 * Null emissions are ignored, so action never receives null.
 */
internal fun <T : Any> PublishSubject<T>.subscribeNonNull(disposable: CompositeDisposable, action: (T) -> Unit) {
    // Values arrive on the Android main thread, and adding the subscription to the
    // CompositeDisposable lets disposing it stop delivery.
    disposable.add(observeOn(AndroidSchedulers.mainThread()).subscribe { data ->
        if (data != null) {
            action(data)
        }
    })
}
