/*
 * Runs one online game on an 8x8 board where a placed disc flips the opposing discs it flanks,
 * together with coins, ads, achievements and accessibility announcements. Intent extras fill the
 * game fields and setupGame either fetches the live state through requestMove and MoveRequestTask
 * or redraws a finished game from GameManager. A tap goes from table_click to playMove, which
 * tests or applies flips through the recursive flipInDirection, sends the move, passes the turn
 * and advances the interstitial counter. board, currentTurn, myColor, moveState and moveHistory
 * are shared by all of these. updateScoreAndCheckEnd(true) sets moveState to 2, which stops later
 * requests and undo.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Stack;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.GameApi;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.gcm.GcmIntentService;
import net.taldarix.reversados.helpers.AccessibilityAnnouncer;
import net.taldarix.reversados.helpers.CoinStore;
import net.taldarix.reversados.helpers.GameManager;
import net.taldarix.reversados.helpers.UserDatabase;

/**
 * Main activity of the game
 */
public class ReversadosActivity extends BaseGameActivity {
    /**
     * Replaced by a new instance each time loadInterstitial passes its adRequested check; playMove
     * shows it only when it is non-null and reports loaded, otherwise that showing is skipped.
     */
    private InterstitialAd interstitialAd;

    /**
     * 0 : moves can be requested; 2 : game over;
     */
    int moveState = 0;
    /**
     * Game id. Setted by intent call
     */
    static long gameId;
    /**
     * Game board. -1 = Empty, 0 = Dark, 1 = white
     */
    int[][] board;
    /**
     * UI Handler
     */
    Handler handler;

    /**
     * Advertising data. Moves only count towards interstitials while it is empty.
     */
    String adUrl = null;
    /**
     * UI flag: is ad showing
     */
    boolean adShowing;
    /**
     * UI webview used for advertising
     */
    WebView webView;

    /**
     * web call api client
     */
    GameApi gameSession;

    /**
     * Flag: interstitial ad already requested
     */
    boolean adRequested = false;

    /**
     * Game color
     */
    int myColor;

    /**
     * Current turn color
     */
    int currentTurn;

    /**
     * Users involved in game
     */
    String player1Name, player2Name;

    /**
     * Flag: Options panel open
     */
    private boolean optionsOpen = false;

    /**
     * Flag: Game ended
     */
    private boolean finalized;

    /**
     * Publisher view used for advertising.
     */
    PublisherAdView publisherAdView = null;

    /**
     * Flag: is it a pro game?
     */
    private boolean proGame;

    /**
     * Unlock an achievement
     */
    private void unlockAchievement(String achievementId) {
        // Finished games are redrawn from stored data and pass through
        // updateScoreAndCheckEnd(true) again, so this guard keeps them from awarding achievements
        // a second time; while signed out the unlock is simply skipped.
        if (!finalized) {
            if (isSignedIn()) {
                Games.Achievements.unlock(getApiClient(), achievementId);
            }
        }
    }

