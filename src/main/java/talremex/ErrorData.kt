/*
 * Pairs an IAMCryptErrorCodes value with the exception behind it, if any.
 */
package talremex

import com.zoho.payload.encryptor.IAMCryptErrorCodes

data class ErrorData(var error: IAMCryptErrorCodes, var exception: Exception? = null)
