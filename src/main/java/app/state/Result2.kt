/*
 * Either a success holding any value, possibly null, or an error code.
 */
package app.state

import com.zoho.appx.peldevo.desk.ErrorCode

sealed class Result2 {
    class Success(val value: Any?) : Result2()
    class Failure(val errorCode: ErrorCode) : Result2()
}
