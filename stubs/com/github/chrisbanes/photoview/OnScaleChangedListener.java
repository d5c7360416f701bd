/* Replacement for PhotoView's zoom listener (com.github.chrisbanes:PhotoView is not served). */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    /** scaleFactor is this step's change; focusX and focusY are the point the zoom keeps in place. */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
