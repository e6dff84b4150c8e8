/*
 * Returns a new ViewModelFactory on every call; VIEW_MODEL_FACTORY shares one creator instance,
 * not one factory.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class ViewModelFactoryCreator : () -> com.zoho.desk.platform.sdk.ui.viewmodel.ViewModelFactory {
    override fun invoke(): com.zoho.desk.platform.sdk.ui.viewmodel.ViewModelFactory =
        com.zoho.desk.platform.sdk.ui.viewmodel.ViewModelFactory()

    companion object {
        @Suppress("ktlint:standard:property-naming")
        val VIEW_MODEL_FACTORY = ViewModelFactoryCreator()
    }
}
