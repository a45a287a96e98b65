/*
 * Test fixture shared by the server-backed tests. start launches GameServer, stores its address
 * under the "server" preference and rebuilds the app's process-wide session. The other helpers
 * register, log in, start a game and play fixed move lists through the app's own API clients.
 * Several helpers switch the logged-in user, so callers log in again before acting as a given
 * player.
 */
package net.taldarix;

import android.content.Context;
import android.preference.PreferenceManager;

import static org.junit.Assert.assertTrue;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.GameApi;
import net.taldarix.connectivity.api.GameClient;
import net.taldarix.stubserver.GameServer;

import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in game server and points the app at it through the "server" setting. */
public final class TestServer {

  // A game that ends with white wiped out after black's ninth move: {row, column}, black first.
  public static final int[][] WIPEOUT = {{3, 2}, {2, 2}, {5, 4}, {5, 3}, {5, 2}, {3, 1}, {3, 0}, {4, 2}, {1, 2}};
  // After white's tenth move black has no move, so white moves again.
  public static final int[][] PASS = {{3, 2}, {2, 4}, {5, 5}, {3, 1}, {1, 4}, {1, 5}, {3, 0}, {0, 4}, {0, 6}, {2, 6}};

  public static GameServer start() throws Exception {
    // Port 0 is passed and the address is built from server.port(), so the setting names whatever
    // port the server reports.
    GameServer server = GameServer.start(0);
    Context context = RuntimeEnvironment.getApplication();
    // commit writes synchronously, so the setting is stored before newSession builds the session.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("server", "127.0.0.1:" + server.port()).commit();
    newSession();
    return server;
  }

  /** The app keeps one ApiSession (and its helpers) for the process; a test starts them afresh. */
  public static ApiSession newSession() throws Exception {
    // Clearing each class's static instance field by reflection is what lets getInstance below
    // build a new object. The class names are plain strings, so renaming one of those classes
    // breaks this only at run time.
    for (String name : new String[] {"net.taldarix.connectivity.api.ApiSession",
        "net.taldarix.reversados.helpers.GameManager", "net.taldarix.connectivity.support.NotificationHelper"}) {
      java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    for (String announce : new String[] {"announceId", "announceText"}) { // the last announcement synced
      java.lang.reflect.Field field = GameClient.class.getDeclaredField(announce);
      field.setAccessible(true);
      field.set(null, announce.equals("announceId") ? (Object) 0 : null);
    }
    return ApiSession.getInstance(RuntimeEnvironment.getApplication());
  }

  public static void registerBoth(ApiSession session) throws Exception {
    assertTrue(session.register("bobby", "bob@example.org", "secret2"));
    assertTrue(session.register("alice", "alice@example.org", "secret1"));
  }

  public static void loginAs(ApiSession session, String user) throws Exception {
    assertTrue(session.login(user, user.equals("alice") ? "secret1" : "secret2"));
  }

  /** alice invites bobby with alice playing black; bobby accepts. */
  public static long startGame(ApiSession session) throws Exception {
    // Runs as whoever is logged in, which is alice right after registerBoth. The method returns
    // with bobby logged in.
    long id = new GameClient(session).createGame("bobby", "0", false);
    assertTrue(id > 0);
    loginAs(session, "bobby");
    assertTrue(new GameClient(session).acceptGame(String.valueOf(id), "1"));
    return id;
  }

  /** Plays the moves in turn (black is alice) and returns the last setPos answer {points, undo}. */
  public static int[] play(ApiSession session, long id, int[][] moves) throws Exception {
    int[] score = new int[2];
    for (int i = 0; i < moves.length; i++) {
      // Even indices are played as alice, so the list must alternate strictly, starting with
      // black's first move.
      loginAs(session, i % 2 == 0 ? "alice" : "bobby");
      // A fresh array is made for each move, so the returned array holds only the last move's
      // answer. With no moves it is {0, 0}.
      score = new int[2];
      assertTrue(new GameApi(session).setPos(id, "" + moves[i][0], "" + moves[i][1], score));
    }
    return score;
  }
}
