/*
 * Runnable posted on the game activity's handler that pops one entry per run from the activity's
 * move stack, redraws that cell and reposts itself until the stack is empty. isRunning lets other
 * code check whether replay is still under way.
 */
package net.taldarix.reversados;

// Replays the queued cell updates one by one, 300 ms apart
final class MoveReplayRunnable implements Runnable {
    final ReversadosActivity activity;
    private boolean running;

    MoveReplayRunnable(ReversadosActivity activityRef) {
        this.activity = activityRef;
    }

    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public final void run() {
        this.running = true;
        // An empty stack removes any pending repost and clears the flag, which ends the loop.
        if (this.activity.moveHistory.empty()) {
            this.activity.handler.removeCallbacks(this);
            this.running = false;
            return;
        }
        // Stack order replays the most recently pushed entry first, and the entry's first two
        // values are passed to updateCell.
        int[] position = (int[]) this.activity.moveHistory.pop();
        this.activity.updateCell(position[0], position[1]);
        this.activity.handler.postDelayed(this, 300);
    }
}
