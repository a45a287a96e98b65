package net.taldarix.reversados;

import static net.taldarix.reversados.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import java.util.ArrayList;

import net.taldarix.TestServer;
import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.GameClient;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {

  GameServer server;
  ApiSession session;
  Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    session = ApiSession.getInstance(context);
    TestServer.registerBoth(session); // alice is logged in
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // Taps "New game", then the chooser button with the given id; returns the dialog that opens.
  static Dialog choose(Activity hub, int button) {
    ((ViewGroup) hub.findViewById(R.id.btnCoins).getParent()).getChildAt(0).performClick();
    ShadowDialog.getLatestDialog().findViewById(button).performClick();
    return ShadowDialog.getLatestDialog();
  }

  // Types one key at a time, so the name field's autocompletion asks the server as it would.
  static void type(Dialog dialog, int id, String text) {
    for (char c : text.toCharArray())
      ((TextView) dialog.findViewById(id)).append(String.valueOf(c));
  }

  static int page(Activity hub) {
    return ((ViewPager) hub.findViewById(R.id.pager)).getCurrentItem();
  }

  @Test
  public void newOnlineGameInvitesTheTypedUser() throws Exception {
    GamesActivity hub = hub(null);
    Dialog dialog = choose(hub, R.id.btnSearch);
    type(dialog, R.id.username, "nobody");
    dialog.findViewById(R.id.btnAccept).performClick();
    until(() -> ShadowToast.shownToastCount() > 0);
    assertEquals(hub.getString(R.string.username_not_exist, "nobody"), ShadowToast.getTextOfLatestToast());

    dialog = choose(hub, R.id.btnSearch);
    type(dialog, R.id.username, "bobby");
    dialog.findViewById(R.id.btnAccept).performClick();
    String row = firstRow(hub, R.id.listNewGames);
    assertEquals(0, page(hub));
    assertTrue(row, row.contains("bobby|") && row.contains(hub.getString(R.string.awaiting_approval)));
    TestServer.loginAs(session, "bobby");
    ArrayList games = new GameClient(session).getNewGames();
    assertEquals(1, games.size());
    assertEquals("alice", ((GameRecord) games.get(0)).getOpponentName());
  }

  @Test
  public void invitationsAreRejectedFromThePushAndAcceptedFromTheList() throws Exception {
    TestServer.loginAs(session, "bobby");
    long first = new GameClient(session).createGame("alice", "0", false);
    long pushed = new GameClient(session).createGame("alice", "1", false);
    TestServer.loginAs(session, "alice");

    GamesActivity hub = hub(new Intent().putExtra("AcceptGame", true).putExtra("gameid", pushed).putExtra("username", "bobby"));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("bobby", ((TextView) dialog.findViewById(R.id.textUsername)).getText().toString());
    dialog.findViewById(R.id.btnCancel).performClick();
    until(() -> !dialog.isShowing());
    firstRow(hub, R.id.listNewGames);

    assertEquals(1, rows(hub, R.id.listNewGames));
    ListView list = list(hub, R.id.listNewGames);
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
    Dialog invitation = ShadowDialog.getLatestDialog();
    invitation.findViewById(R.id.btnAccept).performClick();
    until(() -> !invitation.isShowing() && page(hub) == 1);
    ArrayList current = new GameClient(session).getCurrentGames();
    assertEquals(1, current.size());
    assertEquals(first, ((GameRecord) current.get(0)).getId());
    assertEquals(0, new GameClient(session).getNewGames().size());
  }

  @Test
  public void cpuGameIsStoredAndOpensThePracticeBoard() throws Exception {
    GamesActivity hub = hub(null);
    Dialog dialog = choose(hub, R.id.btnCpu);
    // Robolectric's own spinner selection tells the listeners of no row view; the real one does.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    ((Spinner) dialog.findViewById(R.id.level)).setSelection(2);
    ((Spinner) dialog.findViewById(R.id.color)).setSelection(1);
    ((CheckBox) dialog.findViewById(R.id.chkPro)).setChecked(true);
    shadowOf(Looper.getMainLooper()).idle();
    System.clearProperty("robolectric.useRealSpinnerSelection");
    dialog.findViewById(R.id.btnAccept).performClick();

    Intent started = shadowOf(hub).getNextStartedActivity();
    String cpu = "CPU " + hub.getString(R.string.level_x, 3);
    assertEquals(PracticeActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(1, started.getIntExtra("color", -1));
    assertEquals("alice", started.getStringExtra("user1"));
    assertEquals(cpu, started.getStringExtra("user2"));
    assertTrue(started.getBooleanExtra("pro", false));
    assertFalse(dialog.isShowing());
    long id = started.getLongExtra("gameid", -1);
    boolean stored = false;
    for (Object game : GameManager.getInstance(context).getActiveGames())
      stored |= ((GameRecord) game).getId() == id && ((GameRecord) game).getOpponentName().equals(cpu);
    assertTrue(stored);
  }

  @Test
  public void loggedOutHubAsksForALoginAndThenFillsTheLists() throws Exception {
    new GameClient(session).createGame("bobby", "0", false);
    session.logout();
    GamesActivity hub = hub(null);
    Dialog login = choose(hub, R.id.btnSearch);
    assertTrue(login.isShowing() && login.findViewById(R.id.btnLogin) != null);
    login.findViewById(R.id.btnLogin).performClick();
    ((TextView) login.findViewById(R.id.username)).setText("alice");
    ((TextView) login.findViewById(R.id.password)).setText("secret1");
    login.findViewById(R.id.btnOk).performClick();
    String row = firstRow(hub, R.id.listNewGames);
    assertTrue(row, row.contains("bobby|") && row.contains(hub.getString(R.string.awaiting_approval)));
    assertFalse(login.isShowing());
    assertEquals("alice", session.getUsername());
  }

  static String shownPage(Dialog dialog) {
    return shadowOf((WebView) dialog.findViewById(R.id.content)).getLastLoadedUrl();
  }

  @Test
  public void announcementShowsOnceOnResumeAndAgainFromSettings() throws Exception {
    server.announce(3, "http://news.example/spring?a=1&b=2");
    ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class).setup();
    until(() -> ShadowDialog.getLatestDialog() != null);
    Dialog announce = ShadowDialog.getLatestDialog();
    assertEquals("http://news.example/spring?a=1&b=2", shownPage(announce));
    announce.findViewById(R.id.btnClose).performClick();
    assertFalse(announce.isShowing());
    controller.pause().resume();
    drainTasks();
    assertEquals(announce, ShadowDialog.getLatestDialog());

    PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    tapPreference(settings, "viewAnnounce");
    assertEquals("http://news.example/spring?a=1&b=2", shownPage(ShadowDialog.getLatestDialog()));
  }

  @Test
  public void rewardVideoGivesAGuestACoin() throws Exception {
    session.logout();
    GamesActivity hub = hub(null);
    hub.findViewById(R.id.btnCoins).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    until(() -> PreferenceManager.getDefaultSharedPreferences(context).getInt("coins", 5) == 6);
    assertEquals(hub.getString(R.string.you_won_a_coin),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
  }
}
