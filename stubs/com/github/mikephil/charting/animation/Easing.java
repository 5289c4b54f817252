// Stand-in for MPAndroidChart's Easing (the library is not served): the one easing curve the
// statistics screens pass to animateY.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    /** Quadratic ease in and out: slow start, fast middle, slow end. */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.5f) {
                return 2f * input * input;
            }
            float rest = -2f * input + 2f;
            return 1f - rest * rest / 2f;
        }
    };
}