    /**
     * Check and flip line for a direction
     *
     * @param row       Line
     * @param column    Column
     * @param direction Direction vector. Same as keypad
     * @param doit      Flag to do the actual move
     * @return Move make a difference
     */
    private boolean flipInDirection(int row, int column, int direction, boolean doit) {
        // Walks one cell at a time along the direction. An empty cell (-1) ends the run with
        // false, a cell of the current colour is the anchor and gives true, and an opposing cell
        // recurses to the next cell. Reaching an edge while still on opposing discs also gives
        // false. Flipping happens as the recursion unwinds, so with doit set the farthest flanked
        // disc is recoloured and pushed onto moveHistory first and the disc next to the played
        // cell last.
        boolean move = false;
        if (board[row][column] >= 0) {
            if (board[row][column] != currentTurn) {
                // Direction vectors: 0 is (row-1, column-1), 1 (row, column-1), 2 (row+1,
                // column-1), 3 (row-1, column), 5 (row+1, column), 6 (row-1, column+1), 7 (row,
                // column+1), 8 (row+1, column+1). Any other value, 4 included, matches no case and
                // yields false.
                switch (direction) {
                    case 0:
                        // Bounds are checked before stepping, so a run of opposing discs that
                        // reaches the board edge returns false instead of indexing outside the 8x8
                        // array; the same pattern repeats in every case below.
                        if (row > 0 && column > 0) {
                            if (flipInDirection(row - 1, column - 1, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                    case 1:
                        if (column > 0) {
                            if (flipInDirection(row, column - 1, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                    case 2:
                        if (row < 7 && column > 0) {
                            if (flipInDirection(row + 1, column - 1, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                    case 3:
                        if (row > 0) {
                            if (flipInDirection(row - 1, column, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                    case 5:
                        if (row < 7) {
                            if (flipInDirection(row + 1, column, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                    case 6:
                        if (row > 0 && column < 7) {
                            if (flipInDirection(row - 1, column + 1, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                    case 7:
                        if (column < 7) {
                            if (flipInDirection(row, column + 1, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                    case 8:
                        if (row < 7 && column < 7) {
                            if (flipInDirection(row + 1, column + 1, direction, doit)) {
                                move = true;
                                if (doit) {
                                    board[row][column] = currentTurn;
                                    moveHistory.push(new int[]{row, column});
                                }
                            }
                        }
                        break;
                }
            } else {
                // The anchor itself is never recoloured or pushed; only the opposing discs between
                // it and the played cell change.
                move = true;
            }
        }
        return move;
    }

    /**
     * With doit false this only tests whether any of the eight lines would flip, which is how
     * showValidMoves counts legal cells; with doit true it flips, places the disc, sends the move
     * and passes the turn. Example: currentTurn 0, (3,3) holds 1 and (3,4) holds 0; playing (3,2)
     * takes direction 7, finds the anchor, and (3,3) becomes 0. It does not check that the played
     * cell is empty; table_click does.
     */
    private boolean playMove(int row, int column, boolean doit) {
        boolean move = false;
        if (row > 0 && column > 0) {
            // An adjacent disc of the current colour is skipped because flipInDirection would
            // return true for it at once, making a cell legal without flanking anything. Empty
            // neighbours pass this test but fail inside flipInDirection.
            if (board[row - 1][column - 1] != currentTurn)
                if (flipInDirection(row - 1, column - 1, 0, doit))
                    move = true;
        }
        if (column > 0) {
            if (board[row][column - 1] != currentTurn)
                if (flipInDirection(row, column - 1, 1, doit))
                    move = true;
        }

        if (row < 7 && column > 0) {
            if (board[row + 1][column - 1] != currentTurn)
                if (flipInDirection(row + 1, column - 1, 2, doit))
                    move = true;
        }

        if (row > 0) {
            if (board[row - 1][column] != currentTurn)
                if (flipInDirection(row - 1, column, 3, doit))
                    move = true;
        }

        if (row < 7) {
            if (board[row + 1][column] != currentTurn)
                if (flipInDirection(row + 1, column, 5, doit))
                    move = true;
        }

        if (row > 0 && column < 7) {
            if (board[row - 1][column + 1] != currentTurn)
                if (flipInDirection(row - 1, column + 1, 6, doit))
                    move = true;
        }

        if (column < 7) {
            if (board[row][column + 1] != currentTurn)
                if (flipInDirection(row, column + 1, 7, doit))
                    move = true;
        }

        if (row < 7 && column < 7) {
            if (board[row + 1][column + 1] != currentTurn)
                if (flipInDirection(row + 1, column + 1, 8, doit))
                    move = true;
        }
        if (move) {
            if (doit) {
                // The server call is sent only while moves can be requested; mode "1" carries the
                // row and column to MoveRequestTask, and the loading overlay is shown before the
                // local board changes.
                if (moveState == 0) {
                    ((TextView) findViewById(R.id.overText)).setText(getString(R.string.loading));
                    findViewById(R.id.overframe).setVisibility(View.VISIBLE);
                    (new MoveRequestTask(this)).execute(new String[]{"1", String.valueOf(row), String.valueOf(column), null});
                }
                // The played cell is pushed after its flipped discs, so it is on top of
                // moveHistory for this move.
                board[row][column] = currentTurn;
                moveHistory.push(new int[]{row, column});
                if (currentTurn == 0)
                    currentTurn = 1;
                else
                    currentTurn = 0;
                // showValidMoves(false) counts the opponent's legal cells without marking them;
                // with none the turn flips back and the same player moves again. As a side effect
                // every empty cell's image is set to blank.
                if (showValidMoves(false) == 0)
                    if (currentTurn == 0)
                        currentTurn = 1;
                    else
                        currentTurn = 0;
                // Moves made while web ad data is present do not count toward the interstitial
                // cycle.
                if (adUrl == null || adUrl.length() == 0)
                    adCount++;
                // The cycle is five counted moves: the fourth starts loading an interstitial, the
                // fifth shows it if ready and resets the count to 0 either way. Example: 3 to 4
                // loads, 4 to 5 shows or skips, then 0. Clearing adRequested after showing lets
                // the next cycle request a fresh ad.
                if (adCount == 4) {
                    loadInterstitial();
                } else if (adCount == 5) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        adRequested = false;
                    }
                    adCount = 0;
                }
            }
        }
        // The side to move gets white text and the other black. player1 always shows the local
        // player, so with myColor 1 and currentTurn 1 player1 is white. Any other currentTurn,
        // such as the 7 set for finished games, leaves both black. This runs on every call,
        // including each test call made by showValidMoves.
        if (currentTurn == 0) {
            if (myColor == 0) {
                ((TextView) findViewById(R.id.player1)).setTextColor(Color.WHITE);
                ((TextView) findViewById(R.id.player2)).setTextColor(Color.BLACK);
            } else {
                ((TextView) findViewById(R.id.player1)).setTextColor(Color.BLACK);
                ((TextView) findViewById(R.id.player2)).setTextColor(Color.WHITE);
            }
        } else if (currentTurn == 1) {
            if (myColor == 0) {
                ((TextView) findViewById(R.id.player1)).setTextColor(Color.BLACK);
                ((TextView) findViewById(R.id.player2)).setTextColor(Color.WHITE);
            } else {
                ((TextView) findViewById(R.id.player1)).setTextColor(Color.WHITE);
                ((TextView) findViewById(R.id.player2)).setTextColor(Color.BLACK);
            }
        } else {
            ((TextView) findViewById(R.id.player1)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.player2)).setTextColor(Color.BLACK);
        }
        return move;
    }

    /**
     * Increment simple achievement
     *
     * @param achievementId achievement
     */
    private void incrementAchievement(String achievementId) {
        // Adds one step to an incremental achievement, under the same finished-game and sign-in
        // guards as unlockAchievement.
        if (!finalized) {
            if (isSignedIn()) {
                Games.Achievements.increment(getApiClient(), achievementId, 1);
            }
        }
    }

    /**
     * Undo the last move if the player can pay 5 coins for it
     *
     * @param activity Game activity
     */
    static void undoMove(ReversadosActivity activity) {
        // Only state 0 allows undo. Coins are spent before requestMove(2) is sent; a moveState
        // other than 0 or 2 does nothing at all.
        if (activity.moveState == 0) {
            // This 5 is a separate literal from the "5" shown in btnUndo_Click's confirmation
            // dialog; changing the cost needs both.
            if (CoinStore.spendCoins(activity.getApplicationContext(), 5, true)) {
                activity.requestMove(2);
                // Records an analytics event under the undo screen name after the request has been
                // started.
                Tracker tracker = ((AnalyticsApp) activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
                tracker.setScreenName("OnlineGame/Undo");
                tracker.send(new HitBuilders.EventBuilder().setCategory("Playing").setAction("Quit Movement").build());
            } else {
                // Not enough coins: a single-button dialog explains it and nothing is requested.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_ok);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ((TextView) dialog.findViewById(R.id.txtMessage)).setText(activity.getString(R.string.you_are_out_of_coins));
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new ReversadosDialogDismissListener(activity, dialog));
                dialog.show();
            }
        } else if (activity.moveState == 2) {
            // After game over the same single-button dialog states that undo is no longer allowed.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_ok);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(activity.getString(R.string.you_can_not_undo_your_move));
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new OkDialogClickListener(activity, dialog));
            dialog.show();
        }
    }

    /**
     * resume flag:  is application in foreground?
     */
    static boolean inForeground;

    /**
     * gameId is static, so this returns the id of the game most recently set up by any instance,
     * readable without holding the activity.
     */
    public static long getGameId() {
        return gameId;
    }

    /**
     * Set true at the end of onResume and false in onPause and onDestroy; being static, it
     * reflects whichever instance changed it last.
     */
    public static boolean isInForeground() {
        return inForeground;
    }

    /**
     * Use a wildcard if the player can pay 1 coin for it
     *
     * @param activity Game activity
     */
    static void useWildcard(ReversadosActivity activity) {
        // The coin is charged first; the loading overlay appears only while moveState is 0, but
        // ReversadosClueTask runs in either state once the coin is spent.
        if (CoinStore.spendCoins(activity.getApplicationContext(), 1, true)) {
            if (activity.moveState == 0) {
                ((TextView) activity.findViewById(R.id.overText)).setText(activity.getString(R.string.loading));
                activity.findViewById(R.id.overframe).setVisibility(View.VISIBLE);
            }
            new ReversadosClueTask(activity).execute();
        } else {
            // Out of coins: no clue task is started, only the explanatory dialog.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_ok);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(activity.getString(R.string.you_are_out_of_coins));
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new NoCoinsDialogDismissListener(activity, dialog));
            dialog.show();
        }
    }

    /**
     * Posted to the UI handler after every tap; table_click ignores taps while it reports running,
     * and onDestroy removes pending posts.
     */
    final private MoveReplayRunnable moveReplay = new MoveReplayRunnable(this);
    /**
     * Set by setupGame, which already requests a move, and cleared at the end of every onResume,
     * so the first resume after setup does not fetch the same state again.
     */
    private boolean skipNextResume;
    /**
     * Counted moves toward the next interstitial, from 0 to 5; saved to default preferences in
     * onPause and read back in onResume so the cycle continues after leaving the screen.
     */
    private int adCount;

    /**
     * Close the options panel
     */
    private void hideOptions() {
        Button showOptions = (Button) findViewById(R.id.btnShowOptions);
        View optionsCanvas = findViewById(R.id.optionsView);
        View closeOptions = findViewById(R.id.closeOptions);
        ScaleAnimation animScale;
        // Scales the panel height from full to zero around its top edge (pivot x at the middle, y
        // at 0), the reverse of the opening animation in btnShowOptions_Click.
        animScale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0);
        // The close area disappears at once while the panel is still collapsing.
        closeOptions.setVisibility(View.GONE);
        animScale.setAnimationListener(new BarCollapseAnimationListener(this, optionsCanvas, showOptions));
        // optionsOpen turns false before the 500 ms collapse ends, so a tap on the options button
        // during it starts the opening animation.
        optionsOpen = false;
        animScale.setInterpolator(new AnticipateOvershootInterpolator());
        animScale.setDuration(500);
        optionsCanvas.startAnimation(animScale);
    }

    /**
     * Initialize player info and start checking for turns
     */
    private void setupGame() {
        TextView player1 = (TextView) findViewById(R.id.player1);
        TextView player2 = (TextView) findViewById(R.id.player2);
        ImageView colorPlayer1 = (ImageView) findViewById(R.id.color1);
        ImageView colorPlayer2 = (ImageView) findViewById(R.id.color2);

        // The title names the opponent and the local colour, taking the disc_color entry at index
        // myColor, the same 0/1 used on the board.
        setTitle(getString(R.string.game_with_x, player2Name) + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[myColor]));

        String player1Description;
        String player2Description;

        // The local player gets colour index myColor and the opponent the other one; myColor 1
        // gives player1 index 1 and player2 index 0.
        if (myColor == 0) {
            player1Description = player1Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[0]);
            player2Description = player2Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[1]);
        } else {
            player1Description = player1Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[1]);
            player2Description = player2Name + ". " + getString(R.string.playing_with_x, getResources().getStringArray(R.array.disc_color)[0]);
        }

        player1.setText(player1Name);
        // The chip count in these descriptions is read from score1 and score2 as they stand before
        // this method updates the scores; each listener receives the description without the
        // count.
        player1.setContentDescription(player1Description + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score1)).getText()));
        player1.setOnClickListener(new ReversadosPlayer1ScoreAnnouncer(this, player1, player1Description));
        colorPlayer1.setContentDescription(player1Description + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score1)).getText()));
        colorPlayer1.setOnClickListener(new ReversadosColor1ScoreAnnouncer(this, player1, player1Description));

        player2.setText(player2Name);
        player2.setContentDescription(player2Description + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score2)).getText()));
        player2.setOnClickListener(new ReversadosPlayer2ScoreAnnouncer(this, player2, player2Description));
        colorPlayer2.setContentDescription(player2Description + " " + getString(R.string.x_chips, ((TextView) findViewById(R.id.score2)).getText()));
        colorPlayer2.setOnClickListener(new ReversadosColor2ScoreAnnouncer(this, player2, player2Description));

        // Colour icons follow the board convention, 0 black and 1 white, so with myColor 0 the
        // local icon is black.
        if (myColor == 0) {
            colorPlayer1.setImageResource(R.drawable.black);
            colorPlayer2.setImageResource(R.drawable.white);
        } else {
            colorPlayer1.setImageResource(R.drawable.white);
            colorPlayer2.setImageResource(R.drawable.black);
        }
        ApiSession session = ApiSession.getInstance(getApplicationContext());
        // Only games still in progress need a login. A failed login closes the activity and
        // returns before handler is created, which is why onResume checks handler for null.
        if (!finalized)
            try {
                session.requireLogin();
            } catch (ConnectionException e) {
                finish();
                return;
            }

        // A new API client is built on every setup, including the repeat run from onNewIntent.
        gameSession = new GameApi(session);

        // A new Handler per setup; onDestroy removes moveReplay only from the latest one.
        handler = new Handler();
        skipNextResume = true;

        if (finalized) {
            int[] gameScore = new int[3];
            board = GameManager.getInstance(getBaseContext()).loadBoard(gameId, gameScore);
            // 7 is neither colour, so no cell ever matches the turn: showValidMoves finds no legal
            // cell, no hints are drawn, both names turn black and table_click rejects every tap.
            currentTurn = 7;
            // gameScore is filled by loadBoard; its first entry is the points total shown on the
            // end screen.
            points = gameScore[0];
            redrawBoard();
            updateScoreAndCheckEnd(false);
            // Nothing between the assignment of 7 and this test changes currentTurn, so the end
            // screen is shown; achievements and saving are skipped because finalized is set.
            if (currentTurn > 1)
                updateScoreAndCheckEnd(true);
        } else {
            // Live games fetch their state with mode 0; if moveState is already 2 nothing is sent.
            requestMove(0);
        }
    }

    //region Game Flow Methods

    /**
     * hide the advertising module
     */
    final void hideAd() {
        findViewById(R.id.adframe).setVisibility(View.GONE);
        // Loading about:blank replaces the ad page; clearing adUrl makes moves count toward
        // interstitials again.
        webView.loadUrl("about:blank");
        adUrl = null;
        adShowing = false;
    }

    /**
     * Mark the web ad as showing, so back and close hide it
     */
    static void markAdShowing(ReversadosActivity activity) {
        // Static so outside listeners can set the flag; onBackPressed then closes the ad before
        // anything else.
        activity.adShowing = true;
    }

    /**
     * An interstitial failed to load: let the next one be requested
     */
    static void handleAdFailure(ReversadosActivity activity) {
        // Clearing adRequested lets the next loadInterstitial call, on the fourth counted move or
        // on resume at count 4, build a new ad.
        activity.adRequested = false;
    }

    /**
     * Loads an interstitial ad
     */
    private void loadInterstitial() {
        if (!adRequested) {
            // A new InterstitialAd is built for every request; adRequested blocks another one
            // until the ad is shown or fails.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialAd
                    .setAdListener(new AdFailureListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            adRequested = true;
        }
    }

    /**
     * Show valid moves on the grid. Returns the movement number
     *
     * @param checkValid Mark the valid moves on the grid
     * @return Amount of valid moves
     */
    final int showValidMoves(boolean checkValid) {
        // Scans only empty cells; filled cells keep their image. Cell views are found by the id
        // name "r" + (row+1) + "c" + (column+1), so l 2, c 5 looks up r3c6.
        int valids = 0;
        if (board != null) {
            for (int l = 0; l < 8; l++) {
                for (int c = 0; c < 8; c++) {
                    if (board[l][c] == -1) {
                        if (playMove(l, c, false)) {
                            valids++;
                            ImageView img = (ImageView) findViewById(getResources().getIdentifier("r" + (l + 1) + "c"
                                    + (c + 1), "id", getPackageName()));
                            // Hint dots appear only when requested, on the local player's turn,
                            // and never in pro games; otherwise a legal cell is drawn blank like
                            // any other empty cell.
                            if (currentTurn == myColor && checkValid && !proGame) {
                                img.setImageResource(R.drawable.point);
                            } else {
                                img.setImageResource(R.drawable.blank);
                            }
                        } else {
                            ImageView img = (ImageView) findViewById(getResources().getIdentifier("r" + (l + 1) + "c"
                                    + (c + 1), "id", getPackageName()));
                            img.setImageResource(R.drawable.blank);
                        }
                    }
                }
            }
        }
        // playMove treats a result of 0 as "the opponent must pass".
        return valids;
    }

    /**
     * Request a new move to the server
     *
     * @param mode Request code passed to the task (2 undoes the last move)
     */
    final void requestMove(int mode) {
        // Every request goes through the moveState 0 check; once the game is over (2) nothing is
        // sent. The array holds the mode and a null second entry, while playMove sends four
        // entries with mode "1".
        if (moveState == 0) {
            ((TextView) findViewById(R.id.overText)).setText(getString(R.string.loading));
            findViewById(R.id.overframe).setVisibility(View.VISIBLE);
            (new MoveRequestTask(this)).execute(new String[]{String.valueOf(mode), null});
        }
    }

    /**
     * Update the content of a specific cell with value of board[line][column]
     *
     * @param line   Line
     * @param column Column
     */
    final void updateCell(int line, int column) {
        // Uses the same r/c id naming as showValidMoves; a value outside -1..1 matches no case and
        // leaves the current image untouched.
        ImageView img = (ImageView) findViewById(getResources().getIdentifier("r" + (line + 1) + "c" + (column + 1),
                "id", getPackageName()));
        switch (board[line][column]) {
            case -1:
                img.setImageResource(R.drawable.blank);
                break;
            case 0:
                img.setImageResource(R.drawable.black);
                break;
            case 1:
                img.setImageResource(R.drawable.white);
                break;
        }
    }

    //endregion
    Stack moveHistory = new Stack();
    /**
     * Shown on the end screen; for finished games setupGame loads it from the stored score.
     */
    int points = 0;

    /**
     * update score on screen and check for score
     *
     * @param checkEnd also check if game is over
     */
    final void updateScoreAndCheckEnd(boolean checkEnd) {
        // player1 counts discs of the local colour and player2 every other non-empty disc, so the
        // first score always belongs to the local player whatever colour they hold.
        int player1 = 0, player2 = 0;
        for (int line = 0; line < 8; line++) {
            for (int column = 0; column < 8; column++) {
                if (board[line][column] >= 0)
                    if (board[line][column] == myColor)
                        player1++;
                    else if (board[line][column] != myColor)
                        player2++;
            }
        }
        ((TextView) findViewById(R.id.score1)).setText(String.valueOf(player1));
        ((TextView) findViewById(R.id.score2)).setText(String.valueOf(player2));
        if (checkEnd) {
            // State 2 stops requestMove, the server call in playMove and undo.
            moveState = 2;
            boolean ownsAllSides = true;
            boolean fullBoard = true;
            for (int l = 0; l < board.length; l++) {
                for (int c = 0; c < board.length; c++) {
                    if (board[l][c] == -1)
                        fullBoard = false;
                }
                // ownsAllSides stays true only if all four edges are entirely the local colour. The
                // inner loop uses board.length, which is 8.
                if (board[l][0] != myColor || board[l][7] != myColor || board[0][l] != myColor
                        || board[7][l] != myColor)
                    ownsAllSides = false;
            }
            if (ownsAllSides) {
                unlockAchievement(getString(R.string.achievement_get_all_sides_of_the_board_in_a_game));
            }
            // Conquistador de todas las esquinas en una partida
            if (board[0][0] == myColor && board[0][7] == myColor && board[7][0] == myColor
                    && board[7][7] == myColor) {
                unlockAchievement(getString(R.string.achievement_get_all_the_corners_of_the_board_in_a_game));
            }
            // The result is decided by disc count alone; points are only displayed.
            if (player1 > player2) {
                ((TextView) findViewById(R.id.overText)).setText(getString(R.string.you_won));
                ((TextView) findViewById(R.id.overPoints)).setText(getString(R.string.x_points, points));
                AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions),
                        getString(R.string.you_won) + " " + getString(R.string.x_points, points));
                findViewById(R.id.overPoints).setVisibility(View.VISIBLE); // victoria
                unlockAchievement(getString(R.string.achievement_win_1_game));
                incrementAchievement(getString(R.string.achievement_win_10_times));
                incrementAchievement(getString(R.string.achievement_win_20_times));
                incrementAchievement(getString(R.string.achievement_win_50_times));
                incrementAchievement(getString(R.string.achievement_win_100_times));
                if (proGame) {
                    unlockAchievement(getString(R.string.achievement_beginner_pro));
                    incrementAchievement(getString(R.string.achievement_rookie_pro));
                    incrementAchievement(getString(R.string.achievement_expert_pro));
                    incrementAchievement(getString(R.string.achievement_master_pro));
                    incrementAchievement(getString(R.string.achievement_legend_pro));
                }
                // Thresholds nest, so 12 points unlocks the 5- and 10-point achievements but not
                // the 20-point one.
                if (points >= 5) {
                    unlockAchievement(getString(R.string.achievement_take_5_points_from_someone));
                    if (points >= 10) {
                        unlockAchievement(getString(R.string.achievement_take_10_points_from_someone));
                        if (points >= 20) {
                            unlockAchievement(getString(R.string.achievement_take_20_points_from_someone));
                        }
                    }
                }
                if (player2Name.equals("dev_user_one") || player2Name.equals("dev_user_two"))
                    unlockAchievement(getString(R.string.achievement_win_to_developer));
                // Exactly a two-disc margin, for example 33 to 31.
                if (player1 - player2 == 2) {// Victoria por 2 puntos
                    unlockAchievement(getString(R.string.achievement_win_by_a_difference_of_a_chip));
                }
                // Needs the opponent to keep at least one disc and at least one cell to remain
                // empty.
                if (player2 > 0 && !fullBoard) { // No dejar sin fichas al oponente y no llenar el tablero
                    unlockAchievement(getString(R.string.achievement_win_without_filling_the_board_and_without_leaving_the_other_player_out_of_chips));
                }
                if (myColor == 0) {
                    incrementAchievement(getString(R.string.achievement_win_50_games_with_black_chips));
                }
                if (myColor == 1) {
                    incrementAchievement(getString(R.string.achievement_win_50_games_with_white_chips));
                }
            } else if (player2 > player1) { // derrota
                ((TextView) findViewById(R.id.overText)).setText(getString(R.string.you_lost));
                ((TextView) findViewById(R.id.overPoints)).setText(getString(R.string.x_points, points));
                AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions),
                        getString(R.string.you_lost) + " " + getString(R.string.x_points, points));
                findViewById(R.id.overPoints).setVisibility(View.VISIBLE);
                if (player2 - player1 == 2) {// Derrota por 2 puntos
                    unlockAchievement(getString(R.string.achievement_lose_by_a_difference_of_a_chip));
                }
            } else { // empate
                ((TextView) findViewById(R.id.overText)).setText(getString(R.string.you_tie));
                AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions),
                        getString(R.string.you_tie));
                unlockAchievement(getString(R.string.achievement_tie_1_time));
                incrementAchievement(getString(R.string.achievement_tie_5_times));
                incrementAchievement(getString(R.string.achievement_tie_10_times));
            }
            // The share button appears only after a result, for any outcome.
            ImageView share = (ImageView) findViewById(R.id.btnShare);
            share.setOnClickListener(new ShareClickListener(this, share));
            share.setVisibility(View.VISIBLE);
            findViewById(R.id.overframe).setVisibility(View.VISIBLE);
            // Juega 20/50/100/500 veces

            incrementAchievement(getString(R.string.achievement_play_20_times));
            incrementAchievement(getString(R.string.achievement_play_50_times));
            incrementAchievement(getString(R.string.achievement_play_100_times));
            incrementAchievement(getString(R.string.achievement_play_500_times));

            // Counted on every end check where the opponent holds no disc.
            if (player2 == 0) {
                unlockAchievement(getString(R.string.achievement_leave_without_chips_once));
                incrementAchievement(getString(R.string.achievement_leave_without_chips_5_times));
            }
            // Only live games are stored, with a Unix timestamp in seconds, so redrawing a
            // finished game does not store it again.
            if (!finalized) {
                GameManager.getInstance(this.getBaseContext())
                        .createOnlineGame(player2Name, myColor, player1, player2,
                                System.currentTimeMillis() / 1000, board, points, proGame);

                new UserDatabase(getBaseContext()).setLastGame(player2Name, System.currentTimeMillis() / 1000);
            }
        }
    }

    //region Event Handlers
    public void btnChat_Click(View v) {
        // Opens chat with the opponent passed as the "username" extra, then collapses the options
        // panel behind it.
        Intent chat = new Intent(this, ChatActivity.class);
        chat.putExtra("username", player2Name);
        unlockAchievement(getString(R.string.achievement_use_the_chat_during_a_game));
        startActivity(chat);
        hideOptions();
    }

    public void btnShowOptions_Click(View view) {
        if (optionsOpen) {
            hideOptions();
        } else { // ABRIR menú
            Button showOptions = (Button) findViewById(R.id.btnShowOptions);
            View optionsCanvas = findViewById(R.id.optionsView);
            View closeOptions = findViewById(R.id.closeOptions);
            ScaleAnimation animScale;
            // Grows from zero height to full around the top edge; fillAfter keeps the final scale
            // once the animation ends.
            animScale = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0);
            animScale.setAnimationListener(new BarExpandAnimationListener(this, showOptions));
            optionsCanvas.setVisibility(View.VISIBLE);
            closeOptions.setVisibility(View.VISIBLE);
            animScale.setFillAfter(true);
            // Set at the start so a second tap during the animation takes the hide path.
            optionsOpen = true;
            animScale.setInterpolator(new AnticipateOvershootInterpolator());
            animScale.setDuration(500);
            optionsCanvas.startAnimation(animScale);
        }
    }

    public void btnStatistics_Click(View v) {
        // Opens statistics for this pair of players, with the opponent as "username" and pairStats
        // set.
        Intent statistics = new Intent(this, StatisticsActivity.class);
        statistics.putExtra("username", player2Name);
        statistics.putExtra("pairStats", true);
        startActivity(statistics);
        hideOptions();
    }

    public void btnUndo_Click(View v) {
        // After game over only an explanation is shown and the options panel stays open; otherwise
        // a confirmation showing the cost precedes any charge, which happens in undoMove.
        if (moveState == 2) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_ok);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.you_can_not_undo_your_move));
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new CloseDialogClickListener(this, dialog));
            dialog.show();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_spend);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.undo_will_cost));
            ((TextView) dialog.findViewById(R.id.txtAmount)).setText("5");

            Button btnCancel = (Button) dialog.findViewById(R.id.btnNo);
            btnCancel.setOnClickListener(new CancelDialogClickListener(this, dialog));

            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            btnYes.setOnClickListener(new DismissAndUndoListener(this, dialog));
            dialog.show();
            hideOptions();
        }
    }

    public void btnWildcard_Click(View v) {
        // Off turn the tap does nothing; the "1" shown here is a separate literal from the amount
        // spent in useWildcard.
        if (currentTurn == myColor) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_spend);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.wildcard_will_cost));
            ((TextView) dialog.findViewById(R.id.txtAmount)).setText("1");

            Button btnCancel = (Button) dialog.findViewById(R.id.btnNo);
            btnCancel.setOnClickListener(new DismissDialogClickListener(this, dialog));

            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            btnYes.setOnClickListener(new WildcardUseTrackingListener(this, dialog));
            dialog.show();
            hideOptions();
        }
    }
    //endregion

    final void notifyTurnForTalkback() {
        // Announces whose turn it is through the options button so screen readers speak it; the
        // log line records turn and colour.
        Log.d("TALKBACK", "talkbackNotifyTurn: turn:" + currentTurn + " color=" + myColor);
        if (currentTurn == myColor) {
            AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions),
                    getString(R.string.is_you_turn));
        } else {
            AccessibilityAnnouncer.announce(findViewById(R.id.btnShowOptions),
                    getString(R.string.is_user_turn, player2Name));
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void closeOptions_Click(View view) {
        hideOptions();
    }

    /**
     * Method handler of table cell select. Invert call lines and update the board game
     *
     * @param view Cell origin
     */
    public void table_click(View view) {
        // Taps are ignored while a replay is running, off turn, or before a board exists.
        if (moveReplay.isRunning() || currentTurn != myColor || board == null) return;
        int line = Integer.parseInt(view.getTag().toString().substring(0, 1));
        int column = Integer.parseInt(view.getTag().toString().substring(1, 2));
        // Only empty cells are tried; an illegal empty cell makes playMove return false without
        // changing the board, yet the replay is still posted and the scores refreshed.
        if (board[line][column] < 0)
            playMove(line, column, true);
        handler.post(moveReplay);
        // false only refreshes the two score labels; a tap never runs the end check itself.
        updateScoreAndCheckEnd(false);
    }

    /**
     * Draw the complete board
     */
    final void redrawBoard() {
        // All 64 cells are painted from board first and the hint dots after, so the dots are not
        // overwritten.
        for (int l = 0; l < 8; l++) {
            for (int c = 0; c < 8; c++) {
                updateCell(l, c);
            }
        }
        showValidMoves(true);
    }

    /**
     * Reverse button capture
     */
    @Override
    public void onBackPressed() {
        // An open ad is closed first, then the options panel, and only then does back leave the
        // activity.
        if (adShowing)
            hideAd();
        else if (optionsOpen)
            hideOptions();
        else
            finish();
    }

    /**
     * Execute setup of game and localization components
     *
     * @param savedInstanceState Instance state
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // In landscape the method returns before setContentView and setupGame, so handler
            // stays null and onResume skips its pending-game work for this instance.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                return;
        }
        setContentView(R.layout.activity_game);
        // The banner ad loads independently of the interstitial cycle.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // gameid and color default to 0 when missing; an empty user1 is replaced by the localized
        // "you".
        gameId = getIntent().getLongExtra("gameid", 0);
        myColor = getIntent().getIntExtra("color", 0);
        player1Name = getIntent().getStringExtra("user1");
        player2Name = getIntent().getStringExtra("user2");
        if (player1Name.equals("")) {
            player1Name = getString(R.string.you);
        }
        finalized = getIntent().getBooleanExtra("finalized", false);

        // A pro game hides hint dots and unlocks the pro achievements on a win.
        proGame = getIntent().getBooleanExtra("pro", false);
        setupGame();
    }

    @Override
    public void onDestroy() {
        // Removing pending moveReplay posts keeps it from running after the activity is gone.
        inForeground = false;
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(moveReplay);
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        // Another game can be requested again, even after this one has ended.
        if (intent.getLongExtra("gameid", 0) != gameId)
            moveState = 0;
        // Replaces every game field from the new intent and runs setupGame again, which builds a
        // new Handler and API client.
        gameId = intent.getLongExtra("gameid", 0);
        myColor = intent.getIntExtra("color", 0);
        player1Name = intent.getStringExtra("user1");
        player2Name = intent.getStringExtra("user2");
        if (player1Name.equals("")) {
            player1Name = getString(R.string.you);
        }
        // getIntent() returns the intent just stored by setIntent, so these read the new extras.
        finalized = getIntent().getBooleanExtra("finalized", false);
        proGame = getIntent().getBooleanExtra("pro", false);
        setupGame();
    }

    @Override
    public void onPause() {
        super.onPause();
        // commit writes synchronously, so the count is stored before onResume reads it back.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("adCount", adCount).commit();
        inForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notification id is (gameId + 1) masked to 31 bits and then cast, so it is never
        // negative. gameId 41 gives 42, and gameId 2147483648 gives 1. It cancels the right
        // notification only if the posting side uses the same formula. A move is fetched only
        // after the first resume following setupGame, and only while moves can be requested. An
        // instance that was not set up (no handler) leaves the pending game to the one that is.
        if (handler != null && GcmIntentService.removePendingGame(gameId)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel((int) ((gameId + 1) & 0x7FFFFFFF));
            if (!skipNextResume)
                if (moveState == 0)
                    requestMove(0);
        }
        skipNextResume = false;
        // Restored on every resume, so the value saved by the last pause wins.
        adCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("adCount", 0);
        // A count of 4 means the next counted move will try to show an ad, so one is requested
        // now; adRequested prevents a duplicate if this instance already asked.
        if (adCount == 4) {
            loadInterstitial();
        }
        inForeground = true;
    }

    /**
     * Failed sign-in needs no handling here; unlockAchievement and incrementAchievement check
     * isSignedIn on each call.
     */
    @Override
    public void onSignInFailed() {

    }

    /**
     * Nothing to do on success; the achievement methods start working once isSignedIn reports
     * true.
     */
    @Override
    public void onSignInSucceeded() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the activity start to analytics; onStop reports the matching stop before the
        // superclass call.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

}
