/*
 * Holds the views and TopTenClient of a ranking display, which RankingLoader reads and updates
 * through package-private fields. Each load stores the row, loading and error views, hides the
 * rows, shows the loading view and starts a new RankingLoader with a forced-reload flag. refresh
 * reuses the stored rows but passes no error view and forces fresh data, so its failures go to
 * ConnectionTask's error handling.
 */
package net.taldarix.reversados.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.taldarix.connectivity.api.TopTenClient;

/**
 * Connects a ranking panel with the corresponding connection.
 */
public final class RankingPanel {

	/**
	 * Container views that are hidden as a group while loading and made visible again by
	 * RankingLoader.
	 */
	List rows;
	Activity activity;
	View errorView;
	View loadingView;
	TopTenClient connection;
	RankingLoader loader;
    TextView[] nameViews;
    TextView[] scoreViews;
    TextView[] detailViews;
    TextView footerNameView;
    TextView footerScoreView;
    TextView footerDetailView;

	public RankingPanel(Activity activity, TopTenClient connection, TextView[] nameViews, TextView[] scoreViews, TextView[] detailViews,
			TextView footerNameView, TextView footerScoreView, TextView footerDetailView) {
		
		this.activity = activity;
		this.connection = connection;
		this.nameViews = nameViews;
		this.scoreViews = scoreViews;
		this.detailViews = detailViews;
		this.footerNameView = footerNameView;
		this.footerScoreView = footerScoreView;
		this.footerDetailView = footerDetailView;
	}

	private void loadRanking(List rows, View loadingView, View errorView, boolean forceFreshData) {

		this.rows = rows;
		this.loadingView = loadingView;
		this.errorView = errorView;

		if(this.rows != null) {
			Iterator it = this.rows.iterator();
	
			while (it.hasNext()) {
				((View) it.next()).setVisibility(View.INVISIBLE);	
			}		
		}
			
		if (this.loadingView != null)
			this.loadingView.setVisibility(View.VISIBLE);
		if (this.errorView != null)
			this.errorView.setVisibility(View.GONE);

		// A new loader is made on every call; the field keeps only the latest one, and earlier
		// ones are not cancelled here.
		loader = new RankingLoader(this, activity);
		loader.execute(new Boolean[] {forceFreshData});
	}

	/**
	 * Refreshes the ranking information.
	 */
	public final void refresh(View progressView) {
		// Before any loadSingleRow call the rows list is null, which loadRanking and RankingLoader
		// both accept.
		loadRanking(this.rows, progressView, null, true);
	}

	/**
	 * Loads and displays a single row with ranking information.
	 */
	public final void loadSingleRow(View row, View progressView, View errorView) {
		// Any earlier list is replaced, so only this row is toggled by later loads and refreshes.
		this.rows = new ArrayList();
		this.rows.add(row);
		loadRanking(this.rows, progressView, errorView, false);
	}
}
