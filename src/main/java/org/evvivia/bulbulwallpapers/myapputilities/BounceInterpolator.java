package org.evvivia.bulbulwallpapers.myapputilities;

import android.view.animation.Interpolator;

/**
 * Overshoots the end and swings round it, each swing smaller: amplitude sets how fast the swings
 * die down, frequency how many there are.
 */
public class BounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
