/*
 * Sends chat commands about one other user to the game server and reads the JSON answers.
 * loadMessages, sendMessage and updateBlock all go through send. send fails at once when offline,
 * requires a login, posts {"cmd": ..., "data": {"user": ..., optional field}} and hands back the
 * answer only when its status is "ok". The public methods turn a null answer into false, while bad
 * JSON and I/O failures surface as ServerException.
 */
package net.taldarix.connectivity.api;

import android.util.Log;

import com.exponentgames.reversados.R;

import java.io.IOException;
import java.util.ArrayList;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.history.HistoryEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat client: loads the new messages from a user, sends one, blocks or unblocks a user.
 */
public final class ChatSession extends ConnectionHolder {

  /** Simple constructor. */
  public ChatSession(ApiSession connection) {
    super(connection);
  }

  /**
   * Appends the messages from <code>user</code> not delivered yet to <code>result</code>, and
   * sets <code>blockState[0]</code> to 1 if that user is blocked, else 0.
   */
  public final Boolean loadMessages(String user, ArrayList result, int[] blockState) throws ServerException, ConnectionException {
    JSONObject obj = send("getMessages", user, null, null);
    if (obj == null)
      return false;
    try {
      JSONArray array = obj.getJSONArray("data");
      // Each element is a two-item array read as a long and a string. Entries are appended after
      // whatever result already holds, in server order.
      for (int pos = 0; pos < array.length(); pos ++)
        result.add(new HistoryEntry(array.getJSONArray(pos).getLong(0), array.getJSONArray(pos).getString(1), false));
      // The server's "blocked" integer is copied as is. If the key is missing, the JSONException
      // comes after the messages were already appended to result.
      blockState[0] = obj.getInt("blocked");
    } catch (JSONException e) {
      throw new ServerException();
    }
    return true;
  }

  public final Boolean sendMessage(String user, String text) throws ServerException, ConnectionException {
    return send("sendMessage", user, "msg", text) != null;
  }

  /** Unblocks <code>user</code> when <code>blocked</code> is true, else blocks it. */
  public final Boolean updateBlock(String user, boolean blocked) throws ServerException, ConnectionException {
    // For example, updateBlock(user, true) sends "block": "0".
    return send("blockUser", user, "block", blocked ? "0" : "1") != null;
  }

  // Returns the answer when its status is "ok", else null.
  private JSONObject send(String cmd, String user, String key, String value) throws ServerException, ConnectionException {
    // A network type of zero or below fails before login or any request, with the localized
    // no-connection text as the message.
    if (connection.getNetworkType() <= 0)
      throw new ServerException(connection.getContext().getString(R.string.no_internet_connection));
    // Runs before the body is built, so anything it throws stops the call with nothing posted.
    connection.requireLogin();

    JSONObject messages = new JSONObject();
    try {
      messages.put("cmd", cmd);
      JSONObject data = new JSONObject();
      data.put("user", user);
      if (key != null)
        data.put(key, value);
      messages.put("data", data);

      String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
      JSONObject obj = new JSONObject(response);

      // checkStatus sees every answer before the "ok" test, so an exception from it wins over
      // returning null.
      connection.checkStatus(obj);

      if (obj.getString("status").equals("ok"))
        return obj;
      Log.d("JSON", obj.getString("status"));
      return null;
    } catch (JSONException e) {
      // Covers malformed answers and an answer without a "status" key. Both end as a
      // ServerException with an empty message.
      throw new ServerException();
    } catch (IOException e) {
      throw new ServerException();
    }
  }
}
