package com.zoho.desk.platform.binder.core.data

/**
 * Every field defaults to 0, and none is range-checked here.
 */
data class ZPlatformDate(val year:Int = 0, val month:Int = 0, val date:Int = 0, val hour:Int = 0, val minute:Int = 0){
    companion object
}
