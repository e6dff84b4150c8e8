package com.zoho.im.sdk.core

/**
 * Exception class for IM SDK errors
 */
class IMSDKException(message: String?) : Exception(message)
