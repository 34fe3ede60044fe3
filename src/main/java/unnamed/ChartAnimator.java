package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;

/**
 * Holds X and Y phases from 0 to 1 that scale drawn values; both start at 1, so everything is
 * fully drawn.
 */
public class ChartAnimator {

    /// object that is updated upon animation update
    private ValueAnimator.AnimatorUpdateListener updateListener;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
    	updateListener = listener;
    }

    /// the phase that is animated and influences the drawn values on the x-axis
    protected float phaseX = 1f;

    /// the phase that is animated and influences the drawn values on the y-axis
    protected float phaseY = 1f;

    public float getPhaseX() {
        return phaseX;
    }

    /**
     * Animates values and invalidates the chart via the updatelistener
     * when they're animated.
     *
     * @param durationMillis
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {

        // Below API 11 no animator exists, so phaseY stays unchanged and the chart is not
        // animated.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // The property is addressed by name, so the animator finds its accessor by reflection;
            // renaming phaseY breaks it.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
            animatorY.setInterpolator(Easing.getInterpolator(easing));
            animatorY.setDuration(durationMillis);
            animatorY.addUpdateListener(updateListener);
            animatorY.start();
        }
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }
}
