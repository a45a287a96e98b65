/*
 * Exercises the app's other screens and services against the stub server. It covers chat,
 * statistics and the top ten, and in settings the password, an avatar from the gallery or camera,
 * the ringtone, Play Games sign-out, sessions, notifications, random games and Enter to send. It
 * also covers the notifications GcmIntentService posts for pushes. Each test gets a fresh server
 * with alice logged in, and borrows the session as bobby through TestServer.loginAs to check the
 * other side. Chat activities are kept in the controller field so tearDown can close them; push,
 * hub, tapPreference and the waiting helpers come from Ui.
 */
package net.taldarix.reversados;

import static net.taldarix.reversados.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Map;

import net.taldarix.TestServer;
import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.ChatSession;
import net.taldarix.connectivity.api.GameClient;
import net.taldarix.connectivity.gcm.GcmIntentService;
import net.taldarix.connectivity.util.AvatarNames;
import net.taldarix.reversados.helpers.ImageLoader;
import net.taldarix.reversados.history.HistoryEntry;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

  GameServer server;
  ApiSession session;
  Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = TestServer.start();
    session = ApiSession.getInstance(context);
    TestServer.registerBoth(session); // alice is logged in
  }

  ActivityController<ChatActivity> controller; // closed after the test: a resumed chat takes the pushes

  @After
  public void tearDown() {
    // Closed in lifecycle order, pause, stop and destroy; only the chat tests set it.
    if (controller != null)
      controller.pause().stop().destroy();
    server.stop();
  }

  static void awaitLoaded(Activity activity) throws Exception {
    // The loading frame is hidden once the screen's request is answered, so polling for GONE waits
    // out each load or send.
    until(() -> activity.findViewById(R.id.loadingframe).getVisibility() == View.GONE);
  }

  // Row i of the chat log: its text and its side (Gravity.RIGHT for own messages).
  static String chatRow(ChatActivity chat, int i) {
    // The row is built fresh from the adapter, so it does not depend on the list being laid out.
    View row = chat.adapter.getView(i, null, chat.messageList);
    // Masking drops the vertical gravity bits, so the number compares equal to Gravity.RIGHT or
    // Gravity.LEFT alone.
    return ((TextView) row.findViewById(R.id.text)).getText() + "@" + (((LinearLayout) row.findViewById(R.id.line)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
  }

  @Test
  public void chatSendsLoadsAndBlocks() throws Exception {
    controller = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("username", "bobby")).setup();
    ChatActivity chat = controller.get();
    awaitLoaded(chat);
    ((TextView) chat.findViewById(R.id.txtmsg)).setText("  hello bobby ");
    // The text is sent trimmed and the input cleared; it shows on the right as alice's own.
    chat.findViewById(R.id.btnsend).performClick();
    awaitLoaded(chat);
    assertEquals("", text(chat, R.id.txtmsg));
    assertEquals("hello bobby@" + Gravity.RIGHT, chatRow(chat, 0));

    // As bobby, the test reads alice's message through the chat API and replies.
    TestServer.loginAs(session, "bobby");
    ArrayList got = new ArrayList();
    assertTrue(new ChatSession(session).loadMessages("alice", got, new int[1]));
    assertEquals("hello bobby", ((HistoryEntry) got.get(0)).getMessage());
    assertTrue(new ChatSession(session).sendMessage("alice", "hi alice"));
    TestServer.loginAs(session, "alice");
    // A pause and resume reloads the log, adding bobby's reply on the left below alice's message.
    controller.pause().resume();
    awaitLoaded(chat);
    assertEquals(2, chat.adapter.getCount());
    assertEquals("hi alice@" + Gravity.LEFT, chatRow(chat, 1));

    ((ViewGroup) chat.findViewById(R.id.title).getParent()).getChildAt(2).performClick();
    // The third child of the title bar opens a popup whose first item blocks the user.
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    assertEquals(chat.getString(R.string.block_user), menu.getMenu().getItem(0).getTitle().toString());
    menu.getMenu().performIdentifierAction(R.id.menu_chat_block, 0);
    // blockState[0] turns 1 once the block has gone through; after that the server refuses bobby's
    // message.
    until(() -> chat.blockState[0] == 1);
    TestServer.loginAs(session, "bobby");
    assertFalse(new ChatSession(session).sendMessage("alice", "still there?"));
  }

  @Test
  public void statisticsShowTheFinishedGame() throws Exception {
    // One wipe-out win for alice means one game won out of one, 100 percent, and one zeroed game.
    TestServer.play(session, TestServer.startGame(session), TestServer.WIPEOUT);
    TestServer.loginAs(session, "alice");
    Activity stats = Robolectric.buildActivity(StatisticsActivity.class,
        new Intent(context, StatisticsActivity.class).putExtra("username", "alice")).setup().get();
    awaitLoaded(stats);
    assertEquals("alice", text(stats, R.id.txtUser));
    assertEquals("1", text(stats, R.id.txtWin));
    assertEquals("100%", text(stats, R.id.txtWinPer));
    assertEquals("0", text(stats, R.id.txtLost));
    assertEquals("1", text(stats, R.id.txtPlayed));
    assertEquals("1", text(stats, R.id.txtZeroed));
  }

  @Test
  public void topTenShowsTheOwnRow() throws Exception {
    TestServer.play(session, TestServer.startGame(session), TestServer.WIPEOUT);
    TestServer.loginAs(session, "alice");
    Activity top = Robolectric.buildActivity(ToptenActivity.class).setup().get();
    awaitLoaded(top);
    // alice leads with her win, and her own row is coloured #ff8d00; bobby is second and the
    // eleventh row stays hidden.
    assertEquals("1.alice", text(top, R.id.name1));
    assertEquals(Color.parseColor("#ff8d00"), ((TextView) top.findViewById(R.id.name1)).getCurrentTextColor());
    assertEquals("2.bobby", text(top, R.id.name2));
    assertEquals(View.GONE, top.findViewById(R.id.name11).getVisibility());
  }

  @Test
  public void settingsChangeThePasswordAndDeleteTheUserData() throws Exception {
    PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    tapPreference(settings, "changePassword");
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((TextView) dialog.findViewById(R.id.passwd)).setText("newpass1");
    ((TextView) dialog.findViewById(R.id.passwd2)).setText("newpass2");
    // Mismatched passwords only give a toast, and the dialog stays open.
    dialog.findViewById(R.id.btnOk).performClick();
    assertEquals(settings.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
    ((TextView) dialog.findViewById(R.id.passwd2)).setText("newpass1");
    dialog.findViewById(R.id.btnOk).performClick();
    // With a matching pair the dialog closes, and the server accepts the new password at login.
    until(() -> !dialog.isShowing());
    assertEquals(settings.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
    assertTrue(session.login("alice", "newpass1"));

    // Deleting the user data logs out at once, leaving an empty username.
    tapPreference(settings, "deleteUserdata");
    assertEquals("", session.getUsername());
    assertEquals(settings.getString(R.string.user_information_deleted), ShadowToast.getTextOfLatestToast());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void avatarIsCroppedUploadedAndShownInTheOpponentsRowsThenFromTheDisk() throws Exception {
    File picked = new File(context.getCacheDir(), "picked.png"); // the picture the gallery hands back
    // Under the NATIVE graphics mode bitmaps hold real pixels, so the red can be checked after
    // upload.
    Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    red.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(picked)) {
      red.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    tapPreference(settings, "updateAvatar");
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.imageButton).performClick();
    // The image button starts a chooser for result; answering it with the file's address stands
    // for the gallery pick.
    Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
    shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    // The pick leads to a crop request, run by the real CropImage activity, whose result is handed
    // back to settings.
    Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
    Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
    shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    // OK uploads the cropped avatar and closes the dialog.
    dialog.findViewById(R.id.btnOk).performClick();
    until(() -> !dialog.isShowing());
    assertEquals(settings.getString(R.string.avatar_updated), ShadowToast.getTextOfLatestToast());

    // alice invites bobby, so bobby's hub has a row showing alice's avatar.
    new GameClient(session).createGame("bobby", "0", false);
    TestServer.loginAs(session, "bobby");
    assertEquals(Color.RED, avatarInFirstRow());
    // The file the avatar loader keeps for alice on disk; writing blue into it tells a read from
    // this file apart from the uploaded red.
    File cached = new File(context.getFilesDir(), AvatarNames.fileNameFor("alice") + ".jpg");
    Bitmap blue = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    blue.eraseColor(Color.BLUE);
    try (FileOutputStream out = new FileOutputStream(cached)) {
      blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    Field memory = ImageLoader.class.getDeclaredField("memoryCache"); // empty in a new process
    memory.setAccessible(true);
    ((Map) memory.get(ImageLoader.INSTANCE)).clear();
    // With the memory cache emptied, the row takes the picture from the disk file.
    assertEquals(Color.BLUE, avatarInFirstRow());
  }

  @Test
  public void theCameraStoresTheAvatarPictureThroughTheAppsOwnProvider() throws Exception {
    ResolveInfo camera = new ResolveInfo(); // a camera app on the device
    camera.activityInfo = new ActivityInfo();
    camera.activityInfo.packageName = "com.example.camera";
    camera.activityInfo.name = "com.example.camera.Capture";
    // A camera app answers the capture intent, so the chooser offers its capture intent among the
    // initial intents.
    shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    tapPreference(settings, "updateAvatar");
    ShadowDialog.getLatestDialog().findViewById(R.id.imageButton).performClick();
    Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
    Intent shoot = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
    // The address the camera is told to write its picture to.
    Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("content", output.getScheme()); // granted to the camera alone, not a world-writable file's address
    assertTrue((shoot.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    File picture = new File(context.getFilesDir(), "newavatar.jpg");
    // Writing through the content resolver plays the camera's part, and the bytes land in
    // newavatar.jpg in the app's files directory.
    try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
      out.write(new byte[] {1, 2, 3}); // the camera app stores its picture
    }
    // The camera returns no data, so the crop request points by path at the file written above.
    shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, null);
    Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
    assertEquals(picture.getPath(), crop.getStringExtra("image-path"));
    // Three bytes show that this is the file the camera wrote.
    assertEquals(3, picture.length());
  }

  // Opens the hub and returns the colour at the centre of the avatar of the first invitation's row, once shown.
  int avatarInFirstRow() throws Exception {
    GamesActivity hub = Robolectric.buildActivity(GamesActivity.class).setup().get();
    firstRow(hub, R.id.listNewGames);
    ListView list = list(hub, R.id.listNewGames);
    ImageView avatar = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_image);
    // The avatar appears some time after the row is built, so the test waits for a bitmap.
    until(() -> avatar.getDrawable() instanceof BitmapDrawable);
    int pixel = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(32, 32);
    // Decoded colours drift a little, e.g. red may come out as 254, 2, 1; dividing each channel by
    // 128 and multiplying by 255 maps 0 to 127 to 0 and 128 to 255 to 255, which gives exactly
    // Color.RED.
    return Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255);
  }

  @Test
  public void aNewRingtoneSoundsWithTheNextPush() throws Exception {
    // Until a ringtone is chosen, pushes use the system's default notification sound.
    assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, push("PM", "bobby", 2).sound);
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    tapPreference(settings, "notifications_ringtone");
    // A made-up pick, returned as the ringtone picker's result.
    Uri chosen = Uri.parse("content://media/internal/audio/media/7");
    shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
    // The next push, of another type, uses the chosen ringtone.
    assertEquals(chosen, push("NG", "41:bobby:0:1", 42).sound);
  }

  @Test
  public void signingOutOfPlayGamesKeepsTheItemDisabled() throws Exception {
    GamesActivity hub = Robolectric.buildActivity(GamesActivity.class).setup().get();
    // Signing in to Play Games through the hub's achievements dialog is what enables the sign-out
    // item.
    hub.btnAchievements_Click(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_button).performClick();
    ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
    Preference item = first.get().findPreference("signOutFromGoogle");
    until(() -> item.isEnabled());
    tapPreference(first.get(), "signOutFromGoogle");
    // The item is disabled on the tap, and a new settings screen keeps it disabled after the
    // looper runs, so the state is stored and not only shown.
    assertFalse(item.isEnabled());
    first.pause().stop().destroy();
    SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(again.findPreference("signOutFromGoogle").isEnabled());
  }

  @Test
  public void pushesPostNotificationsThatOpenTheRightScreen() throws Exception {
    // An invitation push, with game id 41, inviter bobby and pro 1 in its message, opens the hub
    // with the AcceptGame extras.
    Notification invitation = push("NG", "41:bobby:0:1", 42);
    assertEquals(context.getString(R.string.user_wants_to_play_with_you, "bobby"), shadowOf(invitation).getContentText().toString());
    Intent open = shadowOf(invitation.contentIntent).getSavedIntent();
    assertEquals(GamesActivity.class.getName(), open.getComponent().getClassName());
    assertTrue(open.getBooleanExtra("AcceptGame", false));
    assertEquals(41L, open.getLongExtra("gameid", 0));
    assertEquals("bobby", open.getStringExtra("username"));
    assertTrue(open.getBooleanExtra("pro", false));

    // A message push opens the chat with its sender.
    Notification message = push("PM", "bobby", 2);
    assertEquals(context.getString(R.string.user_has_sent_you_a_message, "bobby"), shadowOf(message).getContentText().toString());
    open = shadowOf(message.contentIntent).getSavedIntent();
    assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("bobby", open.getStringExtra("username"));
    Notification another = push("PM", "carol", 3); // another sender, handled by another run of the service
    assertEquals(context.getString(R.string.user_has_sent_you_a_message, "carol"), shadowOf(another).getContentText().toString());
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Each push was posted under its own id, so carol's did not replace bobby's under id 2.
    assertEquals(message, shadowOf(manager).getNotification(2)); // bobby's is still there
  }

  @Test
  public void manageSessionsMarksTheOwnAndClosesOthersAndTheOwn() throws Exception {
    session = TestServer.newSession(); // the first login stays open, as on another device
    TestServer.loginAs(session, "alice");
    tapPreference(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "manageSessions");
    ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sessions);
    until(() -> list.getAdapter() != null);
    // alice has two sessions, and exactly one is marked with the "(you) " prefix.
    assertEquals(2, list.getAdapter().getCount());
    String own = "(" + context.getString(R.string.you) + ") ";
    boolean firstIsOwn = ((String) list.getAdapter().getItem(0)).startsWith(own);
    assertNotEquals(firstIsOwn, ((String) list.getAdapter().getItem(1)).startsWith(own)); // one row is marked
    int other = firstIsOwn ? 1 : 0;

    // Closing the other session after confirming leaves one row, the own one.
    list.performItemClick(null, other, other);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    until(() -> list.getAdapter().getCount() == 1);
    assertTrue(((String) list.getAdapter().getItem(0)).startsWith(own));

    // Closing the own session logs out, shown by the empty username and the deletion toast.
    list.performItemClick(null, 0, 0);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    until(() -> session.getUsername().isEmpty());
    assertEquals(context.getString(R.string.user_information_deleted), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void notificationsOffPostNothingAndRepairRegistersAgain() throws Exception {
    // Opening the hub registers the device for pushes under alice.
    hub(null);
    drainTasks();
    String id = server.regId("alice");
    TestServer.loginAs(session, "bobby");
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // As bobby, repair resets the registration, and the next hub sends the same id for bobby.
    tapPreference(settings, "repair_notifications");
    assertEquals(context.getString(R.string.notifications_have_been_reset), ShadowToast.getTextOfLatestToast());
    hub(null);
    drainTasks();
    assertFalse(id.isEmpty());
    assertEquals(id, server.regId("bobby"));

    // Turns notifications off: the service still handles the invitation push, but posts nothing.
    tapPreference(settings, "notifications");
    Intent invitation = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "NG").putExtra("message", "41:alice:0:1");
    // A receive intent built by hand stands for an incoming invitation; isStoppedBySelf shows the
    // service finished with it.
    GcmIntentService service = Robolectric.buildService(GcmIntentService.class, invitation).create().startCommand(0, 1).get();
    until(() -> shadowOf(service).isStoppedBySelf()); // the push is handled
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
  }

  @Test
  public void allowRandomGamesIsSentToTheServer() throws Exception {
    SettingsActivity.gameClient = null; // an earlier test's client; a new process has none
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    tapPreference(settings, "allowRandomGames"); // checked since the login: now off
    until(() -> !ShadowDialog.getLatestDialog().isShowing());
    assertEquals(context.getString(R.string.settings_updated), ShadowToast.getTextOfLatestToast());
    TestServer.loginAs(session, "bobby");
    // With random games off, bobby gets no random opponent.
    assertNull(new GameClient(session).getRandomUser());

    TestServer.loginAs(session, "alice");
    tapPreference(settings, "allowRandomGames");
    until(() -> !ShadowDialog.getLatestDialog().isShowing());
    TestServer.loginAs(session, "bobby");
    // Switched on again, alice is offered as bobby's random opponent.
    assertEquals("alice", new GameClient(session).getRandomUser());
  }

  @Test
  public void enterSendsTheChatMessageOnlyWhileTheSettingIsOn() throws Exception {
    controller = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("username", "bobby")).setup();
    ChatActivity chat = controller.get();
    awaitLoaded(chat);
    chat.messageInput.setText("by key");
    // With the setting on by default, both a hardware Enter key and the keyboard's Done action
    // send.
    chat.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    awaitLoaded(chat);
    chat.messageInput.setText("by keyboard");
    chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
    awaitLoaded(chat);
    assertEquals("by key@" + Gravity.RIGHT, chatRow(chat, 0));
    assertEquals("by keyboard@" + Gravity.RIGHT, chatRow(chat, 1));
    controller.pause().stop().destroy();

    // The tap turns the setting off, and the chat is built again so it reads the new value.
    tapPreference(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "enterForSendMsg");
    controller = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("username", "bobby")).setup();
    ChatActivity again = controller.get();
    awaitLoaded(again);
    again.messageInput.setText("not sent");
    again.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    again.messageInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
    // The log still holds only the two earlier messages loaded from the server.
    assertEquals(2, again.adapter.getCount());
    assertEquals("not sent", text(again, R.id.txtmsg).trim()); // Enter only breaks the line
  }

  @Test
  public void theHubRegistersForPushesOncePerAppVersionForAnAccount() throws Exception {
    // A logged-out hub registers nobody; the first hub after alice's login registers her.
    session.logout();
    hub(null);
    drainTasks();
    TestServer.loginAs(session, "alice");
    hub(null);
    drainTasks();
    String id = server.regId("alice");
    assertFalse(id.isEmpty());

    TestServer.loginAs(session, "bobby"); // another resume of the same version sends nothing
    hub(null);
    drainTasks();
    assertEquals("", server.regId("bobby"));
    // A higher versionCode makes the next hub register again, now under bobby, with the same id.
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode++;
    hub(null);
    drainTasks();
    assertEquals(id, server.regId("bobby"));
  }

  @Test
  public void gameEndAndExpiryPushesOpenTheGameOrTheHub() throws Exception {
    // Game 5 against bobby, alice as colour 0 and pro 1; the two counts decide the outcome by
    // colour.
    Notification won = push("GO", "5:bobby:0:40:24:1", 6);
    assertEquals(context.getString(R.string.you_won_user, "bobby"), shadowOf(won).getContentText().toString());
    Intent open = shadowOf(won.contentIntent).getSavedIntent();
    assertEquals(ReversadosActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(5L, open.getLongExtra("gameid", 0));
    assertEquals(0, open.getIntExtra("color", -1));
    assertEquals("alice", open.getStringExtra("user1"));
    assertEquals("bobby", open.getStringExtra("user2"));
    assertTrue(open.getBooleanExtra("pro", false));
    // The cases read colour 0 as owning the first count and colour 1 the second: 0 with 40 to 24
    // wins, 1 with 24 to 40 wins, the reverse ones lose, and 32 to 32 is a tie.
    assertEquals(context.getString(R.string.you_won_user, "bobby"), shadowOf(push("GO", "6:bobby:1:24:40:0", 7)).getContentText().toString());
    assertEquals(context.getString(R.string.you_lost_user, "bobby"), shadowOf(push("GO", "7:bobby:1:40:24:0", 8)).getContentText().toString());
    assertEquals(context.getString(R.string.you_lost_user, "bobby"), shadowOf(push("GO", "8:bobby:0:24:40:0", 9)).getContentText().toString());
    assertEquals(context.getString(R.string.you_tie_user, "bobby"), shadowOf(push("GO", "9:bobby:1:32:32:0", 10)).getContentText().toString());

    // An expiry warning for game 10 opens the board with colour 1 and pro off.
    Notification expiring = push("AE", "10:bobby:1:0", 11);
    assertEquals(context.getString(R.string.the_game_with_is_about_to_expire, "bobby"), shadowOf(expiring).getContentText().toString());
    open = shadowOf(expiring.contentIntent).getSavedIntent();
    assertEquals(ReversadosActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(10L, open.getLongExtra("gameid", 0));
    assertEquals(1, open.getIntExtra("color", -1));
    assertEquals("alice", open.getStringExtra("user1"));
    assertEquals("bobby", open.getStringExtra("user2"));
    assertFalse(open.getBooleanExtra("pro", true));

    // An expired game's push opens the hub rather than the board, still carrying the game id.
    Notification expired = push("GE", "11:bobby", 12);
    assertEquals(context.getString(R.string.the_game_with_has_expired, "bobby"), shadowOf(expired).getContentText().toString());
    open = shadowOf(expired.contentIntent).getSavedIntent();
    assertEquals(GamesActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(11L, open.getLongExtra("gameid", 0));
  }
}
