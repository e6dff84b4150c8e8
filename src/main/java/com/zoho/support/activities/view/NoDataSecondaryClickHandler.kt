/*
 * Forwards a no-data layout's secondary action click to the fragment's handler.
 */
package com.zoho.support.activities.view

import com.zoho.support.component.NoDataLayout

class NoDataSecondaryClickHandler(fragment: ActivityListFragment) : (NoDataLayout) -> Unit by fragment::onNoDataLayoutSecondaryActionClicked
