/*
 * Static helpers that animate views with 200 ms property animations: rotateFab turns a view to 135
 * degrees or back to 0, while showIn and showOut slide a view by its own height and fade it in or
 * out. init puts a view in the hidden state that showIn starts from.
 */
package inc.ag.sabithblogfeedapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimationFab {

    // Rotate an object
    public static boolean rotateFab(final View v, boolean rotate) {
        v.animate().setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .rotation(rotate ? 135f : 0f);
        return rotate;
    }


    // Show an object
    public static void showIn(final View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        // getHeight is 0 before layout, so a view that has not been measured only fades in,
        // without sliding.
        v.setTranslationY(v.getHeight());
        v.animate()
                .setDuration(200)
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(1f)
                .start();
    }

    // Hide an object
    public static void showOut(final View v) {

        // The view is made visible first so the slide-out can be seen; it becomes GONE only when
        // the animation ends.
        v.setVisibility(View.VISIBLE);
        v.setAlpha(1f);
        v.setTranslationY(0);
        v.animate()
                .setDuration(200)
                .translationY(v.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                }).alpha(0f)
                .start();
    }

    // Animation on Initialization
    public static void init(final View v) {

        v.setVisibility(View.GONE);
        // Sets the same height offset and zero alpha that showIn animates from.
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }
}
