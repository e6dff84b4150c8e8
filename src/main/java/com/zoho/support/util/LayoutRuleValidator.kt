package com.zoho.support.util

/** The layout rule checks of record saves (CaseApi) under the name the activity forms use. */
typealias LayoutRuleValidator = CaseApi
