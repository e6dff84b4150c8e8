/*
 * Sealed outcome holding either untyped success data or an untyped error.
 */
package com.zoho.support.util

sealed class Result2 {
    data class Success(val data: Any?) : Result2()
    data class Failure(val error: Any?) : Result2()
}
