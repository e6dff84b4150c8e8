/*
 * Two horizontal swipe directions as enum constants: left and right.
 */
package com.zoho.support.module.settings.swipeactions

enum class Direction { LEFT, RIGHT }
