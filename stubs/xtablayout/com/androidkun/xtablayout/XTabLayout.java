// Stand-in for XTabLayout: a scrolling row of text tabs that follows a ViewPager, with an open-switch listener.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per page of the ViewPager, titled by the adapter's page titles. The selected tab is
 * bold and dark.
 */
public class XTabLayout extends HorizontalScrollView {

    /**
     * Text colors are fixed here, whereas the library's XTabLayout takes its normal and selected
     * text colors from its layout attributes.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final LinearLayout mTabStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private int mSelectedPosition = -1;
    private boolean mOpenSwitch = true;
    private OnOpenSwitchListener mOnOpenSwitchListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        // Only the scroll view reads the attributes; XTabLayout's own attributes are ignored and
        // no tab indicator is drawn, unlike the library, which draws a selection indicator styled
        // by them.
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** This stand-in draws no dividers between tabs, so their gravity changes nothing. */
    public void setDividerGravity(int gravity) {
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                populateTabs();
            }
        });
        populateTabs();
    }

    /**
     * A tapped tab is reported to the listener; it becomes selected, and the ViewPager turns to it,
     * only when open is true.
     */
    public void setOnOpenSwitchListener(boolean open, OnOpenSwitchListener onOpenSwitchListener) {
        mOpenSwitch = open;
        mOnOpenSwitchListener = onOpenSwitchListener;
    }

    private void populateTabs() {
        mTabStrip.removeAllViews();
        mTabs.clear();
        mSelectedPosition = -1;
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final Tab tab = new Tab(i, adapter.getPageTitle(i), new TextView(getContext()));
            tab.mView.setText(tab.mText);
            tab.mView.setGravity(Gravity.CENTER);
            tab.mView.setPadding(padding, 0, padding, 0);
            tab.mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(tab);
                }
            });
            mTabs.add(tab);
            mTabStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void onTabClick(Tab tab) {
        if (mOnOpenSwitchListener != null) {
            mOnOpenSwitchListener.onOpenSwitchListener(tab);
        }
        if (mOpenSwitch) {
            selectTab(tab.mPosition);
            mViewPager.setCurrentItem(tab.mPosition);
        }
    }

    private void selectTab(int position) {
        if (position == mSelectedPosition || position < 0 || position >= mTabs.size()) {
            return;
        }
        mSelectedPosition = position;
        for (Tab tab : mTabs) {
            boolean selected = tab.mPosition == position;
            tab.mView.setSelected(selected);
            tab.mView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.mView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        View selectedView = mTabs.get(position).mView;
        smoothScrollTo(selectedView.getLeft() - (getWidth() - selectedView.getWidth()) / 2, 0);
    }

    public interface OnOpenSwitchListener {
        void onOpenSwitchListener(Tab tab);
    }

    public static class Tab {
        private final int mPosition;
        private final CharSequence mText;
        private final TextView mView;

        Tab(int position, CharSequence text, TextView view) {
            mPosition = position;
            mText = text;
            mView = view;
        }

        public CharSequence getText() {
            return mText;
        }
    }
}
