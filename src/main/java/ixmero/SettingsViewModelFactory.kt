package ixmero

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SettingsViewModelFactory(
    private val settingAction: ZennonixTrackingStorage
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Use the SettingActionFake singleton when it is available, otherwise the given action.
        val storage =
            try {
                val instance = Class.forName("com.zoho.zennonix.core.SettingActionFake").getDeclaredField("INSTANCE")
                instance.get(null) as ZennonixTrackingStorage
            } catch (e: Exception) {
                settingAction
            }
        // modelClass must declare a public constructor taking ZennonixTrackingStorage.
        return modelClass.getConstructor(ZennonixTrackingStorage::class.java).newInstance(storage) as T
    }
}
