/*
 * Subscribes to a source Single and, if it errors, switches to a fallback Single built from the
 * error by nextFunction. Success from either Single reaches the same downstream. The observer is
 * itself the Disposable handed downstream, and its held reference moves from the source's
 * disposable to the fallback's. Disposing it therefore cancels whichever Single is currently
 * active.
 */
package rx.single.operators;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.ResumeSingleObserver;

import util.CoroutineLauncher;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleResumeNext<T> extends Single<T> {
    public final Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;
    public final SingleSource<? extends T> source;

    public SingleResumeNext(SingleSource<? extends T> source, Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction) {
        this.source = source;
        this.nextFunction = nextFunction;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new ResumeNextObserver<>(observer, this.nextFunction));
    }

    /**
     * The AtomicReference holds the current upstream disposable: first the source's, and after an
     * error the fallback's.
     */
    public static final class ResumeNextObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public final Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;

        public ResumeNextObserver(SingleObserver<? super T> downstream, Function<? super Throwable, ? extends SingleSource<? extends T>> nextFunction) {
            this.downstream = downstream;
            this.nextFunction = nextFunction;
        }

        @Override
        public void onError(Throwable e) {
            SingleSource<? extends T> sourceSource;
            try {
                // A throwing function or a null result both land in the catch, so downstream gets
                // a CompositeException of the original error and the new one instead of a
                // fallback.
                Object next = this.nextFunction.apply(e);
                Objects.requireNonNull(next, "The nextFunction returned a null SingleSource.");
                sourceSource = (SingleSource) next;
            } catch (Throwable ex) {
                CoroutineLauncher.handleError(ex);
                this.downstream.onError(new CompositeException(e, ex));
                return;
            }
            // RxJava's ResumeSingleObserver stores the fallback's disposable in this reference
            // through replace. It forwards to downstream without calling downstream.onSubscribe a
            // second time.
            sourceSource.subscribe(new ResumeSingleObserver<>(this, this.downstream));
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first disposable, so downstream.onSubscribe runs once. It
            // receives this rather than d, so that a later dispose also reaches the fallback.
            if (DisposableHelper.setOnce(this, d)) {
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            this.downstream.onSuccess(t);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // After dispose the reference holds RxJava's disposed marker, and this check reads
            // that marker whichever Single was active.
            return DisposableHelper.isDisposed(get());
        }

    }
}
