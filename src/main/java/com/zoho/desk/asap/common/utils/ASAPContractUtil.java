package com.zoho.desk.asap.common.utils;

import androidx.fragment.app.Fragment;

/**
 * Finds the contract a fragment talks to: its parent fragment when it has one, else its activity.
 */
public class ASAPContractUtil<T> {

    public T checkAndGetContract(Fragment fragment) {
        Object host = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity();
        return (T) host;
    }
}
