/*
 * Announces whose turn it is through AccessibilityAnnouncer, anchored on the options button. It
 * uses is_you_turn when currentTurn equals playerColor, and otherwise is_user_turn formatted with
 * player2Name.
 */
package net.taldarix.reversados;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.helpers.AccessibilityAnnouncer;

final class PracticeTurnHintRunnable
implements Runnable {
	final PracticeActivity activity;

    PracticeTurnHintRunnable(PracticeActivity practiceActivity) {
        this.activity = practiceActivity;
    }

    @Override
    public final void run() {
        if (this.activity.currentTurn == this.activity.playerColor) {
            AccessibilityAnnouncer.announce(this.activity.findViewById(R.id.btnShowOptions), this.activity.getString(R.string.is_you_turn));
            return;
        }
        // Only reached on the opponent's turn, because the early return above keeps the two
        // announcements from both firing.
        AccessibilityAnnouncer.announce(this.activity.findViewById(R.id.btnShowOptions), this.activity.getString(R.string.is_user_turn, this.activity.player2Name));
    }
}
