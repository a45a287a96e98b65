/*
 * Listener for the bar's collapse animation. When the animation starts, the statistics, chat, undo
 * and wildcard buttons each shrink to nothing about their own centres. When it ends, the bar
 * leaves the layout and the toggle button switches to its open-bar background. Each button
 * animation lasts 200 ms with offsets of 0, 50, 100 and 150 ms, so the last one finishes 350 ms
 * after the bar animation begins.
 */
package net.taldarix.reversados;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.exponentgames.reversados.R;

final class BarCollapseAnimationListener implements Animation.AnimationListener {
    final ReversadosActivity activity;
    final View barView;
    final Button toggleButton;

    BarCollapseAnimationListener(ReversadosActivity activityRef, View bar, Button button) {
        this.activity = activityRef;
        this.barView = bar;
        this.toggleButton = button;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The buttons are looked up on every start, so all four must exist in the activity's
        // current layout; a null lookup would make startAnimation below throw.
        View btnStats = this.activity.findViewById(R.id.btnStatistics);
        View btnChat = this.activity.findViewById(R.id.btnChat);
        View btnUndo = this.activity.findViewById(R.id.btnUndo);
        View btnWildcard = this.activity.findViewById(R.id.btnWildcard);

        // Buttons shrink one after another, 50 ms apart
        ScaleAnimation scaleOut1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The anticipate-overshoot interpolator first pulls the scale slightly above full size,
        // then carries it past zero before it settles at zero.
        scaleOut1.setInterpolator(new AnticipateOvershootInterpolator());
        scaleOut1.setDuration(200);
        // Fill-after keeps each button at zero scale once its animation ends; without it the
        // buttons would snap back to full size.
        scaleOut1.setFillAfter(true);
        btnStats.startAnimation(scaleOut1);

        ScaleAnimation scaleOut2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut2.setInterpolator(new AnticipateOvershootInterpolator());
        scaleOut2.setStartOffset(50);
        scaleOut2.setDuration(200);
        scaleOut2.setFillAfter(true);
        btnChat.startAnimation(scaleOut2);

        ScaleAnimation scaleOut3 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut3.setInterpolator(new AnticipateOvershootInterpolator());
        scaleOut3.setStartOffset(100);
        scaleOut3.setDuration(200);
        scaleOut3.setFillAfter(true);
        btnUndo.startAnimation(scaleOut3);

        ScaleAnimation scaleOut4 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut4.setInterpolator(new AnticipateOvershootInterpolator());
        scaleOut4.setStartOffset(150);
        scaleOut4.setDuration(200);
        scaleOut4.setFillAfter(true);
        btnWildcard.startAnimation(scaleOut4);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the bar also gives up its layout space.
        this.barView.setVisibility(View.GONE);
        this.toggleButton.setBackgroundResource(R.drawable.button_open_bar);
    }
}
