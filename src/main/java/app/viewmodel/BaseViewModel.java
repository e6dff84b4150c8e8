package app.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Abstract base with no members of its own beyond those of ViewModel.
 */
public abstract class BaseViewModel extends ViewModel {
}
