/*
 * Connects a strip of tab labels to a ViewPager whose pages already exist as its children. The
 * constructor installs an adapter that only reports tabCount and hands back existing child views,
 * plus a page listener. addTab inflates a label, adds it to the strip and bumps the count, so tabs
 * must be added in the same order as the pager's children.
 */
package net.taldarix.reversados.helpers;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exponentgames.reversados.R;

public final class TabViewHelper {
    public class ViewPagerAdapter extends PagerAdapter {
        final TabViewHelper helper;

        public ViewPagerAdapter(TabViewHelper helper) {
            this.helper = helper;
        }

        /**
         * Pages are never removed from the pager, so there is nothing to release.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // The count comes from addTab calls, not from the pager's children, so the two must
            // stay equal.
            return helper.tabCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // No view is created. The page at position must already be that child of the pager, or
            // null is returned.
            return container.getChildAt(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // to its key.
            return view == object;
        }
    }

	ViewPagerAdapter adapter;
    TabFocusListener tabStrip;
    /**
     * Stays null until setPageChangeListener is called.
     */
    TabSelectionListener pageChangeListener = null;
    int tabCount = 0;
    ViewPager viewPager;

    public TabViewHelper(LinearLayout tabLayout, ViewPager viewPager) {
        this.tabStrip = new TabFocusListener(this, tabLayout);
        this.viewPager = viewPager;
        adapter = new ViewPagerAdapter(this);
        this.viewPager.setAdapter(adapter);
        // The page listener is given this helper, so later calls to setPageChangeListener take
        // effect without installing it again.
        this.viewPager.setOnPageChangeListener(new TabPageListener(this));
    }

    public final int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public final void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }
    
    public final void addTab(String text) {
    	// The label is inflated with no parent, so it only takes part in layout once the tab strip
    	// adds it.
    	View labelView = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.tabs_bg, null);
		((TextView)labelView.findViewById(R.id.tabsText)).setText(text);
        tabStrip.addTab(labelView);
        tabCount = tabCount + 1;
        // The pager is refreshed after the count changes, so the new tab's page can be reached.
        adapter.notifyDataSetChanged();
    }

    public final void setPageChangeListener(TabSelectionListener listener) {
        pageChangeListener = listener;
    }
}
