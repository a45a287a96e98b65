/*
 * Fetches the ranking in the background through the panel's TopTenClient, then fills the
 * RankingPanel's row views on success. The logged-in player's row is coloured orange. When the
 * player is not among the listed rows, a footer row shows their own position instead. Every filled
 * view gets an accessibility description and a RowClickListener that announces it. On failure, a
 * forced reload uses ConnectionTask's error handling; otherwise the rows are hidden and a login is
 * required, and the error view appears if that fails.
 */
package net.taldarix.reversados.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.util.ArrayList;
import java.util.Iterator;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

/**
 * Loads and displays the ranking.
 */
public final class RankingLoader extends ConnectionTask {

	/**
	 * queryTopTen fills this as a flat list of strings, read here as three per ranked player
	 * (name, score, detail) followed by four footer strings (position, name, score, detail).
	 */
	ArrayList rows;
	boolean forceReload;
	final RankingPanel panel;

	public RankingLoader(RankingPanel panel, Activity parent) {
		super(parent);
		this.rows = new ArrayList();
		this.panel = panel;
	}

	@Override
	protected final Boolean performTask(Object[] arg) throws ServerException, ConnectionException {

		// The argument is the one-element Boolean[] from RankingPanel.loadRanking; its flag
		// decides which branch showError takes.
		forceReload = ((Boolean[]) arg)[0];
		// A missing connection or a negative result from queryTopTen both count as failure.
		return ((panel.connection != null) && (panel.connection.queryTopTen(rows) >= 0)) ? true : false;
	}
	
