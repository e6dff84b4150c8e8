package com.zoho.displayfields.helper

/**
 * The screen size classes the display fields lay out for, by the name that the string resource
 * screen_size holds in each resource configuration (landscape, smallest width 600dp and 720dp).
 */
enum class DFScreenSize {
    LAND,
    SW_600DP,
    LAND_SW_600DP,
    SW_720DP,
    LAND_SW_720DP
}
