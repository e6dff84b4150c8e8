package customers;

import androidx.fragment.app.Fragment;

/**
 * The contact or account details panel the home screen stacks over its lists; back closes it.
 */
public abstract class CustomerDetailsFragment extends Fragment {

    /** The host is told when the panel has closed. */
    public interface Callbacks {
        void onCustomerDetailsClosed();
    }

    /** Back pressed while the panel is on top. */
    public abstract void onClosed();
}
