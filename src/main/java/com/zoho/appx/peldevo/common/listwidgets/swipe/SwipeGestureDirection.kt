/*
 * Which way a list item was swiped: right or left.
 */
package com.zoho.appx.peldevo.common.listwidgets.swipe

enum class SwipeGestureDirection {
    SWIPE_RIGHT, SWIPE_LEFT
}
