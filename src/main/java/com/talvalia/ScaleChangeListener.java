package com.talvalia;

import com.github.chrisbanes.photoview.OnScaleChangedListener;

/** The photo pages' zoom listener. */
public interface ScaleChangeListener extends OnScaleChangedListener {
}
