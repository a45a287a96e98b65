/*
 * Helpers for Robolectric screen tests: they start the hub activity, run the main looper until a
 * condition holds, read texts from list rows and text views, tap settings rows and hand pushes to
 * the GCM service. Almost every wait goes through until, which idles the paused main looper in 100
 * ms steps and sleeps briefly so background threads can run. drainTasks, firstRow and push all
 * build on it. Lists are pull-to-refresh views, and firstRow reads adapter position 1 as the first
 * game, so one header row is expected ahead of it.
 */
package net.taldarix.reversados;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.taldarix.connectivity.gcm.GcmIntentService;
import net.taldarix.reversados.helpers.GamesListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: waiting on the main looper, reading views, the app's own ways in. */
final class Ui {

  // Runs the main looper, delayed posts included, until the condition holds; background tasks go on meanwhile.
  static void until(BooleanSupplier condition) throws Exception {
    // Up to 600 rounds of 100 ms looper time plus a 10 ms sleep: about 60 s of simulated time and
    // at least 6 s of real time before failing.
    for (int i = 0; i < 600; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (condition.getAsBoolean())
        return;
      // The real sleep lets worker threads finish and post back to the looper.
      Thread.sleep(10);
    }
    throw new AssertionError("timed out");
  }

  // Waits for the background tasks queued so far (AsyncTask's serial executor) and their results.
  static void drainTasks() throws Exception {
    // A one-element array, because the lambda may capture only effectively final locals.
    boolean[] done = new boolean[1];
    // The serial executor runs tasks in order, so this marker runs only after every task queued
    // before it.
    AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
    until(() -> done[0]);
  }

  // The hub as the launcher starts it, with extra intent extras (from a notification) if given.
  static GamesActivity hub(Intent extras) {
    Context context = RuntimeEnvironment.getApplication();
    // The package's launch intent, so the activity gets the same action and category as a start
    // from the launcher.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (extras != null)
      launch.putExtras(extras);
    // setup() runs create, start, post-create, resume and visible.
    GamesActivity hub = (GamesActivity) Robolectric.buildActivity(GamesActivity.class, launch).setup().get();
    // Posts made during setup run before the test reads the screen.
    shadowOf(Looper.getMainLooper()).idle();
    return hub;
  }

  /**
   * Throws ClassCastException if the id names another kind of view.
   */
  static ListView list(Activity activity, int id) {
    return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
  }

  // Waits until the list's load task has filled it with games, then returns the texts of its first row.
  static String firstRow(Activity activity, int id) throws Exception {
    ListView list = list(activity, id);
    until(() -> list.getAdapter() instanceof HeaderViewListAdapter
        && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof GamesListAdapter);
    // Example: a first game row holding texts "Ann" and "3-1" gives "Ann|3-1|".
    return texts(list.getAdapter().getView(1, null, list));
  }

  // The number of games in a filled list.
  static int rows(Activity activity, int id) {
    // Counts only the wrapped adapter, so headers are left out; on a list not yet filled the cast
    // fails, so call it after firstRow.
    return ((HeaderViewListAdapter) list(activity, id).getAdapter()).getWrappedAdapter().getCount();
  }

  /**
   * Depth-first walk adding each TextView's text and a "|"; a TextView is not searched further,
   * and other leaf views add nothing. A TextView "A" followed by a group holding "B" gives "A|B|".
   */
  static String texts(View view) {
    if (view instanceof TextView)
      return ((TextView) view).getText() + "|";
    String all = "";
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
      all += texts(((ViewGroup) view).getChildAt(i));
    return all;
  }

  /**
   * Throws ClassCastException if the view is no TextView and NullPointerException if no view has
   * the id.
   */
  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  // Taps the preference row with the given key, as the settings list does.
  static void tapPreference(PreferenceActivity settings, String key) {
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = settings.getListView();
    ListAdapter adapter = list.getAdapter();
    // Rows are matched by identity with the Preference object; a key with no preference clicks
    // nothing.
    for (int i = 0; i < adapter.getCount(); i++)
      if (adapter.getItem(i) == settings.findPreference(key))
        list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
  }

  // Hands a push to the service as the GCM receiver does, and returns the notification posted under id.
  static Notification push(String type, String message, int id) throws Exception {
    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("message", message);
    // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1; the wait below covers a
    // notification posted later.
    Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // Fails with "timed out" if no notification with this id shows up.
    until(() -> shadowOf(manager).getNotification(id) != null);
    return shadowOf(manager).getNotification(id);
  }
}
