/*
 * Runs the main game screen. It shows three pull-to-refresh game lists (new, current, ended) in a
 * swipeable tab pager, with dialogs for starting online or CPU games, answering invitations,
 * picking known opponents and watching a reward video for a coin. On tablets in landscape it also
 * shows the statistics and top-ten panels inline. onCreate builds the layout, clients, login
 * dialog and tabs, then starts loading all three lists; onResume rechecks login, reloads the
 * visible tab, handles invitation extras and refreshes the coin display. Helper listeners receive
 * the activity and reach its package-private fields and static helpers, sharing state such as
 * activeDialog, adReady and serviceClient.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;

import java.util.ArrayList;
import java.util.List;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.GameClient;
import net.taldarix.connectivity.api.StatsClient;
import net.taldarix.connectivity.api.TopTenClient;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.support.NotificationHelper;
import net.taldarix.controls.PercentBarView;
import net.taldarix.reversados.helpers.CoinStore;
import net.taldarix.reversados.helpers.GamesListAdapter;
import net.taldarix.reversados.helpers.LoginDialog;
import net.taldarix.reversados.helpers.RankingPanel;
import net.taldarix.reversados.helpers.StatsPanel;
import net.taldarix.reversados.helpers.TabViewHelper;
import net.taldarix.reversados.helpers.UserListAdapter;
import net.taldarix.reversados.helpers.UserDatabase;

public class GamesActivity extends BaseGameActivity implements
		AdColonyAdAvailabilityListener {

	/**
	 * Set on each resume from the session's requireLogin; it selects the coin store view and the
	 * ad zone index used by btnCoins_Click.
	 */
	boolean isLoggedIn = false;
	LoginDialog loginDialog;
	/**
	 * Guards showAnnounce so the announcement dialog appears at most once per activity instance.
	 */
	boolean announceShown = false;
	
	/**
	 * Dialog showing the known opponent list and allowing the user to start
	 * a game by selecting a known rival
	 */
	Dialog knownUsersDialog;
	
	/**
	 * The table used to manage multipage views 
	 */
	TabViewHelper tabHelper;
	
	/**
	 * Opened in onCreate and closed in onDestroy; supplies opponent names to the known-users
	 * dialog and to each GamesListAdapter.
	 */
	UserDatabase knownUsersHelper;
	
	PullToRefreshListView newGamesListView;
	PullToRefreshListView currentGamesListView;
	PullToRefreshListView endedGamesListView;

	/**
	 * Shared slot overwritten by the new-game, CPU-game and announcement dialogs, so only the most
	 * recently built one is reachable through it.
	 */
	Dialog activeDialog;
	Dialog invitationDialog;
	/**
	 * Replaced by every non-empty fillGameList call, so it refers to whichever list was filled
	 * last.
	 */
	GamesListAdapter gameListAdapter;
	NewGamesTask newGamesTask;
	CurrentGamesTask currentGamesTask;
	EndedGamesTask endedGamesTask;
	GameClient serviceClient;
	TopTenClient topTenClient;
	ArrayList newGameList, currentGameList, endedGameList;
	/**
	 * One flag per tab, indexed like the pager pages; all three are cleared on every resume.
	 */
	boolean[] loadedTabs;
	StatsClient statsClient;

	PublisherAdView publisherAdView = null;

	/**
	 * Tab order 0 = new, 1 = current, 2 = ended must match the switch in loadTab; the pager starts
	 * on page 1, the current games.
	 */
	private void setupTabs() {
		tabHelper = new TabViewHelper((LinearLayout)findViewById(R.id.tabs), (ViewPager)findViewById(R.id.pager));
		
		tabHelper.addTab(getString(R.string.new_games));
		tabHelper.addTab(getString(R.string.current_games));
		tabHelper.addTab(getString(R.string.ended_games));
		
		tabHelper.setPageChangeListener(new TabSelectionHandler(this));
		
		tabHelper.setCurrentPage(1);
	}

	/**
	 * Positions outside 0 to 2 are ignored, so an out-of-range page index loads nothing.
	 */
	private void loadTab(int tabPosition) {
		switch(tabPosition) {
		case 0:
			loadNewGames();
			break;
		case 1:
			loadCurrentGames();
			break;
		case 2:
			loadEndedGames();
			break;
		default:
			break;
		}
	}

	/**
	 * Static entry point so listener classes holding the activity can reload a tab by its pager
	 * position.
	 */
	static void reloadTab(GamesActivity activity, int tabPosition) {
		activity.loadTab(tabPosition);
	}

	/**
	 * Shows the dialog used to start a game against another user.
	 * @param activity
	 * 	The owner activity
	 * @param username
	 * 	Opponent name to fill in, or null
	 */
	static void showNewGameDialog(GamesActivity activity, String username) {
		// A fresh dialog is built on every call and stored in activeDialog, replacing any earlier
		// reference.
		activity.activeDialog = new Dialog(activity);
		activity.activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.activeDialog.setContentView(R.layout.dialog_newgame);
		activity.activeDialog.setTitle(activity.getString(R.string.new_game));
		activity.activeDialog.setCanceledOnTouchOutside(true);
		activity.activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		ProgressBar progressBar = (ProgressBar)activity.activeDialog.findViewById(R.id.progressBar);
		TextView txtUserLabel = (TextView)activity.activeDialog.findViewById(R.id.txtUserlabel);
		AutoCompleteTextView txtUsername = (AutoCompleteTextView)activity.activeDialog.findViewById(R.id.username);
		Spinner colorSpinner = (Spinner)activity.activeDialog.findViewById(R.id.color);
		CheckBox chkPro = (CheckBox)activity.activeDialog.findViewById(R.id.chkPro);
		Button cancelButton = (Button)activity.activeDialog.findViewById(R.id.btnCancel);
		Button acceptButton = (Button)activity.activeDialog.findViewById(R.id.btnAccept);
		Button randomButton = (Button)activity.activeDialog.findViewById(R.id.btnRandom);

		// A null username leaves the field empty for the user to type or autocomplete.
		if(username != null) {
			txtUsername.setText(username);
		}

		String[] colors = activity.getResources().getStringArray(R.array.disc_color);
		// The accessibility description joins the first two colour names, so the disc_color array
		// needs at least two entries.
		colorSpinner.setContentDescription(colors[0] + " " + colors[1]);
		colorSpinner.setOnItemSelectedListener(new GameSpinnerListener(activity));

		activity.activeDialog.findViewById(R.id.txtUserlabel).setVisibility(View.VISIBLE);
		txtUsername.setVisibility(View.VISIBLE);
		// Suggestions come from a UserListAdapter backed by serviceClient, so serviceClient must
		// already exist when this dialog opens.
		txtUsername.setAdapter(new UserListAdapter(activity, activity.serviceClient));

		cancelButton.setOnClickListener(new DismissDialogListener(activity));
		// Both the accept and random listeners receive every control in the dialog, so they can
		// act on the progress bar, fields and buttons while a request runs.
		acceptButton.setOnClickListener(new CreateOnlineGameClickListener(activity, txtUsername, progressBar, txtUserLabel, colorSpinner, chkPro, cancelButton, acceptButton, randomButton));
		randomButton.setOnClickListener(new RandomOpponentClickListener(activity, progressBar, txtUserLabel, txtUsername, colorSpinner, chkPro, cancelButton, acceptButton, randomButton));
		activity.activeDialog.show();
	}

	/**
	 * Fills a game list with the downloaded games, or with a message when the
	 * list is empty or could not be retrieved.
	 */
	static void fillGameList(GamesActivity activity, ArrayList games, PullToRefreshListView listView,
			AdapterView.OnItemClickListener listener) {
		// Three outcomes: a null list shows the failure message, an empty list shows the no-games
		// message, and a non-empty list gets a GamesListAdapter plus the click listener. Only that
		// last case sets the item click listener.
		if(games != null) {
			if(games.size() > 0) {
				activity.gameListAdapter = new GamesListAdapter(activity, games, activity.knownUsersHelper);
				listView.setAdapter(activity.gameListAdapter);
				listView.setOnItemClickListener(listener);
			} else if(games.size() == 0) {
				String[] emptyMessage = {activity.getString(R.string.no_games_actually)};
				listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.list_empty, emptyMessage));
			}
		} else {
			String[] emptyMessage = {activity.getString(R.string.failed_to_get_gamelist)};
			listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.list_empty, emptyMessage));
		}
		// Runs in all three cases, so the pull-to-refresh spinner always stops.
		listView.onRefreshComplete();
	}
	
	/**
	 * Masks the size bits of screenLayout and compares them to the large and xlarge constants;
	 * small and normal screens return false.
	 */
	private static boolean isTablet(Context context) {
	    // Only large and xlarge layouts count as tablets.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	
	final void loadNewGames() {
		// A placeholder adapter is installed first, so the list shows the no-games row while the
		// task runs instead of stale entries.
		String[] emptyMessage = {getString(R.string.no_games_actually)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_empty, emptyMessage);
		newGamesListView.setAdapter(adapter);
		newGamesListView.setRefreshing();
		// Each call creates and starts a new task and stores it in the field; the task it replaces
		// is not cancelled here.
		newGamesTask = new NewGamesTask(this);
    	newGamesTask.execute(new Void[]{null});
    	
	}

	/**
	 * Shows the announcement page, only once per activity instance.
	 */
	static void showAnnounce(GamesActivity activity, String url) {
		// The flag is set before show, so a repeat call while the dialog is open does nothing.
		if(!activity.announceShown) {
			activity.activeDialog = new Dialog(activity);
			activity.activeDialog.setContentView(R.layout.dialog_announce);
			activity.activeDialog.setTitle(activity.getString(R.string.announce));
			activity.activeDialog.setCanceledOnTouchOutside(true);

			WebView content = (WebView)activity.activeDialog.findViewById(R.id.content);
			Button closeButton = (Button)activity.activeDialog.findViewById(R.id.btnClose);
			content.setWebViewClient(new AnnounceWebViewClient(activity));
			content.loadUrl(url);
			// The close button and the cancel listener both receive the WebView, so closing by
			// button or by touching outside goes through similar handling.
			closeButton.setOnClickListener(new CloseWebViewClickListener(activity, content));
			activity.activeDialog.setOnCancelListener(new CloseWebViewCancelListener(activity, content));
			activity.announceShown = true;
			activity.activeDialog.show();
		}
	}

	final void loadCurrentGames() {
		// Same pattern as loadNewGames: placeholder row, refreshing indicator, then a new
		// background task.
		String[] emptyMessage = {getString(R.string.no_games_actually)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_empty, emptyMessage);
		currentGamesListView.setAdapter(adapter);
		currentGamesListView.setRefreshing();
		currentGamesTask = new CurrentGamesTask(this);
		currentGamesTask.execute(new Void[]{null});
	}
	
	private void loadEndedGames() {
		// Same pattern as loadNewGames for the ended-games list.
		String[] emptyMessage = {getString(R.string.no_games_actually)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_empty, emptyMessage);
		endedGamesListView.setAdapter(adapter);
		endedGamesListView.setRefreshing();
		endedGamesTask = new EndedGamesTask(this);
		endedGamesTask.execute(new Void[]{null});
	}
	
	/**
	 * If the device is a tablet, loads the statistics panel and its controls
	 * in the main screen.
	 */
	final void loadStatistics() {
		
		// The client is created once on first use and reused on later loads.
		if(statsClient == null) {
			statsClient = new StatsClient(ApiSession.getInstance(getApplicationContext()));
		}
		// Most view slots are passed null, so only the played-games text and the percent bar in
		// this layout are wired to the panel.
		StatsPanel panel = new StatsPanel(this, statsClient, "", null, null, null, null, null, null,
				(TextView)findViewById(R.id.txtPlayed), null, null, null, (PercentBarView)findViewById(R.id.pieChart), 0, false);

		List<View> views = new ArrayList<View>();
		views.add(findViewById(R.id.tableStats));
		views.add(findViewById(R.id.pieChart));
		
		// The stats table and pie chart are the views to fill; the progress indicator, legend and
		// offline message are passed separately.
		panel.load(views, findViewById(R.id.progressStat), findViewById(R.id.legend), findViewById(R.id.offlineStatsMessage), false);
	}
	
	/**
	 * If the device is a tablet, loads the top ten panel and its controls
	 * in the main screen.
	 */
	final void loadTopTen() {
		// Views are found by resource name, so for i = 0 it looks up name1, score1 and percent1.
		// The layout must define ids up to name10, score10 and percent10; a missing name yields id
		// 0 and a null view.
		TextView[] nameViews = new TextView[10];
		TextView[] scoreViews = new TextView[10];
		TextView[] recordViews = new TextView[10];
		for(int i = 0; i< 10; i++) {
			nameViews[i] = ((TextView)(findViewById(getResources().getIdentifier("name" + (i+1), "id", getPackageName()))));
			scoreViews[i] = ((TextView)(findViewById(getResources().getIdentifier("score" + (i+1), "id", getPackageName()))));
			recordViews[i] = ((TextView)(findViewById(getResources().getIdentifier("percent" + (i+1), "id", getPackageName()))));
		}
		
		if(topTenClient == null) {
			topTenClient = new TopTenClient(ApiSession.getInstance(getApplicationContext()));
		}
		
		// The row-11 views are passed apart from the ten-row arrays.
		RankingPanel panel = new RankingPanel(
				this, 
				topTenClient, 
				nameViews, 
				scoreViews, 
				recordViews,
				(TextView)findViewById(R.id.name11),
				(TextView)findViewById(R.id.score11),
				(TextView)findViewById(R.id.percent11));

		panel.loadSingleRow(findViewById(R.id.tableTopTen),  findViewById(R.id.progressTop), findViewById(R.id.offlineTopTenMessage));
		
	}

	/**
	 * Shows the dialog used to start a game against the CPU.
	 */
	static void showCpuGameDialog(GamesActivity activity) {
		// Built fresh on every call and stored in activeDialog, like the online new-game dialog.
		activity.activeDialog = new Dialog(activity);
		activity.activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.activeDialog.setContentView(R.layout.dialog_cpugame);
		activity.activeDialog.setTitle(activity.getString(R.string.cpu_game));
		activity.activeDialog.setCanceledOnTouchOutside(true);
		activity.activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Spinner colorSpinner = (Spinner)activity.activeDialog.findViewById(R.id.color);
		Spinner levelSpinner = (Spinner)activity.activeDialog.findViewById(R.id.level);
		CheckBox chkPro = (CheckBox)activity.activeDialog.findViewById(R.id.chkPro);
		Button cancelButton = (Button)activity.activeDialog.findViewById(R.id.btnCancel);
		Button acceptButton = (Button)activity.activeDialog.findViewById(R.id.btnAccept);

		String[] colors = activity.getResources().getStringArray(R.array.disc_color);
		colorSpinner.setContentDescription(colors[0] + " " + colors[1]);
		colorSpinner.setOnItemSelectedListener(new OptionSelectionAnnouncer(activity));

		// Six labels formatted from level_x with 1 to 6, so spinner position 0 reads as level 1.
		String[] levels = new String[6];
		for(int i = 0; i < 6; i++) {
			levels[i] = activity.getString(R.string.level_x, Integer.valueOf(i + 1));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, levels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter(adapter);
		// Spoken description lists all six level labels, matching the adapter entries.
		levelSpinner.setContentDescription(activity.getString(R.string.level_x, Integer.valueOf(1)) + " "
				+ activity.getString(R.string.level_x, Integer.valueOf(2)) + " "
				+ activity.getString(R.string.level_x, Integer.valueOf(3)) + " "
				+ activity.getString(R.string.level_x, Integer.valueOf(4)) + " "
				+ activity.getString(R.string.level_x, Integer.valueOf(5)) + " "
				+ activity.getString(R.string.level_x, Integer.valueOf(6)));
		levelSpinner.setOnItemSelectedListener(new SpinnerSelectionAnnouncer(activity));

		cancelButton.setOnClickListener(new CpuGameCancelListener(activity));
		// The listener gets the spinners and checkbox themselves, not their current values.
		acceptButton.setOnClickListener(new NewOfflineGameListener(activity, levelSpinner, chkPro, colorSpinner));
		activity.activeDialog.show();
	}
	
	/**
	 * Called when the user clicks on the animated percent bar
	 * @param view 
	 * 	The PercentBar user control
	 */
	public void PercentBar_Click(View view) {
		startActivity(new Intent(this, StatisticsActivity.class));
	}
	
	public final void showGameInvitation(long gameid, String requestedBy) {
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is (1 + gameid) masked to non-negative and cast to int: gameid 41
		// gives 42, gameid 0x100000005 gives 6. Only a notification posted under this same id is
		// cancelled.
		notificationManager.cancel((int)((1 + gameid) & Integer.MAX_VALUE));

		// Uses its own field rather than activeDialog, so an invitation does not replace the
		// reference to an open new-game dialog.
		invitationDialog = new Dialog(this);
		invitationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		invitationDialog.setContentView(R.layout.dialog_gameinvitation);
		invitationDialog.setTitle(getString(R.string.accept_game));
		invitationDialog.setCanceledOnTouchOutside(true);
		invitationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    
	    TextView txtRequestedBy = (TextView)invitationDialog.findViewById(R.id.textUsername);
	    TextView txtMessage = (TextView)invitationDialog.findViewById(R.id.textMessage);
	    txtRequestedBy.setText(requestedBy);
		txtMessage.setText(getString(R.string.user_has_invited_you_to_play));
	    
	    final ProgressBar progressBar = (ProgressBar)invitationDialog.findViewById(R.id.progressBar);
	    Button viewStatsButton = (Button)invitationDialog.findViewById(R.id.btnStats);
	    Button acceptButton = (Button)invitationDialog.findViewById(R.id.btnAccept);
	    Button rejectButton = (Button)invitationDialog.findViewById(R.id.btnCancel);
	    
	    acceptButton.setText(getString(R.string.accept));
	    rejectButton.setText(getString(R.string.reject));

	    viewStatsButton.setOnClickListener(new StatisticsOpenClickListener(this, requestedBy));
	    // Accept and reject both receive the two buttons, the progress bar and the game id, so
	    // either can act on the dialog's controls.
	    acceptButton.setOnClickListener(new AcceptInvitationClickListener(this, acceptButton, rejectButton, progressBar, gameid));
	    rejectButton.setOnClickListener(new RejectInvitationClickListener(this, acceptButton, rejectButton, progressBar, gameid));
	    invitationDialog.show();
	}
	
	/**
	 * Index 0 is the zone used when logged in and index 1 when not, matching the adReady indexes
	 * read in btnCoins_Click.
	 */
	static final String[] adColonyZoneIds = new String[] {
		"YOUR_ADCOLONY_ZONE_ID_1", 
		"YOUR_ADCOLONY_ZONE_ID_2"};

	/**
	 * Two flags, one per zone, created false in onCreate and updated by the availability callback.
	 */
	boolean[] adReady;
	
	@Override
	public final void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
		// Callbacks for any other zone id change no flag but still trigger a refresh.
		if (adColonyZoneIds[0].equals(zoneId)) {
			adReady[0] = available;
        } else if (adColonyZoneIds[1].equals(zoneId)) {
        	adReady[1] = available;
		}

        // Posting to the handler created in onCreate runs the coins button update on the main
        // thread.
        handler.post(refreshRunnable);
	}
	
	public void btnAchievements_Click(View view) {
		if(isSignedIn()) {
            // When signed in, this opens the Play Games achievements screen with request code
            // 5001; otherwise it shows a dialog whose button starts sign-in.
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 5001);
		} else {
		    Dialog dialog = new Dialog(this);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.dialog_achievements);
		    dialog.setTitle(getString(R.string.sign_in_on_google));
		    dialog.setCanceledOnTouchOutside(true);
		    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		    SignInButton signInButton = (SignInButton) dialog.findViewById(R.id.sign_in_button);
	        signInButton.setStyle(1, 1);

		    dialog.findViewById(R.id.sign_in_button).setOnClickListener(new SignInClickListener(this, dialog));
		    dialog.show();
		 	}
	}
	
    /**
     * Required callbacks of the base game activity; sign-in success or failure triggers nothing
     * here.
     */
    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
    }
    
	public void btnCoins_Click(View view) {
		// Without a service client the click is ignored.
		if(serviceClient == null) {
			return;
		}
		// Only offers the video when an ad is ready in the zone for the current login state;
		// otherwise the click does nothing.
		if(adReady[isLoggedIn ? 0 : 1]) {
		    Dialog dialog = new Dialog(this);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.dialog_yes_no);
		    dialog.setCanceledOnTouchOutside(true);
		    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		    TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		    txtMessage.setText(getString(R.string.watch_a_video_and_get_a_coin));
		    
		    Button yes = (Button) dialog.findViewById(R.id.btnYes);
		    yes.setText(getString(R.string.accept));
		    yes.setOnClickListener(new ShowAdClickListener(this, dialog));
		    Button no = (Button) dialog.findViewById(R.id.btnNo);
		    no.setText(getString(R.string.cancel));
		    no.setOnClickListener(new GamesDismissClickListener(this, dialog));
		    dialog.show();
		}
	}
	
	public void btnKnownUsers_Click(View view) {
		// A new dialog is built on every click and kept in knownUsersDialog.
		knownUsersDialog = new Dialog(this);
		knownUsersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		knownUsersDialog.setContentView(R.layout.dialog_knownusers);
		knownUsersDialog.setTitle(getString(R.string.select_opponent));
		knownUsersDialog.setCanceledOnTouchOutside(true);
		knownUsersDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView txtEmptyList = (TextView)knownUsersDialog.findViewById(R.id.textView);
		ListView userList = (ListView)knownUsersDialog.findViewById(R.id.listView);

		String[] users = knownUsersHelper.getUsers();
		
		// A null or empty user array shows the empty-list text and hides the list.
		if(users == null || users.length == 0) {
			txtEmptyList.setVisibility(View.VISIBLE);
			userList.setVisibility(View.GONE);
		} else {
			KnownUsersAdapter adapter = new KnownUsersAdapter(this, this, knownUsersDialog, users);
			userList.setAdapter(adapter);
			txtEmptyList.setVisibility(View.GONE);
			userList.setVisibility(View.VISIBLE);
		}

		knownUsersDialog.show();
	}

	public void btnNewGame_Click(View view) {
		// Chooser with four routes: search, known users, CPU and invite. Each listener receives
		// this dialog.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_chooseuser);
		dialog.setTitle(getString(R.string.select_opponent));
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		dialog.findViewById(R.id.btnSearch).setOnClickListener(new SearchOpponentClickListener(this, dialog));
		dialog.findViewById(R.id.btnKnown).setOnClickListener(new KnownUsersClickListener(this, dialog));
		dialog.findViewById(R.id.btnCpu).setOnClickListener(new CpuOpponentClickListener(this, dialog));
		dialog.findViewById(R.id.btnInvite).setOnClickListener(new InviteClickListener(this, dialog));

		dialog.show();
	}

	public void btnSettings_Click(View view) {
		startActivity(new Intent(this, SettingsActivity.class));
	}
	
	public void btnStatistics_Click(View view) {
		// Tablets in landscape load the panel inline, but only after requireLogin; if it throws
		// ConnectionException, the login dialog is shown instead. Other devices open
		// StatisticsActivity without this check.
		if(isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			try {
				serviceClient.getConnection().requireLogin();
				loadStatistics();
			} catch (ConnectionException e) {
				loginDialog.showDialog();
			}
		} else {
			startActivity(new Intent(this, StatisticsActivity.class));
		}
	}

	public void btnTopTen_Click(View view) {

		// Same split as btnStatistics_Click: inline top ten on tablets in landscape, a separate
		// activity otherwise.
		if(isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			try {
				serviceClient.getConnection().requireLogin();
				loadTopTen();
			} catch (ConnectionException e) {
				loginDialog.showDialog();
			}
		} else {
			startActivity(new Intent(this, ToptenActivity.class));
		}
	}

	/**
	 * Called when the user clicks the back button
	 */
	@Override
	public void onBackPressed() {
		//Hide (minimize) the application instead of going back.
		moveTaskToBack(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When portrait_only is set and the screen is landscape, portrait is requested and setup
		// returns early, leaving the layout, handler and clients unset.
		if(getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				return;
		}
		
		// Allocated before the ad library is configured, so availability callbacks have flags to
		// write.
		adReady = new boolean[2];
		adReady[0] = false;
		adReady[1] = false;
		
		setContentView(R.layout.activity_games);
        AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Created before the tabs and the first loads, which the new-game dialog's autocomplete
		// and the coins button depend on.
		serviceClient = new GameClient(ApiSession.getInstance(getApplicationContext()));
		knownUsersHelper = new UserDatabase(getBaseContext());
		
		newGamesListView = (PullToRefreshListView)findViewById(R.id.listNewGames);
		newGamesListView.setOnRefreshListener(new NewGamesRefreshListener(this));

		currentGamesListView = (PullToRefreshListView)findViewById(R.id.listCurrentGames);
		currentGamesListView.setOnRefreshListener(new CurrentGamesRefreshListener(this));
		
		endedGamesListView = (PullToRefreshListView)findViewById(R.id.listEndedGames);
		endedGamesListView.setOnRefreshListener(new EndedGamesRefreshListener(this));

		// All three lists load at creation, whichever tab is shown.
		loadedTabs = new boolean[3];
		
		// The after-login action is chosen once, from the layout at creation: on tablets in
		// landscape it also loads the statistics and top ten panels, otherwise only the game lists.
		if(isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			loginDialog = new LoginDialog(this, new SignInCallback(this));
		} else {
			loginDialog = new LoginDialog(this, new ConnectCallback(this));
		}
		
		setupTabs();
		
		loadNewGames();
		loadCurrentGames();
		loadEndedGames();

        // The ad library is configured with both zone ids; this activity listens for availability,
        // and the custom id is the session username.
        AdColony.configure(this, "version:2.3,store:google", "YOUR_ADCOLONY_APP_ID", GamesActivity.adColonyZoneIds);
        AdColony.addAdAvailabilityListener(this);
        AdColony.setCustomID(ApiSession.getInstance(getApplicationContext()).getUsername());
        AdColony.addV4VCListener(new RewardListener(this));
        // Created on the main thread, so runnables posted from ad callbacks run there.
        handler = new Handler();
		refreshRunnable = new CoinsButtonUpdater(this);
	}
    
	/**
	 * Shared by the availability callback and onResume; a null handler in onResume marks an
	 * instance whose onCreate returned early.
	 */
	Handler handler;
	Runnable refreshRunnable;


	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_delete_user, menu);
		// Assumes the inflated menu has at least one item; the delete listener keeps the
		// long-pressed view to know which entry to remove.
		MenuItem deleteItem = menu.getItem(0);
		
		deleteItem.setOnMenuItemClickListener(new DeleteUserMenuItemClickListener(this, view));
	}
	
	@Override
	protected void onDestroy() {
        // Null when onCreate returned early, hence the check before closing the database.
        if(knownUsersHelper != null) {
        	knownUsersHelper.close();
        }
		super.onDestroy();
	}

	/**
	 * onResume reads invitation extras through getIntent, so replacing the intent lets a new
	 * invitation reach it.
	 */
	@Override
	public void onNewIntent(Intent incomingIntent) {
	      // set the incoming Intent as the current activity's Intent
	      setIntent(incomingIntent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Paired with AdColony.resume at the end of onResume.
	    AdColony.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ApiSession session = ApiSession.getInstance(getApplicationContext());
		try {
			// Any ConnectionException counts as logged out.
			isLoggedIn = session.requireLogin();
		}
		catch(ConnectionException cEx) {
			isLoggedIn = false;
		}		
		// Created once and kept across resumes; made here only when onCreate returned early.
		if(serviceClient == null) {
			serviceClient = new GameClient(session);
		}
		NotificationHelper notificationHelper = NotificationHelper.getInstance(getApplicationContext());
		// The activity is registered with the notification helper on every resume.
		notificationHelper.register(this);
		
		if(loadedTabs == null) {
			loadedTabs = new boolean[3];
		}
		loadedTabs[0] = false;
		loadedTabs[1] = false;
		loadedTabs[2] = false;
		
		// An instance whose onCreate returned early has no layout: the one made in portrait
		// replaces it and does the rest.
		if(handler == null)
			return;
		if(tabHelper == null) {
			setupTabs();
		}
		// Only the visible tab is reloaded on resume; the other tabs keep their lists.
		loadTab(tabHelper.getCurrentPage());
		new AchievementsTask(this).execute(new Void[]{null});
		
		Intent intent = getIntent();
		// All three extras must be present; they are removed after the dialog opens, so a later
		// resume does not show the same invitation again.
		if(intent.hasExtra("AcceptGame") && intent.hasExtra("gameid") && intent.hasExtra("username")) {
			showGameInvitation(intent.getLongExtra("gameid", 0), intent.getStringExtra("username"));
			intent.removeExtra("AcceptGame");
			intent.removeExtra("gameid");
			intent.removeExtra("username");
		}
			
		TextView txtCoins = ((TextView)findViewById(R.id.txtCoins));
	        // The coin count comes from the store that matches the current login state.
	        txtCoins.setText(""+CoinStore.getCoins(getApplicationContext(), isLoggedIn));
	        if(isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	loadStatistics();
	        	loadTopTen();
	        }
	        AdColony.resume(this);
            // Refreshes the coins button for the current adReady flags after resuming.
            handler.post(refreshRunnable);
	
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start the Google Analytics tracker.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
	
    
}
