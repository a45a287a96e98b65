/*
 * Runs a practice Reversi game on an 8x8 int grid against the computer, where -1 is empty, 0 black
 * and 1 white. A tap goes through table_click to placeDisc, which probes or applies flips through
 * the recursive flankInDirection, passes the turn, and ends the game through updateScore when
 * neither side can move. markValidMoves and drawCell repaint cells and hints, while
 * PracticeTaskStarter runs the opponent's move as an AsyncTask that onPause cancels and onResume
 * restarts. The game is loaded from GameManager in onCreate or onNewIntent and saved back in
 * onPause, and spending a coin on a wildcard runs PracticeClueTask.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Stack;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.reversados.IA.Reversados;
import net.taldarix.reversados.helpers.AccessibilityAnnouncer;
import net.taldarix.reversados.helpers.CoinStore;
import net.taldarix.reversados.helpers.GameManager;

public class PracticeActivity extends BaseGameActivity {
	/**
	 * The engine is what onPause aborts while a move task is still running.
	 */
	Reversados engine = new Reversados();
	/**
	 * Indexed board[row][col] with -1 empty, 0 black and 1 white, matching drawCell; it stays null
	 * when onCreate returns early for the orientation change.
	 */
	int[][] board;
	int playerColor;
	/**
	 * 0 or 1 for the side to move; updateScore sets 6 once the game ends, so a value above 1 means
	 * a finished game.
	 */
	int currentTurn;
	/**
	 * Set to 1 by updateScore(true) and reset to 0 in onNewIntent; useWildcard reads it to decide
	 * whether the loading overlay may cover the result.
	 */
	int gameOver = 0;
	/**
	 * Raw stack of {row, col} pairs; each applied move pushes its flipped cells first and the
	 * placed cell last.
	 */
	Stack moveHistory = new Stack();
	Handler handler;
	PracticeTaskStarter moveTask;
	private boolean optionsOpen = false;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	static boolean isForeground;
	static long gameId;
	String player1Name;
	String player2Name;
	private InterstitialAd interstitialAd;
	private boolean finalized;
	int level;
	private boolean pro;
	PublisherAdView publisherAdView = null;
	
	/**
	 * A single instance for the activity's life, so the removeCallbacks in onDestroy matches what
	 * table_click posted.
	 */
	final PracticeReplayRunnable pendingAction = new PracticeReplayRunnable(this);
	
	public void table_click(View v)
	{
		// Taps are ignored while pendingAction reports running, when it is not the player's turn
		// (including the finished state 6), or before a board is loaded.
		if (pendingAction.isRunning() || currentTurn != playerColor || board == null)
			return;
		// The cell tag holds two digits, row then column: tag "34" gives row 3, col 4.
		int row = Integer.parseInt(v.getTag().toString().substring(0, 1));
		int col = Integer.parseInt(v.getTag().toString().substring(1, 2));
		// Only empty cells are tried; placeDisc leaves the board unchanged when the move flanks
		// nothing.
		if (board[row][col] < 0)
			placeDisc(row, col, true);
		// Posted on every accepted tap, whether or not the cell gave a legal move.
		handler.post(pendingAction);
		// Only the counts are refreshed here; the end of the game is detected inside placeDisc.
		updateScore(false);
	}
	
	private void incrementAchievement(String achString)
	{
		// Skips games opened as finalized and games already finished (turn 6). updateScore calls
		// this before it sets currentTurn to 6, so the winning game itself still counts.
		if (finalized || currentTurn > 1) return;
		if (isSignedIn())
			Games.Achievements.increment(getApiClient(), achString, 1);
	}
	
	public void btnShowOptions_Click(View view)
	{
		if (optionsOpen)
		{
			hideOptions();
		}
		else
		{
			Button btnShowOptions = (Button) findViewById(R.id.btnShowOptions);
			final View viewOptions = findViewById(R.id.optionsView);
			final View viewClose = findViewById(R.id.closeOptions);
			// Grows the panel vertically from zero to full height, pivoting at its top centre.
			ScaleAnimation animScale = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
			animScale.setAnimationListener(new PracticeBarExpandAnimationListener(this, btnShowOptions));
			viewOptions.setVisibility(View.VISIBLE);
			viewClose.setVisibility(View.VISIBLE);
			animScale.setFillAfter(true);
			// Set at once rather than when the animation ends, so a second tap during the
			// animation already collapses the panel.
			optionsOpen = true;
			animScale.setInterpolator(new AnticipateOvershootInterpolator());
	        animScale.setDuration(500);
	        viewOptions.startAnimation(animScale);
		}
	}
	
	public void closeOptions_Click(View view)
	{
		hideOptions();
	}
	
	private void hideOptions()
	{
		final Button btnShowOptions = (Button) findViewById(R.id.btnShowOptions);
		final View viewOptions = findViewById(R.id.optionsView);
		final View viewClose = findViewById(R.id.closeOptions);
		// Mirror of the opening animation: the height shrinks from full to zero toward the top
		// edge.
		ScaleAnimation animScale = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        // The close view is hidden at once, while the options view and button are handed to the
        // collapse listener.
        viewClose.setVisibility(View.GONE);
        animScale.setAnimationListener(new PracticeBarCollapseAnimationListener(this, viewOptions, btnShowOptions));
		optionsOpen = false;
		animScale.setInterpolator(new AnticipateOvershootInterpolator());
        animScale.setDuration(500);
		viewOptions.startAnimation(animScale);
	}
	
	public void btnStatistics_Click(View view)
	{
		// Opens statistics for the opponent's name at this game's level, with the local and
		// pairStats flags set.
		Intent myIntent = new Intent(this, StatisticsActivity.class);
		myIntent.putExtra("username", player2Name);
		myIntent.putExtra("local", true);
		myIntent.putExtra("level", level);
		myIntent.putExtra("pairStats", true);
		startActivity(myIntent);
		hideOptions();
	}
	
	public void btnWildcard_Click(View view)
	{
		// Offered only on the player's turn, which also blocks it once the game is over.
		if (currentTurn != playerColor) return;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_spend);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    
	    TextView textMessage = (TextView) dialog.findViewById(R.id.txtMessage);
	    textMessage.setText(getString(R.string.wildcard_will_cost));
	    TextView textAmount = (TextView) dialog.findViewById(R.id.txtAmount);
	    // The shown cost matches the single coin that useWildcard spends.
	    textAmount.setText("1");
	    
	    Button buttonNo = (Button) dialog.findViewById(R.id.btnNo);
		buttonNo.setOnClickListener(new PracticeDialogDismissListener(this, dialog));
	    Button buttonYes = (Button) dialog.findViewById(R.id.btnYes);
		buttonYes.setOnClickListener(new PracticeWildcardClickListener(this, dialog));
	    
	    dialog.show();
	    
	    hideOptions();
	}
	
	/**
	 * Walks from (row, col) one step at a time in direction and reports whether a run of opponent
	 * discs ends at a disc of currentTurn; an empty cell or the board edge ends the run with
	 * false. With mark set, each opponent disc of a successful run is flipped and pushed to
	 * moveHistory as the recursion unwinds, from the far end back toward the placed disc.
	 * Directions are 0 up-left, 1 left, 2 down-left, 3 up, 5 down, 6 up-right, 7 right, 8
	 * down-right; 4 is not used.
	 */
	private boolean flankInDirection(int row, int col, int direction, boolean mark)
	{
		if (board[row][col] < 0)
			return false;
		
		// Reaching a disc of currentTurn closes the flank; placeDisc never starts a walk on such a
		// disc, so at least one opponent disc lies between.
		if (board[row][col] == currentTurn)
			return true;
		
		switch (direction)
		{
		case 0: /*	Superior izquierdo	*/
			// At the board edge with no closing disc, the break falls through to return false.
			if (row > 0 && col > 0)
			{
				if (flankInDirection(row - 1, col - 1, direction, mark))
				{
					if (mark == true)
					{
						// Flipping happens only after the deeper call confirmed the closing disc,
						// so a failed run leaves the board untouched.
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		case 1:	/*	izquierdo	*/
			if (col > 0)
			{
				if (flankInDirection(row, col - 1, direction, mark))
				{
					if (mark == true)
					{
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		case 2: /*	Inferior izquierdo	*/
			if (row < 7 && col > 0)
			{
				if (flankInDirection(row + 1, col - 1, direction, mark))
				{
					if (mark == true)
					{
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		case 3: /*	Superior	*/
			if (row > 0)
			{
				if (flankInDirection(row - 1, col, direction, mark))
				{
					if (mark == true)
					{
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		case 5: /*	Inferior	*/
			if (row < 7)
			{
				if (flankInDirection(row + 1, col, direction, mark))
				{
					if (mark == true)
					{
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		case 6: /*	Superior derecho	*/
			if (row > 0 && col < 7)
			{
				if (flankInDirection(row - 1, col + 1, direction, mark))
				{
					if (mark == true)
					{
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		case 7: /*	derecho	*/
			if (col < 7)
			{
				if (flankInDirection(row, col + 1, direction, mark))
				{
					if (mark == true)
					{
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		case 8: /*	Inferior derecho	*/
			if (row < 7 && col < 7)
			{
				if (flankInDirection(row + 1, col + 1, direction, mark))
				{
					if (mark == true)
					{
						board[row][col] = currentTurn;
						moveHistory.push(new int[] { row, col } );
					}
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * Tries a disc at (row, col) for currentTurn in all eight directions: with mark false it only
	 * reports legality, with mark true it also flips, places the disc and passes the turn. Either
	 * way it recolours the player labels, so every probe from markValidMoves does too. Example:
	 * with currentTurn 0, (3,3) = 1 and (3,4) = 0, placing at (3,2) calls flankInDirection(3, 3,
	 * 7, mark), which steps to (3,4), finds 0 and returns true; with mark set, (3,3) becomes 0.
	 */
	final boolean placeDisc(int row, int col, boolean mark)
	{
		boolean retValue = false;
		// Neighbours of currentTurn's colour are skipped, because flankInDirection would return
		// true on them at once and count a move that flanks nothing.
		if (row > 0 && col > 0)
			if (board[row - 1][col - 1] != currentTurn)
				retValue = flankInDirection(row - 1, col - 1, 0, mark);
		// The |= instead of a short-circuit keeps every direction walked, so all flanked runs
		// flip, not just the first one found.
		if (col > 0)
			if (board[row][col - 1] != currentTurn)
				retValue |= flankInDirection(row, col - 1, 1, mark);
		if (row < 7 && col > 0)
			if (board[row + 1][col - 1] != currentTurn)
				retValue |= flankInDirection(row + 1, col - 1, 2, mark);
		if (row > 0)
			if (board[row - 1][col] != currentTurn)
				retValue |= flankInDirection(row - 1, col, 3, mark);
		if (row < 7)
			if (board[row + 1][col] != currentTurn)
				retValue |= flankInDirection(row + 1, col, 5, mark);
		if (row > 0 && col < 7)
			if (board[row - 1][col + 1] != currentTurn)
				retValue |= flankInDirection(row - 1, col + 1, 6, mark);
		if (col < 7)
			if (board[row][col + 1] != currentTurn)
				retValue |= flankInDirection(row, col + 1, 7, mark);
		if (row < 7 && col < 7)
			if (board[row + 1][col + 1] != currentTurn)
				retValue |= flankInDirection(row + 1, col + 1, 8, mark);
		if (retValue && mark)
		{
			board[row][col] = currentTurn;
			moveHistory.push(new int[] { row, col } );
			if (currentTurn == 0)
				currentTurn = 1;
			else
				currentTurn = 0;
			// If the next side has no legal move it passes and the turn goes back to the mover.
			if (markValidMoves(false) == 0)
			{
				if (currentTurn == 0)
					currentTurn = 1;
				else
					currentTurn = 0;
			}
			// If the mover has no move either, nobody can play; updateScore(true) ends the game
			// and sets currentTurn to 6.
			if (markValidMoves(false) == 0)
			{
				updateScore(true);
			}
		}
		// The side to move gets a white label and the other a black one; player1 is always the
		// local player, so it is white when currentTurn equals playerColor. Any other turn value,
		// such as 6 after the end, makes both black.
		if (this.currentTurn == 0)
		{
			if (this.playerColor == 0)
			{
				((TextView) findViewById(R.id.player1)).setTextColor(Color.WHITE);
				((TextView) findViewById(R.id.player2)).setTextColor(Color.BLACK);
			}
			else
			{
				((TextView) findViewById(R.id.player1)).setTextColor(Color.BLACK);
				((TextView) findViewById(R.id.player2)).setTextColor(Color.WHITE);
			}
		}
		else if (this.currentTurn == 1)
		{
			if (this.playerColor == 0)
			{
				((TextView) findViewById(R.id.player1)).setTextColor(Color.BLACK);
				((TextView) findViewById(R.id.player2)).setTextColor(Color.WHITE);
			}
			else
			{
				((TextView) findViewById(R.id.player1)).setTextColor(Color.WHITE);
				((TextView) findViewById(R.id.player2)).setTextColor(Color.BLACK);
			}
		}
		else
		{
			((TextView) findViewById(R.id.player1)).setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.player2)).setTextColor(Color.BLACK);
		}
		return retValue;
	}
	
	final void drawCell(int row, int col)
	{
		// Cell views are found by name with 1-based indices: row 0, col 2 is "r1c3".
		ImageView imgView = (ImageView) findViewById(getResources().getIdentifier("r" + (row + 1) + "c" + (col + 1), "id", getPackageName()));
		// Values other than -1, 0 and 1 leave the image as it is.
		switch (board[row][col])
		{
		case -1:
			imgView.setImageResource(R.drawable.blank);
			break;
		case 0:
			imgView.setImageResource(R.drawable.black);
			break;
		case 1:
			imgView.setImageResource(R.drawable.white);
			break;
		}
	}
	
	/**
	 * Returns the number of legal moves for currentTurn, or 0 with no board. Move hints are drawn
	 * only on the player's turn, when showHints is set, and outside pro mode. On the player's turn
	 * without that, legal cells keep their current image.
	 */
	final int markValidMoves(boolean showHints)
	{
		int counter = 0;
		
		if (this.board == null)
			return counter;
		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 8; col++)
				if (board[row][col] == -1)
				{
					// A dry-run placeDisc with mark false tests legality without changing the
					// board.
					if (placeDisc(row, col, false))
					{
						counter++;
						ImageView imgView = (ImageView) findViewById(getResources().getIdentifier("r" + (row + 1) + "c" + (col + 1), "id", getPackageName()));
						// On the opponent's turn legal cells are blanked, clearing hints drawn
						// during the player's turn.
						if (this.currentTurn == this.playerColor)
						{
							if (showHints && !pro)
								imgView.setImageResource(R.drawable.point);
						}
						else
							imgView.setImageResource(R.drawable.blank);
					}
					else
					{
						ImageView imgView = (ImageView) findViewById(getResources().getIdentifier("r" + (row + 1) + "c" + (col + 1), "id", getPackageName()));
						// Illegal empty cells are drawn blank, which removes stale hints.
						imgView.setImageResource(R.drawable.blank);
					}
					// end if
				}
		// end for
		return counter;
	}
	
	private void setupPlayers()
	{
		TextView player1 = (TextView) findViewById(R.id.player1);
		TextView player2 = (TextView) findViewById(R.id.player2);
		ImageView color1 = (ImageView) findViewById(R.id.color1);
        ImageView color2 = (ImageView) findViewById(R.id.color2);
		// The title takes the opponent's name and the local colour, looked up in disc_color by
		// index 0 or 1.
		setTitle(getString(R.string.game_with_x, player2Name) + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[playerColor]));
        String description1;
        String description2;
        if (this.playerColor == 0)
        {
        	description1 = player1Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[0]);
        	description2 = player2Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[1]);
        }
        else
        {
        	description1 = player1Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[1]);
        	description2 = player2Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[0]);
        }
        player1.setText(player1Name);
        // The chip count is read from score1 as it stands; updateScore at the end of this method
        // refreshes the number but not this description.
        player1.setContentDescription(description1 + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score1)).getText()));
        player1.setOnClickListener(new PracticePlayer1ScoreAnnouncer(this, player1, description1));
        color1.setContentDescription(description1 + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score1)).getText()));
        color1.setOnClickListener(new PracticeColor1ScoreAnnouncer(this, player1, description1));
        player2.setText(player2Name);
        player2.setContentDescription(description2 + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score2)).getText()));
        player2.setOnClickListener(new PracticePlayer2ScoreAnnouncer(this, player2, description2));
        color2.setContentDescription(description2 + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score2)).getText()));
        color2.setOnClickListener(new PracticeColor2ScoreAnnouncer(this, player2, description2));
        
        if (this.playerColor == 0)
        {
        	color1.setImageResource(R.drawable.black);
        	color2.setImageResource(R.drawable.white);
        }
        else
        {
        	color1.setImageResource(R.drawable.white);
        	color2.setImageResource(R.drawable.black);
        }
        
        ApiSession.getInstance(getApplicationContext());
		// The handler and move task are rebuilt on every setup, onNewIntent included, before the
		// board is drawn and any move starts.
		handler = new Handler();
		moveTask = new PracticeTaskStarter(this);
		drawBoard();
		
		// Whenever it is not the player's turn, the move task starts right after the board is
		// drawn.
		if (currentTurn != playerColor)
			moveTask.start();
		
		updateScore(false);
		// A game loaded already finished (turn 6) shows its result again, while the currentTurn <
		// 2 checks in updateScore keep its stats and achievements from being recorded twice.
		if (this.currentTurn > 1)
			updateScore(true);
	}
	
	/**
	 * Spends one coin for a clue; requireLogin's result is passed to spendCoins as the premium
	 * flag.
	 */
	static void useWildcard(PracticeActivity activity)
	{
		boolean premium = false;
		try
		{
			premium = ApiSession.getInstance(activity.getApplicationContext()).requireLogin();
		}
		catch (ConnectionException e)
		{
			// treated as not premium
		}
		// On success the loading overlay appears, except after the game ended so the result stays
		// visible, and PracticeClueTask runs.
		if (CoinStore.spendCoins(activity.getApplicationContext(), 1, premium))
		{
			if (activity.gameOver == 0)
			{
				((TextView) activity.findViewById(R.id.overText)).setText(activity.getString(R.string.loading));
				activity.findViewById(R.id.overframe).setVisibility(View.VISIBLE);
			}
			new PracticeClueTask(activity).execute();
		}
		else
		{
			// Without enough coins, a dialog says so and is closed through its OK button.
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.dialog_ok);
		    dialog.setCanceledOnTouchOutside(true);
		    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		    
		    TextView textMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		    textMessage.setText(activity.getString(R.string.you_are_out_of_coins));
		    
		    Button buttonOk = (Button) dialog.findViewById(R.id.btnOk);
		    buttonOk.setOnClickListener(new PracticeDialogCloseListener(activity, dialog));
		    
		    dialog.show();
		}
	}
	
	/**
	 * Counts discs for each side and shows them; with gameFinished it also shows and announces the
	 * result, records stats and marks the game over.
	 */
	final void updateScore(boolean gameFinished)
	{
		int local = 0, remote = 0, cell;
		
		for (int row = 0; row < 8; row++)
		{
			for (int col = 0; col < 8; col++)
			{
				cell = board[row][col];
				// Any non-negative cell not of the player's colour counts for the opponent.
				if (cell < 0)	continue;
				if (cell == this.playerColor)
					local++;
				else if (cell != this.playerColor)
					remote++;
			}
		}
		final TextView score1 = (TextView) findViewById(R.id.score1);
		score1.setText(String.valueOf(local));
		final TextView score2 = (TextView) findViewById(R.id.score2);
		score2.setText(String.valueOf(remote));
		
		if (gameFinished)
		{
			gameOver = 1;
			// Example: 40 local against 24 remote is a win; 32 each is a tie.
			if (local > remote)
			{
				((TextView) findViewById(R.id.overText)).setText(getString(R.string.you_won));
				AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions), getString(R.string.you_won));
				// Achievements are granted only for games not opened as finalized nor reopened after
				// their end (turn 6), and incrementAchievement makes the same check.
				if (!finalized && this.currentTurn < 2)
				{
					String beginner_cpu = getString(R.string.achievement_beginner_cpu);
					if (isSignedIn())
						Games.Achievements.unlock(getApiClient(), beginner_cpu);
				}
				incrementAchievement(getString(R.string.achievement_rookie_cpu));
				incrementAchievement(getString(R.string.achievement_expert_cpu));
				incrementAchievement(getString(R.string.achievement_master_cpu));
				incrementAchievement(getString(R.string.achievement_legend_cpu));
				if (this.currentTurn < 2)
				{
					// A win with no opposing discs left also adds to the fourth stats slot,
					// besides the win in the first.
					if (remote == 0)
						GameManager.getInstance(getBaseContext()).updateStats(this.level, 0, 0, 0, 1, 0);
					GameManager.getInstance(getBaseContext()).updateStats(this.level, 1, 0, 0, 0, 0);
				}
			}
			else if (remote > local)
			{
				((TextView) findViewById(R.id.overText)).setText(getString(R.string.you_lost));
				AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions), getString(R.string.you_lost));
				if (this.currentTurn < 2)
				{
					// A loss with no local discs left also adds to the fifth slot, besides the
					// loss in the third.
					if (local == 0)
						GameManager.getInstance(getBaseContext()).updateStats(this.level, 0, 0, 0, 0, 1);
					GameManager.getInstance(getBaseContext()).updateStats(this.level, 0, 0, 1, 0, 0);
				}
			}
			else
			{
				((TextView) findViewById(R.id.overText)).setText(getString(R.string.you_tie));
				AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions), getString(R.string.you_tie));
				if (this.currentTurn < 2)
					GameManager.getInstance(getBaseContext()).updateStats(this.level, 0, 1, 0, 0, 0);
			}
			findViewById(R.id.overframe).setVisibility(View.VISIBLE);
			
			// Shown only when loaded; onCreate loads it only for games still in play.
			if (interstitialAd != null && interstitialAd.isLoaded())
				interstitialAd.show();
			// 6 marks the game finished; onPause saves it as 17, so reopening shows the result.
			currentTurn = 6;
		}
	}
	
	private void drawBoard()
	{
		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 8; col++)
				drawCell(row, col);
		
		// Hints are drawn after the discs and only touch empty cells.
		markValidMoves(true);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes the options panel first and leaves the activity only on a later press.
		if (optionsOpen)
			hideOptions();
		else
			finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// In landscape it returns before the layout and board are loaded, leaving board null
			// for onPause and onResume.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				return;
		}
		setContentView(R.layout.activity_game);
		
		final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		findViewById(R.id.btnUndo).setVisibility(View.GONE);
		findViewById(R.id.btnChat).setVisibility(View.GONE);
		gameId = getIntent().getLongExtra("gameid", 0);
		playerColor = getIntent().getIntExtra("color", 0);
		player1Name = getIntent().getStringExtra("user1");
		player2Name = getIntent().getStringExtra("user2");
		finalized = getIntent().getBooleanExtra("finalized", false);
		pro = getIntent().getBooleanExtra("pro", false);
		
		// An empty user1 is shown as the localized "you" string.
		if (player1Name.equals(""))
			player1Name = getString(R.string.you);
		
		int[] gameInfo = new int[3];
		// loadBoard fills gameInfo with the level, the stored turn code and the pro flag.
		board = GameManager.getInstance(getBaseContext()).loadBoard(gameId, gameInfo);
		this.level = gameInfo[0];
		// The stored turn is offset by 11 and onPause adds it back: 11 gives black to move, 12
		// white, 17 a finished game.
		this.currentTurn = gameInfo[1] - 11;
		// The stored flag overrides the pro extra read above.
		if (gameInfo[2] != 0)
			this.pro = true;
		else
			this.pro = false;
		
		// setupPlayers needs the board, colour and names set first.
		setupPlayers();
		
		if (this.currentTurn < 6)
		{
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
    }
	
	@Override
	public void onDestroy()
	{
		isForeground = false;
		super.onDestroy();
		// handler is null when onCreate returned early; removing pendingAction keeps a posted step
		// from running after destroy.
		if (handler != null)
			handler.removeCallbacks(pendingAction);
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		// Reuses this activity for another game with the same loading steps as onCreate.
		setIntent(intent);
		gameId = getIntent().getLongExtra("gameid", 0);
		playerColor = getIntent().getIntExtra("color", 0);
		player1Name = getIntent().getStringExtra("user1");
		player2Name = getIntent().getStringExtra("user2");
		finalized = getIntent().getBooleanExtra("finalized", false);
		pro = getIntent().getBooleanExtra("pro", false);
		
		if (player1Name.equals(""))
			player1Name = getString(R.string.you);
		
		int[] gameInfo = new int[3];
		board = GameManager.getInstance(getBaseContext()).loadBoard(gameId, gameInfo);
		this.level = gameInfo[0];
		this.currentTurn = gameInfo[1] - 11;
		if (gameInfo[2] != 0)
			this.pro = true;
		else
			this.pro = false;
		
		// The previous game's end state and result overlay do not carry over.
		gameOver = 0;
		findViewById(R.id.overframe).setVisibility(View.GONE);
		setupPlayers();
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		int local = 0, cell;
		int remote = 0;
		
		// the board is not loaded when onCreate returned early for the orientation change
		if (board != null)
		{
			for (int row = 0; row < 8; row++)
			{
				for (int col = 0; col < 8; col++)
				{
					cell = board[row][col];
					if (cell < 0)	continue;
					if (cell == this.playerColor)
						local++;
					else if (cell != this.playerColor)
						remote++;
				}
			}
			// Saves the counts, turn code, time in seconds and pro flag each time the activity
			// pauses.
			GameManager.getInstance(getBaseContext()).submitMove(gameId, currentTurn + 11, local, remote, System.currentTimeMillis() / 1000, board, this.pro);
		}
		isForeground = false;
		if (this.moveTask != null)
		{
			PracticeTaskStarter starter = this.moveTask;
			// A running move is stopped in the engine and its task is cancelled with interruption,
			// so onResume finds it cancelled and starts it again.
			if (starter.task != null && starter.activity.engine != null && starter.task.getStatus() != AsyncTask.Status.FINISHED)
			{
				starter.activity.engine.abort();
				starter.task.cancel(true);
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		final AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (accessibilityManager.isEnabled() && board != null)
		{
			// With accessibility on, the turn hint is spoken one second after resume, once the
			// game is set up.
			findViewById(R.id.btnShowOptions).postDelayed(new PracticeTurnHintRunnable(this), 1000);
		}
		// A CPU move cancelled by onPause is started again.
		if (this.moveTask != null && this.moveTask.task != null && this.moveTask.task.isCancelled())
			this.moveTask.start();
		isForeground = true;
	}
	
	@Override
	public void onSignInFailed()
	{
	}

	@Override
	public void onSignInSucceeded()
	{
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Analytics start and stop reports are paired with onStart and onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	public void onStop()
	{
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
}
