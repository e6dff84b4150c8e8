// Stand-in for the swipe-menu library's SwipeDirection (com.zoho.swipetouchhelper, the maker's list
// swipe library, which no registry serves): the way a list row was swiped.
package com.zoho.swipetouchhelper

enum class SwipeDirection {
    LEFT,
    RIGHT
}
