/*
 * Hands the desk layer a module fetcher, made by CommonArticlesLoader's factory over the module
 * views repository that AppProviders.ServiceProvider supplies.
 */
package app.obratia

import app.desk2.DeskModuleFetcher
import app.desk2.DeskProvider
import app.provider.AppProviders

class ModuleViewsProvider : DeskProvider {
    /**
     * Each call builds a new CommonArticlesLoader.
     */
    override fun getModule(): DeskModuleFetcher {
        return CommonArticlesLoader.Factory.create(
            AppProviders.ServiceProvider.provideModuleViewsRepository()
        )
    }
}
