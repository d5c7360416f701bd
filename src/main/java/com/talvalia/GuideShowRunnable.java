package com.talvalia;

/** Shows a guide once the views it points at have been laid out. */
public final class GuideShowRunnable implements Runnable {
    public final GuideController controller;
    public final int shownCount;

    public GuideShowRunnable(GuideController controller, int shownCount) {
        this.controller = controller;
        this.shownCount = shownCount;
    }

    @Override
    public void run() {
        controller.show(shownCount);
    }
}
