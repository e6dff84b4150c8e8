/*
 * Callback that receives a fragment lifecycle event together with the fragment it concerns.
 */
package app.lifecycle;

import androidx.fragment.app.Fragment;

import com.zoho.apptics.core.lifecycle.FragmentLifeCycleEvents;

public interface FragmentLifecycleListener {
    void onFragmentEvent(FragmentLifeCycleEvents mEvent, Fragment mFragment);
}
