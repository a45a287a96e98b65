/*
 * Selects its tab when clicked, switches the pager and moves focus forward into it through
 * TabFocusListener.selectAndFocus; the index is the tab's child position when it was added.
 */
package net.taldarix.reversados.helpers;

import android.view.View;

final class TabClickListener implements View.OnClickListener
{

	@Override
	public final void onClick(View v)
	{
		owner.selectAndFocus(index, true);
	}

	final TabFocusListener owner;
	private final int index;

	TabClickListener(TabFocusListener focusListener, int i)
	{
		super();
		owner = focusListener;
		index = i;
	}
}
