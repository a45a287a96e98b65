/*
 * Each click ignores the clicked view and calls SettingsActivity.chooseAvatarImage with the stored
 * context.
 */
package net.taldarix.reversados;

import android.content.Context;
import android.view.View;

/**
 * Opens the avatar options with the context passed in at construction.
 */
final class ChooseAvatarClickListener implements View.OnClickListener {
    final Context context;

    ChooseAvatarClickListener(Context contextRef) {
        this.context = contextRef;
    }

    @Override
    public final void onClick(View v) {
        SettingsActivity.chooseAvatarImage(this.context);
    }
}
