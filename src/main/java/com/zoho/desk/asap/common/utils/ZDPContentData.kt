package com.zoho.desk.asap.common.utils

/** One field of a portal form: its id, the label shown for it and its type ("Text", "LookUp"...). */
data class ZDPContentData(val id: String, val displayLabel: String?, val fieldType: String)
