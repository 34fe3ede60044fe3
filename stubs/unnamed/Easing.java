package unnamed;

import android.animation.TimeInterpolator;

/**
 * Stand-in for MPAndroidChart's Easing, which no registry serves: the easing curves that
 * ChartAnimator plays its phases along. Only the curve the pages use is here.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }

    public static TimeInterpolator getInterpolator(EasingOption easing) {
        // EaseInOutQuad: speeds up over the first half and slows down over the second.
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                float t = input * 2f;
                if (t < 1f)
                    return 0.5f * t * t;
                t -= 1f;
                return -0.5f * (t * (t - 2f) - 1f);
            }
        };
    }
}
