/*
 * Exposes static accessors for module-view use cases, services and data-access objects. Most of
 * them forward to AppProviders.UseCaseProvider or AppProviders.ServiceProvider, so the lifetime of
 * what they return is decided by those providers. The two functions that take a Context instead
 * call getInstance(context) on the Room database class and read an accessor from it. The object
 * has no fields, so nothing is cached here.
 */
package app.provider2

import android.content.Context
import app.comments.remote.RemoteCommentApi
import app.moduleview.DefaultViewUseCase
import app.moduleview.FetchListUseCase
import app.moduleview.ModuleViewListUseCase
import app.moduleview.ModuleViewUseCase
import app.moduleview.ViewByNameUseCase
import app.provider.AppProviders
import com.zoho.support.provider.ZohoSupportRoomDB
import obratia.ModuleViewDao
import obratia.UserViewPreferences as ModuleViewUserPreferenceRepository
import obratia.ModuleViewsManager

object ViewProviders {
    @JvmStatic
    fun provideUnArchiveView(): FetchListUseCase {
        return AppProviders.UseCaseProvider.provideUnArchiveView()
    }

    @JvmStatic
    fun provideGetModuleViews(): ModuleViewListUseCase {
        return AppProviders.UseCaseProvider.provideGetModuleViews()
    }

    @JvmStatic
    fun provideGetModuleView(): ViewByNameUseCase {
        return AppProviders.UseCaseProvider.provideGetModuleView()
    }

    @JvmStatic
    fun provideGetCountOfView(): ModuleViewUseCase {
        return AppProviders.UseCaseProvider.provideGetCountOfView()
    }

    @JvmStatic
    fun provideGetViewPreferenceOfDepartment(): DefaultViewUseCase {
        return AppProviders.UseCaseProvider.provideGetViewPreferenceOfDepartment()
    }

    @JvmStatic
    fun provideModuleViewsRepository(): ModuleViewsManager {
        return AppProviders.ServiceProvider.provideModuleViewsRepository()
    }

    /**
     * Each call resolves the database through getInstance(context) and returns its
     * moduleViewDao().
     */
    @JvmStatic
    fun provideModuleViewDao(context: Context): ModuleViewDao =
        ZohoSupportRoomDB.getInstance(context).moduleViewDao()

    @JvmStatic
    fun provideModuleViewUserPreferenceRepository(): ModuleViewUserPreferenceRepository {
        return AppProviders.ServiceProvider.provideModuleViewUserPreferenceRepository()
    }

    /**
     * Returns remoteCommentApi() from the same database instance that provideModuleViewDao reads
     * from.
     */
    @JvmStatic
    fun provideSecondaryDao(context: Context): RemoteCommentApi {
        return ZohoSupportRoomDB.getInstance(context).remoteCommentApi()
    }

}
