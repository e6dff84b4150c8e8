/*
 * Hosts the login intro, made of a ViewPager of slides, a separate FrameLayout in which five
 * animated overlay pages are stacked, and a row of five dot indicators. Each scroll calls the page
 * transformer for each visible page. The transformer passes that page's position to the overlay
 * whose number matches the page's tag, so the overlay motion follows the finger. When the pager
 * settles on a slide, the previous overlay is marked unselected, the new overlay is selected and
 * its dot is tinted.
 */
package com.zoho.support.ssologin.intropages;

import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.support.R;

public class IntroAnimationFragment extends Fragment {

    FrameLayout mAnimatingViewsContainer;
    CRMContactsIntroPage mCRMContactsIntroPage;
    ConversationViewIntroPage mConversationViewIntroPage;
    FeedsIntroPage mFeedsIntroPage;
    QueueViewIntroPage mQueueViewIntroPage;
    ZDeskIntroPage mZDeskIntroPage;
    private IntroPage mCurrentIntroPage;
    private int mCurrentSelectedSlidePosition;
    private View mIndicatorPage1;
    private View mIndicatorPage2;
    private View mIndicatorPage3;
    private View mIndicatorPage4;
    private View mIndicatorPage5;
    private View mCurrentIndicator;
    View mCurrentPageIndicator;
    View mIntroPageContainer;

    ViewPager.PageTransformer mIntroPageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            // Pages must carry an Integer tag from 1 to 5. The unboxing cast throws on a null or
            // non-Integer tag, and other numbers are ignored.
            int currentPageNo = (int) page.getTag();
            switch (currentPageNo) {
                case 1:
                    mZDeskIntroPage.animateForPageTransformOffset(position);
                    break;
                case 2:
                    mConversationViewIntroPage.animateForPageTransformOffset(position);
                    break;
                case 3:
                    mQueueViewIntroPage.animateForPageTransformOffset(position);
                    break;
                case 4:
                    mCRMContactsIntroPage.animateForPageTransformOffset(position);
                    break;
                case 5:
                    mFeedsIntroPage.animateForPageTransformOffset(position);
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mIntroPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            // The pager index is zero-based, so adding 1 lines it up with the page tags the
            // transformer uses.
            mCurrentSelectedSlidePosition = i + 1;
            if (mCurrentIntroPage != null) {
                mCurrentIntroPage.setUnSelected();
            }
            switch (mCurrentSelectedSlidePosition) {
                // default falls through into case 1, so any unexpected index selects the first
                // overlay and its dot rather than leaving mCurrentIntroPage unchanged.
                default:
                case 1:
                    mCurrentIntroPage = mZDeskIntroPage;
                    selectIndicator(mIndicatorPage1);
                    break;
                case 2:
                    mCurrentIntroPage = mConversationViewIntroPage;
                    selectIndicator(mIndicatorPage2);
                    break;
                case 3:
                    mCurrentIntroPage = mQueueViewIntroPage;
                    selectIndicator(mIndicatorPage3);
                    break;
                case 4:
                    mCurrentIntroPage = mCRMContactsIntroPage;
                    selectIndicator(mIndicatorPage4);
                    break;
                case 5:
                    mCurrentIntroPage = mFeedsIntroPage;
                    selectIndicator(mIndicatorPage5);
                    break;
            }
            // The previous overlay was unselected above, so only one overlay is selected at a
            // time.
            mCurrentIntroPage.setSelected();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_animtion, container, false);
        mIntroPageContainer = view.findViewById(R.id.intro_pager_container);
        ViewPager introPagerContainer = mIntroPageContainer.findViewById(R.id.intro_view_pager);
        mAnimatingViewsContainer = (FrameLayout) mIntroPageContainer.findViewById(R.id.animating_views_container);
        mCurrentPageIndicator = view.findViewById(R.id.current_page_indicator);
        // The indicators and overlays must exist before the adapter, listener and transformer are
        // attached, because those callbacks use them.
        initializeCurrentPageIndicator();
        initializeIntroAnimation();
        introPagerContainer.setAdapter(new IntroViewPagerAdapter(getChildFragmentManager()));
        introPagerContainer.addOnPageChangeListener(mIntroPageChangeListener);
        // true asks ViewPager to draw pages from last to first.
        introPagerContainer.setPageTransformer(true, mIntroPageTransformer);
        return view;
    }

    private void initializeCurrentPageIndicator() {
        mIndicatorPage1 = mCurrentPageIndicator.findViewById(R.id.indicatorPage1);
        // The first dot is selected first, which also sets mCurrentIndicator so the next selection
        // un-tints it.
        selectIndicator(mIndicatorPage1);
        mIndicatorPage2 = mCurrentPageIndicator.findViewById(R.id.indicatorPage2);
        unSelectIndicator(mIndicatorPage2);
        mIndicatorPage3 = mCurrentPageIndicator.findViewById(R.id.indicatorPage3);
        unSelectIndicator(mIndicatorPage3);
        mIndicatorPage4 = mCurrentPageIndicator.findViewById(R.id.indicatorPage4);
        unSelectIndicator(mIndicatorPage4);
        mIndicatorPage5 = mCurrentPageIndicator.findViewById(R.id.indicatorPage5);
        unSelectIndicator(mIndicatorPage5);
    }

    private void selectIndicator(View indicator) {
        // Un-tints the previously selected dot so only one dot is highlighted. SRC_IN takes the
        // colour while keeping the background's shape.
        if (mCurrentIndicator != null) {
            unSelectIndicator(mCurrentIndicator);
        }
        mCurrentIndicator = indicator;
        indicator.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.intro_page_selected), PorterDuff.Mode.SRC_IN);
    }

    private void unSelectIndicator(View indicator) {
        indicator.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.intro_page_unselected), PorterDuff.Mode.SRC_IN);
    }

    /**
     * All five overlays share mAnimatingViewsContainer. They are added in this order, so later
     * ones draw above earlier ones in the FrameLayout.
     */
    private void initializeIntroAnimation() {
        mZDeskIntroPage = new ZDeskIntroPage(mAnimatingViewsContainer);
        mConversationViewIntroPage = new ConversationViewIntroPage(mAnimatingViewsContainer);
        mQueueViewIntroPage = new QueueViewIntroPage(mAnimatingViewsContainer);
        mCRMContactsIntroPage = new CRMContactsIntroPage(mAnimatingViewsContainer);
        mFeedsIntroPage = new FeedsIntroPage(mAnimatingViewsContainer);
        mAnimatingViewsContainer.addView(mZDeskIntroPage.getRootView());
        mAnimatingViewsContainer.addView(mConversationViewIntroPage.getRootView());
        mAnimatingViewsContainer.addView(mQueueViewIntroPage.getRootView());
        mAnimatingViewsContainer.addView(mCRMContactsIntroPage.getRootView());
        mAnimatingViewsContainer.addView(mFeedsIntroPage.getRootView());
        // Only the first overlay starts visible and is recorded as current, matching the first
        // dot. setSelected is not called for it here.
        mZDeskIntroPage.show();
        mCurrentIntroPage = mZDeskIntroPage;
        mConversationViewIntroPage.hide();
        mQueueViewIntroPage.hide();
        mCRMContactsIntroPage.hide();
        mFeedsIntroPage.hide();
    }
}
