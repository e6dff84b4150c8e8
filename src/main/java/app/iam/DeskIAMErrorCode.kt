/*
 * Record of an IAM error's name, code, description and cause, every field nullable.
 */
package app.iam

public data class DeskIAMErrorCode(val name: String?, val code: Int?, val description: String?, val trace: Throwable?)
