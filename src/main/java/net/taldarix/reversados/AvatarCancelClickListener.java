/*
 * Stateless click listener that closes SettingsActivity's static dialog, which must be non-null
 * when the click arrives.
 */
package net.taldarix.reversados;

import android.view.View;

final class AvatarCancelClickListener implements View.OnClickListener {
    AvatarCancelClickListener() {
    }

    @Override
    public final void onClick(View v) {
        // Dismisses the shared static dialog held by SettingsActivity.
        SettingsActivity.dialog.dismiss();
    }
}
