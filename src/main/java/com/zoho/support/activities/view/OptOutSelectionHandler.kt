/*
 * No-argument function that calls the view model's optOutSelectionMode when invoked.
 */
package com.zoho.support.activities.view

class OptOutSelectionHandler(viewModel: ActivityListViewModel) : () -> Unit by viewModel::optOutSelectionMode
