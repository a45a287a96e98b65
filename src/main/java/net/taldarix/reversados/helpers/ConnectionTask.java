package net.taldarix.reversados.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

/**
 * Runs performTask off the UI thread, then calls either onSuccess or the error display; subclasses
 * supply the three abstract methods.
 */
public abstract class ConnectionTask extends AsyncTask {
    /**
     * Message of the {@link ServerException} thrown by the task, empty if there was none.
     */
    protected String errorMessage = "";

    /**
     * Set when the task failed with a {@link ConnectionException}; a {@link LoginDialog} is shown then.
     */
    boolean connectionFailed = false;

    /**
     * Copy of the arguments the task was run with.
     */
    protected Object[] args;

    /**
     * Reference to the current screen where the error should be shown.
     */
    Activity activity;

    /**
     * Creates a task that contains a method to be executed in the Worker Thread, and methods
     * to be run in the UI Thread.
     *
     * @param activity the current screen where the dialogs will be displayed.
     */
    public ConnectionTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs {@link #performTask} in the background thread and records the error it throws, if any.
     */
    private Boolean runInBackground(Object... args) {
        if (args != null) {
            // Kept as a copy, so later changes to the caller's array do not reach args.
            this.args = args.clone();
        }

        // Only ConnectionException and ServerException become a false result; any other exception
        // from performTask is not caught here.
        try {
            return performTask(args);
        } catch (ConnectionException e) {
            connectionFailed = true;
        } catch (ServerException e) {
            errorMessage = e.getMessage();
        }

        return false;
    }

    /**
     * Work done in the background thread; returns whether it succeeded.
     */
    protected abstract Boolean performTask(Object... args) throws ServerException, ConnectionException;

    /**
     * Called in the UI thread after a successful run.
     */
    protected abstract void onSuccess();

    /**
     * Called when the user presses the retry button of the error dialog.
     */
    protected abstract void onRetry();

    /**
     * Displays a {@link Dialog} component over the current {@link Activity}, with the information of the
     * error. If there was a connection error, {@link LoginDialog} is displayed
     */
    protected void showError() {
        // We can't show a dialog if the activity has finished
        if (activity.isFinishing()) {
            return;
        }

        // If there is a connection problem, call login option
        if (connectionFailed) {
            // Execution continues after the dialog is shown, so errorMessage is still checked
            // below.
            new LoginDialog(activity, null).showDialog();
        }

        // An outdated version is reported with a toast, not a dialog box
        if (errorMessage.equals(activity.getString(R.string.version_is_too_old))) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        } else if (errorMessage.length() != 0) {
            final Dialog errorDialog = new Dialog(activity);
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            errorDialog.setContentView(R.layout.dialog_connectionerror);
            // Touching outside closes the dialog without calling onRetry.
            errorDialog.setCanceledOnTouchOutside(true);
            // The transparent background leaves only the layout's own drawing visible.
            errorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // btnRetry is forced visible here, whatever the layout sets.
            errorDialog.findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
            Button cancelButton = (Button) errorDialog.findViewById(R.id.btnCancel);
            cancelButton.setOnClickListener(new DismissListener(this, errorDialog));
            Button retryButton = (Button) errorDialog.findViewById(R.id.btnRetry);
            retryButton.setOnClickListener(new RetryListener(this, errorDialog));
            errorDialog.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return runInBackground(args);
    }

    /**
     * Calls {@link #onSuccess} if the task succeeded, {@link #showError} otherwise.
     */
    @Override
    protected void onPostExecute(Object result) {
        // result is the Boolean from runInBackground, which is false after any caught exception.
        if ((Boolean) result) {
            onSuccess();
        } else {
            showError();
        }
    }
}
