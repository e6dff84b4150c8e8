package com.zoho.support.module.tickets.socialmessages

import android.content.Intent
import androidx.fragment.app.Fragment

/** The compose screen of the social channels; its host gets the result through [ComposeListener]. */
class SocialComposeFragment : Fragment() {

    interface ComposeListener {
        fun onComposeResult(data: Intent)

        fun onComposeCleared()
    }
}
