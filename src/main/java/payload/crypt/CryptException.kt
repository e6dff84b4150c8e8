package payload.crypt

import com.zoho.payload.encryptor.ZIAMCryptCause

/** A failed payload encryption step: the cause, and the exception behind it when there is one. */
class CryptException(val errorCause: ZIAMCryptCause, throwable: Throwable?) :
    Exception(errorCause.name, throwable)
