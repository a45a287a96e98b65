/*
 * Checks the app's API clients against GameServer: registration and login errors, session restore
 * and logout, failures without a login or a network, a move and its undo, and the coin record.
 * setUp starts a new server and session for every test and tearDown stops the server, so no test
 * depends on another test's accounts or games.
 */
package net.taldarix.connectivity.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.exponentgames.reversados.R;

import java.io.File;
import java.util.HashMap;

import net.taldarix.TestServer;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.CoinStore;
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

  GameServer server;
  Context context;
  ApiSession session;

  @Before
  public void setUp() throws Exception {
    // TestServer.start has already rebuilt the session, so getInstance hands back that new one.
    server = TestServer.start();
    context = RuntimeEnvironment.getApplication();
    session = ApiSession.getInstance(context);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Only a ServerException passes, and its message must equal the localised string for the given
   * resource id. The AssertionError from fail, and any other exception, propagate and fail the
   * test.
   */
  void expectServerError(int message, ThrowingRunnable call) throws Exception {
    try {
      call.run();
      fail("no ServerException");
    } catch (ServerException e) {
      assertEquals(context.getString(message), e.getMessage());
    }
  }

  /**
   * Lets the lambdas throw checked exceptions, which Runnable's run cannot declare.
   */
  interface ThrowingRunnable {
    void run() throws Exception;
  }

  void registerBoth() throws Exception {
    TestServer.registerBoth(session);
  }

  void loginAs(String user) throws Exception {
    TestServer.loginAs(session, user);
  }

  @Test
  public void registerAndLoginWithEachError() throws Exception {
    registerBoth();
    // registerBoth leaves alice logged in, since hers is the second account registered.
    assertEquals("alice", session.getUsername());
    expectServerError(R.string.error_username_exists, () -> session.register("alice", "new@example.org", "secret1"));
    expectServerError(R.string.error_email_exists, () -> session.register("carol", "bob@example.org", "secret1"));
    expectServerError(R.string.error_invalid_username, () -> session.register("al", "al@example.org", "secret1"));
    expectServerError(R.string.error_invalid_email, () -> session.register("carol", "carol", "secret1"));
    expectServerError(R.string.error_incorrect_password, () -> session.login("alice", "wrong1"));
    expectServerError(R.string.error_username_does_not_exists, () -> session.login("nobody", "secret1"));
    // createTempFile yields a zero-length file.
    File empty = File.createTempFile("avatar", ".jpg"); // a picture the server refuses
    try {
      session.uploadAvatar(empty.getPath());
      fail("no ServerException");
    } catch (ServerException e) {
      assertEquals("", e.getMessage()); // no password-reset text: the avatar screen shows its own
    }
    loginAs("bobby");
    assertEquals("bobby", session.getUsername());
  }

  @Test
  public void sessionSurvivesRestartAndClosingItLogsOut() throws Exception {
    registerBoth();
    // A new process restores the PHPSESSID cookie from the preferences, for the setting's host.
    session = TestServer.newSession();
    // The map's keys are session ids. The id this process uses is read from the "session"
    // preference, and its entry is labelled with the localised "you" text.
    HashMap sessions = session.getSessions();
    String own = PreferenceManager.getDefaultSharedPreferences(context).getString("session", "");
    assertTrue(((String) sessions.get(own)).startsWith("(" + context.getString(R.string.you) + ") "));
    // Closing the current session logs out: the next getSessions throws ConnectionException and
    // the username is cleared.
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
    // Nothing is registered yet, so no one is logged in and createGame must throw.
    try {
      new GameClient(session).createGame("bobby", "0", false);
      fail("not logged in");
    } catch (ConnectionException expected) {
    }
    registerBoth();
    // Removing the active network and both the Wi-Fi and mobile entries leaves the app with no
    // network at all, so each call fails before it reaches the server.
    ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    network.setActiveNetworkInfo(null);
    network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    expectServerError(R.string.no_internet_connection, () -> new GameClient(session).syncData(false));
    expectServerError(R.string.no_internet_connection, () -> session.uploadAvatar("x.jpg"));
  }

  @Test
  public void moveFlipsAndUndoRestoresTheBoard() throws Exception {
    registerBoth();
    long id = TestServer.startGame(session);
    loginAs("alice");
    GameApi api = new GameApi(session);
    // Board cells read -1 for empty, 0 for black and 1 for white. Row 3 starts with white at
    // column 3 and black at column 4.
    int[] points = new int[3];
    int[][] board = api.getTable(id, points, new String[1]);
    assertEquals(1, points[0]); // black to move
    assertArrayEquals(new int[] {-1, -1, -1, 1, 0, -1, -1, -1}, board[3]);

    assertTrue(api.setPos(id, "3", "2", new int[2]));
    board = api.getTable(id, points, new String[1]);
    // Black at 3,2 flips the white disc at 3,3, so columns 2 to 4 all read 0.
    assertArrayEquals(new int[] {-1, -1, 0, 0, 0, -1, -1, -1}, board[3]);
    assertEquals(2, points[0]);

    assertEquals(1, api.quitMove(id));
    loginAs("bobby");
    // A fresh array is used, so a value left from alice's read cannot satisfy the check on
    // points[2].
    points = new int[3];
    board = new GameApi(session).getTable(id, points, new String[1]);
    assertEquals(1, points[2]); // told that the opponent undid a move
    assertArrayEquals(new int[] {-1, -1, -1, 1, 0, -1, -1, -1}, board[3]);
  }

  @Test
  public void coinRecordRoundTripsThroughCodec() throws Exception {
    registerBoth();
    GameClient client = new GameClient(session);
    client.syncData(false);
    // The first sync fills the coin record, so the balance is positive before one coin is spent.
    int coins = CoinStore.getCoins(context, true);
    assertTrue(coins > 0);
    assertTrue(CoinStore.spendCoins(context, 1, true));
    assertEquals(coins - 1, CoinStore.getCoins(context, true));
    client.syncData(false); // the server keeps what was spent
    assertEquals(coins - 1, CoinStore.getCoins(context, true));
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cachedData", "AAAAAA==").commit();
    assertEquals(0, CoinStore.getCoins(context, true)); // a record whose parity does not hold
  }
}
