/*
 * Wraps a fragment in a no-argument function that returns that same fragment on every call.
 */
package com.zoho.support.customers.view.detail

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment): () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
