package app.navigation

import androidx.fragment.app.Fragment
import app.user.model.ModuleInfo

/** The home screen's navigation drawer (tag "NavigationDrawerFragment"), holding the modules it lists. */
class NavigationDrawerFragment : Fragment() {
    val modules = mutableListOf<ModuleInfo>()

    /** The listed module whose id is [moduleId], or null. */
    fun getModuleInfo(moduleId: String): ModuleInfo? = modules.firstOrNull { it.moduleId.toString() == moduleId }

    fun onDrawerClosed() {}
}
