/*
 * Background task that asks the shared settings session to close one session by id, then updates
 * the UI on the main thread. The server's integer reply decides the outcome. A reply of 2 logs out
 * and signs out of Google, while 1 removes the id from the load task's session map and rebuilds
 * the list adapter. Failure shows a toast and dismisses the settings dialog. After each outcome
 * the progress bar is hidden and the list is shown again.
 */
package net.taldarix.reversados;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

final class CloseSessionTask extends AsyncTask {
    final ConfirmCloseListener owner;
    String errorMessage = "";
    /**
     * The server reply is kept for onPostExecute; it stays 0 when the call throws, which then
     * counts as failure.
     */
    int result;
    /**
     * The id is remembered so the success path can remove the same key from the session map.
     */
    String sessionId = "";

    CloseSessionTask(ConfirmCloseListener listener) {
        this.owner = listener;
    }

    private Boolean closeSession(String... params) {
        Boolean result = false;
        try {
            this.sessionId = params[0];
            this.result = SettingsActivity.session.closeSession(params[0]);
        } catch (ConnectionException e) {
            this.errorMessage = "Not logged";
        } catch (ServerException e) {
            this.errorMessage = e.getMessage();
        }
        // Any positive reply counts as success; for example, 3 returns true but matches neither
        // branch in onPostExecute, so the list simply reappears unchanged.
        if (this.result > 0) {
            result = true;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return closeSession((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground returns a Boolean on every path, so this cast holds.
        if (((Boolean) result).booleanValue()) {
            if (this.result == 2) {
                // Result 2 (own session) logs out and signs out of Google.
                SettingsActivity.logout(this.owner.parent.owner.context);
                SettingsActivity.signOutGoogle();
            } else if (this.result == 1) {
                this.owner.parent.owner.sessions.remove(this.sessionId);
                // A fresh adapter over the updated map replaces the old one, so list positions map
                // to the remaining keys.
                MapListAdapter adapter = new MapListAdapter(this.owner.parent.owner.context, this.owner.parent.owner.sessions);
                this.owner.parent.owner.listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (this.errorMessage.length() != 0) {
                Toast.makeText(this.owner.parent.owner.context, this.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.owner.parent.owner.context, this.owner.parent.owner.context.getString(R.string.there_was_a_problem_with_the_connection), Toast.LENGTH_SHORT).show();
            }
            // SettingsActivity.dialog is static, so this dismisses whatever dialog that field
            // holds at the time.
            SettingsActivity.dialog.dismiss();
        }
        this.owner.parent.owner.progressBar.setVisibility(View.GONE);
        this.owner.parent.owner.listView.setVisibility(View.VISIBLE);
    }
}
