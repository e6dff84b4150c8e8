package com.zoho.support.util

/** The sign-in helper (OAuthHelper: auth header, data-centre domains) under the name the WAF code uses. */
typealias ZohoDeskUtil = OAuthHelper
