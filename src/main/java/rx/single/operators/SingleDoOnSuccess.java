/*
 * Wraps a SingleSource and runs a consumer on each success value before delivering it downstream.
 * Subscription and error signals pass through unchanged.
 */
package rx.single.operators;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import util.CoroutineLauncher;

public final class SingleDoOnSuccess<T> extends Single<T> {
    public final Consumer<? super T> onSuccessConsumer;
    public final SingleSource<T> source;

    public SingleDoOnSuccess(SingleSource<T> source, Consumer<? super T> onSuccessConsumer) {
        this.source = source;
        this.onSuccessConsumer = onSuccessConsumer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new DoOnSuccessObserver(observer));
    }

    public final class DoOnSuccessObserver implements SingleObserver<T> {
        public final SingleObserver<? super T> downstream;

        public DoOnSuccessObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T t) {
            // The consumer runs before downstream sees the value, so a consumer failure can still
            // replace the success.
            try {
                SingleDoOnSuccess.this.onSuccessConsumer.accept(t);
            } catch (Throwable ex) {
                // The thrown error is reported and sent downstream in place of the value. The
                // return stops onSuccess from also firing, since a Single may signal only one
                // terminal event.
                CoroutineLauncher.handleError(ex);
                this.downstream.onError(ex);
                return;
            }
            this.downstream.onSuccess(t);
        }
    }
}
