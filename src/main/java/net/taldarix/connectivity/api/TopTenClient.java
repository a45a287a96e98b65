/*
 * Fetches the top ten list and appends it to the caller's list as a flat run of strings. Network
 * check, login, posting and status checking follow the same path as the other clients.
 */
package net.taldarix.connectivity.api;

import android.util.Log;

import com.exponentgames.reversados.R;

import java.io.IOException;
import java.util.ArrayList;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top 10 records fetcher.
 */
public final class TopTenClient extends ConnectionHolder {

  /** Simple constructor. */
  public TopTenClient(ApiSession connection) {
    super(connection);
  }

  /**
   * Returns 0 on an ok or error status and -1 on an unknown one; the list is only appended to,
   * never cleared.
   */
  public final int queryTopTen(ArrayList result) throws ServerException, ConnectionException {
    if (connection.getNetworkType() > 0) {
      connection.requireLogin();

      JSONObject messages = new JSONObject();
      try {
        messages.put("cmd", "queryTopTen");

        String response = connection.getClient().postJson(connection.address("http://game-server.example/api/"), messages);
        JSONObject obj = new JSONObject(response);

        connection.checkStatus(obj);

        String statusStr = obj.getString("status");

        if (statusStr.equals("ok")) {
          JSONArray array = obj.getJSONArray("data");
          // Every entry but the last contributes three strings, so four entries grow the list by 3
          // + 3 + 3 + 4 = 13.
          for(int pos = 0; pos < array.length() - 1; pos ++) {
            JSONArray entry = array.getJSONArray(pos);
            result.add(entry.getString(0));
            result.add(entry.getString(1));
            result.add(entry.getString(2));
          }
          // The final entry carries a fourth field; an empty data array makes this index -1 lookup
          // fail, which surfaces as a ServerException.
          JSONArray entry = array.getJSONArray(array.length() - 1);
          result.add(entry.getString(0));
          result.add(entry.getString(1));
          result.add(entry.getString(2));
          result.add(entry.getString(3));

          return 0;
        } else if (statusStr.equals("error")) {
          return 0;
        } else {
          // Handle unknown error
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

    return -1;
  }
}
