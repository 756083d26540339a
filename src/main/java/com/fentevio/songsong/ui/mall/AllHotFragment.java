/*
 * Shows a horizontal strip of ten tabs with a cursor view under the selected tab and swaps child
 * fragments inside second_container. The header grid is hidden and the container is shown.
 * initData builds one TabHolder per tab, reusing any child fragment already registered under the
 * tag "tab" plus its index, and passes the labels to the indicator. On a tab change the cursor is
 * moved by itemWidth times the index, every known tab fragment is hidden, and the selected one is
 * shown or created as a SecondTabFragment. itemWidth comes from the first tab's measured width on
 * the first global layout pass.
 */
package com.fentevio.songsong.ui.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.GoodsGridAdapter;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.widget.CustomTabIndicator;
import com.fentevio.songsong.widget.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class AllHotFragment extends BaseFragment {
    HeaderGridView headerGridView;
    GoodsGridAdapter goodsGridAdapter;
    HorizontalScrollView horizontalScrollView;
    CustomTabIndicator customTabIndicator;
    TextView mCursor;
    FrameLayout frameLayout;
    /**
     * One holder per tab; the list index equals the selection index and the number in the fragment
     * tag.
     */
    List<TabHolder> tabs;
    /**
     * Width of the first tab, 0 until the first layout pass; the cursor math treats every tab as
     * this wide.
     */
    int itemWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shopping_layout, null);
        headerGridView = (HeaderGridView) v.findViewById(R.id.headgrid);
        horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.indicator);
        customTabIndicator = (CustomTabIndicator) v.findViewById(R.id.tab2);
        mCursor = (TextView) v.findViewById(R.id.cursor);
        frameLayout = (FrameLayout) v.findViewById(R.id.second_container);
        // The fragment container is used instead of the grid, which is hidden.
        frameLayout.setVisibility(View.VISIBLE);
        headerGridView.setVisibility(View.GONE);
        initData();
        return v;
    }

    public void initData() {
        tabs = new ArrayList<>();
        // Fixed at ten tabs, each labelled "strst".
        for (int i = 0; i < 10; i++) {
            TabHolder tabHolder = new TabHolder();
            tabHolder.setInfo("strst");
            // Finds fragments the child manager restored under the same tag, so they are reused
            // instead of duplicated; on a first start this is null.
            tabHolder.setFragment(getChildFragmentManager().findFragmentByTag("tab" + i));
            tabs.add(tabHolder);
        }
        horizontalScrollView.setVisibility(View.VISIBLE);
        customTabIndicator.setTextPadding(10);
        customTabIndicator.setBackgroundColorSelected(getActivity().getResources().getColor(android.R.color.white));
        customTabIndicator.setTextColorSelected(getActivity().getResources().getColor(android.R.color.black));
        List<String> infos = new ArrayList<>();
        for (TabHolder h : tabs) {
            infos.add(h.getInfo());
        }
        customTabIndicator.setCustomTabIndicatorChangeListener(new CustomTabIndicator.CustomTabIndicatorChangeListener() {
            @Override
            public void onChange(int selection) {
                // A toast shows the selected index on every change.
                Toast.makeText(getActivity(), "selection" + selection, Toast.LENGTH_SHORT).show();
                ViewGroup.LayoutParams lp = mCursor.getLayoutParams();
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                // For example, itemWidth 120 and selection 3 give a left margin of 360; the cast
                // assumes the cursor sits in a FrameLayout.
                flp.leftMargin = itemWidth * selection;
                mCursor.setLayoutParams(flp);

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Hiding all created tab fragments first leaves only the selected one visible
                // after commit.
                hideFragments(transaction);
                TabHolder tabHolder = tabs.get(selection);
                if (tabHolder != null) {
                    Fragment fragment = tabHolder.getFragment();
                    if (fragment == null) {
                        fragment = new SecondTabFragment();
                        // The tag "tab" + selection matches the lookup in initData, so this
                        // fragment can be found again after recreation.
                        transaction.add(R.id.second_container, fragment, "tab" + selection);
                        tabHolder.setFragment(fragment);
                    } else {
                        transaction.show(fragment);
                    }
                }
                transaction.commit();
            }
        });
        // Tab widths are only known after layout, so measurement waits for a global layout pass.
        ViewTreeObserver vto = customTabIndicator.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first child sets the cursor width; if it is not there yet, itemWidth stays
                // 0.
                View v = customTabIndicator.getChildAt(0);
                if (v != null) {
                    itemWidth = v.getMeasuredWidth();
                    Log.e("onGlobalLayout", "h:" + itemWidth);
                    ViewGroup.LayoutParams lp = mCursor.getLayoutParams();
                    FrameLayout.LayoutParams frameLayout_lp = (FrameLayout.LayoutParams) lp;
                    frameLayout_lp.width = itemWidth;
                    mCursor.setLayoutParams(frameLayout_lp);
                }

                // Removed after the first pass whether or not a width was read, so itemWidth is
                // measured once.
                customTabIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Called after the change listener is set, with 0 as the starting selection.
        customTabIndicator.setTabData(infos, 0);
    }
    /**
     * Hides every tab fragment created so far, skipping tabs whose fragment is still null.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (tabs != null)
            for (TabHolder tabHolder : tabs) {
                if (tabHolder != null) {
                    Fragment fragment = tabHolder.getFragment();
                    if (fragment != null) {
                        transaction.hide(fragment);
                    }
                }
            }
    }


    /**
     * Pairs a tab label with its fragment; the fragment stays null until the tab is first selected
     * or a tagged fragment is found.
     */
    class TabHolder {
        /**
         * 信息
         */
        private String info;
        /**
         * Fragment
         */
        private Fragment fragment;

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public String getInfo() {
            return info;
        }


        public void setInfo(String info) {
            this.info = info;
        }
    }
}
