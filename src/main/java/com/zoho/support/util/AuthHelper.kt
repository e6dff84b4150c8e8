package com.zoho.support.util

/** The sign-in helper (OAuthHelper) under the name the interceptors and sign-in screens import. */
typealias AuthHelper = OAuthHelper
