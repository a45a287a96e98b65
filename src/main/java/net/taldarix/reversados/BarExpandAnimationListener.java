/*
 * At the start of the bar's opening animation, looks up four buttons in the activity and starts a
 * separate scale animation on each. At the end, swaps the toggle button's background. The four
 * animations share size, pivot, duration and interpolator and differ only in start offset, so the
 * buttons appear one after another. onAnimationRepeat does nothing, so the buttons animate only
 * when the bar animation starts.
 */
package net.taldarix.reversados;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.exponentgames.reversados.R;

/**
 * Runs with the bar's opening animation and pops up statistics, chat, undo and wildcard in turn.
 */
final class BarExpandAnimationListener
implements Animation.AnimationListener {
	final ReversadosActivity activity;
	final Button button;

    BarExpandAnimationListener(ReversadosActivity reversadosActivity, Button button) {
        this.activity = reversadosActivity;
        this.button = button;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // When the animation ends, the toggle button shows the close-bar image.
        this.button.setBackgroundResource(R.drawable.button_close_bar);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Views are looked up at every start, so all four ids must exist in the activity's layout.
        // A missing one gives null and fails at startAnimation.
        View view = this.activity.findViewById(R.id.btnStatistics);
        View view2 = this.activity.findViewById(R.id.btnChat);
        View view3 = this.activity.findViewById(R.id.btnUndo);
        View view4 = this.activity.findViewById(R.id.btnWildcard);
        // Each button grows from zero to full size about its own centre over 500 ms and stays at
        // full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The interpolator dips just below the start scale, then passes full size before settling
        // at 1.
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        // Start offsets rise in 100 ms steps of 150, 250, 350 and 450, so the last button settles
        // at 950 ms.
        scaleAnimation.setStartOffset(150L);
        scaleAnimation.setDuration(500L);
        // Fill-after holds the button at scale 1 once its animation ends.
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
        // The next three blocks repeat this setup for the other buttons with only the offset and
        // view changed.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setInterpolator(new AnticipateOvershootInterpolator());
        scaleAnimation2.setStartOffset(250L);
        scaleAnimation2.setDuration(500L);
        scaleAnimation2.setFillAfter(true);
        view2.startAnimation(scaleAnimation2);
        ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setInterpolator(new AnticipateOvershootInterpolator());
        scaleAnimation3.setStartOffset(350L);
        scaleAnimation3.setDuration(500L);
        scaleAnimation3.setFillAfter(true);
        view3.startAnimation(scaleAnimation3);
        ScaleAnimation scaleAnimation4 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation4.setInterpolator(new AnticipateOvershootInterpolator());
        scaleAnimation4.setStartOffset(450L);
        scaleAnimation4.setDuration(500L);
        scaleAnimation4.setFillAfter(true);
        view4.startAnimation(scaleAnimation4);
    }
}
