/*
 * Listener on the practice bar's opening animation. When it starts, the statistics and wildcard
 * buttons grow from nothing in a staggered order. When it ends, the toggle button shows the
 * close-bar image. It holds no bar view, so it changes no visibility; the opening animation itself
 * brings the bar in.
 */
package net.taldarix.reversados;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.exponentgames.reversados.R;

/**
 * Runs with the bar's opening animation and pops up the statistics and wildcard buttons.
 */
final class PracticeBarExpandAnimationListener
implements Animation.AnimationListener {
    final PracticeActivity activity;
    final Button button;

    PracticeBarExpandAnimationListener(PracticeActivity practiceActivity, Button button) {
        this.activity = practiceActivity;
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
        // Both buttons are looked up by id on each start, as in the collapse listener.
        View view = this.activity.findViewById(R.id.btnStatistics);
        View view2 = this.activity.findViewById(R.id.btnWildcard);
        // Grows from zero to full size about the view's own centre, and fill-after keeps it at
        // full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The interpolator overshoots, so each button briefly grows past full size before settling
        // at 1.
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        // The first button waits 150 ms into the bar's animation before growing.
        scaleAnimation.setStartOffset(150L);
        // At 500 ms each, the first button finishes at 650 ms and the second at 750 ms.
        scaleAnimation.setDuration(500L);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setInterpolator(new AnticipateOvershootInterpolator());
        // Starts 100 ms after the first one, so the two buttons appear one after the other.
        scaleAnimation2.setStartOffset(250L);
        scaleAnimation2.setDuration(500L);
        scaleAnimation2.setFillAfter(true);
        view2.startAnimation(scaleAnimation2);
    }
}
