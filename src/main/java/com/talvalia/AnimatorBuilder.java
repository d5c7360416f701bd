/*
 * Collects keyframe tracks for properties of one target. build then joins them into a single
 * ObjectAnimator that repeats forever, using the set duration and, if one is given, the
 * interpolator. Each add call pairs fractions[i] with values[i].
 */
package com.talvalia;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;

import java.util.ArrayList;
import java.util.List;

/** Builds a repeating animator of a target from keyframes of its properties. */
public class AnimatorBuilder {
    public final Object target;
    public final List<PropertyValuesHolder> holders = new ArrayList<>();
    /**
     * Length of one cycle: 2000 ms unless changed.
     */
    public long duration = 2000L;
    public TimeInterpolator interpolator;
    public float[] fractions;

    public AnimatorBuilder(Object target) {
        this.target = target;
    }

    /**
     * The loop runs over values, so fractions needs at least as many entries as values, or
     * indexing throws.
     */
    public AnimatorBuilder addKeyframesFloat(float[] fractions, Property property, Float[] values) {
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe(property, frames));
        // Returns this so that calls can be chained.
        return this;
    }

    public AnimatorBuilder addKeyframesInt(float[] fractions, Property property, Integer[] values) {
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            frames[i] = Keyframe.ofInt(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe(property, frames));
        return this;
    }

    /** The keyframe fractions of the animation's easing. */
    public void setFractions(float[] fractions) {
        this.fractions = fractions;
    }

    public ValueAnimator build() {
        // Every collected property shares this one animator and so one timeline.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                holders.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        // With INFINITE repeats the animator runs until it is cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Without an interpolator, the animator keeps its default one.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }
}
