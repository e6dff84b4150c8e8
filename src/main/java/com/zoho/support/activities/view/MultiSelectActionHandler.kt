/*
 * Forwards each multi-select action to the fragment's performMultiSelectAction through interface
 * delegation.
 */
package com.zoho.support.activities.view

import com.zoho.support.activities.ActivityMultiSelect

class MultiSelectActionHandler(fragment: ActivityListFragment) : (ActivityMultiSelect) -> Unit by fragment::performMultiSelectAction
