/*
 * Handles each incoming push intent by reading its "type" extra and its colon-separated "message"
 * extra, then either bringing the matching game or chat screen to the front (when the user is
 * already looking at it) or posting a system notification whose tap opens the right screen. Turn,
 * update and game-over messages that arrive while their game is not on screen are recorded in a
 * static list that other code drains through removePendingGame. The notification sound, the PM
 * sender ids and that list are static, so they are shared by every service instance in the
 * process. Each call that returns normally ends by passing the intent to
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package net.taldarix.connectivity.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.exponentgames.reversados.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.reversados.ChatActivity;
import net.taldarix.reversados.GamesActivity;
import net.taldarix.reversados.ReversadosActivity;

public class GcmIntentService extends IntentService
{
  /**
   * Holds boxed Long game ids and is guarded by synchronizing on the list itself; addPendingGame
   * autoboxes a long and removePendingGame removes Long.valueOf(id), so both use Long equality.
   * Duplicates are allowed, and each remove drops one occurrence.
   */
  private static ArrayList pendingGameIds = new ArrayList();
  /**
   * Map from PM sender to a small notification id, kept for the process since each push may run
   * in a new service instance. A sender keeps the same id, so repeat messages reuse one
   * notification slot.
   */
  private static final Map pmUserIndex = new HashMap();
  /**
   * Loaded lazily by loadRingtone the first time a sound is needed, or replaced at any time by
   * setRingtoneUri; it is never reset to null, so a later preference change is only picked up
   * through setRingtoneUri.
   */
  private static Uri soundUri;

  public GcmIntentService()
  {
    super("GcmIntentService");
  }

  /**
   * An empty or missing "notifications_ringtone" preference selects the system default
   * notification sound; any other value is parsed as the sound's URI.
   */
  private static void loadRingtone(Context context) {
    if (PreferenceManager.getDefaultSharedPreferences(context).getString("notifications_ringtone", "").length() == 0)
      soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    else
      soundUri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(context).getString("notifications_ringtone", ""));
  }

  /**
   * Used when the game is already on screen: instead of posting a notification it restarts
   * ReversadosActivity with the fresh game extras and plays the sound. The context argument is
   * only used to read the sound preferences.
   */
  private void openGameActivity(Context context, long gameid, String user, int color, boolean pro)
  {
    ApiSession apiSession = ApiSession.getInstance(getApplicationContext());

    // A message naming the current user as the opponent is dropped here, with no activity start
    // and no sound.
    if (!user.equals(apiSession.getUsername()))
    {
      Intent intent = new Intent(getApplicationContext(), ReversadosActivity.class);
      intent.putExtra("gameid", gameid);
      intent.putExtra("color", color);
      intent.putExtra("user1", apiSession.getUsername());
      intent.putExtra("user2", user);
      intent.putExtra("pro", pro);
      // NEW_TASK is required to start an activity from a service context; REORDER_TO_FRONT and
      // CLEAR_TOP bring the running game screen forward instead of stacking a second one.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      playNotificationSound(context);
    }
  }

  private void showNotification(Context context, String msgBody, long uniqueNotificationId, Intent intent)
  {
    // The "notifications" preference defaults to true, so nothing is shown only when the user has
    // turned it off.
    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications", true))
      return;

    if (soundUri == null)
      loadRingtone(context);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
    builder.setContentTitle("Reversados").setContentText(msgBody).setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setLights(Color.GREEN, 300, 1000).setSound(soundUri);
    builder.setSmallIcon(R.drawable.ic_noti);
    Context appContext = getApplicationContext();
    // Masks the long id down to a non-negative int for the request code; with FLAG_UPDATE_CURRENT
    // a second notification for the same id replaces the extras of the earlier pending intent. For
    // game 42 the request code is 42.
    int requestCode = (int)(0x7FFFFFFF & uniqueNotificationId);

    PendingIntent contentIntent = PendingIntent.getActivity(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(contentIntent);

    NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = builder.build();
    // Addition binds tighter than &, so this is (id + 1) masked to a non-negative int: game 42
    // posts notification 43, and a repeat for game 42 replaces it.
    int id = (int)(1 + uniqueNotificationId & 0x7FFFFFFF);
    nm.notify(id, notification);
  }

  /**
   * Builds the same game-screen intent as the "YT" branch; the "GO" branch uses it for its win,
   * loss and tie messages.
   */
  private void notifyWithGameIntent(Context context, String message,
		  long gameId, String user, int color, boolean pro)
  {
      Intent intent = new Intent(getApplicationContext(), ReversadosActivity.class);
      intent.putExtra("gameid", gameId);
      intent.putExtra("color", color);
      intent.putExtra("user1", ApiSession.getInstance(getApplicationContext()).getUsername());
      intent.putExtra("user2", user);
      intent.putExtra("pro", pro);
      showNotification(context, message, gameId, intent);
  }

  /**
   * Takes effect on the next sound, because both sound paths reload only when soundUri is null.
   */
  public static void setRingtoneUri(String uri)
  {
    soundUri = Uri.parse(uri);
  }

  /**
   * Returns true when the id was present.
   */
  public static boolean removePendingGame(long gameId)
  {
    synchronized (pendingGameIds)
    {
      return pendingGameIds.remove(Long.valueOf(gameId));
    }
  }

  private static void addPendingGame(long gameId)
  {
    synchronized (pendingGameIds)
    {
      pendingGameIds.add(gameId);
      return;
    }
  }

  /**
   * Both "notifications" and "play_sound_on_focus" must be on (each defaults to true); the
   * ringtone is played directly because the foreground paths post no notification.
   */
  private void playNotificationSound(Context context)
  {
    if ((PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications", true)) && (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("play_sound_on_focus", true)))
    {
      if (soundUri == null)
        loadRingtone(context);

      RingtoneManager.getRingtone(getApplicationContext(), soundUri).play();
    }
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    String messageType = gcm.getMessageType(intent);

    // Only regular GCM data messages (message type "gcm") with extras are handled; any other type
    // goes straight to completion.
    if ((!extras.isEmpty()) && ("gcm".equals(messageType)))
    {
      String payload = intent.getExtras().getString("message");
      String type = intent.getExtras().getString("type");
      Context context = getApplicationContext();

      // Both the type and the payload must be non-empty.
      if ((payload != null) && (type.length() > 0) && (payload.length() > 0))
      {
        // "42:alice:1:0" splits to ["42","alice","1","0"]; for game messages field 0 is the game
        // id and field 1 the opponent. "YT", "UT" and "AE" read a color at 2 and a pro flag at 3,
        // "NG" reads the pro flag at 3, and "GO" reads scores at 3 and 4 and the pro flag at 5.
        String[] stringArray = payload.split(":");
        // A new-game invitation: the tap opens GamesActivity with AcceptGame set. It is not added
        // to the pending list.
        if (type.equals("NG"))
        {
          String msg = getString(R.string.user_wants_to_play_with_you, new Object[] { stringArray[1] });
          // Parsed as an int and widened to long, so ids must fit in an int.
          long gameId = Integer.parseInt(stringArray[0]);
          String user = stringArray[1];
          boolean pro = Integer.parseInt(stringArray[3]) != 0;
          Intent contentIntent = new Intent(getApplicationContext(), GamesActivity.class);
          contentIntent.putExtra("AcceptGame", true);
          contentIntent.putExtra("gameid", gameId);
          contentIntent.putExtra("username", user);
          contentIntent.putExtra("pro", pro);
          showNotification(context, msg, gameId, contentIntent);
        }
        else if (type.equals("YT"))
        {
          // If ReversadosActivity is showing this very game, it is refreshed in place. Otherwise
          // the user is notified and the id is recorded as pending.
          if ((ReversadosActivity.isInForeground()) && (ReversadosActivity.getGameId() == Integer.parseInt(stringArray[0])))
            openGameActivity(context, Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[3]) != 0);
          else
          {
            String message = getString(R.string.is_your_turn_to_play_with_user, new Object[] { stringArray[1] });
            long gameId = Integer.parseInt(stringArray[0]);
            String user = stringArray[1];
            int color = Integer.parseInt(stringArray[2]);
            boolean pro = Integer.parseInt(stringArray[3]) != 0;
            Intent contentIntent = new Intent(getApplicationContext(), ReversadosActivity.class);
            contentIntent.putExtra("gameid", gameId);
            contentIntent.putExtra("color", color);
            contentIntent.putExtra("user1", ApiSession.getInstance(getApplicationContext()).getUsername());
            contentIntent.putExtra("user2", user);
            contentIntent.putExtra("pro", pro);
            showNotification(context, message, gameId, contentIntent);
            addPendingGame(Integer.parseInt(stringArray[0]));
          }
        }
        else if (type.equals("UT"))
        {
          // An update for a game that is not on screen posts no notification and is only recorded
          // as pending.
          if ((ReversadosActivity.isInForeground()) && (ReversadosActivity.getGameId() == Integer.parseInt(stringArray[0])))
            openGameActivity(context, Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[3]) != 0);
          else
            addPendingGame(Integer.parseInt(stringArray[0]));
        }
        else if (type.equals("GO"))
        {
          // The scores sit at fields 3 and 4, which is why the pro flag is read from field 5 here.
          if ((ReversadosActivity.isInForeground()) && (ReversadosActivity.getGameId() == Integer.parseInt(stringArray[0])))
            openGameActivity(context, Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[5]) != 0);
          else
          {
            int firstScore = Integer.parseInt(stringArray[3]);
            int secondScore = Integer.parseInt(stringArray[4]);
            // The color field tells which score is the user's: 0 pairs with the first score and 1
            // with the second. "42:alice:0:40:24:0" gives 40 > 24 with color 0, so "you won"; the
            // same scores with color 1 give "you lost". Equal scores give a tie whatever the
            // color.
            if (firstScore > secondScore)
            {
              if (Integer.parseInt(stringArray[2]) == 0)
                notifyWithGameIntent(context, getString(R.string.you_won_user, new Object[] { stringArray[1] }), Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[5]) != 0);
              else
                notifyWithGameIntent(context, getString(R.string.you_lost_user, new Object[] { stringArray[1] }), Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[5]) != 0);
            }
            else if (secondScore > firstScore)
            {
              if (Integer.parseInt(stringArray[2]) == 1)
                notifyWithGameIntent(context, getString(R.string.you_won_user, new Object[] { stringArray[1] }), Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[5]) != 0);
              else
                notifyWithGameIntent(context, getString(R.string.you_lost_user, new Object[] { stringArray[1] }), Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[5]) != 0);
            }
            else
            {
              notifyWithGameIntent(context, getString(R.string.you_tie_user, new Object[] { stringArray[1] }), Integer.parseInt(stringArray[0]), stringArray[1], Integer.parseInt(stringArray[2]), Integer.parseInt(stringArray[5]) != 0);
            }
            // Every game-over outcome is recorded as pending, win, loss or tie.
            addPendingGame(Integer.parseInt(stringArray[0]));
          }
        }
        else if (type.equals("AE"))
        {
          // An expiry warning: the tap opens the game itself, and the id is not recorded as
          // pending.
          String message = getString(R.string.the_game_with_is_about_to_expire, new Object[] { stringArray[1] });
          long gameId = Integer.parseInt(stringArray[0]);
          String user = stringArray[1];
          int color = Integer.parseInt(stringArray[2]);
          boolean pro = Integer.parseInt(stringArray[3]) != 0;
          Intent contentIntent = new Intent(getApplicationContext(), ReversadosActivity.class);
          contentIntent.putExtra("gameid", gameId);
          contentIntent.putExtra("color", color);
          contentIntent.putExtra("user1", ApiSession.getInstance(getApplicationContext()).getUsername());
          contentIntent.putExtra("user2", user);
          contentIntent.putExtra("pro", pro);
          showNotification(context, message, gameId, contentIntent);
        }
        else if (type.equals("GE"))
        {
          // For an expired game the tap goes to GamesActivity with the id and opponent, without
          // the AcceptGame flag.
          String message = getString(R.string.the_game_with_has_expired, new Object[] { stringArray[1] });
          long gameId = Integer.parseInt(stringArray[0]);
          String user = stringArray[1];
          Intent gameIntent = new Intent(getApplicationContext(), GamesActivity.class);
          gameIntent.putExtra("gameid", gameId);
          gameIntent.putExtra("username", user);
          showNotification(context, message, gameId, gameIntent);
        }
        else if (type.equals("PM"))
        {
          // Field 0 is the sender's name. When the chat with that sender is resumed, the chat
          // screen is brought forward with a sound instead of posting a notification.
          if ((ChatActivity.isChatResumed()) && (ChatActivity.getUsername().equals(stringArray[0])))
          {
            Intent chatIntent = new Intent(this, ChatActivity.class);
            chatIntent.putExtra("username", stringArray[0]);
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(chatIntent);
            playNotificationSound(context);
          }
          else
          {
            int uniqueNotificationId;
            // For example, messages from bob, then carol, then bob again get ids 1, 2 and 1, so
            // bob's second message replaces his first notification.
            if (pmUserIndex.containsKey(stringArray[0]))
            {
              uniqueNotificationId = ((Integer)pmUserIndex.get(stringArray[0])).intValue();
            }
            else
            {
              // Ids start at 1 and grow with each new sender.
              uniqueNotificationId = pmUserIndex.size() + 1;
              pmUserIndex.put(stringArray[0], Integer.valueOf(uniqueNotificationId));
            }
            String message = getString(R.string.user_has_sent_you_a_message, new Object[] { stringArray[0] });
            // The mask leaves any positive id unchanged, so the "uniqueid" extra equals the index
            // stored for this sender.
            int userPmId = 0x7FFFFFFF & uniqueNotificationId;
            String user = stringArray[0];
            Intent messageIntent = new Intent(getApplicationContext(), ChatActivity.class);
            messageIntent.putExtra("username", user);
            messageIntent.putExtra("uniqueid", userPmId);
            // The notification id becomes the index plus one, so bob's index 1 posts notification
            // 2.
            showNotification(context, message, uniqueNotificationId, messageIntent);
          }
        }
      }
    }

    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
}
