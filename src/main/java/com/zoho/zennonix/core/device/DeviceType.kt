/*
 * Maps each device kind to a label string; casing varies between labels.
 */
package com.zoho.zennonix.core.device

enum class DeviceType(val value:String){
    PHONE("phone"),
    TAB("tablet"),
    TV("Android TV"),
    CHROMEBOOK("Chromebook"),
    FOLDABLE("Foldables")
}
