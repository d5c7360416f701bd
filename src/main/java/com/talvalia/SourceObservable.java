package com.talvalia;

import java.util.concurrent.atomic.AtomicReference;

public final class SourceObservable<T> extends ObservableBase<T> {

    public final Source<T> source;

    public SourceObservable(Source<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ResultObserver<? super T> observer) {

        SourceObserver<T> parent = new SourceObserver<T>(observer);
        // Downstream gets its Disposable before the source starts, so it can dispose before any
        // event arrives.
        observer.onSubscribe(parent);

        try {
            // Anything the source throws while subscribing goes to onError after throwIfFatal has
            // checked it.
            source.subscribe(parent);
        } catch (Throwable e) {
            CoroutineUtils.throwIfFatal(e);
            parent.onError(e);
        }
    }

    /**
     * The AtomicReference holds this observer's own disposable state.
     */
    public static final class SourceObserver<T>
            extends AtomicReference<Disposable>
            implements ResultEmitter<T>, Disposable {

        public final ResultObserver<? super T> downstream;

        public SourceObserver(ResultObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        public void onError(Throwable e) {

            // The state is read once before delivery, so an error that was just delivered isn't
            // also reported here.
            boolean disposed = get() == DisposableHelper.DISPOSED;
            if (!disposed) {
                try {
                    downstream.onError(e);
                } finally {
                    // The finally block leaves this disposed even if downstream throws, so
                    // downstream sees at most one error.
                    dispose();
                }
            }

            // An error arriving after disposal can no longer be delivered downstream.
            if (disposed) {
                CoroutineUtils.reportError(e);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
