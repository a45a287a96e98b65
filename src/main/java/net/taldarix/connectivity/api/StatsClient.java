/*
 * Requests statistics from the server and copies the returned integers into a caller-supplied
 * array. It follows the same network check, login, post and status-check path as the other
 * clients, turning JSON and I/O failures into a message-less ServerException.
 */
package net.taldarix.connectivity.api;

import android.util.Log;

import com.exponentgames.reversados.R;

import java.io.IOException;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics-fetching client.
 */
public final class StatsClient extends ConnectionHolder {

  /** Simple constructor. */
  public StatsClient(ApiSession connection) {
    super(connection);
  }

  /**
   * This method fetches statistics data from the server, and stores it an
   * integer array which is given as an argument.
   * @param userName the name of the user to fetch statistics about or empty
   *          for global stats
   * @param result an already prepared integer array to store the result
   * @param versus whether to fetch statistics versus a player (only works if
   *          also a user name is specified)
   * @return 0 if the operation was successful or the server reported an
   *          error, -1 on an unknown status
   */
  public final int queryStats(String userName, int[] result, boolean versus) throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "queryStats");

        // An empty user name sends no data object at all, so versus is ignored and global stats
        // are requested.
        if (userName.length() > 0) {
          JSONObject data = new JSONObject();
          if (userName.length() > 0) {
            // With versus the name goes under withUser, otherwise under userName.
            if (versus)
              data.put("withUser", userName);
            else
              data.put("userName", userName);
          }
          messages.put("data", data);
        }

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          // Get serialized data
          JSONArray array = obj.getJSONArray("data");
          // result must have at least as many slots as the server returns values, since each value
          // is written at its own index; extra slots keep their old contents.
          for(int pos = 0; pos < array.length(); pos ++)
            result[pos] = array.getInt(pos);
          return 0;
        } else if (statusStr.equals("error")) {
          // An error status also returns 0 and leaves result untouched, so callers cannot tell it
          // from success by the return value.
          return 0;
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

    // Reached only for an unknown status, which is logged first.
    return -1;
  }
}
