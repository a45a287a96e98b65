/*
 * Shows a top-ten ranking: ten rows of name, score and percent views plus an eleventh row, all
 * handed to a RankingPanel that loads them through a TopTenClient. The panel refreshes at once
 * when requireLogin returns true; a ConnectionException opens a login dialog that carries the
 * panel instead, and false loads nothing.
 */
package net.taldarix.reversados;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.GoogleAnalytics;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.TopTenClient;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.reversados.helpers.LoginDialog;
import net.taldarix.reversados.helpers.RankingPanel;

public class ToptenActivity extends Activity {

	TopTenClient topTenClient;
	boolean loggedIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topten);
		
		ApiSession session = ApiSession.getInstance(getApplicationContext());
		topTenClient = new TopTenClient(session);

		TextView[] names = new TextView[10];
		TextView[] points = new TextView[10];
		TextView[] percents = new TextView[10];
		// Looks up the ids by name, so i = 0 finds name1, score1 and percent1; a missing id
		// resolves to 0 and its findViewById returns null.
		for (int i =0; i<10; i++) {
			names[i] = (TextView) findViewById(getResources()
					.getIdentifier("name" + (i + 1), "id", getPackageName()));
			points[i] = (TextView) findViewById(getResources()
					.getIdentifier("score" + (i + 1), "id", getPackageName()));
			percents[i] = (TextView) findViewById(getResources()
					.getIdentifier("percent" + (i + 1), "id", getPackageName()));
		}
		// Row 11 is bound by fixed ids and passed separately from the ten ranked rows.
		RankingPanel rankingPanel = new RankingPanel(this, topTenClient, names, points, percents, (TextView) findViewById(R.id.name11), (TextView) findViewById(R.id.score11), (TextView) findViewById(R.id.percent11));
		// Ask for username and password if not logged in.
		try {
			loggedIn = session.requireLogin();
		} catch (ConnectionException e) {
			// The listener receives the panel so it can be refreshed once the login dialog
			// completes.
			LoginDialog dialog = new LoginDialog(this,
					new ToptenLoadListener(this, rankingPanel));
			dialog.showDialog();
			return;
		}
		if (loggedIn) {
			rankingPanel.refresh(findViewById(R.id.loadingframe));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are reported inside the activity's own start and stop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

}
