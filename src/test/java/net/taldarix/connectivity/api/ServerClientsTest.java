package net.taldarix.connectivity.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.exponentgames.reversados.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import net.taldarix.TestServer;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.CoinStore;
import net.taldarix.reversados.history.GameRecord;
import net.taldarix.reversados.history.HistoryEntry;
import net.taldarix.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The project's clients against the stand-in game server, pointed at it by the "server" setting. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientsTest {

  // After white's tenth move black has no move, so white moves again.
  static final int[][] PASS = {{3, 2}, {2, 4}, {5, 5}, {3, 1}, {1, 4}, {1, 5}, {3, 0}, {0, 4}, {0, 6}, {2, 6}};

  GameServer server;
  Context context;
  ApiSession session;

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    context = RuntimeEnvironment.getApplication();
    session = ApiSession.getInstance(context);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  void expectServerError(int message, ThrowingRunnable call) throws Exception {
    try {
      call.run();
      fail("no ServerException");
    } catch (ServerException e) {
      assertEquals(context.getString(message), e.getMessage());
    }
  }

  interface ThrowingRunnable {
    void run() throws Exception;
  }

  void registerBoth() throws Exception {
    TestServer.registerBoth(session);
  }

  void loginAs(String user) throws Exception {
    TestServer.loginAs(session, user);
  }

  int[] play(long id, int[][] moves) throws Exception {
    return TestServer.play(session, id, moves);
  }

  GameRecord find(ArrayList games, long id) {
    for (Object game : games)
      if (((GameRecord) game).getId() == id)
        return (GameRecord) game;
    return null;
  }

  @Test
  public void registerAndLoginWithEachError() throws Exception {
    registerBoth();
    assertEquals("alice", session.getUsername());
    expectServerError(R.string.error_username_exists, () -> session.register("alice", "new@example.org", "secret1"));
    expectServerError(R.string.error_email_exists, () -> session.register("carol", "bob@example.org", "secret1"));
    expectServerError(R.string.error_invalid_username, () -> session.register("al", "al@example.org", "secret1"));
    expectServerError(R.string.error_invalid_email, () -> session.register("carol", "carol", "secret1"));
    expectServerError(R.string.error_incorrect_password, () -> session.login("alice", "wrong1"));
    expectServerError(R.string.error_username_does_not_exists, () -> session.login("nobody", "secret1"));
    loginAs("bobby");
    assertEquals("bobby", session.getUsername());
  }

  @Test
  public void resetAndChangePassword() throws Exception {
    registerBoth();
    expectServerError(R.string.error_email_does_not_exists, () -> session.resetPassword("nobody@example.org"));
    assertTrue(session.resetPassword("alice@example.org"));
    String mailed = server.lastMailedPassword("alice@example.org");
    expectServerError(R.string.error_incorrect_password, () -> session.login("alice", "secret1"));
    assertTrue(session.login("alice", mailed));
    assertTrue(session.changePassword("another1"));
    expectServerError(R.string.error_incorrect_password, () -> session.login("alice", mailed));
    assertTrue(session.login("alice", "another1"));
  }

  @Test
  public void sessionSurvivesRestartAndClosingItLogsOut() throws Exception {
    registerBoth();
    // A new process restores the PHPSESSID cookie from the preferences, for the setting's host.
    session = TestServer.newSession();
    HashMap sessions = session.getSessions();
    String own = PreferenceManager.getDefaultSharedPreferences(context).getString("session", "");
    assertTrue(((String) sessions.get(own)).startsWith("(" + context.getString(R.string.you) + ") "));
    assertEquals(2, session.closeSession(own));
    try {
      session.getSessions();
      fail("still logged in");
    } catch (ConnectionException e) {
      assertEquals("", session.getUsername());
    }
  }

  @Test
  public void offlineOrLoggedOutCallsFail() throws Exception {
    try {
      new GameClient(session).createGame("bobby", "0", false);
      fail("not logged in");
    } catch (ConnectionException expected) {
    }
    registerBoth();
    ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    network.setActiveNetworkInfo(null);
    network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    expectServerError(R.string.no_internet_connection, () -> new GameClient(session).syncData(false));
    expectServerError(R.string.no_internet_connection, () -> session.uploadAvatar("x.jpg"));
  }

  @Test
  public void invitationsAreAcceptedRejectedAndListed() throws Exception {
    registerBoth();
    GameClient client = new GameClient(session);
    assertEquals(-1, client.createGame("nobody", "0", false));
    long accepted = client.createGame("bobby", "0", false);
    long rejected = client.createGame("bobby", "1", true);
    assertEquals(0, find(client.getNewGames(), accepted).getOpponentScore());

    loginAs("bobby");
    client = new GameClient(session);
    GameRecord invitation = find(client.getNewGames(), rejected);
    assertEquals(0, invitation.getMyScore());
    assertTrue(invitation.isFinished()); // the pro flag
    assertTrue(client.acceptGame(String.valueOf(accepted), "1"));
    assertTrue(client.acceptGame(String.valueOf(rejected), "0"));
    assertTrue(client.getNewGames().isEmpty());
    assertEquals(1, find(client.getCurrentGames(), accepted).getState());
    assertNull(find(client.getEndedGames(), accepted));
  }

  @Test
  public void userSearchAndRandomOpponent() throws Exception {
    registerBoth();
    GameClient client = new GameClient(session);
    ArrayList users = client.getUserList("b");
    assertTrue(users.contains("bobby"));
    assertFalse(client.getUserList("").contains("alice"));
    assertEquals("bobby", client.getRandomUser());
  }

  @Test
  public void moveFlipsAndUndoRestoresTheBoard() throws Exception {
    registerBoth();
    long id = TestServer.startGame(session);
    loginAs("alice");
    GameApi api = new GameApi(session);
    int[] points = new int[3];
    int[][] board = api.getTable(id, points, new String[1]);
    assertEquals(1, points[0]); // black to move
    assertArrayEquals(new int[] {-1, -1, -1, 1, 0, -1, -1, -1}, board[3]);

    assertFalse(api.setPos(id, "0", "0", new int[2])); // not a legal move
    assertTrue(api.setPos(id, "3", "2", new int[2]));
    board = api.getTable(id, points, new String[1]);
    assertArrayEquals(new int[] {-1, -1, 0, 0, 0, -1, -1, -1}, board[3]);
    assertEquals(2, points[0]);

    assertEquals(1, api.quitMove(id));
    loginAs("bobby");
    points = new int[3];
    board = new GameApi(session).getTable(id, points, new String[1]);
    assertEquals(1, points[2]); // told that the opponent undid a move
    assertArrayEquals(new int[] {-1, -1, -1, 1, 0, -1, -1, -1}, board[3]);
    assertEquals(2, new GameApi(session).quitMove(id)); // bobby made no move to undo
  }

  @Test
  public void aPlayerWithoutMovesPasses() throws Exception {
    registerBoth();
    long id = TestServer.startGame(session);
    int[] answer = play(id, PASS);
    assertEquals(-1, answer[0]);
    assertEquals(1, answer[1]); // reload: the turn came back
    int[] points = new int[3];
    new GameApi(session).getTable(id, points, new String[1]);
    assertEquals(2, points[0]); // white moves again
  }

  @Test
  public void aFinishedGameScoresStatsAndTopTen() throws Exception {
    registerBoth();
    long id = TestServer.startGame(session);
    int[] answer = play(id, TestServer.WIPEOUT);
    assertTrue(answer[0] > 0); // the game ended: points for the winner
    int[] points = new int[3];
    new GameApi(session).getTable(id, points, new String[1]);
    assertEquals(3, points[0]);

    GameClient client = new GameClient(session);
    assertNull(find(client.getCurrentGames(), id));
    assertNull(find(client.getEndedGames(), id)); // alice played the last move: its end is seen

    int[] stats = new int[5];
    new StatsClient(session).queryStats("alice", stats, false);
    assertArrayEquals(new int[] {1, 0, 0, 1, 0}, stats);
    stats = new int[5];
    new StatsClient(session).queryStats("bobby", stats, true); // alice against bobby
    assertEquals(1, stats[0]);

    ArrayList rows = new ArrayList();
    new TopTenClient(session).queryTopTen(rows);
    assertEquals("alice", rows.get(0));
    assertEquals("bobby", rows.get(3));
    assertEquals("1", rows.get(rows.size() - 4)); // alice's own position
  }

  @Test
  public void coinRecordRoundTripsThroughCodec() throws Exception {
    registerBoth();
    GameClient client = new GameClient(session);
    client.syncData(false);
    int coins = CoinStore.getCoins(context, true);
    assertTrue(coins > 0);
    assertTrue(CoinStore.spendCoins(context, 1, true));
    assertEquals(coins - 1, CoinStore.getCoins(context, true));
    client.syncData(false); // the server keeps what was spent
    assertEquals(coins - 1, CoinStore.getCoins(context, true));
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cachedData", "AAAAAA==").commit();
    assertEquals(0, CoinStore.getCoins(context, true)); // a record whose parity does not hold
  }

  @Test
  public void avatarIsUploadedAndServed() throws Exception {
    registerBoth();
    File file = new File(context.getFilesDir(), "newavatar.jpg");
    byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    Files.write(file.toPath(), picture);
    assertTrue(session.uploadAvatar(file.getPath()));
    try (InputStream in = new URL(session.address("http://avatars.example/avatars/alice")).openStream()) {
      assertArrayEquals(picture, in.readAllBytes());
    }
  }

  @Test
  public void chatMessagesAreSentLoadedAndBlocked() throws Exception {
    registerBoth();
    assertTrue(new ChatSession(session).sendMessage("bobby", "hello"));
    loginAs("bobby");
    ChatSession chat = new ChatSession(session);
    ArrayList messages = new ArrayList();
    int[] blocked = new int[1];
    assertTrue(chat.loadMessages("alice", messages, blocked));
    assertEquals("hello", ((HistoryEntry) messages.get(0)).getName());
    assertEquals(0, blocked[0]);
    assertTrue(chat.updateBlock("alice", false));
    messages.clear();
    chat.loadMessages("alice", messages, blocked);
    assertTrue(messages.isEmpty()); // delivered once
    assertEquals(1, blocked[0]);
    loginAs("alice");
    assertFalse(new ChatSession(session).sendMessage("bobby", "again"));
  }
}
