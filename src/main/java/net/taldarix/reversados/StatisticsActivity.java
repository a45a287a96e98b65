/*
 * Shows win, loss, tie, played and zeroed statistics with a pie chart, through a StatsPanel that
 * fills the bound views. Intent extras choose the mode: "local" together with "level" builds a
 * panel with that level and no StatsClient, and any other start builds a server-backed panel that
 * first needs a login. The mode extras are removed once read, so startExtras is saved in the
 * instance state and copied back onto the intent before anything reads it on recreation.
 */
package net.taldarix.reversados;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.GoogleAnalytics;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.StatsClient;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.controls.PieChartView;
import net.taldarix.reversados.helpers.LoginDialog;
import net.taldarix.reversados.helpers.StatsPanel;

public class StatisticsActivity extends Activity {

	TextView winText, winPercentText, 
			 lostText, lostPercentText, 
			 tieText, tiePercentText, 
			 playedText, zeroedText,
			 zeroedText2;
	PieChartView pieChart;
	StatsClient statsClient;
	String username;
	boolean pairStats;
	boolean loggedIn = false;
	/**
	 * The extras as started: the mode extras are removed from the intent below, so a recreated
	 * screen gets them back from its saved state.
	 */
	Bundle startExtras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the extras first lets the mode checks below see them again after recreation.
		if (savedInstanceState != null && savedInstanceState.getBundle("startExtras") != null)
			getIntent().putExtras(savedInstanceState.getBundle("startExtras"));
		startExtras = getIntent().getExtras();
		setContentView(R.layout.activity_statistics);
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// In a portrait-only build a landscape instance stops here, with no views bound and
			// nothing loaded.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
		}
		winText = (TextView) findViewById(R.id.txtWin);
		winPercentText = (TextView) findViewById(R.id.txtWinPer);
		lostText = (TextView) findViewById(R.id.txtLost);
		lostPercentText = (TextView) findViewById(R.id.txtLostPer);
		tieText = (TextView) findViewById(R.id.txtTie);
		tiePercentText = (TextView) findViewById(R.id.txtTiePer);
		playedText = (TextView) findViewById(R.id.txtPlayed);
		zeroedText = (TextView) findViewById(R.id.txtZeroed);
		zeroedText2 = (TextView) findViewById(R.id.txtZeroed2);
		pieChart = (PieChartView) findViewById(R.id.pieChart);

		ApiSession session = ApiSession.getInstance(getApplicationContext());

		// Username passed by the caller.
		username = getIntent().getStringExtra("username");
		if (username == null) {
			// An empty name keeps the length check below from failing on null.
			username = "";
		}
		
		if (getIntent().hasExtra("pairStats")) {
			pairStats = getIntent().getBooleanExtra("pairStats",false);
			getIntent().removeExtra("pairStats");
		}
		
		// The user label appears only for single-user statistics with a non-empty name.
		if (!pairStats && username.length() > 0) {
			// Show user name.
			TextView userText = (TextView) findViewById(R.id.txtUser);
			userText.setText(username);
			userText.setVisibility(View.VISIBLE);
		}
		
		if (getIntent().hasExtra("local") && getIntent().hasExtra("level")) {
			int level = getIntent().getIntExtra("level", 0);
			getIntent().removeExtra("local");
			getIntent().removeExtra("level");
			// statsClient is still null on this path; the panel receives the level instead of 0
			// and refreshes immediately.
			new StatsPanel(this, statsClient, username, winText, winPercentText, lostText, lostPercentText,
					tieText, tiePercentText, playedText, zeroedText, zeroedText2, pieChart,null, level, pairStats).refresh(findViewById(R.id.loadingframe));
		} else {
			statsClient = new StatsClient(session);

			StatsPanel statsPanel =	new StatsPanel(this, statsClient, username, winText, winPercentText, 
					lostText, lostPercentText, tieText, tiePercentText, 
					playedText, zeroedText, zeroedText2, pieChart,null,0, pairStats);

			try {
				// A ConnectionException opens the login dialog, whose listener keeps the panel to
				// load later; a false return leaves the screen empty.
				loggedIn = session.requireLogin();
			} catch (ConnectionException e) {
				LoginDialog dialog = new LoginDialog(this,new StatisticsLoadListener(this,statsPanel));
				dialog.showDialog();
				return;
			}
			if (loggedIn) {
				statsPanel.refresh(findViewById(R.id.loadingframe));
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Hands back the extras captured before removal, so the next onCreate can restore them.
		outState.putBundle("startExtras", startExtras);
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}	
}
