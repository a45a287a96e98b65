/*
 * Turns a list of GameRecord objects into list rows, or into a single placeholder row when the
 * list is empty. Each row is inflated fresh from a layout picked by the game's colour and filled
 * from its state. States above 9 lose 10 and, while still in play, get a cancel button; then 0
 * means an invitation, above 2 a finished game, and 1 or 2 whose move it is. The opponent's avatar
 * goes through ImageLoader, with UserDatabase recording the last avatar time seen for each
 * opponent.
 */
package net.taldarix.reversados.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.util.AvatarNames;
import net.taldarix.reversados.history.GameRecord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class GamesListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    /**
     * Chooses the placeholder layout in getView instead of a game row.
     */
    private boolean emptyState = false;

    Activity activity;

    /**
     * Raw list whose elements getView casts to GameRecord.
     */
    ArrayList games;

    /**
     * Stores the times the avatars last changed.
     */
    UserDatabase avatarTimes;

    public GamesListAdapter(
            Activity activity, ArrayList games, UserDatabase avatarTimes) {

        this.activity = activity;
        this.games = games;
        this.avatarTimes = avatarTimes;
        // An adapter made with an empty list shows the placeholder row from the start.
        this.emptyState = games != null && games.size() == 0;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // An empty list still reports one row, the placeholder.
        return games != null && games.size() == 0 ? 1 : games.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself rather than the GameRecord.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
                        ViewGroup parent) {

        // convertView is never reused: each call inflates a new row.
        if (emptyState) {
            convertView = inflater.inflate(R.layout.list_empty, null);
            TextView headerLabel = (TextView) convertView
                    .findViewById(android.R.id.text1);
            headerLabel.setText(convertView.getContext().getString(R.string.no_games_actually));
        } else {
            String opponent;
            int turn;

            opponent = ((GameRecord) games.get(position)).getOpponentName();

            turn = ((GameRecord) games.get(position)).getState();

            // Colour 0 uses the black row layout and colour 1 the white one.
            if (((GameRecord) games.get(position)).getColor() == 0) {
                convertView = inflater.inflate(R.layout.list_black_row, null);
            } else if (((GameRecord) games.get(position)).getColor() == 1) {
                convertView = inflater.inflate(R.layout.list_white_row, null);
            }

            Context context = convertView.getContext();

            TextView tusername = (TextView) convertView.findViewById(R.id.username);
            TextView tturn = (TextView) convertView.findViewById(R.id.turn);
            TextView ttime = (TextView) convertView.findViewById(R.id.lasttime);
            TextView tscore = (TextView) convertView.findViewById(R.id.score);

            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.list_image);

            tusername.setText(opponent);
            // Time text and score text come from the record; describe gets the localized word for
            // the user.
            ttime.setText(((GameRecord) games.get(position)).getTimeAgo() + "");
            tscore.setText(((GameRecord) games.get(position)).describe(context.getString(R.string.you)) + "");

            // States above 9 lose 10 and set localTurn; for example 12 becomes 2 with localTurn
            // true.
            boolean localTurn = false;
            if (turn > 9) {
                localTurn = true;
                turn -=10;
            }

            if (((GameRecord)games.get(position)).isPro()) {
                convertView.findViewById(R.id.btnPro).setVisibility(View.VISIBLE);
            }

            // State 0 is an invitation: a zero own score shows the opponent's request, otherwise a
            // zero opponent score shows that approval is awaited, and the Pro badge takes the
            // delete button's layout parameters.
            if (turn == 0) {
                tscore.setVisibility(View.INVISIBLE);
                if (((GameRecord)games.get(position)).getMyScore() == 0) {
                    tturn.setText(context.getString(R.string.user_wants_to_play_with_you, opponent));
                } else if (((GameRecord)games.get(position)).getOpponentScore() == 0) {
                    tturn.setText(context.getString(R.string.awaiting_approval));
                }
                convertView.findViewById(R.id.btnPro).setLayoutParams(convertView.findViewById(R.id.btnDelete).getLayoutParams());
            } else if (turn > 2) {      // the game finished
                // Win, loss or tie comes from comparing the two scores.
                if (((GameRecord)games.get(position)).getMyScore() < ((GameRecord)games.get(position)).getOpponentScore()) {
                    tturn.setText(context.getString(R.string.you_lost));
                } else if (((GameRecord)games.get(position)).getMyScore() > ((GameRecord)games.get(position)).getOpponentScore()) {
                    tturn.setText(context.getString(R.string.you_won));
                } else if (((GameRecord)games.get(position)).getMyScore() == ((GameRecord)games.get(position)).getOpponentScore()) {
                    tturn.setText(context.getString(R.string.you_tie));
                }

                // Only state 7 gets a visible delete button bound to RemoveGameListener; other
                // finished states give its layout parameters to the Pro badge.
                if (turn == 7) {
                    TextView textView = (TextView) convertView
                            .findViewById(R.id.btnDelete);
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new RemoveGameListener(this, ((GameRecord) games.get(position)), position));
                } else {
                    convertView.findViewById(R.id.btnPro).setLayoutParams(
                            convertView.findViewById(R.id.btnDelete).getLayoutParams());
                }

            } else {
                // States 1 and 2 become 0 and 1 to match the colour values: state 1 with colour 0
                // says it is the user's turn, and with colour 1 the opponent's.
                turn--;
                if (turn == ((GameRecord)games.get(position)).getColor()) {
                    tturn.setText(context.getString(R.string.is_you_turn));
                } else {
                    tturn.setText(context.getString(R.string.is_user_turn, opponent));
                }

                // A state of 10-12 adds a visible button bound to CancelGameListener.
                if (localTurn) {
                    TextView textView = (TextView) convertView
                            .findViewById(R.id.btnDelete);
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new CancelGameListener(this, context, ((GameRecord)games.get(position)), position));
                } else {
                    convertView.findViewById(R.id.btnPro).setLayoutParams(convertView.findViewById(R.id.btnDelete).getLayoutParams());
                }
            }

            // ImageLoader's first argument is true only when getAvatarTime() is later than the stored
            // last change, which is updated first.
            long oldTime = avatarTimes.getLastChange(opponent);
            // Avatar time kept in the record, compared against the stored one for this opponent.
            long newTime = ((GameRecord) games.get(position)).getAvatarTime();

            try {
                if (oldTime < newTime) {
                    avatarTimes.saveLastChange(opponent, newTime);
                    // The two calls differ only in that first flag; the source is the avatar base
                    // address from ApiSession plus the URL-encoded opponent name, and the target
                    // is a .jpg in the app's files directory named by AvatarNames.
                    ImageLoader.INSTANCE.loadImage(true, ApiSession.getInstance(context).address("http://avatars.example/avatars/")
                                    + URLEncoder.encode(opponent, "UTF-8"),
                            convertView.getContext().getFilesDir()
                                    + File.separator
                                    + AvatarNames.fileNameFor(opponent)
                                    + ".jpg", imageView);
                } else {
                    ImageLoader.INSTANCE.loadImage(false, ApiSession.getInstance(context).address("http://avatars.example/avatars/")
                                    + URLEncoder.encode(opponent, "UTF-8"),
                            convertView.getContext().getFilesDir()
                                    + File.separator
                                    + AvatarNames.fileNameFor(opponent)
                                    + ".jpg", imageView);
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch only logs.
                Log.w("Reversados", e.getLocalizedMessage());
            }
        }

        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Observers are told first, then emptyState is refreshed from the current list size.
        super.notifyDataSetChanged();
        // emptyState is set here and in the constructor, from the list size at the time.
        if (games != null && games.size() == 0) {
            emptyState = true;
        } else {
            emptyState = false;
        }
    }
}
