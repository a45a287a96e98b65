/*
 * Handles AdColony rewarded-video results. On a successful reward, it shows an OK dialog saying a
 * coin was won. When the player is not logged in, it also adds one coin to the default shared
 * preferences.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.exponentgames.reversados.R;

final class RewardListener implements com.jirbo.adcolony.AdColonyV4VCListener {
    final GamesActivity activity;

    RewardListener(GamesActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onAdColonyV4VCReward(com.jirbo.adcolony.AdColonyV4VCReward reward) {
        // Only a reward for which success() is true shows the notice and can add a coin.
        if (reward.success()) {
            Dialog dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_ok);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView)dialog.findViewById(R.id.txtMessage)).setText(this.activity.getString(R.string.you_won_a_coin));
            ((Button)dialog.findViewById(R.id.btnOk)).setOnClickListener(new RewardDialogDismissListener(this, dialog));
            dialog.show();
            if (!this.activity.isLoggedIn) {
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
                // A missing "coins" key defaults to 5, so the first reward stores 6.
                int coins = sharedpreferences.getInt("coins", 5) + 1;
                // commit writes synchronously. Logged-in players get no local coin here.
                sharedpreferences.edit().putInt("coins", coins).commit();
            }
        }
    }
}
