/*
 * Sends game commands to the server as JSON posts and turns the replies into values, GameRecord
 * lists or stored preferences. Every remote method follows one path: require a network (else a
 * ServerException with the localized no-connection text), require login, post a {cmd, data} object
 * to the same endpoint, let the session check the reply, then branch on its status string, mapping
 * JSON and I/O failures to a message-less ServerException. syncData fills the static announcement
 * fields and the pending ids that getAnnounce, saveLastAnnounce and consumePendingIds read later.
 * The list methods merge server games with games from GameManager.
 */
package net.taldarix.connectivity.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.exponentgames.reversados.R;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.GameManager;
import net.taldarix.reversados.history.GameRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specialized client to handle game-related functions remotely, such as
 * <code>createGame()</code> and <code>acceptGame()</code>.
 */
public final class GameClient extends ConnectionHolder {

  /**
   * Static, so the announcement stored by any instance's syncData is seen by all instances; it
   * stays 0 until a reply carries an announce entry.
   */
  private static int announceId;

  private static String announceText;

  GameManager helper;

  /**
   * Filled by syncData only when signed in and the data array has a third element; a sync without
   * those keeps the previous value, and consumePendingIds clears it.
   */
  private int[] pendingIds;

  /** Constructor. */
  public GameClient(ApiSession connection) {
    super(connection);
    // GameManager supplies the locally stored active and saved games that the list methods merge
    // with server results.
    helper = GameManager.getInstance(connection.getContext());
  }

