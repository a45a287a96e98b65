/*
 * Callback that TabPageListener calls with the page position whenever the pager selects a page.
 */
package net.taldarix.reversados.helpers;

public interface TabSelectionListener {
	public void onTabSelected(int position);
}
