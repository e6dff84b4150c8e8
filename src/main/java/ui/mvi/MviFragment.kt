/*
 * Base fragment that connects a view to an MviViewModel. attachViewModel must be called before the
 * view is created. onViewCreated then initializes the view model, binds views, starts collecting
 * state and runs one-time setup, in that order. Each non-null state reaches renderState.
 */
package ui.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

abstract class MviFragment<
    P : MviProps,
    I : MviIntent,
    S : MviState,
    O : MviEffect
> : Fragment() {

    // Lateinit, so onViewCreated throws if attachViewModel was not called first.
    protected lateinit var viewModel: MviViewModel<S, I, O, P>

    abstract fun createRootView(): ViewGroup

    abstract fun bindViews(view: View)

    /**
     * One-time setup logic after binding. Called once per view lifecycle.
     */
    abstract fun setupContent(arguments: Bundle?, orientationChanged: Boolean)

    abstract fun renderState(state: S)

    fun <VM : MviViewModel<S, I, O, P>> attachViewModel(viewModel: VM) {
        this.viewModel = viewModel
    }

    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and resumes on return, when the StateFlow re-delivers
            // its current value.
            viewModel.state.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { state ->
                if (state == null) return@collect
                @Suppress("UNCHECKED_CAST")
                renderState(state as S)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createRootView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.initialize()
        bindViews(view)
        observeUiState()
        // orientationChanged is true whenever a saved-state bundle exists, for example after
        // rotation.
        setupContent(arguments, savedInstanceState != null)
    }
}
