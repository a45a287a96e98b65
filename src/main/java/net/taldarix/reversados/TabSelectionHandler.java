package net.taldarix.reversados;

import net.taldarix.reversados.helpers.TabSelectionListener;

final class TabSelectionHandler implements TabSelectionListener {
    final GamesActivity activity;

    TabSelectionHandler(GamesActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onTabSelected(int position) {
        // Each tab is loaded once. Later selections are skipped until loadedTabs[position] is cleared.
        if (!this.activity.loadedTabs[position])
            GamesActivity.reloadTab(this.activity, position);
    }
}
