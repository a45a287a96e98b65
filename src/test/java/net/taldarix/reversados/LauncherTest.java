/*
 * Starts whatever activity the package manager names as the app's launcher and checks that it
 * opens as the game hub, with one row in each of its three game lists. The account is prepared on
 * the stub server first: an ended game that alice won by wipe-out, a current game with alice to
 * play, and an invitation from bobby. Bobby is left as the viewing user, so the rows show alice
 * and bobby's loss.
 */
package net.taldarix.reversados;

import static net.taldarix.reversados.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.exponentgames.reversados.R;

import net.taldarix.TestServer;
import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.GameClient;
import net.taldarix.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

  GameServer server;

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void launcherShowsTheThreeGameListsOfTheAccount() throws Exception {
    ApiSession session = ApiSession.getInstance(RuntimeEnvironment.getApplication());
    TestServer.registerBoth(session);
    long ended = TestServer.startGame(session);
    TestServer.play(session, ended, TestServer.WIPEOUT);
    TestServer.startGame(session); // bobby is logged in
    new GameClient(session).createGame("alice", "1", false);

    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The class comes from the launch intent, so the test follows the manifest rather than a fixed
    // activity.
    Activity hub = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

    // The hub opens on the current-games page.
    assertEquals(1, ((ViewPager) hub.findViewById(R.id.pager)).getCurrentItem());
    String row = firstRow(hub, R.id.listNewGames);
    assertTrue(row, row.contains("alice|") && row.contains(hub.getString(R.string.awaiting_approval)));
    row = firstRow(hub, R.id.listCurrentGames);
    assertTrue(row, row.contains("alice|") && row.contains(hub.getString(R.string.is_user_turn, "alice")));
    row = firstRow(hub, R.id.listEndedGames);
    assertTrue(row, row.contains("alice|") && row.contains(hub.getString(R.string.you_lost)));
  }
}