  /**
   * @return the first value of the returned data or 0 on an unknown status
   */
  public final int syncData(boolean signedOnGoogle) throws ServerException, ConnectionException {
    // A network type of 0 or less counts as no connection; every remote method here shares this
    // gate.
    if (connection.getNetworkType() > 0) {
      // Require login
      connection.requireLogin();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "syncData");

        JSONObject data = new JSONObject();
        // Sends back the blob saved by the previous sync, or an empty string on the first run.
        data.put("cachedData", PreferenceManager.getDefaultSharedPreferences(connection.getContext()).getString("cachedData",""));
        if (signedOnGoogle)
          data.put("signedOnGoogle", true);
        messages.put("data",data);

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        // The session inspects the reply first; only afterwards is the status string compared
        // here.
        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {

          JSONArray array = obj.getJSONArray("data");

          // Get serialized data and replace the saved one
          Context c = connection.getContext();
          // Index 1 of the data array is the new serialized blob; it replaces the stored one so
          // the next sync sends it back.
          String objStr = array.getString(1);
          SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(c).edit();
          ed.remove("cachedData");
          ed.putString("cachedData",objStr);
          // commit writes synchronously, so the blob is stored before the method returns.
          ed.commit();

          // Store the pending ids when signed in
          if (signedOnGoogle && array.length() > 2) {
            int numPendingIds = array.getJSONArray(2).length();
            pendingIds = new int[numPendingIds];
            for(int i = 0; i < numPendingIds; i ++)
              pendingIds[i] = array.getJSONArray(2).getInt(i);
          }

          if (obj.has("announce")) {
            JSONArray announceArray = obj.getJSONArray("announce");
            announceId = announceArray.getInt(0);
            // The text arrives URL-encoded and is decoded as UTF-8, so a plus sign becomes a
            // space.
            announceText = URLDecoder.decode(announceArray.getString(1), "UTF-8");
          }

          // Index 0 of the data array is the result; a non-ok status is logged and falls through
          // to the final return of 0.
          return array.getInt(0);
        } else {
          // Handle error
          Log.d("JSON", statusStr);
        }
      } catch (JSONException e) {
        throw new ServerException();
      } catch (IOException e) {
        throw new ServerException();
      }
    } else {
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    }

    return 0;
  }

  /**
   * @return the id of the newly created game, the negated error code on a
   *         server error or -99 on an unknown status
   */
  public final long createGame(String userName, String color, boolean proMode) throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "createGame");

        JSONObject data = new JSONObject();
        data.put("userName",userName);
        data.put("color",color);
        // The pro flag is sent only when true; when false the key is absent from the request.
        if (proMode)
          data.put("pro",proMode);
        messages.put("data",data);

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          return obj.getLong("gameId");
        } else if (statusStr.equals("error")) {
          // Error codes are returned negated, so errCode 3 gives -3, while an unknown status is
          // logged and ends at -99 below.
          return -obj.getInt("errCode");
        } else {
          // Handle error
          Log.d("JSON", statusStr);
        }
      } catch (JSONException e) {
        throw new ServerException();
      } catch (IOException e) {
        throw new ServerException();
      }
    } else {
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    }

    return -99;
  }

  /**
   * @return true if the change was successful
   */
  public final Boolean allowRandomGames(String value) throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "AllowRandomGames");

        JSONObject data = new JSONObject();
        data.put("value",value);
        messages.put("data",data);

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          // Only an ok status yields true; any other status is logged and the method returns
          // false.
          return true;
        } else {
          // Handle error
          Log.d("JSON", statusStr);
        }
      } catch (JSONException e) {
        throw new ServerException();
      } catch (IOException e) {
        throw new ServerException();
      }
    } else {
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    }

    return false;
  }

  /**
   * @return true if the change was successful
   */
  public final Boolean acceptGame(String id, String action) throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "acceptGame");

        JSONObject data = new JSONObject();
        // Both the game id and the action are sent as strings exactly as passed.
        data.put("gameId",id);
        data.put("accept",action);
        messages.put("data",data);

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          return true;
        } else {
          // Handle error
          Log.d("JSON", statusStr);
        }
      } catch (JSONException e) {
        throw new ServerException();
      } catch (IOException e) {
        throw new ServerException();
      }
    } else {
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    }

    return false;
  }

  public final ArrayList getNewGames() throws ServerException, ConnectionException {
    ArrayList games = null;

    try {
      // Unlike getCurrentGames, a ConnectionException from the request propagates to the caller.
      games = requestGames("getNewGamesList");
    } catch(ServerException e) {
      // Only the outdated-version error is rethrown; any other ServerException leaves games null,
      // and an error status also gives null, which is what the caller receives.
      if (e.getMessage().equals(connection.getContext().getString(R.string.version_is_too_old)))
        throw e;
    }

    return games;
  }

  public final String getAnnounce(boolean once) {
    // A stored value of 0 is used when no announcement id was ever saved.
    int lastAnnounce = PreferenceManager.getDefaultSharedPreferences(connection.getContext()).getInt("lastAnnounce", 0);
    // With once true the text is returned regardless; otherwise only when the id from the last
    // sync is newer than the saved one, so announceId 4 with lastAnnounce 3 returns the text and 3
    // with 3 returns null.
    if (once || announceId > lastAnnounce)
      return announceText;

    return null;
  }

  /**
   * @return a list of the current games
   * @throws ServerException
   */
  public final ArrayList getCurrentGames() throws ServerException {
    // Local active games form the base list; server games are appended to it.
    ArrayList games = helper.getActiveGames();

    try {
      // An error status gives null: the local games are still returned.
      ArrayList online = requestGames("getCurrentGamesList");
      if (online != null)
        games.addAll(online);
    } catch(ServerException e) {
      // Only the outdated-version error is rethrown; other server and connection failures still
      // yield the local games.
      if (e.getMessage().equals(connection.getContext().getString(R.string.version_is_too_old)))
        throw e;
    } catch(ConnectionException e) {
      // Ignored so the local games are still returned
    }

    if (games != null) {
      // GameComparator puts games whose adjusted state matches their color first and orders each
      // group newest first.
      Collections.sort(games,new GameComparator(this));
    }

    return games;
  }

  /** Fetches the user names matching the given input, or null on a server error. */
  public final ArrayList getUserList(String query) throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      // An ok reply with no users returns this empty list, while an error or unknown status
      // returns null.
      ArrayList userList = new ArrayList();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "getUserList");

        JSONObject data = new JSONObject();
        data.put("input",query);
        messages.put("data",data);

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          JSONArray userArray = obj.getJSONArray("users");
          for(int i = 0; i < userArray.length(); i ++)
            userList.add(userArray.getString(i));
        } else if (statusStr.equals("error")) {
          return null;
        } else {
          // Handle unknown error
          Log.d("JSON", statusStr);
          return null;
        }

        return userList;
      } catch (JSONException e) {
        throw new ServerException();
      } catch (IOException e) {
        throw new ServerException();
      }
    } else {
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    }
  }

  /** Returns the saved games together with the ended games from the server, if they can be fetched. */
  public final ArrayList getEndedGames() {
    // Saved local games form the base list, as in getCurrentGames.
    ArrayList games = helper.getSavedGames();

    try {
      // A null result from an error status makes addAll throw, and the catch-all then leaves only
      // the saved games; network, login and parse failures are swallowed the same way.
      games.addAll(requestGames("getEndedGamesList"));
    } catch(Throwable e) {
    }

    return games;
  }

  /**
   * Shared fetch for the three game-list commands; returns null on an error or unknown status and
   * an empty list when the server sends no games.
   */
  private ArrayList requestGames(String cmd) throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      ArrayList games = new ArrayList();

      JSONObject messages = new JSONObject();
      try {
        // No data object is sent; the command name alone selects the list.
        messages.put("cmd", cmd);

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          JSONArray gameArray = obj.getJSONArray("games");
          for(int i = 0; i < gameArray.length(); i ++) {
            JSONArray gameData = gameArray.getJSONArray(i);

            // Element 6 carries the state plus 100 when the genius flag is set: 105 becomes state
            // 5 with genius true, while 42 stays 42 with genius false.
            int state = gameData.getInt(6);
            boolean genius = false;
            if (state > 99) {
              state -= 100;
              genius = true;
            }

            // Elements are read by position; element 5 is in seconds and is multiplied by 1000
            // because Date expects milliseconds, and the last argument is always false for server
            // games.
            games.add(new GameRecord(gameData.getLong(0),
                gameData.getString(1), gameData.getInt(2), gameData.getInt(3),
                gameData.getInt(4), new Date(gameData.getLong(5) * 1000), state,
                gameData.getInt(7), genius, false));
          }
        } else if (statusStr.equals("error")) {
          return null;
        } else {
          // Handle unknown error
          Log.d("JSON", statusStr);
          return null;
        }
      } catch (JSONException e) {
        throw new ServerException();
      } catch (IOException e) {
        throw new ServerException();
      }

      return games;
    } else {
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    }
  }

  /**
   * This method returns a random user to play against.
   * @return the user name or null on an unsuccessful status
   */
  public final String getRandomUser() throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "getRandomUser");

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          // The user name is read from the top-level user field, not from a data object.
          return obj.getString("user");
        } else {
          // Handle error
          Log.d("JSON", statusStr);
        }
      } catch (JSONException e) {
        throw new ServerException();
      } catch (IOException e) {
        throw new ServerException();
      }
    } else {
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    }

    return null;
  }

  /**
   * Stores the id from the last sync, so getAnnounce(false) returns null until a newer id arrives.
   */
  public final void saveLastAnnounce() {
    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(connection.getContext()).edit();
    ed.remove("lastAnnounce");
    ed.putInt("lastAnnounce",announceId);
    ed.commit();
  }

  public final int[] consumePendingIds() {
    // The finally block clears the field after the return value is taken, so each set of ids is
    // handed out once and a second call returns null until syncData stores new ones.
    try {
      return pendingIds;
    } finally {
      pendingIds = null;
    }
  }

}
