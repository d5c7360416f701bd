/*
 * Replacement for the filter widget's list animator (com.yalantis.filter, not served): removed rows
 * shrink and fade (ItemRemoveAnimationListener), changed rows shrink out and grow in
 * (ChangeAnimatorListener); adds and moves finish at once. j holds the running removals, k the
 * running changes, b one change's old and new holder; a(animator) reports the end when nothing runs.
 */
package com.yalantis.filter.animator;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvalia.ChangeAnimatorListener;
import com.talvalia.ItemRemoveAnimationListener;

import java.util.ArrayList;

public class FiltersListItemAnimator extends SimpleItemAnimator {
    public static final class b {
        public RecyclerView.ViewHolder a;
        public RecyclerView.ViewHolder b;

        b(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            a = oldHolder;
            b = newHolder;
        }
    }

    public final ArrayList<RecyclerView.ViewHolder> j = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> k = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<b> pendingChanges = new ArrayList<>();
    private final ArrayList<ValueAnimator> running = new ArrayList<>();

    public static void a(FiltersListItemAnimator animator) {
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
        pendingChanges.add(new b(oldHolder, newHolder));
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
            j.add(holder);
            start(new ItemRemoveAnimationListener(this, holder.itemView, holder));
        }
        pendingRemovals.clear();
        for (b change : pendingChanges) {
            if (change.a != null) {
                k.add(change.a);
                start(new ChangeAnimatorListener(0, this, change.a.itemView, change));
            }
            if (change.b != null) {
                k.add(change.b);
                start(new ChangeAnimatorListener(1, this, change.b.itemView, change));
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
        for (b change : pendingChanges) {
            if (change.a != null) dispatchChangeFinished(change.a, true);
            if (change.b != null) dispatchChangeFinished(change.b, false);
        }
        pendingRemovals.clear();
        pendingChanges.clear();
        a(this);
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty() || !j.isEmpty() || !k.isEmpty();
    }
}
