/*
 * Shows the live chat screen by inflating its layout and keeping the root view; it adds no other
 * behaviour.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.deskportalsdk.R;

public class LiveChatFragment extends Fragment {
    
    /**
     * Reassigned on every onCreateView call and not read anywhere else in this class.
     */
    private View rootView;
    
    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_chat,container,false);
        return rootView;
    }
}
