/*
 * Emits one fixed value synchronously to each subscriber, on the subscribing thread, as soon as it
 * subscribes.
 */
package rx.single.operators;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class SingleJust<T> extends Single<T> {
    public final T value;

    // Always emits Boolean.FALSE.
    public SingleJust() {
        super();
        Boolean initial = Boolean.FALSE;
        this.value = (T) initial;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        // onSubscribe must come before onSuccess. Disposing the empty disposable has no effect
        // because the value is delivered immediately afterwards.
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(this.value);
    }

}
