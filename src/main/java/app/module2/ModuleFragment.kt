/*
 * Declares a fragment contract: subclasses attach and detach a ModuleView and respond to ready,
 * reset and enable calls.
 */
package app.module2

import androidx.fragment.app.Fragment
import app.velmetia.ModuleView

abstract class ModuleFragment : Fragment() {

    abstract fun attachModuleView(moduleView: ModuleView)

    /**
     * Unlike attach, this accepts a null view.
     */
    abstract fun detachModuleView(moduleView: ModuleView?)

    abstract fun onReady()

    abstract fun onReset()

    /**
     * Enables or disables the fragment.
     */
    abstract fun setEnabled2(enable: Boolean)
}
