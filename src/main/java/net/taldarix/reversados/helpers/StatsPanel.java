/*
 * Binds stats text views, a pie chart and a percent bar to a StatsClient, or to locally stored
 * stats when there is no client. load records the views, hides the rows and shows the loading
 * view. It then either starts a StatsLoader or shows local stats from GameManager's store right
 * away. Both paths end in showStats, which fills the texts, computes percentages, feeds the charts
 * and reveals the content through showResults. An empty username changes the rank display and the
 * pie slicing.
 */
package net.taldarix.reversados.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import net.taldarix.connectivity.api.StatsClient;
import net.taldarix.controls.PercentBarView;
import net.taldarix.controls.PieChartView;

/**
 * Connects a stats panel with the corresponding connection.
 */
public final class StatsPanel {

	/**
	 * Chooses which locally stored stats getStats returns when there is no connection.
	 */
	int statsType;
	/**
	 * Passed unchanged to queryStats.
	 */
	boolean includeAll;
	String username;
	TextView totalText;
	TextView winsPercentText;
	TextView winsText;
	TextView lossesPercentText;
	TextView lossesText;
	TextView drawsPercentText;
	TextView drawsText;
	TextView streakText;
	TextView rankText;
    PieChartView pieChart;
    PercentBarView percentBar;
	List rows;
	Activity parent;
	View errorView;
	View loadingView;
	View contentView;
	StatsClient connection;
	StatsLoader statsLoader;
	
	
	public StatsPanel(Activity parent, StatsClient connection,
			String username,
			TextView winsText, TextView winsPercentText,
			TextView lossesText, TextView lossesPercentText,
			TextView drawsText, TextView drawsPercentText,
			TextView totalText, TextView streakText, TextView rankingText,
            PieChartView pieChart, PercentBarView percentBar, int statsType,
			boolean includeAll) {
		this.parent = parent;
		this.connection = connection;
		this.username = username;
		this.winsText = winsText;
		this.winsPercentText = winsPercentText;
		this.lossesText = lossesText;
		this.lossesPercentText = lossesPercentText;
		this.totalText = totalText;
		this.drawsText = drawsText;
		this.drawsPercentText = drawsPercentText;
		this.streakText = streakText;
		this.rankText = rankingText;
        this.pieChart = pieChart;
        this.percentBar = percentBar;
		this.statsType = statsType;
		this.includeAll = includeAll;

		// Set all to zero initially
		if (totalText != null)
			totalText.setText("0");
		if (winsText != null)
			winsText.setText("0");
		if (lossesText != null)
			lossesText.setText("0");
		if (winsPercentText != null)
			winsPercentText.setText("0%");
		if (lossesPercentText != null)
			lossesPercentText.setText("0%");
		if (drawsText != null)
			drawsText.setText("0");
		if (drawsPercentText != null)
			drawsPercentText.setText("0%");
		if (streakText != null)
			streakText.setText("0");
		if (rankingText != null) {
			// Calls length() on username, so username must be non-null whenever a ranking view is
			// given; an empty name shows "-" because no rank is displayed for it.
			if(username.length() > 0) {
				rankingText.setText("0");
			} else {
				rankingText.setText("-");
			}
		}
	}

	/**
	 * Final step of showStats: rows and the content view are shown and the spinner is hidden.
	 */
	private void showResults() {
		if(rows != null && rows.size() > 0) {
			Iterator it = rows.iterator();

			while (it.hasNext()) {
				((View) it.next()).setVisibility(View.VISIBLE);	
			}
		}
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		if (contentView != null)
			contentView.setVisibility(View.VISIBLE);	
	}

	void showStats(int[] values) {

		// The total is a float so the divisions below are not integer divisions; 3 wins, 1 loss
		// and 0 draws give a total of 4, 75% and 25%.
		float totalPlayed = values[0] + values[1] + values[2];
		
		if (totalText != null)
			totalText.setText("" + (values[0] + values[1] + values[2]));
		if (winsText != null)
			winsText.setText("" + values[0]);
		if (lossesText != null)
			lossesText.setText("" + values[1]);
		if (winsPercentText != null)
			winsPercentText.setText("" + ((totalPlayed == 0) ? 0 : Math.round(values[0] / totalPlayed * 100f)) + "%");
		if (lossesPercentText != null)
			lossesPercentText.setText("" + ((totalPlayed == 0) ? 0 : Math.round(values[1] / totalPlayed * 100f)) + "%");
		if (drawsText != null)
			drawsText.setText("" + values[2]);
		if (drawsPercentText != null)
			drawsPercentText.setText("" + ((totalPlayed == 0) ? 0 : Math.round(values[2] / totalPlayed * 100f)) + "%");
		if (streakText != null)
			streakText.setText("" + values[3]);
        if (pieChart != null) {
        	if(username.length() > 0) {
        		// Five slices: values[3], values[0]-values[3], values[2], values[1]-values[4] and
        		// values[4], each drawn in the colour at the same index. With 10 wins and a streak
        		// of 4, the first two slices are 4 and 6.
        		pieChart.setValuesAndColors(new int[] {values[3], values[0]-values[3], values[2], values[1]-values[4], values[4]},
                    new int[] {0xffd29f2b, 0xff00c52f, 0xff007cc2, 0xffc50000, 0xff950000});
        	} else {
        		// Without a username, losses form one whole slice and the fifth counter is left
        		// out.
        		pieChart.setValuesAndColors(new int[] {values[3], values[0]-values[3], values[2], values[1]},
                    new int[] {0xffd29f2b, 0xff00c52f, 0xff007cc2, 0xffc50000});
        	}
        }
        if (percentBar != null) {
        	// The bar always uses the four-slice split, whatever the username.
        	percentBar.setValues(new int[] {values[3], values[0]-values[3], values[2], values[1]});
        }
		if (username.length() > 0 && rankText != null) {
			// With an empty username the rank view keeps the "-" set in the constructor.
			rankText.setText("" + values[4]);
		}
		
		showResults();
	}

	/**
	 * Refreshes statistics information.
	 */
	public final void refresh(View progressView) {
		// Reuses the rows, stats and error views from the last load and forces fresh data.
		load(rows, progressView, contentView, errorView, true);
	}
	
	/**
	 * Loads and displays the statistics information.
	 */
	public final void load(List rows, View progressView, View statsView, View errorView, boolean forceFreshData) {

		// Stored so that refresh and the loader can reuse these views later.
		this.rows = rows;
		this.loadingView = progressView;
		this.errorView = errorView;
		this.contentView = statsView;

		if(this.rows != null && this.rows.size() > 0) {
			Iterator it = this.rows.iterator();
	
			while (it.hasNext()) {
				((View) it.next()).setVisibility(View.INVISIBLE);	
			}
		}
			
		if (loadingView != null)
			loadingView.setVisibility(View.VISIBLE);
		if (this.errorView != null)
			this.errorView.setVisibility(View.GONE);

		// Without a connection, stats come synchronously from GameManager's local store, chosen by
		// statsType.
		if (connection != null) {
			statsLoader = new StatsLoader(this, parent);
			statsLoader.execute(new Boolean[] {forceFreshData});
		} else {
			showStats(GameManager.getInstance(parent.getBaseContext()).store.getStats(statsType));
		}
	}
}
