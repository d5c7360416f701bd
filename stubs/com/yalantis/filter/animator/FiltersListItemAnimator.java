/*
 * Replacement for the filter widget's list animator (com.yalantis.filter, not served): removed rows
 * shrink and fade (ItemRemoveAnimationListener), changed rows shrink out and grow in
 * (ChangeAnimatorListener); adds and moves finish at once. removeAnimations holds the running
 * removals, changeAnimations the running changes, ChangeInfo one change's old and new holder;
 * dispatchFinishedWhenDone(animator) reports the end when nothing runs.
 */
package com.yalantis.filter.animator;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvalia.ChangeAnimatorListener;
import com.talvalia.ItemRemoveAnimationListener;

import java.util.ArrayList;

public class FiltersListItemAnimator extends SimpleItemAnimator {
    public static final class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    public final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();
    private final ArrayList<ValueAnimator> running = new ArrayList<>();

    public static void dispatchFinishedWhenDone(FiltersListItemAnimator animator) {
        if (!animator.isRunning()) animator.dispatchAnimationsFinished();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder == newHolder) {
            dispatchChangeFinished(oldHolder, true);
            return false;
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder));
        return true;
    }

    private void start(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 300f);
        animator.setDuration(300);
        animator.addUpdateListener(listener);
        running.add(animator);
        animator.start();
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            removeAnimations.add(holder);
            start(new ItemRemoveAnimationListener(this, holder.itemView, holder));
        }
        pendingRemovals.clear();
        for (ChangeInfo change : pendingChanges) {
            if (change.oldHolder != null) {
                changeAnimations.add(change.oldHolder);
                start(new ChangeAnimatorListener(0, this, change.oldHolder.itemView, change));
            }
            if (change.newHolder != null) {
                changeAnimations.add(change.newHolder);
                start(new ChangeAnimatorListener(1, this, change.newHolder.itemView, change));
            }
        }
        pendingChanges.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        endAnimations();
    }

    @Override
    public void endAnimations() {
        // ending an animator runs its last frame, which dispatches the finish
        for (ValueAnimator animator : new ArrayList<>(running)) animator.end();
        running.clear();
        for (RecyclerView.ViewHolder holder : pendingRemovals) dispatchRemoveFinished(holder);
        for (ChangeInfo change : pendingChanges) {
            if (change.oldHolder != null) dispatchChangeFinished(change.oldHolder, true);
            if (change.newHolder != null) dispatchChangeFinished(change.newHolder, false);
        }
        pendingRemovals.clear();
        pendingChanges.clear();
        dispatchFinishedWhenDone(this);
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty() || !removeAnimations.isEmpty() || !changeAnimations.isEmpty();
    }
}