	@Override
	protected final void onSuccess() {
		
		int i;
		boolean belongsToTopTen = false;
		
		try {
			
			// Stops before the four footer entries; with 34 entries, i runs 0, 3, …, 27, filling
			// ten rows (i/3 = 0..9), and the footer comes from indices 30..33.
			for(i = 0; i < rows.size() - 4; i+=3) {
	
				// A match colours the row and sets belongsToTopTen, which hides the footer further
				// down.
				if(((String) rows.get(i)).equals(panel.connection.getConnection().getUsername())) {
					panel.nameViews[i/3].setTextColor(Color.parseColor("#ff8d00"));
					panel.scoreViews[i/3].setTextColor(Color.parseColor("#ff8d00"));
					panel.detailViews[i/3].setTextColor(Color.parseColor("#ff8d00"));
					belongsToTopTen = true;
				}
				else
				{
					panel.nameViews[i/3].setTextColor(Color.WHITE);
					panel.scoreViews[i/3].setTextColor(Color.WHITE);
					panel.detailViews[i/3].setTextColor(Color.WHITE);
				}
	
				// The label is the 1-based position followed by the name; i = 3 gives "2." plus
				// the second name.
				panel.nameViews[i/3].setText((i/3) + 1 + "." +((String) rows.get(i)));
				panel.scoreViews[i/3].setText((String) rows.get(i+1));
				panel.detailViews[i/3].setText((String) rows.get(i+2));
	
				panel.nameViews[i/3].setVisibility(View.VISIBLE);	
				panel.scoreViews[i/3].setVisibility(View.VISIBLE);
				panel.detailViews[i/3].setVisibility(View.VISIBLE);
				
				// Upper-cases the first letter of the name for the spoken text; an empty name
				// makes substring throw, which falls to the catch and shows the toast.
				String accessibility_msg = (i/3 + 1) + ". " + 
					((String) rows.get(i)).substring(0, 1).toUpperCase() + ((String) rows.get(i)).substring(1) +
					" " + activity.getString(R.string.x_points, panel.scoreViews[i/3].getText()) + " " + panel.detailViews[i/3].getText();
				panel.nameViews[i/3].setContentDescription(accessibility_msg);
				panel.nameViews[i/3].setOnClickListener(new RowClickListener(this, panel.nameViews[i/3], accessibility_msg));
				
				panel.scoreViews[i/3].setOnClickListener(new RowClickListener(this, panel.scoreViews[i/3], accessibility_msg));
				panel.scoreViews[i/3].setContentDescription(accessibility_msg);
				
				panel.detailViews[i/3].setOnClickListener(new RowClickListener(this, panel.detailViews[i/3], accessibility_msg));
				panel.detailViews[i/3].setContentDescription(accessibility_msg);
	
			}
	
			// The player is not in the listed rows, so the footer shows their own entry from the
			// last four strings.
			if(!belongsToTopTen) {
				panel.footerNameView.setTextColor(Color.parseColor("#ff8d00"));
				panel.footerScoreView.setTextColor(Color.parseColor("#ff8d00"));
				panel.footerDetailView.setTextColor(Color.parseColor("#ff8d00"));
				// Built from the position string, then "." and the name.
				panel.footerNameView.setText((String) rows.get(rows.size() - 4) + "." + 
						(String) rows.get(rows.size() - 3));
				panel.footerScoreView.setText((String) rows.get(rows.size() - 2));
				panel.footerDetailView.setText((String) rows.get(rows.size() - 1));
	
				panel.footerNameView.setVisibility(View.VISIBLE);	
				panel.footerScoreView.setVisibility(View.VISIBLE);
				panel.footerDetailView.setVisibility(View.VISIBLE);
	
				String accessibility_msg = ((String) rows.get(rows.size() - 4)) + ". " +
						((String) rows.get(rows.size() - 3)).substring(0, 1).toUpperCase() + ((String) rows.get(rows.size() - 3)).substring(1) +
						" " + activity.getString(R.string.x_points, panel.footerScoreView.getText()) + " " + panel.footerDetailView.getText();
				panel.footerNameView.setOnClickListener(new RowClickListener(this, panel.footerNameView, accessibility_msg));
				panel.footerNameView.setContentDescription(accessibility_msg);
				
				panel.footerScoreView.setOnClickListener(new RowClickListener(this, panel.footerScoreView, accessibility_msg));
				panel.footerScoreView.setContentDescription(accessibility_msg);
				
				panel.footerDetailView.setOnClickListener(new RowClickListener(this, panel.footerDetailView, accessibility_msg));
				panel.footerDetailView.setContentDescription(accessibility_msg);
	
			} else {
				panel.footerNameView.setTextColor(Color.WHITE);
				panel.footerScoreView.setTextColor(Color.WHITE);
				panel.footerDetailView.setTextColor(Color.WHITE);
				panel.footerNameView.setVisibility(View.GONE);	
				panel.footerScoreView.setVisibility(View.GONE);
				panel.footerDetailView.setVisibility(View.GONE);
				// Replaces the footer listeners with ones that announce empty text, so a hidden
				// footer no longer speaks an earlier player's row.
				panel.footerNameView.setOnClickListener(new RowClickListener(this, panel.footerNameView, ""));
				panel.footerNameView.setContentDescription("");
				panel.footerScoreView.setOnClickListener(new RowClickListener(this, panel.footerScoreView, ""));
				panel.footerScoreView.setContentDescription("");
				panel.footerDetailView.setOnClickListener(new RowClickListener(this, panel.footerDetailView, ""));
				panel.footerDetailView.setContentDescription("");
			}
		} catch (Exception e) {
			// Any exception while filling, such as fewer than four entries or more rows than
			// views, ends the fill early and shows this toast; the code below still runs.
			Toast.makeText(activity, activity.getString(R.string.failed_to_retrieve_the_list), Toast.LENGTH_SHORT).show();
		}
		
		// Rows are revealed and the spinner hidden even after a failed fill, so the views keep
		// whatever text they already had.
		if(panel.rows != null) {
			Iterator it = panel.rows.iterator();
	
			while (it.hasNext()) {
				((View) it.next()).setVisibility(View.VISIBLE);	
			}
		}
			
		if (panel.loadingView != null)
			panel.loadingView.setVisibility(View.GONE);
	}

	@Override
	protected final void onRetry() {
		(new RankingLoader(panel, activity)).execute(args);
	}
	
	@Override
	protected final void showError() {
		// forceReload is true only for RankingPanel.refresh, so a failed refresh uses the generic
		// error handling, while a first load falls back quietly.
		if (forceReload) {
			super.showError();
		} else {
	
			if(panel.rows != null) {
				Iterator it = panel.rows.iterator();
		
				while (it.hasNext()) {
					((View) it.next()).setVisibility(View.INVISIBLE);	
				}		
			}
				
			if (panel.loadingView != null)
				panel.loadingView.setVisibility(View.GONE);		
	
			try {
				// If requireLogin throws, the panel's error view is shown instead.
				panel.connection.getConnection().requireLogin();
			} catch (ConnectionException e) {
				if (panel.errorView != null)
					panel.errorView.setVisibility(View.VISIBLE);
			}
		}
	}
}
