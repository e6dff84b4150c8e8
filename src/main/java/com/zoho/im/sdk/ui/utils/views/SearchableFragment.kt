/*
 * A Fragment base whose subclasses must apply a search constraint in filter.
 */
package com.zoho.im.sdk.ui.utils.views

import androidx.fragment.app.Fragment

abstract class SearchableFragment : Fragment() {
    abstract fun filter(contraint: CharSequence)
}
