/*
 * Drains the activity's moveHistory stack by reposting itself on the handler and drawing each
 * popped cell. Once the stack is empty, it starts the computer's move task if it is not the
 * player's turn, or otherwise marks the player's valid moves.
 */
package net.taldarix.reversados;

final class PracticeReplayRunnable
implements Runnable {
	private boolean running;
	final PracticeActivity activity;

	PracticeReplayRunnable(PracticeActivity practiceActivity) {
		this.activity = practiceActivity;
	}

	public final boolean isRunning() {
		return this.running;
	}

	@Override
	public final void run() {
		this.running = true;
		// draw one pending move every 300 ms until the stack is empty
		if (!this.activity.moveHistory.empty()) {
			int[] move = (int[])this.activity.moveHistory.pop();
			this.activity.drawCell(move[0], move[1]);
			this.activity.handler.postDelayed(this, 300L);
			return;
		}
		// running stays true across every delayed repost and turns false only after the stack has
		// emptied.
		this.activity.handler.removeCallbacks(this);
		if (this.activity.currentTurn != this.activity.playerColor) {
			this.activity.moveTask.start();
		} else {
			this.activity.markValidMoves(true);
		}
		this.running = false;
	}
}
