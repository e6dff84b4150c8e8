/*
 * Turns the stored tracking code into a ZennonixTrackingState and writes tracking settings.
 * setTrackingState stores its value in the config, while setTrackingCode and setTrackingEnabled
 * pass their values to ZennonixModule.
 */
package app.session

object TrackingStateManager {
    fun getLegacyState(): ChannelIds? = null
    fun getTrackingState(): com.zoho.zennonix.common.ZennonixTrackingState {
        val code = app.core2.ServiceLocator.config.getTrackingCode()
        // A code that no enum entry carries falls back to UNKNOWN rather than throwing.
        return com.zoho.zennonix.common.ZennonixTrackingState.values().firstOrNull { it.value == code }
                ?: com.zoho.zennonix.common.ZennonixTrackingState.UNKNOWN
    }
    fun setTrackingCode(code: Int) { com.zoho.zennonix.core.ZennonixModule.setTrackingModeValue(code) }
    fun setTrackingEnabled(isEnabled: Boolean) { com.zoho.zennonix.core.ZennonixModule.setSettingsEnabled(isEnabled) }
    fun setTrackingState(state: com.zoho.zennonix.common.ZennonixTrackingState) { app.core2.ServiceLocator.config.setTrackingCode(state.value) }
}
