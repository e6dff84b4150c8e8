package com.zoho.support.parser

import android.os.Bundle

/**
 * A parser class whose constructor takes a status bundle and declares no body.
 */
class TicketUpdateParser(statusBundle: Bundle)
