package app.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Abstract base with no members of its own beyond those of j1_2.
 */
public abstract class BaseViewModel extends ViewModel {
}
