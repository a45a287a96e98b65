/*
 * Runs one board action for ReversadosActivity in the background and applies it afterwards.
 * performTask reads the mode from params[0] and calls getTable, setPos or quitMove on the
 * activity's gameSession with the static game id, leaving counts, status and the ad URL in fields.
 * onSuccess then, by the same mode, sets turn and points, redraws, updates the score, asks for the
 * next move or shows a notice dialog. A shared tail hides the overlay, then shows valid moves on
 * the player's turn or, after a move, the ad page.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;

/**
 * Background server call for one game action. performTask makes the request; onSuccess applies the
 * result to the activity. Mode and results pass between them through fields.
 */
public final class MoveRequestTask extends ConnectionTask {
    /**
     * Copy of the params of the latest run: a new array, though the strings inside are shared.
     */
    String[] lastParams;
    /**
     * Stays -1 until performTask parses it. A value other than 0, 1 or 2 makes performTask return
     * false and onSuccess go straight to the shared tail.
     */
    int mode = -1;
    /**
     * Three slots after a board load, two after a move; an undo leaves it as it was.
     */
    int[] moveResults;
    /**
     * Set by a move (from moveResults[1]) or an undo (from quitMove); a board load leaves it
     * unchanged.
     */
    int status = -1;
    /**
     * One slot, filled only by a board load, carrying the ad URL on to onSuccess.
     */
    String[] resultStrings;
    final ReversadosActivity activity;

    public MoveRequestTask(ReversadosActivity activity) {
        super(activity);
        this.activity = activity;
    }

