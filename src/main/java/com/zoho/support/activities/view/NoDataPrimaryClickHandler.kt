/*
 * Forwards a no-data layout's primary action click to the fragment's handler.
 */
package com.zoho.support.activities.view

import com.zoho.support.component.NoDataLayout

class NoDataPrimaryClickHandler(fragment: ActivityListFragment) : (NoDataLayout) -> Unit by fragment::onNoDataLayoutPrimaryActionClicked
