package com.zoho.support.util

/** A loaded value of a screen's state. */
sealed class Resource<out T> {

    data class Success<out T>(val data: T) : Resource<T>()
}
