/*
 * Drives the game hub, GamesActivity, through Robolectric against a stub game server: online, CPU
 * and invited games, login and registration, tabs, announcements, coins, known opponents, tablet
 * panels and achievements. Each test starts a fresh server with two registered accounts and the
 * shared session logged in as alice. TestServer.loginAs switches that session to act as the
 * opponent, and the test must log back in as alice before it uses the hub again. The static
 * helpers choose, type, tapRow and drag turn gestures into view calls, while waiting, row reading
 * and opening the hub come from the Ui helpers. Server state is checked afterwards through
 * GameClient calls on the same session.
 */
package net.taldarix.reversados;

import static net.taldarix.reversados.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {

  /**
   * Restarted for every test, so accounts and games from one test never reach the next.
   */
  GameServer server;
  /**
   * One session object for the app and the test: the app's login shows up in its username, and
   * loginAs changes whose requests it sends.
   */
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
    // Runs after every test, also after a failed one, since JUnit always calls @After methods.
    server.stop();
  }

  // Taps "New game", then the chooser button with the given id; returns the dialog that opens.
  static Dialog choose(Activity hub, int button) {
    ((ViewGroup) hub.findViewById(R.id.btnCoins).getParent()).getChildAt(0).performClick();
    // The first latest dialog is the chooser; after the tap the latest one is whatever that button
    // opened, which for a logged-out user is the login dialog, as the login tests rely on.
    ShadowDialog.getLatestDialog().findViewById(button).performClick();
    return ShadowDialog.getLatestDialog();
  }

  // Types one key at a time, so the name field's autocompletion asks the server as it would.
  static void type(Dialog dialog, int id, String text) {
    // append rather than setText gives one text change per character, e.g. six for "nobody".
    for (char c : text.toCharArray())
      ((TextView) dialog.findViewById(id)).append(String.valueOf(c));
  }

  /**
   * The tests read page 0 as the new-games tab and page 1 as the current-games tab.
   */
  static int page(Activity hub) {
    return ((ViewPager) hub.findViewById(R.id.pager)).getCurrentItem();
  }

  @Test
  public void newOnlineGameInvitesTheTypedUser() throws Exception {
    GamesActivity hub = hub(null);
    Dialog dialog = choose(hub, R.id.btnSearch);
    // "nobody" has no account, so accepting only shows the username_not_exist toast; the wait is
    // needed because the answer comes from the server.
    type(dialog, R.id.username, "nobody");
    dialog.findViewById(R.id.btnAccept).performClick();
    until(() -> ShadowToast.shownToastCount() > 0);
    assertEquals(hub.getString(R.string.username_not_exist, "nobody"), ShadowToast.getTextOfLatestToast());

    dialog = choose(hub, R.id.btnSearch);
    type(dialog, R.id.username, "bobby");
    dialog.findViewById(R.id.btnAccept).performClick();
    // The trailing bar matches the name field exactly, the way texts renders a single name view,
    // and awaiting_approval marks an invitation alice sent.
    String row = firstRow(hub, R.id.listNewGames);
    // Sending the invitation leaves the hub on the new-games page.
    assertEquals(0, page(hub));
    assertTrue(row, row.contains("bobby|") && row.contains(hub.getString(R.string.awaiting_approval)));
    // Seen from the invited side, the server lists one new game whose opponent is alice.
    TestServer.loginAs(session, "bobby");
    ArrayList games = new GameClient(session).getNewGames();
    assertEquals(1, games.size());
    assertEquals("alice", ((GameRecord) games.get(0)).getOpponentName());
  }

  @Test
  public void invitationsAreRejectedFromThePushAndAcceptedFromTheList() throws Exception {
    // Two invitations from bobby to alice: the second stands for one announced by a push, the
    // first waits in the list.
    TestServer.loginAs(session, "bobby");
    long first = new GameClient(session).createGame("alice", "0", false);
    long pushed = new GameClient(session).createGame("alice", "1", false);
    TestServer.loginAs(session, "alice");

    // These are the extras a new-game notification carries, so the hub opens straight into the
    // accept dialog for that game, showing the inviter's name.
    GamesActivity hub = hub(new Intent().putExtra("AcceptGame", true).putExtra("gameid", pushed).putExtra("username", "bobby"));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("bobby", ((TextView) dialog.findViewById(R.id.textUsername)).getText().toString());
    // Cancel rejects the pushed game; the dialog does not close at once, hence the wait.
    dialog.findViewById(R.id.btnCancel).performClick();
    until(() -> !dialog.isShowing());
    firstRow(hub, R.id.listNewGames);

    // Only the first invitation is left; position 1 is tapped because position 0 is the pull
    // header.
    assertEquals(1, rows(hub, R.id.listNewGames));
    ListView list = list(hub, R.id.listNewGames);
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
    Dialog invitation = ShadowDialog.getLatestDialog();
    invitation.findViewById(R.id.btnAccept).performClick();
    // Accepting moves the hub to the current-games page, and the server then lists exactly the
    // first game as current and no new ones.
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
    // Runs the selection callbacks posted by setSelection while the real selection behaviour is
    // still on; clearing the property afterwards keeps other tests on Robolectric's default.
    shadowOf(Looper.getMainLooper()).idle();
    System.clearProperty("robolectric.useRealSpinnerSelection");
    // Level index 2 and colour index 1 must arrive in the started intent, as the checks below
    // show.
    dialog.findViewById(R.id.btnAccept).performClick();

    // A CPU game starts PracticeActivity on the device, with alice as user1 and the CPU label as
    // user2, and closes the chooser.
    Intent started = shadowOf(hub).getNextStartedActivity();
    // The opponent label is "CPU " plus the level string, and index 2 is shown as level 3.
    String cpu = "CPU " + hub.getString(R.string.level_x, 3);
    assertEquals(PracticeActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(1, started.getIntExtra("color", -1));
    assertEquals("alice", started.getStringExtra("user1"));
    assertEquals(cpu, started.getStringExtra("user2"));
    assertTrue(started.getBooleanExtra("pro", false));
    assertFalse(dialog.isShowing());
    // The -1 default makes a missing extra fail the lookup instead of matching a stored id.
    long id = started.getLongExtra("gameid", -1);
    boolean stored = false;
    // The loop ORs over all active games, so the stored game is found by id and name whatever its
    // position.
    for (Object game : GameManager.getInstance(context).getActiveGames())
      stored |= ((GameRecord) game).getId() == id && ((GameRecord) game).getOpponentName().equals(cpu);
    assertTrue(stored);
  }

  @Test
  public void loggedOutHubAsksForALoginAndThenFillsTheLists() throws Exception {
    // As alice, invites bobby before logging out, so after the login the list has a game to show.
    new GameClient(session).createGame("bobby", "0", false);
    session.logout();
    GamesActivity hub = hub(null);
    // Logged out, the search button opens the login dialog in place of the opponent search.
    Dialog login = choose(hub, R.id.btnSearch);
    assertTrue(login.isShowing() && login.findViewById(R.id.btnLogin) != null);
    // btnLogin switches the dialog to its login form before the credentials are typed.
    login.findViewById(R.id.btnLogin).performClick();
    ((TextView) login.findViewById(R.id.username)).setText("alice");
    ((TextView) login.findViewById(R.id.password)).setText("secret1");
    login.findViewById(R.id.btnOk).performClick();
    // After the login the new-games list fills with alice's invitation, and the login dialog is
    // gone.
    String row = firstRow(hub, R.id.listNewGames);
    assertTrue(row, row.contains("bobby|") && row.contains(hub.getString(R.string.awaiting_approval)));
    assertFalse(login.isShowing());
    assertEquals("alice", session.getUsername());
  }

  /**
   * The URL last loaded into the dialog's WebView, read through Robolectric's shadow.
   */
  static String shownPage(Dialog dialog) {
    return shadowOf((WebView) dialog.findViewById(R.id.content)).getLastLoadedUrl();
  }

  @Test
  public void announcementShowsOnceOnResumeAndAgainFromSettings() throws Exception {
    // The query string with two parameters checks that the address reaches the WebView unchanged.
    server.announce(3, "http://news.example/spring?a=1&b=2");
    ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class).setup();
    // The hub shows the announcement by itself once it is set up, without any tap.
    until(() -> ShadowDialog.getLatestDialog() != null);
    Dialog announce = ShadowDialog.getLatestDialog();
    assertEquals("http://news.example/spring?a=1&b=2", shownPage(announce));
    announce.findViewById(R.id.btnClose).performClick();
    assertFalse(announce.isShowing());
    // A resume would show the announcement again if it were not marked as seen; the latest dialog
    // still being the closed one proves nothing new opened.
    controller.pause().resume();
    drainTasks();
    assertEquals(announce, ShadowDialog.getLatestDialog());

    // The viewAnnounce item in settings shows the same page again on request.
    PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    tapPreference(settings, "viewAnnounce");
    assertEquals("http://news.example/spring?a=1&b=2", shownPage(ShadowDialog.getLatestDialog()));
  }

  @Test
  public void rewardVideoGivesAGuestACoin() throws Exception {
    // A guest has no account; coins live in the default shared preferences, read here with 5 as
    // the start value.
    session.logout();
    GamesActivity hub = hub(null);
    // The coins button offers the reward video and btnYes takes it.
    hub.findViewById(R.id.btnCoins).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    // The count must go from 5 to 6; then the latest dialog's message says a coin was won.
    until(() -> PreferenceManager.getDefaultSharedPreferences(context).getInt("coins", 5) == 6);
    assertEquals(hub.getString(R.string.you_won_a_coin),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
  }

  // Taps row i (from 1, below the pull header) of one of the hub's game lists.
  static void tapRow(Activity hub, int id, int i) {
    // getView builds a fresh row for position i, and the same position is passed so the list's
    // click listener gets that game.
    ListView list = list(hub, id);
    list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
  }

  // A CPU game the player (black) won with every disc, stored as PracticeActivity leaves it at its end.
  static long wonCpuGame(Context context) {
    GameManager games = GameManager.getInstance(context);
    // Times are given in seconds, hence the millisecond clock divided by 1000.
    long id = games.createGame("CPU 1", 0, 0, System.currentTimeMillis() / 1000, false);
    // After this move the game no longer counts as active: the deletion test finds it in the ended
    // list and among the saved games.
    games.submitMove(id, 17, 64, 0, System.currentTimeMillis() / 1000, new int[8][8], false);
    return id;
  }

  @Test
  public void tabsSwitchByTapAndSwipeAndAPullReloadsTheList() throws Exception {
    // setup runs the hub through create, start and resume before the test pauses it.
    ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class).setup();
    GamesActivity hub = controller.get();
    drainTasks();
    controller.pause(); // alice leaves the hub and an invitation arrives meanwhile
    TestServer.loginAs(session, "bobby");
    new GameClient(session).createGame("alice", "0", false);
    TestServer.loginAs(session, "alice");
    controller.resume(); // back in the hub only the shown tab is reloaded
    ViewGroup tabs = (ViewGroup) hub.findViewById(R.id.tabs);
    View pager = hub.findViewById(R.id.pager);

    // Dragging right, from a tenth to nine tenths of the width at height 100, pages to the left
    // tab; on a 1000 px pager the finger goes from 100 to 900 in steps of 80.
    drag(pager, pager.getWidth() / 10f, 100, pager.getWidth() * 0.9f, 100); // swipe to the left tab
    // The swipe settles by scrolling, so the page is polled instead of read at once.
    until(() -> page(hub) == 0);
    // The tab strip follows the pager: child 0 is selected and child 1 is not.
    assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
    String row = firstRow(hub, R.id.listNewGames);
    // The invitation made while the hub was paused shows on the new-games tab.
    assertTrue(row, row.contains(hub.getString(R.string.user_wants_to_play_with_you, "bobby")));

    // A tap switches the pager at once, so no wait is needed here.
    tabs.getChildAt(1).performClick();
    assertEquals(1, page(hub));
    assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
    // startGame leaves bobby logged in, hence the login as alice before the pull.
    TestServer.startGame(session); // a game starts meanwhile
    TestServer.loginAs(session, "alice");
    View current = hub.findViewById(R.id.listCurrentGames);
    // Pulling down from y 10 to nine tenths of the list's height is what reloads the current
    // games.
    drag(current, 100, 10, 100, current.getHeight() * 0.9f); // pull down
    row = firstRow(hub, R.id.listCurrentGames);
    // The new game shows with alice to play.
    assertTrue(row, row.contains("bobby|") && row.contains(hub.getString(R.string.is_you_turn)));
  }

  // A finger pressed at the first point, moved in steps to the second and lifted.
  static void drag(View view, float fromX, float fromY, float toX, float toY) {
    // All events share the down time start; move k comes at start plus 20k ms, e.g. move 5 of a
    // drag from x 100 to 900 is at x 500 after 100 ms, and the lift follows at 220 ms.
    long start = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
    // Ten moves instead of one jump let handlers that track movement see a continuous drag.
    for (int step = 1; step <= 10; step++)
      view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE,
          fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, toX, toY, 0));
  }

  @Test
  public void registerAndLostPasswordThroughTheLoginDialog() throws Exception {
    session.logout();
    GamesActivity hub = hub(null);
    Dialog login = choose(hub, R.id.btnSearch);
    // btnRegister turns the dialog into the registration form, with email and a repeated password.
    login.findViewById(R.id.btnRegister).performClick();
    TextView username = (TextView) login.findViewById(R.id.username);
    username.setText("bob");
    ((TextView) login.findViewById(R.id.email)).setText("carol@example.org");
    ((TextView) login.findViewById(R.id.password)).setText("secret3");
    ((TextView) login.findViewById(R.id.password2)).setText("secret3");
    // The error is set on the username field right after the tap, and the dialog stays open.
    login.findViewById(R.id.btnOk).performClick();
    assertEquals(hub.getString(R.string.error_invalid_username), username.getError().toString());
    username.setText("carol");
    // With the name carol the registration goes through, closes the dialog and logs carol in.
    login.findViewById(R.id.btnOk).performClick();
    until(() -> !login.isShowing());
    assertEquals("carol", session.getUsername());

    session.logout();
    Dialog again = choose(hub, R.id.btnSearch);
    again.findViewById(R.id.btnLogin).performClick();
    // btnLostPw turns the login form into the lost-password form, which only needs an email.
    again.findViewById(R.id.btnLostPw).performClick();
    TextView email = (TextView) again.findViewById(R.id.email);
    // The address without a full domain is refused on the field; the full one is sent, and a toast
    // confirms that a new password was mailed.
    email.setText("carol@example");
    again.findViewById(R.id.btnOk).performClick();
    assertEquals(hub.getString(R.string.error_invalid_email), email.getError().toString());
    email.setText("carol@example.org");
    again.findViewById(R.id.btnOk).performClick();
    until(() -> hub.getString(R.string.you_have_been_sent_a_new_password).equals(ShadowToast.getTextOfLatestToast()));
    ((TextView) again.findViewById(R.id.username)).setText("carol");
    ((TextView) again.findViewById(R.id.password)).setText(server.lastMailedPassword("carol@example.org"));
    // The stub server keeps the password it mailed, so the login uses it in the same dialog.
    again.findViewById(R.id.btnOk).performClick();
    until(() -> !again.isShowing());
    assertEquals("carol", session.getUsername());
  }

  @Test
  public void randomOpponentIsFilledInAndAThirdGameHitsTheLimit() throws Exception {
    // Two invitations are already pending for alice, the limit the message below names.
    new GameClient(session).createGame("bobby", "0", false);
    new GameClient(session).createGame("bobby", "1", false);
    GamesActivity hub = hub(null);
    Dialog dialog = choose(hub, R.id.btnSearch);
    // The random button asks the server for an opponent; the name field becomes visible only once
    // the answer has filled it in, hence the wait.
    dialog.findViewById(R.id.btnRandom).performClick();
    TextView username = (TextView) dialog.findViewById(R.id.username);
    until(() -> username.getVisibility() == View.VISIBLE);
    // bobby is the only other registered account.
    assertEquals("bobby", username.getText().toString());

    // A third game is not created: the search dialog closes, the limit message opens, and the
    // server still holds two games.
    dialog.findViewById(R.id.btnAccept).performClick();
    until(() -> !dialog.isShowing());
    Dialog limit = ShadowDialog.getLatestDialog();
    assertEquals(hub.getString(R.string.you_cant_have_more_than_2_games), ((TextView) limit.findViewById(R.id.txtMessage)).getText().toString());
    limit.findViewById(R.id.btnOk).performClick();
    assertFalse(limit.isShowing());
    assertEquals(2, new GameClient(session).getNewGames().size());
  }

  @Test
  public void ownInvitationIsCancelledAndLocalGamesDeletedFromTheirRows() throws Exception {
    // An invitation on the server, an unfinished CPU game and a finished one, each ending up in a
    // different list.
    new GameClient(session).createGame("bobby", "0", false);
    GameManager games = GameManager.getInstance(context);
    games.createGame("CPU 1", 0, 0, System.currentTimeMillis() / 1000, false);
    wonCpuGame(context);
    GamesActivity hub = hub(null);

    firstRow(hub, R.id.listNewGames);
    // Tapping one's own invitation offers to cancel it rather than opening it.
    tapRow(hub, R.id.listNewGames, 1);
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertEquals(hub.getString(R.string.do_you_want_to_cancel_game), ((TextView) confirm.findViewById(R.id.txtMessage)).getText().toString());
    confirm.findViewById(R.id.btnYes).performClick();
    until(() -> !confirm.isShowing());
    assertEquals(0, new GameClient(session).getNewGames().size());

    firstRow(hub, R.id.listCurrentGames);
    ListView current = list(hub, R.id.listCurrentGames);
    // Rows are deleted with their own delete button; the current CPU game needs a confirmation
    // first.
    current.getAdapter().getView(1, null, current).findViewById(R.id.btnDelete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    assertEquals(0, games.getActiveGames().size());

    firstRow(hub, R.id.listEndedGames);
    ListView ended = list(hub, R.id.listEndedGames);
    // The ended game goes on the tap alone, with no dialog answered, and the list falls back to a
    // single placeholder row.
    ended.getAdapter().getView(1, null, ended).findViewById(R.id.btnDelete).performClick();
    assertEquals(0, games.getSavedGames().size());
    assertEquals(1, rows(hub, R.id.listEndedGames)); // the "no games" row
  }

  @Test
  public void gamesOpenFromTheirTabs() throws Exception {
    // startGame returns the server id of a game between alice and bobby.
    long id = TestServer.startGame(session);
    TestServer.loginAs(session, "alice");
    wonCpuGame(context);
    GamesActivity hub = hub(null);

    firstRow(hub, R.id.listCurrentGames);
    // A current online game opens ReversadosActivity with the game id, alice as colour 0, pro off
    // and no finalized extra.
    tapRow(hub, R.id.listCurrentGames, 1);
    Intent opened = shadowOf(hub).getNextStartedActivity();
    assertEquals(ReversadosActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(id, opened.getLongExtra("gameid", 0));
    assertEquals(0, opened.getIntExtra("color", -1));
    assertEquals("alice", opened.getStringExtra("user1"));
    assertEquals("bobby", opened.getStringExtra("user2"));
    assertFalse(opened.getBooleanExtra("pro", true));
    assertFalse(opened.hasExtra("finalized"));
    // The started intent is fed to a real board activity to check that it opens the same game.
    ReversadosActivity board = Robolectric.buildActivity(ReversadosActivity.class, opened).setup().get();
    until(() -> GameScreensTest.idle(board));
    // 3,2 is a legal move for black, colour 0, in the start position, so it is the point drawable
    // there for alice.
    assertEquals(R.drawable.point, GameScreensTest.image(board, 3, 2));

    firstRow(hub, R.id.listEndedGames);
    // The ended CPU game opens the practice board at its end, showing the win and 64 discs.
    tapRow(hub, R.id.listEndedGames, 1);
    opened = shadowOf(hub).getNextStartedActivity();
    PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, opened).setup().get();
    until(() -> practice.findViewById(R.id.overframe).getVisibility() == View.VISIBLE);
    assertEquals(hub.getString(R.string.you_won), text(practice, R.id.overText));
    assertEquals("64", text(practice, R.id.score1));
  }

  @Test
  public void theCpuGameStaysListedWhenTheServerAnswersTheListWithAnError() throws Exception {
    // A CPU game stored on the device gives the list a row that does not come from the server.
    GameManager.getInstance(context).createGame("CPU 1", 0, 0, System.currentTimeMillis() / 1000, false);
    // Port 0 lets the system pick a free port, read back with getAddress for the server
    // preference.
    HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    refusing.createContext("/", exchange -> { // every command answered with an error status
      byte[] answer = "{\"status\":\"error\"}".getBytes();
      // The HTTP status is 200, so the request succeeds and only the JSON body reports an error.
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    refusing.start();
    // commit writes the preference at once, before the hub reads the address.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server", "127.0.0.1:" + refusing.getAddress().getPort()).commit();
    try {
      // Although the server answers the list with an error, the CPU game is still shown.
      String row = firstRow(hub(null), R.id.listCurrentGames);
      assertTrue(row, row.contains("CPU 1|"));
    } finally {
      // Stopped in finally, so a failed assertion does not leave the port bound.
      refusing.stop(0);
    }
  }

  @Test
  public void knownOpponentsStartAGameOpenTheChatAndCanBeDeleted() throws Exception {
    long id = TestServer.startGame(session);
    // Plays the first 8 moves of the wipe-out game, which leaves alice the finishing move.
    TestServer.play(session, id, Arrays.copyOf(TestServer.WIPEOUT, 8));
    TestServer.loginAs(session, "alice");
    GamesActivity hub = hub(null);
    // Before the game ends alice knows nobody, so the known list shows its empty message.
    assertEquals(View.VISIBLE, choose(hub, R.id.btnKnown).findViewById(R.id.textView).getVisibility());

    firstRow(hub, R.id.listCurrentGames);
    tapRow(hub, R.id.listCurrentGames, 1);
    ReversadosActivity board = Robolectric.buildActivity(ReversadosActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    until(() -> GameScreensTest.idle(board));
    GameScreensTest.cell(board, 1, 2).performClick(); // the last move: bobby is now known
    // The finishing move has been played once the win is shown, before the known list is opened
    // again.
    until(() -> text(board, R.id.overText).equals(board.getString(R.string.you_won)));

    ListView known = (ListView) choose(hub, R.id.btnKnown).findViewById(R.id.listView);
    // The finished game adds exactly one known opponent, bobby.
    assertEquals(1, known.getAdapter().getCount());
    View row = known.getAdapter().getView(0, null, known);
    assertEquals("bobby|", texts(row.findViewById(R.id.username)));
    // Tapping the name opens a dialog with bobby already in its username field.
    row.findViewById(R.id.username).performClick();
    assertEquals("bobby", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.username)).getText().toString());

    known = (ListView) choose(hub, R.id.btnKnown).findViewById(R.id.listView);
    // The chat button starts ChatActivity for bobby.
    known.getAdapter().getView(0, null, known).findViewById(R.id.btnChat).performClick();
    Intent chat = shadowOf(hub).getNextStartedActivity();
    assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals("bobby", chat.getStringExtra("username"));

    known = (ListView) choose(hub, R.id.btnKnown).findViewById(R.id.listView);
    shadowOf(Looper.getMainLooper()).idle(); // lays the list out: a long-press needs a shown row
    // The long-press opens a context menu shown as an AlertDialog; its item 0 removes bobby, so
    // the empty message shows again.
    known.getChildAt(0).findViewById(R.id.username).performLongClick();
    ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView(); // the context menu
    menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
    assertEquals(View.VISIBLE, choose(hub, R.id.btnKnown).findViewById(R.id.textView).getVisibility());
  }

  @Test
  public void inviteAFriendSharesTheInvitation() throws Exception {
    GamesActivity hub = hub(null);
    // Invite starts the system chooser around a plain-text share with the invitation and the store
    // address, and closes the new-game chooser.
    Dialog chooser = choose(hub, R.id.btnInvite);
    Intent started = shadowOf(hub).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    String text = send.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.contains(hub.getString(R.string.play_reversi_with_me))
        && text.contains("https://play.google.com/store/apps/details?id=net.taldarix.reversados"));
    assertFalse(chooser.isShowing());
  }

  @Test
  @Config(qualifiers = "large-land")
  public void tabletPanelsLoadTheStatisticsAndTopTenAfterLogin() throws Exception {
    // A full wipe-out game gives the statistics and the top ten a finished game to show.
    TestServer.play(session, TestServer.startGame(session), TestServer.WIPEOUT);
    session.logout();
    // The large-land qualifier selects the tablet layout, whose panels show offline messages while
    // logged out.
    GamesActivity hub = hub(null);
    drainTasks();
    assertEquals(View.VISIBLE, hub.findViewById(R.id.offlineStatsMessage).getVisibility());
    assertEquals(View.VISIBLE, hub.findViewById(R.id.offlineTopTenMessage).getVisibility());

    // The click handler is called directly with a null view and opens the login dialog because
    // nobody is logged in.
    hub.btnStatistics_Click(null);
    Dialog login = ShadowDialog.getLatestDialog();
    login.findViewById(R.id.btnLogin).performClick();
    ((TextView) login.findViewById(R.id.username)).setText("alice");
    ((TextView) login.findViewById(R.id.password)).setText("secret1");
    login.findViewById(R.id.btnOk).performClick();
    // After the login both panels load: the top ten starts with alice and the offline messages are
    // gone.
    until(() -> text(hub, R.id.name1).equals("1.alice"));
    assertEquals("2", text(hub, R.id.txtPlayed)); // every player's record: alice's win and bobby's loss
    assertEquals(View.GONE, hub.findViewById(R.id.offlineStatsMessage).getVisibility());
    assertEquals(View.GONE, hub.findViewById(R.id.offlineTopTenMessage).getVisibility());
    assertEquals(View.VISIBLE, hub.findViewById(R.id.tableTopTen).getVisibility());
  }

  @Test
  public void achievementsSignInOpenTheirScreenAndAreUnlockedByTheResumeSync() throws Exception {
    // alice wins by wipe-out, which the checks below expect to unlock the top-ten and number-one
    // achievements.
    TestServer.play(session, TestServer.startGame(session), TestServer.WIPEOUT);
    TestServer.loginAs(session, "alice");
    ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class).setup();
    GamesActivity hub = controller.get();
    until(() -> text(hub, R.id.txtCoins).equals("10")); // the sync's coins: five, and one per move alice played
    // Without a Play Games sign-in the button offers the sign-in dialog first.
    hub.btnAchievements_Click(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_button).performClick();
    assertTrue(hub.isSignedIn());

    String topTen = hub.getString(R.string.achievement_be_part_of_top_ten);
    String numberOne = hub.getString(R.string.achievement_be_the_number_one);
    // Once signed in, the button starts the achievements screen for result with request code 5001,
    // passing the unlocked names as an extra.
    hub.btnAchievements_Click(null);
    ShadowActivity.IntentForResult screen = shadowOf(hub).getNextStartedActivityForResult();
    assertEquals(5001, screen.requestCode);
    // Nothing is unlocked yet, before the sync that runs on resume.
    assertFalse(screen.intent.getStringArrayListExtra("unlocked").contains(topTen));
    // A pause and resume runs the sync, after which both achievements are in the unlocked list.
    controller.pause().resume();
    drainTasks();
    hub.btnAchievements_Click(null);
    ArrayList<String> unlocked = shadowOf(hub).getNextStartedActivityForResult().intent.getStringArrayListExtra("unlocked");
    assertTrue(unlocked.toString(), unlocked.contains(topTen) && unlocked.contains(numberOne));

    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // The sign-out item is enabled only once the sign-in is known, so it is polled before the tap.
    until(() -> settings.findPreference("signOutFromGoogle").isEnabled());
    tapPreference(settings, "signOutFromGoogle");
  }
}
