/*
 * Drives the CPU game (PracticeActivity) and the online board (ReversadosActivity) through their
 * views, dialogs and intents under Robolectric, with GameServer behind the online games. Server
 * state is prepared through TestServer's helpers before a screen opens. The screens are then
 * checked on screen and, where it matters, against the server's own board. Board cells are found
 * by resource name and read by the drawable resource they were created from. A board counts as
 * idle once its overframe is gone.
 */
package net.taldarix.reversados;

import static net.taldarix.reversados.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import net.taldarix.TestServer;
import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.GameApi;
import net.taldarix.connectivity.api.GameClient;
import net.taldarix.connectivity.gcm.GcmIntentService;
import net.taldarix.reversados.helpers.CoinStore;
import net.taldarix.reversados.helpers.GameManager;
import net.taldarix.reversados.history.GameRecord;
import net.taldarix.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The CPU game and the online board, driven through their own views and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

  GameServer server;
  Context context;
  ApiSession session;

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    context = RuntimeEnvironment.getApplication();
    session = ApiSession.getInstance(context);
  }

  ActivityController<ReversadosActivity> open; // closed after the test: a resumed board takes the pushes for its game

  @After
  public void tearDown() {
    // Closed before the server stops, so the open board no longer takes pushes while the server
    // shuts down.
    if (open != null)
      open.pause().stop().destroy();
    server.stop();
  }

  static ImageView cell(Activity activity, int row, int column) {
    // Rows and columns are 0-based but the ids are 1-based by name: cell(activity, 3, 2) looks up
    // "r4c3".
    return (ImageView) activity.findViewById(activity.getResources().getIdentifier("r" + (row + 1) + "c" + (column + 1), "id", activity.getPackageName()));
  }

  static int image(Activity activity, int row, int column) {
    // Compares by the resource the drawable was created from, which the tests check against the
    // black, white, blank, point and clue drawables.
    return shadowOf(cell(activity, row, column).getDrawable()).getCreatedFromResId();
  }

  static boolean idle(Activity activity) {
    // Also false while a finished game shows its result, since that uses the same overframe. This
    // is why the game-over loop checks gameOver first.
    return activity.findViewById(R.id.overframe).getVisibility() == View.GONE;
  }

  static ImageView firstHint(Activity activity) {
    // Scans row by row: index 19 is row 2, column 3. Returns null when no hint shows, as on the
    // opponent's turn.
    for (int i = 0; i < 64; i++)
      if (image(activity, i / 8, i % 8) == R.drawable.point)
        return cell(activity, i / 8, i % 8);
    return null;
  }

  // Opens the board with the extras the games list sends and waits for the board from the server.
  static ActivityController<ReversadosActivity> openBoard(long id, int color, String me, String opponent) throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReversadosActivity.class).putExtra("gameid", id)
        .putExtra("color", color).putExtra("user1", me).putExtra("user2", opponent).putExtra("pro", false);
    // setup runs the lifecycle through resume, so the board starts loading at once.
    ActivityController<ReversadosActivity> controller = Robolectric.buildActivity(ReversadosActivity.class, intent).setup();
    until(() -> idle(controller.get()));
    return controller;
  }

  static ReversadosActivity openBoard(long id) throws Exception {
    // Colour 0 matches startGame, where alice plays black.
    return openBoard(id, 0, "alice", "bobby").get();
  }

  static int[][] serverBoard(ApiSession session, long id) throws Exception {
    // The turn and message arrays are thrown away; only the board is returned.
    return new GameApi(session).getTable(id, new int[3], new String[1]);
  }

  // A CPU game stored and started as the hub's CPU dialog does it (HubJobsTest), for a guest.
  Intent cpuGame(int level, int color, String cpu) {
    // The game is stored with its creation time in seconds, then opened with an empty user1 and
    // the CPU's name as user2.
    long id = GameManager.getInstance(context).createGame(cpu, level, color, System.currentTimeMillis() / 1000, false);
    return new Intent(context, PracticeActivity.class).putExtra("gameid", id).putExtra("color", color)
        .putExtra("user1", "").putExtra("user2", cpu).putExtra("pro", false);
  }

  @Test
  public void cpuGameRepliesToTheTapAndIsSavedOnPause() throws Exception {
    Intent started = cpuGame(0, 0, "CPU 1");
    ActivityController<PracticeActivity> controller = Robolectric.buildActivity(PracticeActivity.class, started).setup();
    PracticeActivity game = controller.get();

    cell(game, 3, 2).performClick();
    // White's three answers each flip one disc: three of each colour, black to move again.
    until(() -> idle(game) && text(game, R.id.score2).equals("3") && !game.pendingAction.isRunning());
    assertEquals("3", text(game, R.id.score1));
    assertEquals(R.drawable.black, image(game, 3, 2));
    // Pausing is what stores the board, so loadBoard below reads the state the screen reached.
    controller.pause();

    int[] info = new int[3];
    int[][] saved = GameManager.getInstance(context).loadBoard(started.getLongExtra("gameid", 0), info);
    int white = 0, black = 0;
    // Counts 1 as white and 0 as black; empty cells count as neither.
    for (int[] row : saved)
      for (int disc : row) {
        white += disc == 1 ? 1 : 0;
        black += disc == 0 ? 1 : 0;
      }
    assertEquals(0, saved[3][2]);
    assertEquals(3, white);
    assertEquals(3, black);
    assertEquals(11, info[1]); // black (the player) to move
  }

  @Test
  public void onlineBoardLoadsFromTheServerAndSendsOnlyALegalTapOnMyTurn() throws Exception {
    TestServer.registerBoth(session);
    long id = TestServer.startGame(session);
    TestServer.loginAs(session, "alice");
    ReversadosActivity board = openBoard(id);
    assertEquals(R.drawable.black, image(board, 3, 4));
    assertEquals(R.drawable.white, image(board, 3, 3));
    // 3,2 shows a hint because a black disc there would flip 3,3.
    assertEquals(R.drawable.point, image(board, 3, 2));

    cell(board, 0, 0).performClick(); // no flip: nothing is sent
    assertTrue(idle(board));
    cell(board, 3, 2).performClick();
    until(() -> idle(board) && image(board, 3, 3) == R.drawable.black);
    int[][] onServer = serverBoard(session, id);
    assertEquals(0, onServer[3][2]);
    assertEquals(0, onServer[3][3]);

    cell(board, 2, 2).performClick(); // bobby's turn now
    assertTrue(idle(board));
    // The server cell stays -1, so the tap made on the opponent's turn sent nothing.
    assertEquals(-1, serverBoard(session, id)[2][2]);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theLastMoveOfAnOnlineGameShowsTheWinSavesTheGameAndSharesThePicture() throws Exception {
    TestServer.registerBoth(session);
    long id = TestServer.startGame(session);
    // Eight moves leave only black's wiping move, 1,2, for alice to make on the board.
    TestServer.play(session, id, Arrays.copyOf(TestServer.WIPEOUT, 8));
    TestServer.loginAs(session, "alice");
    open = openBoard(id, 0, "alice", "bobby");
    ReversadosActivity board = open.get();

    cell(board, 1, 2).performClick();
    until(() -> text(board, R.id.overText).equals(board.getString(R.string.you_won)));
    assertEquals(View.VISIBLE, board.findViewById(R.id.overframe).getVisibility());
    // The saved record names bobby as the opponent, with 0 discs left to him after the wipeout.
    GameRecord saved = (GameRecord) GameManager.getInstance(context).getSavedGames().get(0);
    assertEquals("bobby", saved.getOpponentName());
    assertEquals(7, saved.getState());
    assertEquals(0, saved.getOpponentScore());

    board.findViewById(R.id.btnShare).performClick();
    // Sharing starts a chooser that wraps an ACTION_SEND of a JPEG. Decoding the stream checks
    // that the picture has the size of the whole window.
    Intent chooser = shadowOf(board).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    byte[] jpeg;
    try (InputStream in = context.getContentResolver().openInputStream(stream)) {
      jpeg = in.readAllBytes();
    }
    Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    assertEquals(board.getWindow().getDecorView().getWidth(), picture.getWidth());
    assertEquals(board.getWindow().getDecorView().getHeight(), picture.getHeight());

    // startGame leaves bobby logged in, so alice logs in again before the board loads the new
    // game.
    long next = TestServer.startGame(session); // then another live game opens on the same board (singleTop)
    TestServer.loginAs(session, "alice");
    open.newIntent(new Intent(context, ReversadosActivity.class).putExtra("gameid", next).putExtra("color", 0)
        .putExtra("user1", "alice").putExtra("user2", "bobby"));
    // The new game's opening position shows that the board dropped the finished game: 3,3 is white
    // again and alice has two discs.
    until(() -> idle(board) && image(board, 3, 3) == R.drawable.white && text(board, R.id.score1).equals("2"));
  }

  @Test
  public void theServersAdShowsAfterAMoveAndClosesByItsButtonOrBack() throws Exception {
    // Set before the board opens, so the ad can appear after the first move.
    server.advertise("http://ads.example/board?x=1");
    TestServer.registerBoth(session);
    long id = TestServer.startGame(session);
    TestServer.loginAs(session, "alice");
    ReversadosActivity board = openBoard(id);
    // The ad stays hidden until a move is made.
    assertEquals(View.GONE, board.findViewById(R.id.adframe).getVisibility());
    cell(board, 3, 2).performClick();
    until(() -> board.findViewById(R.id.adframe).getVisibility() == View.VISIBLE);
    // The ad's web view loaded exactly the address the server was given.
    assertEquals("http://ads.example/board?x=1", shadowOf(board.webView).getLastLoadedUrl());
    board.findViewById(R.id.closead).performClick();
    assertEquals(View.GONE, board.findViewById(R.id.adframe).getVisibility());

    TestServer.loginAs(session, "bobby");
    // bobby answers through the API directly, so alice's second board opens on her turn.
    new GameApi(session).setPos(id, "2", "2", new int[2]);
    TestServer.loginAs(session, "alice");
    ReversadosActivity again = openBoard(id);
    cell(again, 2, 3).performClick();
    until(() -> again.findViewById(R.id.adframe).getVisibility() == View.VISIBLE);
    // Back closes the ad first and leaves the activity running.
    again.onBackPressed();
    assertEquals(View.GONE, again.findViewById(R.id.adframe).getVisibility());
    assertFalse(again.isFinishing());
  }

  @Test
  public void aFinishedGameOpenedFromTheEndedTabIsListedOnceAfterwards() throws Exception {
    TestServer.registerBoth(session);
    // Colour "1" makes alice white, so bobby, as black, makes the moves at even indices of
    // WIPEOUT, the last one included.
    long id = new GameClient(session).createGame("bobby", "1", false); // alice plays white
    TestServer.loginAs(session, "bobby");
    new GameClient(session).acceptGame(String.valueOf(id), "1");
    for (int i = 0; i < TestServer.WIPEOUT.length; i++) { // bobby's last move ends it
      TestServer.loginAs(session, i % 2 == 0 ? "bobby" : "alice");
      new GameApi(session).setPos(id, "" + TestServer.WIPEOUT[i][0], "" + TestServer.WIPEOUT[i][1], new int[2]);
    }
    TestServer.loginAs(session, "alice");
    // Opened twice, to show that reopening a finished game adds neither a second row nor a second
    // ended game.
    for (int open = 0; open < 2; open++) {
      GamesActivity hub = Robolectric.buildActivity(GamesActivity.class).setup().get();
      firstRow(hub, R.id.listEndedGames);
      assertEquals(1, rows(hub, R.id.listEndedGames));
      ListView list = list(hub, R.id.listEndedGames);
      list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
      ReversadosActivity board = Robolectric.buildActivity(ReversadosActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
      // alice was wiped out, so the board opens on her loss.
      until(() -> text(board, R.id.overText).equals(board.getString(R.string.you_lost)));
    }
    assertEquals(1, new GameClient(session).getEndedGames().size());
  }

  @Test
  public void undoSpendsFiveCoinsAndTakesTheMoveBackThenRunsOutOfCoins() throws Exception {
    TestServer.registerBoth(session);
    long id = TestServer.startGame(session);
    TestServer.loginAs(session, "alice");
    // syncData loads the account's coin record before the board needs it.
    new GameClient(session).syncData(false);
    // A new account starts with 5 coins, exactly the price of one undo.
    assertEquals(5, CoinStore.getCoins(context, true));
    ReversadosActivity board = openBoard(id);
    cell(board, 3, 2).performClick();
    until(() -> idle(board) && image(board, 3, 3) == R.drawable.black);

    board.findViewById(R.id.btnUndo).performClick();
    Dialog spend = ShadowDialog.getLatestDialog();
    assertEquals("5", ((TextView) spend.findViewById(R.id.txtAmount)).getText().toString());
    spend.findViewById(R.id.btnYes).performClick();
    // The undone move's hint is back at 3,2, all 5 coins are spent and the server cell is empty
    // again.
    until(() -> idle(board) && image(board, 3, 2) == R.drawable.point);
    assertEquals(0, CoinStore.getCoins(context, true));
    assertEquals(-1, serverBoard(session, id)[3][2]);

    board.findViewById(R.id.btnUndo).performClick();
    // With 0 coins left, accepting the undo opens the out-of-coins dialog instead.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    Dialog out = ShadowDialog.getLatestDialog();
    assertEquals(board.getString(R.string.you_are_out_of_coins), ((TextView) out.findViewById(R.id.txtMessage)).getText().toString());
  }

  @Test
  public void guestClueInACpuGameSpendsOneCoinAndMarksALegalCell() throws Exception {
    PracticeActivity game = Robolectric.buildActivity(PracticeActivity.class, cpuGame(0, 0, "CPU 1")).setup().get();

    game.findViewById(R.id.btnWildcard).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    // The four legal first moves for black; the clue may mark any one of them.
    int[][] legal = {{2, 3}, {3, 2}, {4, 5}, {5, 4}};
    until(() -> idle(game) && Arrays.stream(legal).anyMatch(c -> image(game, c[0], c[1]) == R.drawable.clue));
    // A guest's coins are read from the "coins" preference with a default of 5, so one clue leaves
    // 4.
    assertEquals(4, PreferenceManager.getDefaultSharedPreferences(context).getInt("coins", 5));
  }

  @Test
  public void theOpponentsMovePushedToTheOpenBoardReloadsItAndAPassGivesTheTurnBack() throws Exception {
    TestServer.registerBoth(session);
    long id = TestServer.startGame(session);
    // The first eight PASS moves leave alice to play 0,6 while bobby watches as white.
    TestServer.play(session, id, Arrays.copyOf(TestServer.PASS, 8));
    TestServer.loginAs(session, "bobby");
    open = openBoard(id, 1, "bobby", "alice");
    ReversadosActivity board = open.get();
    assertEquals(R.drawable.blank, image(board, 0, 6)); // alice to move: no hints
    TestServer.play(session, id, new int[][] {TestServer.PASS[8]}); // alice plays 0,6
    TestServer.loginAs(session, "bobby");

    // As Ui.push, but the board is open on this game: the service starts it again instead of posting a notification.
    Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "YT").putExtra("message", id + ":alice:1:0");
    Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);
    Intent[] reopen = new Intent[1];
    // Waits until the service has started an activity, and keeps that intent for the checks below.
    until(() -> (reopen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    assertEquals(id, reopen[0].getLongExtra("gameid", 0));
    NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    open.newIntent(reopen[0]); // singleTop: the open board gets it
    // alice's disc at 0,6 and bobby's hint at 2,6 show that the board reloaded from the server.
    until(() -> idle(board) && image(board, 0, 6) == R.drawable.black && image(board, 2, 6) == R.drawable.point);

    // After bobby's 2,6 black has no move: the turn stays with bobby (his name lit), then his hints show.
    cell(board, 2, 6).performClick();
    assertEquals(Color.WHITE, ((TextView) board.findViewById(R.id.player1)).getCurrentTextColor());
    until(() -> idle(board) && image(board, 1, 5) == R.drawable.white);
    drainTasks();
    assertEquals(R.drawable.point, image(board, 4, 2));
    assertEquals(R.drawable.point, image(board, 5, 4));
    // bobby's move at 2,6 reached the server as white.
    assertEquals(1, serverBoard(session, id)[2][6]);
  }

  @Test
  public void aClueOnTheOnlineBoardSpendsOneCoinAndMarksALegalCell() throws Exception {
    TestServer.registerBoth(session);
    long id = TestServer.startGame(session);
    TestServer.loginAs(session, "alice");
    // The coin record is synced first, so the clue is paid from the account's coins: 5 becomes 4.
    new GameClient(session).syncData(false);
    ReversadosActivity board = openBoard(id);

    board.findViewById(R.id.btnWildcard).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    int[][] legal = {{2, 3}, {3, 2}, {4, 5}, {5, 4}};
    until(() -> idle(board) && Arrays.stream(legal).anyMatch(c -> image(board, c[0], c[1]) == R.drawable.clue));
    assertEquals(4, CoinStore.getCoins(context, true));
  }

  @Test
  public void theOptionsOpenTheChatAndThePairsStatistics() throws Exception {
    TestServer.registerBoth(session);
    // A finished game in which alice wiped bobby out gives the pair one win for her.
    TestServer.play(session, TestServer.startGame(session), TestServer.WIPEOUT); // alice beat bobby
    long id = TestServer.startGame(session);
    TestServer.loginAs(session, "alice");
    ReversadosActivity board = openBoard(id);

    // The options panel must be opened before each of its buttons is pressed, so it is opened
    // again further down.
    board.findViewById(R.id.btnShowOptions).performClick();
    assertEquals(View.VISIBLE, board.findViewById(R.id.optionsView).getVisibility());
    board.findViewById(R.id.btnChat).performClick();
    Intent chat = shadowOf(board).getNextStartedActivity();
    assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals("bobby", chat.getStringExtra("username"));

    board.findViewById(R.id.btnShowOptions).performClick();
    board.findViewById(R.id.btnStatistics).performClick();
    ActivityController<StatisticsActivity> shown = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(board).getNextStartedActivity()).setup();
    // Recreating rebuilds the activity, and the figures must load again into the same values.
    for (int turned = 0; turned < 2; turned++) { // the same after the screen is turned
      Activity stats = turned == 0 ? shown.get() : shown.recreate().get();
      until(() -> stats.findViewById(R.id.loadingframe).getVisibility() == View.GONE);
      assertEquals("1", text(stats, R.id.txtWin)); // alice against bobby, not bobby's own loss
      assertEquals("0", text(stats, R.id.txtLost));
      assertEquals("1", text(stats, R.id.txtPlayed));
    }
  }

  @Test
  public void aCpuGamePlayedToItsEndCountsInThatLevelsStatistics() throws Exception {
    PracticeActivity game = Robolectric.buildActivity(PracticeActivity.class, cpuGame(1, 0, "CPU 2")).setup().get();
    while (true) { // the player taps the first hint each turn
      // gameOver is tested first because a finished game's result keeps the overframe visible, so
      // idle would stay false for good.
      until(() -> game.gameOver == 1 || idle(game) && !game.pendingAction.isRunning() && firstHint(game) != null);
      if (game.gameOver == 1)
        break;
      firstHint(game).performClick();
    }
    drainTasks();
    String result = text(game, R.id.overText);
    // Whichever result the game reached, that counter must read 1 for this level, like the played
    // count.
    int counted = result.equals(game.getString(R.string.you_won)) ? R.id.txtWin
        : result.equals(game.getString(R.string.you_lost)) ? R.id.txtLost : R.id.txtTie;

    game.findViewById(R.id.btnStatistics).performClick();
    ActivityController<StatisticsActivity> shown = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    for (Activity stats : new Activity[] {shown.get(), shown.recreate().get()}) { // and after the screen is turned
      assertEquals("1", text(stats, counted));
      assertEquals("1", text(stats, R.id.txtPlayed));
    }
  }

  @Test
  public void pausingDuringTheCpusTurnLetsItMoveOnResume() throws Exception {
    // Holds the task queue so that the pause comes while the CPU's move is still to be made.
    CountDownLatch hold = new CountDownLatch(1);
    // SERIAL_EXECUTOR runs one task at a time, so this blocking task keeps the CPU's queued work
    // from running until the latch is released.
    AsyncTask.SERIAL_EXECUTOR.execute(() -> {
      try {
        hold.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    });
    // The player has white: the CPU moves first, as the board opens.
    ActivityController<PracticeActivity> controller = Robolectric.buildActivity(PracticeActivity.class, cpuGame(0, 1, "CPU 1")).setup();
    PracticeActivity game = controller.get();
    // Paused while the CPU's move is still queued.
    controller.pause();
    hold.countDown();
    drainTasks();
    // Still 2, so the CPU did not move while the game was paused.
    assertEquals("2", text(game, R.id.score2));

    controller.resume();
    // After resume the CPU, playing black, flips one white disc, giving 4 against the player's 1.
    until(() -> idle(game) && text(game, R.id.score2).equals("4") && !game.pendingAction.isRunning());
    assertEquals("1", text(game, R.id.score1));
  }
}
