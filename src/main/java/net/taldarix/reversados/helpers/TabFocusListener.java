/*
 * Tracks which child of a LinearLayout tab strip is selected and keeps it in step with the
 * TabViewHelper's ViewPager. addTab appends a tab with an equal-width layout, a TabClickListener
 * bound to its index, and this object as its focus listener. Clicking or focusing a tab selects it
 * and moves the pager. A selection sends an accessibility event only while the strip is shown.
 */
package net.taldarix.reversados.helpers;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

final class TabFocusListener implements View.OnFocusChangeListener {
	public TabFocusListener(TabViewHelper helper, LinearLayout tabLayout) {
		super();
		tabs = helper;
		this.tabLayout = tabLayout;
	}

	private View tabAt(int i) {
		return tabLayout.getChildAt(i);
	}

	public final void select(int i) {
        // Out-of-range or already-selected indices return early, so repeated calls change nothing
        // and send no duplicate events.
        if (i < 0 || i >= tabLayout.getChildCount() || i == selectedTab)
            return;
        // -1 means nothing has been selected yet, so there is no earlier tab to clear.
        if (selectedTab != -1)
            tabAt(selectedTab).setSelected(false);
        selectedTab = i;
        tabAt(selectedTab).setSelected(true);
        if (tabLayout.isShown())
            tabLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
	}

	public final void selectAndFocus(int i, boolean request) {
        select(i);
        // Smooth scroll; TabPageListener's onPageSelected then calls select with the same index,
        // which returns early.
        tabs.viewPager.setCurrentItem(i, true);
        if(request)
        	tabs.viewPager.requestFocus(View.FOCUS_FORWARD);
	}

	public final void addTab(View tab) {
        if (tab.getLayoutParams() == null) {
            // Width 0 with weight 1 shares the strip equally; three tabs each get a third.
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            par.setMargins(0, 0, 0, 0);
            tab.setLayoutParams(par);
        }
        tab.setFocusable(true);
        tab.setClickable(true);
        tabLayout.addView(tab);
        // After addView the count minus one is the new tab's position, so tabs must not be
        // reordered or removed afterwards or clicks open the wrong page.
        tab.setOnClickListener(new TabClickListener(this, tabLayout.getChildCount() - 1));
        tab.setOnFocusChangeListener(this);
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Focus arriving on the strip itself is passed on to the selected tab.
		if (v == tabLayout && hasFocus && tabLayout.getChildCount() > 0) {
			tabAt(selectedTab).requestFocus();
            return;
        }
        if (!hasFocus)
        	return;

		int count = tabLayout.getChildCount();
        for (int j = 0; j < count; j++) {
			if (tabAt(j) != v)
				continue;
            select(j);
            // request is false so focus stays on the tab; the select call inside returns early
            // because j is already selected.
            selectAndFocus(j, false);
            if (tabLayout.isShown())
                tabLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            break;
		}
	}

	
	public final TabViewHelper tabs;
	private LinearLayout tabLayout;
	private int selectedTab = -1;

}
