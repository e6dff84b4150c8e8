/*
 * Pairs each screen orientation with a fixed integer code in value.
 */
package com.zoho.zennonix.core.device

enum class DeviceOrientations(val value:Int){
    PORTRAIT(0),
    LANDSCAPE(1)
}
