/*
 * Click handler that starts an avatar upload. It hides the avatar button and both dialog buttons,
 * shows the progress bar, and then launches an upload task on the new avatar file in the app's
 * private files directory.
 */
package net.taldarix.reversados;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;

final class AvatarUploadClickListener implements View.OnClickListener {
    final ProgressBar progressBar;
    final Button okButton;
    final Button cancelButton;
    final Context context;

    AvatarUploadClickListener(ProgressBar bar, Button okButton, Button cancelButton, Context contextRef) {
        this.progressBar = bar;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.context = contextRef;
    }

    @Override
    public final void onClick(View v) {
        SettingsActivity.avatarButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.okButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        // The task starts only if the file exists; otherwise no task runs and the visibility
        // changes made above stay as they are.
        if (new File(this.context.getFilesDir() + File.separator + "newavatar.jpg").exists()) {
            // The path is the first array element, and a null second element is passed alongside
            // it.
            new AvatarUploadTask().execute(new String[]{this.context.getFilesDir() + File.separator + "newavatar.jpg", null});
        }
    }
}
