/*
 * Observable built from an ObservableOnSubscribe callback. Each subscriber gets a SourceObserver,
 * which the callback uses as its emitter. The emitter passes signals downstream until it is
 * disposed, and it holds one attached resource that is disposed along with it. A terminal signal
 * disposes the emitter, so later items are dropped and later errors go to RxJavaPlugins.
 */
package com.talvalia;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Cancellable;
import io.reactivex.internal.disposables.CancellableDisposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class SourceObservable<T> extends Observable<T> {

    public final ObservableOnSubscribe<T> source;

    public SourceObservable(ObservableOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {

        SourceObserver<T> parent = new SourceObserver<T>(observer);
        // onSubscribe runs before the source does, so the downstream can dispose before any item
        // is emitted.
        observer.onSubscribe(parent);

        try {
            source.subscribe(parent);
        } catch (Throwable e) {
            // Fatal errors are rethrown; any other error ends the stream through onError.
            Exceptions.throwIfFatal(e);
            parent.onError(e);
        }
    }

    /**
     * The AtomicReference value is the attached resource, or the DISPOSED marker once disposed.
     */
    public static final class SourceObserver<T>
            extends AtomicReference<Disposable>
            implements ObservableEmitter<T>, Disposable {

        public final Observer<? super T> downstream;

        public SourceObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(T t) {
            if (!isDisposed()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed()) {
                try {
                    downstream.onComplete();
                } finally {
                    // Placed in finally so the resource is released even if the downstream
                    // onComplete throws.
                    dispose();
                }
            }
        }

        @Override
        public boolean tryOnError(Throwable e) {
            // Returns false when disposed, so the caller knows the error was not delivered.
            if (isDisposed()) {
                return false;
            }
            onError(e);
            return true;
        }

        @Override
        public void setDisposable(Disposable d) {
            // Replaces the held resource and disposes the old one; if this emitter is already
            // disposed, the new one is disposed at once.
            DisposableHelper.set(this, d);
        }

        @Override
        public void setCancellable(Cancellable c) {
            setDisposable(new CancellableDisposable(c));
        }

        @Override
        public ObservableEmitter<T> serialize() {
            return this;
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onError(Throwable e) {

            // Read once before delivery, so each error goes either downstream or to RxJavaPlugins,
            // never both.
            boolean disposed = get() == DisposableHelper.DISPOSED;
            if (!disposed) {
                try {
                    downstream.onError(e);
                } finally {
                    dispose();
                }
            }

            // An error arriving after disposal can no longer be delivered downstream.
            if (disposed) {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
