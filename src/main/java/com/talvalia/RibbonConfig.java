package com.talvalia;

/**
 * How RibbonDrawable's ribbon burst looks: colours, how many ribbons, their scale range and the
 * burst's length in ms. positions are the slots the ribbons start from.
 */
public final class RibbonConfig {
    public int[] colors;
    public int[] positions;
    public int minCount;
    public int maxCount;
    public float minScaleX;
    public float maxScaleX;
    public float minScaleY;
    public float maxScaleY;
    public int duration;
}
