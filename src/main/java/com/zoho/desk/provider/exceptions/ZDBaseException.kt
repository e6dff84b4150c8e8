/*
 * Exception that carries a numeric errorCode and a string deskErrorCode next to its message and
 * cause, and prints all of them in toString.
 */
package com.zoho.desk.provider.exceptions

open class ZDBaseException(detail: String, var errorCode: Int, var deskErrorCode: String, cause: Throwable?): Exception(detail,cause) {

    override fun toString(): String {
        return "details: "+details+", errorCode: "+errorCode+", deskErrorCode: "+deskErrorCode+", root: "+root
    }

    var details = detail
    var root : Throwable ? = cause
}
