/*
 * Keeps the tab strip in step when the pager changes page by swiping and passes the position on to
 * an optional TabSelectionListener; scroll callbacks are ignored.
 */
package net.taldarix.reversados.helpers;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class TabPageListener implements OnPageChangeListener {
	final TabViewHelper tabs;

	TabPageListener(TabViewHelper tabs) {
		super();
		this.tabs = tabs;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		tabs.tabStrip.select(position);
		// The listener is optional and only called when set on the TabViewHelper.
		if (tabs.pageChangeListener != null)
			tabs.pageChangeListener.onTabSelected(position);
	}
}
