/*
 * Builds one intro slide fragment per pager position and shows its title and description.
 * newInstance maps positions 0 to 4 to a pair of string resources and stores them, with the
 * position, in the arguments bundle. onCreate reads them back, and onCreateView sets both texts
 * and tags the view with the position plus one.
 */
package com.zoho.support.ssologin.intropages;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.support.R;

public class IntroPageFragment extends Fragment {

    /**
     * Positions accepted by newInstance; IntroViewPagerAdapter passes 0 to 4 in order.
     */
    public static final int POSITION_ZDESK_INTRO_PAGE = 0;
    public static final int POSITION_CONVERSATION_VIEW_PAGE = 1;
    public static final int POSITION_QUEUE_VIEW_PAGE = 2;
    public static final int POSITION_CRM_CONTACTS_PAGE = 3;
    public static final int POSITION_FEEDS_PAGE = 4;
    private final static String KEY_TITLE_STRING_RES = "titleString";
    private final static String KEY_DESCRIPTION_STRING_RES = "descriptionStringRes";
    private final static String KEY_PAGE_POSITION = "pagePosition";

    private int mPagePosition;
    private int mIntroTitleStringRes;
    private int mIntroDescriptionStringRes;

    public static IntroPageFragment newInstance(int pagePosition) {
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle arg = new Bundle();
        // A position outside 0 to 4 matches no case, so the bundle stays empty and onCreate reads
        // 0 for every key.
        switch (pagePosition) {
            case POSITION_ZDESK_INTRO_PAGE:
                arg.putInt(KEY_PAGE_POSITION, pagePosition);
                arg.putInt(KEY_TITLE_STRING_RES, R.string.login_slide1_title);
                arg.putInt(KEY_DESCRIPTION_STRING_RES, R.string.login_slide1_description);
                break;
            case POSITION_CONVERSATION_VIEW_PAGE:
                arg.putInt(KEY_PAGE_POSITION, pagePosition);
                arg.putInt(KEY_TITLE_STRING_RES, R.string.login_slide2_title);
                arg.putInt(KEY_DESCRIPTION_STRING_RES, R.string.login_slide2_description);
                break;
            case POSITION_QUEUE_VIEW_PAGE:
                arg.putInt(KEY_PAGE_POSITION, pagePosition);
                arg.putInt(KEY_TITLE_STRING_RES, R.string.login_slide3_title);
                arg.putInt(KEY_DESCRIPTION_STRING_RES, R.string.login_slide3_description);
                break;
            case POSITION_CRM_CONTACTS_PAGE:
                arg.putInt(KEY_PAGE_POSITION, pagePosition);
                arg.putInt(KEY_TITLE_STRING_RES, R.string.login_slide4_title);
                arg.putInt(KEY_DESCRIPTION_STRING_RES, R.string.login_slide4_description);
                break;
            case POSITION_FEEDS_PAGE:
                arg.putInt(KEY_PAGE_POSITION, pagePosition);
                arg.putInt(KEY_TITLE_STRING_RES, R.string.login_slide5_title);
                arg.putInt(KEY_DESCRIPTION_STRING_RES, R.string.login_slide5_description);
        }
        // Values travel in the arguments bundle rather than only in fields, so they come back when
        // the system recreates the fragment.
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Made one-based: position 2 is stored as 3. Without arguments, all three fields keep
            // their default of 0.
            mPagePosition = args.getInt(KEY_PAGE_POSITION) + 1;
            mIntroTitleStringRes = args.getInt(KEY_TITLE_STRING_RES);
            mIntroDescriptionStringRes = args.getInt(KEY_DESCRIPTION_STRING_RES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        ((TextView)view.findViewById(R.id.introTitle)).setText(mIntroTitleStringRes);
        ((TextView)view.findViewById(R.id.introDescription)).setText(mIntroDescriptionStringRes);
        // tag the view with its one-based page position
        view.setTag(mPagePosition);
        return view;
    }
}
