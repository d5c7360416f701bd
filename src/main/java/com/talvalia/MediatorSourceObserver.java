package com.talvalia;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Switches the mediator to the LiveData that function gives for each new value, and forwards that
 * LiveData's values to the mediator (a switchMap).
 */
public final class MediatorSourceObserver<X, Y> implements Observer<X> {
    public final Function<X, LiveData<Y>> function;
    public final MediatorLiveData<Y> mediator;
    public LiveData<Y> source;

    public MediatorSourceObserver(Function<X, LiveData<Y>> function, MediatorLiveData<Y> mediator) {
        this.function = function;
        this.mediator = mediator;
    }

    @Override
    public void onChanged(X value) {
        LiveData<Y> newSource = function.apply(value);
        if (newSource == source) {
            return;
        }
        if (source != null) {
            mediator.removeSource(source);
        }
        source = newSource;
        if (source != null) {
            mediator.addSource(source, mediator::setValue);
        }
    }
}