    // params[0] selects the mode: 0 loads the board, 1 sends a move, 2 undoes the last move
    @Override
    protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
        String[] parameters = (String[]) params;
        // A non-numeric params[0] throws NumberFormatException before any server call.
        this.mode = Integer.parseInt(parameters[0]);
        this.lastParams = parameters.clone();
        boolean result = false;
        boolean fetchBoard;
        switch (this.mode) {
            case 0:
                // loadBoard fills three ints. Slot 1 is the points, ignored when negative. Slot 0
                // becomes the turn minus one. Slot 2 equal to 1 shows the opponent-undo notice.
                this.moveResults = new int[3];
                this.resultStrings = new String[1];
                // The board is written to the activity here, before onSuccess, so a failed load
                // leaves null on the activity.
                this.activity.board = this.activity.gameSession.getTable(ReversadosActivity.gameId, this.moveResults, this.resultStrings);
                if (this.moveResults[1] >= 0) {
                    // Points are set here in performTask, while the turn waits for onSuccess.
                    this.activity.points = this.moveResults[1];
                }
                // Success means a board came back; a null board fails the task.
                if (this.activity.board != null) {
                    fetchBoard = true;
                } else {
                    fetchBoard = false;
                }
                result = fetchBoard;
                break;
            case 1:
                // setPos fills slot 0 with points, which are ignored when negative and otherwise
                // also set the turn to 2 in onSuccess. Slot 1 holds the status checked there.
                this.moveResults = new int[2];
                // The return value alone decides success; a false return still leaves the status
                // read below.
                boolean isValid = this.activity.gameSession.setPos(ReversadosActivity.gameId, parameters[1], parameters[2], this.moveResults);
                this.status = this.moveResults[1];
                result = isValid;
                break;
            case 2:
                // Any positive undo status counts as success; statuses 1 and 2 get their own
                // handling in onSuccess.
                this.status = this.activity.gameSession.quitMove(ReversadosActivity.gameId);
                // For example, status 2 still succeeds and reaches the undo-denied dialog, while 0
                // or below fails.
                if (this.status > 0) {
                    fetchBoard = true;
                } else {
                    fetchBoard = false;
                }
                result = fetchBoard;
                break;
        }
        return result;
    }

    @Override
    protected final void onSuccess() {
        switch (this.mode) {
            case 0:
                // For example, a reported 3 gives turn 2, which triggers the second score update
                // below.
                this.activity.currentTurn = this.moveResults[0] - 1;
                // The URL moves to the activity and the slot is cleared, so the task keeps no
                // reference to it.
                this.activity.adUrl = this.resultStrings[0];
                this.resultStrings[0] = null;
                this.activity.redrawBoard();
                // The score is always refreshed with false; the pass with true follows only when
                // the turn is above 1.
                this.activity.updateScoreAndCheckEnd(false);
                if (this.activity.currentTurn > 1) {
                    this.activity.updateScoreAndCheckEnd(true);
                }
                this.activity.notifyTurnForTalkback();
                // The notice dialog does not block; after it is shown, the shared tail below still
                // runs.
                if (this.moveResults[2] == 1) {
                    Dialog dialog = new Dialog(this.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_ok);
                    dialog.setCanceledOnTouchOutside(true);
                    // A transparent window background leaves only the dialog layout's own drawing
                    // visible.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    ((TextView) dialog.findViewById(R.id.txtMessage)).setText(this.activity.getString(R.string.your_opponent_has_undone_its_movement));
                    ((Button) dialog.findViewById(R.id.btnOk)).setOnClickListener(new UndoOpponentDialogListener(this, dialog));
                    dialog.show();
                    break;
                }
                break;
            case 1:
                // Set on the UI thread, after playMove has switched the turn.
                if (this.moveResults[0] >= 0) {
                    // Example: a move returning 12 points sets turn 2 and points 12, and turn 2
                    // then triggers the score update below.
                    this.activity.currentTurn = 2;
                    this.activity.points = this.moveResults[0];
                }
                if (this.activity.currentTurn > 1) {
                    this.activity.updateScoreAndCheckEnd(true);
                }
                // The talkback notice runs only when the turn now matches the player's colour.
                if (this.activity.currentTurn == this.activity.myColor) {
                    this.activity.notifyTurnForTalkback();
                }
                // Status 1 asks the activity for the next move right away.
                if (this.status == 1) {
                    this.activity.requestMove(0);
                    break;
                }
                break;
            case 2:
                // Status 1 hands over to requestMove(0), as a move with status 1 does. Status 2
                // shows the undo-denied dialog, and any higher status does nothing more here.
                if (this.status == 1) {
                    this.activity.requestMove(0);
                    break;
                } else if (this.status == 2) {
                    Dialog dialog = new Dialog(this.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_ok);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    ((TextView) dialog.findViewById(R.id.txtMessage)).setText(this.activity.getString(R.string.you_can_not_undo_your_move));
                    ((Button) dialog.findViewById(R.id.btnOk)).setOnClickListener(new UndoDeniedDialogListener(this, dialog));
                    dialog.show();
                    break;
                }
                break;
        }
        // Runs after every mode: with moveState 0, the overlay frame and the points overlay are
        // hidden.
        if (this.activity.moveState == 0) {
            this.activity.findViewById(R.id.overframe).setVisibility(View.GONE);
            this.activity.findViewById(R.id.overPoints).setVisibility(View.GONE);
        }
        // Valid moves show only on the player's own turn. Otherwise the ad frame can appear.
        if (this.activity.myColor == this.activity.currentTurn) {
            this.activity.showValidMoves(true);
        } else if (this.mode == 1 && this.activity.adUrl != null && this.activity.adUrl.length() > 0 && this.activity.adUrl.startsWith("http")) {
            // Reached only for a move, with an adUrl starting with "http" saved by an earlier
            // board load; a load or undo never shows the ad.
            this.activity.webView = (WebView) this.activity.findViewById(R.id.webView);
            this.activity.webView.setWebViewClient(new AdWebViewClient(this));
            ReversadosActivity.markAdShowing(this.activity);
            this.activity.webView.loadUrl(this.activity.adUrl);
            // Alpha 0 makes the web view's background fully transparent.
            this.activity.webView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            this.activity.findViewById(R.id.adframe).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.closead).setOnClickListener(new AdCloseListener(this));
        }
    }

    @Override
    protected final void onRetry() {
        // Retries with a new task on the same parameters rather than running this one again.
        new MoveRequestTask(this.activity).execute(this.args);
    }
}
