/*
 * Listener attached to the practice bar's closing animation. When that animation starts, the
 * statistics and wildcard buttons shrink to nothing one after the other. When it ends, the bar
 * view is set GONE and the toggle button swaps to its open-bar image. The two buttons are looked
 * up in the activity at start time rather than held as fields.
 */
package net.taldarix.reversados;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.exponentgames.reversados.R;

/**
 * Runs with the bar's closing animation and shrinks the statistics and wildcard buttons away.
 */
final class PracticeBarCollapseAnimationListener
implements Animation.AnimationListener {
	final PracticeActivity activity;
	/**
	 * The bar that is hidden once the animation ends.
	 */
	final View view;
	/**
	 * Toggle button whose background is swapped at the end.
	 */
	final Button button;

    PracticeBarCollapseAnimationListener(PracticeActivity practiceActivity, View view, Button button) {
        this.activity = practiceActivity;
        this.view = view;
        this.button = button;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The bar is hidden only once the animation has ended, and the toggle then shows the
        // open-bar image.
        this.view.setVisibility(View.GONE);
        this.button.setBackgroundResource(R.drawable.button_open_bar);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Both buttons are found by id on every start, so they must be in the activity's current
        // layout.
        View view = this.activity.findViewById(R.id.btnStatistics);
        View view2 = this.activity.findViewById(R.id.btnWildcard);
        // Shrinks from full size to zero about the view's own centre in 250 ms, and fill-after
        // keeps it shrunk.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // This interpolator pulls back before moving and overshoots at the end, so the scale
        // briefly rises above 1 and dips past 0 before settling at 0.
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        // At 250 ms each, with a 50 ms offset on the second, the first button finishes at 250 ms
        // and the second at 300 ms.
        scaleAnimation.setDuration(250L);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
        // A separate animation object is needed because the two start offsets differ.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setInterpolator(new AnticipateOvershootInterpolator());
        // Starts 50 ms after the first one.
        scaleAnimation2.setStartOffset(50L);
        scaleAnimation2.setDuration(250L);
        scaleAnimation2.setFillAfter(true);
        view2.startAnimation(scaleAnimation2);
    }
}
