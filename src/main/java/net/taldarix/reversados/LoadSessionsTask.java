/*
 * Background task that fetches the user's sessions from the shared settings session. On success it
 * shows them in the list with an item-click listener for closing them. On failure it shows the
 * server's message, the fixed "Not logged" text or a generic connection string, then dismisses the
 * settings dialog. The click, confirm and close classes reach this task's context, views and
 * session map through it.
 */
package net.taldarix.reversados;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.util.HashMap;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

final class LoadSessionsTask extends AsyncTask {
    final ProgressBar progressBar;
    final ListView listView;
    final Context context;
    String errorMessage = "";
    /**
     * This is the map returned by the server; the close task later removes closed ids from it
     * directly.
     */
    HashMap sessions;

    LoadSessionsTask(ProgressBar bar, ListView list, Context contextRef) {
        this.progressBar = bar;
        this.listView = list;
        this.context = contextRef;
    }

    private Boolean loadSessions() {
        Boolean result = false;
        // With no session the task returns false, and because errorMessage stays empty the generic
        // connection message is shown.
        if (SettingsActivity.session != null) {
            try {
                this.sessions = SettingsActivity.session.getSessions();
                // A null map returned without an exception also counts as failure.
                if (this.sessions != null) {
                    result = true;
                }
            } catch (ConnectionException e) {
                this.errorMessage = "Not logged";
            } catch (ServerException e) {
                this.errorMessage = e.getMessage();
            }
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadSessions();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (((Boolean) result).booleanValue()) {
            this.progressBar.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            MapListAdapter adapter = new MapListAdapter(this.context, this.sessions);
            this.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            this.listView.setOnItemClickListener(new SessionItemClickListener(this));
            // The early return keeps the success path away from the error toast and the dialog
            // dismissal below.
            return;
        }
        if (this.errorMessage.length() != 0) {
            Toast.makeText(this.context, this.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.there_was_a_problem_with_the_connection), Toast.LENGTH_SHORT).show();
        }
        SettingsActivity.dialog.dismiss();
    }
}
