/*
 * Holds an error's type, the property it concerns and a message. Every field starts at NONE or
 * empty and is replaced by whichever constructor runs.
 */
package error

import com.zoho.desk.marketplace.utils.ZDExtensionErrorProperty
import com.zoho.desk.marketplace.utils.ZDExtensionErrorType

internal class ErrorInfo {
    internal var errorType: ZDExtensionErrorType = ZDExtensionErrorType.NONE
    internal var errorMessage: String = ""
    internal var property: ZDExtensionErrorProperty = ZDExtensionErrorProperty.NONE
    constructor(
        errorType: ZDExtensionErrorType,
        property: ZDExtensionErrorProperty
    ) {
        this.errorType = errorType
        this.property = property
        // Without an explicit message, the property's name serves as the message text.
        this.errorMessage = property.name
    }

    constructor(
        errorType: ZDExtensionErrorType,
        property: ZDExtensionErrorProperty,
        errorMessage: String
    ) {
        this.errorType = errorType
        this.property = property
        this.errorMessage = errorMessage
    }
}
